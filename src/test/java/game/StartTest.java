/*
 * Checks the title menu: its three labels, key moves that wrap around, the game thread answering
 * keys after a pause and resume, and quitting through the last item.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void titleMenuMovesAndQuits() throws Exception {
		MainCanvas canvas = Phone.start("GameCenterUrl: http://center.example/\n");
		String[] labels = { "开始游戏", "游戏中心", "退出游戏" };
		assertEquals(labels.length, canvas.menu.size());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((String[]) canvas.menu.elementAt(i))[0]);
		}

		Phone.press(Phone.UP);
		canvas.tick();
		// UP from item 0 wraps to item 2; then 2 moves up to 1 and DOWN returns to 2.
		assertEquals(2, canvas.menuIdx);
		Phone.press(Canvas.KEY_NUM2);
		canvas.tick();
		Phone.press(Phone.DOWN);
		canvas.tick();
		assertEquals(2, canvas.menuIdx);

		// Paused and resumed as around a call, the game thread answers the keys again.
		MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		access.pauseApp();
		access.startApp();
		Phone.press(Phone.DOWN);
		Phone.waitFor(() -> canvas.menuIdx == 0);
		// Pausing again hands control back to tick, before UP moves to the quit item and 5 selects
		// it.
		canvas.paused = true;
		Phone.press(Phone.UP);
		canvas.tick();

		Phone.press(Canvas.KEY_NUM5);
		canvas.tick();
		assertFalse(Phone.current() instanceof MainCanvas);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}
}
