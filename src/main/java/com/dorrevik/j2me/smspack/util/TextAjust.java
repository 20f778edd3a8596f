/*
 * Splits text into lines that fit a pixel width and draws a scrolled window of them. It returns
 * the total line count and how many lines remain below, which the caller uses to decide whether it
 * can scroll further.
 */
package com.dorrevik.j2me.smspack.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * 文字折行与滚动显示
 * </p>
 */
public class TextAjust {

	public static int getStringWidth(String str, Font font) {
		return font.stringWidth(str);
	}

	/**
	 * 按宽度折行（'\n'另起一行），从第scrollOffset行起绘制y与height之间整行放得下的行
	 * 
	 * @return [0]为总行数，[1]为下方还未显示的行数
	 */
	public static int[] ajustDrawString(Graphics g, String text, Font font, int width, int height, int scrollOffset, int lineSpace, int y, int x) {
		Vector lines = new Vector();
		int start = 0;
		int lineWidth = 0;
		// A null text gives no lines at all, so nothing is drawn and both counts are 0.
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
				lineWidth = 0;
				continue;
			}
			lineWidth += font.charWidth(c);
			// i > start keeps at least one character on each line, so a glyph wider than width
			// gets a line of its own.
			if (lineWidth > width && i > start) {
				lines.addElement(text.substring(start, i));
				start = i;
				lineWidth = font.charWidth(c);
			}
		}
		if (text != null) {
			// The tail is always added, so text ending in '\n' gives a final empty line and an
			// empty string gives one empty line.
			lines.addElement(text.substring(start));
		}

		int lineHeight = font.getHeight() + lineSpace;
		// Only whole lines count, e.g. height 100, y 35 and line height 20 give (100 - 35) / 20 =
		// 3.
		int shown = (height - y) / lineHeight;
		g.setFont(font);
		for (int i = 0; i < shown && scrollOffset + i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(scrollOffset + i), x, y + i * lineHeight, Graphics.LEFT | Graphics.TOP);
		}
		// E.g. 8 lines, offset 5 and 3 shown give 0; a negative result is clamped to 0.
		int below = lines.size() - scrollOffset - shown;
		return new int[] { lines.size(), below > 0 ? below : 0 };
	}
}
