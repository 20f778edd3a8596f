/*
 * Shows a full-screen SMS purchase screen and sends the billing text messages for one pack. The
 * constructor loads pack details from the record store or SMSPackInfoReader and displays the fee
 * text. Each left soft-key press starts run() on a new thread, which sends one SMS (the free one
 * first, if configured and not yet sent, then one fee SMS per press) and saves progress through
 * RmsUtil. The leftButton and rightButton labels act as the screen's state: key and touch handlers
 * compare against them, and run() and the handlers change them. Leaving through the right key
 * calls the PayedCallback and returns to the previous Displayable.
 */
package com.dorrevik.j2me.smspack.views;

import com.dorrevik.j2me.smspack.util.RmsUtil;
import com.dorrevik.j2me.smspack.util.SMSPackInfoReader;
import com.dorrevik.j2me.smspack.util.SMSPackInfoVO;
import com.dorrevik.j2me.smspack.util.TextAjust;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * <p>
 * SMS收费界面
 * </p>
 */
public class SMSPayCanvas extends Canvas implements Runnable {


	// 按钮区域
	private int[][] buttonBounds = new int[2][4]; // 左上角，右下角

	// 宽高
	private static int screenWidth = 240;

	/**
	 * Static, so the size read in the latest constructor is shared by every instance and used by
	 * paint.
	 */
	private static int screenHeight = 320;

	// 平台
	private static final String[] PLATFORMS = { "Nokia", "Motorokr", "Motorola", "SonyEricsson", "Samsung", "j2me",
			"SunMicrosystems_wtk", "MX6", "MotoA668" };

	/**
	 * Lowercased prefix entry from PLATFORMS set by readPlatform; keyPressed only tests it for
	 * Motorola key remapping.
	 */
	private String platform = null;

	// 缓存的话费包信息
	private SMSPackInfoVO payInfo = null;

	// 显示的文字信息
	private String text = null;

	// 必须的
	private MIDlet midlet = null;

	/**
	 * Screen shown again when the user leaves through the right soft key.
	 */
	private Displayable returnDisplayable = null;

	// 消息滚动偏移量
	private int scrollOffset = 0;

	/**
	 * Set by paint from TextAjust's result; doCommandDown only scrolls further while it is
	 * positive.
	 */
	private int maxScroll = 0;

	// 各按钮上要显示的文字
	private String leftButton = "点播";

	/**
	 * The labels are compared literally by doCommandLeft and doCommandRight, so an empty label
	 * disables that key and changing the text changes behaviour.
	 */
	private String rightButton = "返回";

	private String appId = null;

	private String channel = null;

	private String packId = null;

	private String packCode = null;

	private int price = 0;

	private String productName = null;

	private String description = null;

	private String servicePhone = null;

	/**
	 * Drawn in the orange header bar by paint.
	 */
	private String titleText = "订购";

	// 支付完成后的回调通知接口
	private PayedCallback payedCallback = null;

	public SMSPayCanvas(MIDlet mi, Displayable d, String appId, String channel, String packId, String packCode, int price, String productName, String description,
			String servicePhone) {
		super();
		this.setFullScreenMode(true);
		try {
			midlet = mi;
			returnDisplayable = d;
			this.appId = appId;
			this.channel = channel;
			// Empty or null ids fall back to fixed defaults before they are used as record-store
			// and reader keys.
			if (packId == null || packId.length() == 0) {
				packId = "00";
			}
			if (packCode == null || packCode.length() == 0) {
				packCode = "000";
			}
			this.packId = packId;
			this.packCode = packCode;
			this.price = price;
			this.productName = productName;
			this.description = description;
			this.servicePhone = servicePhone;

			this.readPlatform(mi);

			// The size is read here because the canvas is already full-screen, so the button areas
			// cover the whole display.
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();

			Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

			// 计算各按钮的区域
			int bottomHeight = fontLarge.getHeight() + 4;
			// Both touch areas use the left label's width: the left one spans x 2 to width, and
			// the right one spans screenWidth minus width to the edge.
			int buttonWidth = TextAjust.getStringWidth(leftButton, fontLarge) + 4;
			buttonBounds[0][0] = 2;
			buttonBounds[0][1] = screenHeight - bottomHeight;
			buttonBounds[0][2] = buttonWidth;
			buttonBounds[0][3] = screenHeight;

			buttonBounds[1][0] = screenWidth - buttonWidth;
			buttonBounds[1][1] = screenHeight - bottomHeight;
			buttonBounds[1][2] = screenWidth;
			buttonBounds[1][3] = screenHeight;

			leftButton = "点播";
			rightButton = "返回";

			//记录信息
			loadPayInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取设备平台信息，用于解决部分机型的按键映射问题
	 * 
	 * @param midlet 当前的MIDlet
	 */
	private void readPlatform(MIDlet midlet) {
		String readPlatform = null;
		try {
			readPlatform = midlet.getAppProperty("Platform");
			if (readPlatform == null) {
				readPlatform = System.getProperty("microedition.platform");
			}
		} catch (Exception ee) {
		}
		if (readPlatform != null) {
			// Matching is a case-insensitive prefix test, so a value like "Nokia6300" matches the
			// "nokia" entry; the loop stops at the first entry that matches.
			String platf = readPlatform.toLowerCase();
			String plats = null;
			for (int j = 0; j < PLATFORMS.length; j++) {
				plats = PLATFORMS[j].toLowerCase();
				if ((platf.length() >= plats.length()) && (platf.startsWith(plats))) {
					break;
				}
			}
			platform = plats;
		}

	}

	// 先从记录里面读取信息
	private void loadPayInfo() {
		// A saved record for these keys lets a partly finished purchase continue where it stopped.
		payInfo = RmsUtil.loadFromRecordStore(appId, channel, packId, packCode, price);

		//需确认的记录若首条免费短信不是今天发送的，则丢弃该记录
		if (payInfo != null && payInfo.isNeedConfirm()) {
			// This builds midnight of today in local time. Example: a free SMS sent yesterday at
			// 23:00 has an earlier timestamp than today 00:00, so the record is dropped.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			long todaytime = cal.getTime().getTime();

			if (todaytime > payInfo.getLastSendFreeTime()) {
				payInfo = null;
			}
		}

		//看是否从服务器读取最新信息，如果已付款，则从服务器重新读取
		try {
			// Server data is fetched when there is no usable record or the saved one is already
			// fully paid, so a new purchase starts from fresh pack info.
			if (payInfo == null || (payInfo != null && payInfo.getPayedMoney() >= price)) {
				payInfo = SMSPackInfoReader.getSMSPackInfo(appId, channel, packId, packCode, price);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Blanking the left label makes doCommandLeft ignore presses, so no sending can start
			// without pack info.
			leftButton = "";
			showMessage(e.toString());
			return;
		}

		// 显示信息
		showPayInfo();
	}

	private void showPayInfo() {
		// Before any message is sent, the full fee description is shown; after that, only the
		// progress prompt.
		if (payInfo.getSendedCnt() == 0 && payInfo != null) {
			StringBuffer sb = new StringBuffer("");
			sb.append(description);

			if (payInfo.isNeedConfirm()) {
				sb.append("费用为").append(price).append("元");
			} else {
				sb.append("\n您需发送");

				if (payInfo.getFreeSMSContent() != null && payInfo.getFreeSMSContent().length() != 0) {
					sb.append("1条免费短信和");
				}

				sb.append(payInfo.getFeeSMSCnt()).append("条收费短信(").append(payInfo.getFeeSMSUnitPrice()).append("元/条)，合计");
				sb.append(price).append("元");
			}

			sb.append("，不含通信费。");
			sb.append("客服电话：").append(servicePhone).append("\n  ");
			sb.append(payInfo.getFeeSMSTitle());
			showMessage(sb.toString());
		} else {
			showPrompt(false);
		}
	}

	// 已发短信显示，还需要发送的短信提示
	private void showPrompt(boolean sendSucc) {
		if (payInfo.isNeedConfirm()) {
			//需要再次点播确认
			if (sendSucc) {
				try {
					// Only taken from run() after a successful send, so the pause blocks the
					// worker thread and not the UI thread.
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			String feeNum = payInfo.getFeeSMSNum();
			// Fee numbers beginning with this prefix are shown to the user as the prefix only.
			if (feeNum.startsWith("10658008")) {
				feeNum = "10658008";
			}

			StringBuffer sb = new StringBuffer();
			sb.append("尊敬的用户，再次点播即同意向");
			sb.append(feeNum).append("发送短信以确认购买").append(productName);
			sb.append(",费用为：").append(price).append("元，不含通信费，请在页面完成购买，返回则不扣费。客服电话:").append(servicePhone);
			showMessage(sb.toString());
		} else {
			// The total count includes the free SMS when free content exists. Example: 2 fee
			// messages plus a free one with 1 sent gives 3 - 1 = 2 still to send.
			int needSms = payInfo.getFeeSMSCnt();

			if (payInfo.getFreeSMSContent() != null && payInfo.getFreeSMSContent().length() != 0) {
				needSms += 1;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("尊敬的用户，您已经发送了").append(payInfo.getSendedCnt()).append("条短信，");
			sb.append("还需发送").append(needSms - payInfo.getSendedCnt()).append("条短信");

			if (payInfo.getFreeSMSContent() != null && payInfo.getFreeSMSContent().length() != 0) {
				sb.append(",第一条免费短信是用于接收免费游戏信息的");
			}

			sb.append("。\n").append(payInfo.getFeeSMSTitle());
			showMessage(sb.toString());
		}
	}

	public void run() {
		// The free SMS is sent only once, because a successful send stores a non-zero
		// lastSendFreeTime. Each run() sends at most one message, so every send needs its own key
		// press.
		if (payInfo.getFreeSMSNum() != null && payInfo.getFreeSMSNum().length() != 0 && ( // 首条免费短信存在
				payInfo.getFreeSMSContent() != null && payInfo.getFreeSMSContent().length() != 0 &&
				payInfo.getLastSendFreeTime() == 0)) {
			// 发免费短信
			StringBuffer sb = new StringBuffer();
			sb.append("正在发送第");
			sb.append(payInfo.getSendedCnt() + 1).append("条短信，请稍候...");
			sb.append(" ...");
			showMessage(sb.toString());

			if (sendSms(payInfo.getFreeSMSNum(), payInfo.getFreeSMSContent())) {
				payInfo.setLastSendFreeTime(System.currentTimeMillis());
				payInfo.setSendedCnt(payInfo.getSendedCnt() + 1);
				RmsUtil.savePayResult(payInfo, appId, channel, packId, packCode, price);

				showPrompt(true);
				leftButton = "点播";
				rightButton = "返回";
			} else {
				// 发送失败
				leftButton = "确定";
				rightButton = "返回";
				StringBuffer sb2 = new StringBuffer();
				sb2.append("发送第").append(payInfo.getSendedCnt() + 1).append("条短信失败，点击“确定”重新再试，点击“返回”，回到游戏。");
				showMessage(sb2.toString());
			}
			// Repaint after the label changes, because showMessage repainted before they were set.
			this.repaint();
		} else if (payInfo.getPayedMoney() < price) {
			// 发收费短信
			StringBuffer sb = new StringBuffer();
			sb.append("正在发送第");
			sb.append(payInfo.getSendedCnt() + 1).append("条短信，请稍候...");
			sb.append(" ...");
			showMessage(sb.toString());

			if (sendSms(payInfo.getFeeSMSNum(), payInfo.getFeeSMSContent())) {
				// Each successful fee SMS adds one unit price. The purchase counts as complete
				// once payedMoney reaches price. For example, with price 4 and unit price 2, two
				// sends reach 4 and the thanks text is shown.
				payInfo.setPayedMoney(payInfo.getPayedMoney() + payInfo.getFeeSMSUnitPrice());
				payInfo.setSendedCnt(payInfo.getSendedCnt() + 1);
				RmsUtil.savePayResult(payInfo, appId, channel, packId, packCode, price);

				rightButton = "返回";
				// Once fully paid, the left label is cleared so no further SMS can be started.
				if (payInfo.getPayedMoney() >= price) {
					leftButton = "";
					StringBuffer sb2 = new StringBuffer();
					sb2.append("感谢您购买").append(productName).append("，");
					sb2.append("费用为").append(price);
					sb2.append("元,客服电话:").append(servicePhone);
					showMessage(sb2.toString());
				} else {
					leftButton = "点播";
					showPrompt(false);
				}
			} else {
				//发送失败
				leftButton = "确定";
				rightButton = "返回";
				StringBuffer sb2 = new StringBuffer();
				sb2.append("发送第");
				sb2.append(payInfo.getSendedCnt() + 1).append("条短信失败，点击“确定”重新再试，点击“返回”，回到游戏。");
				showMessage(sb2.toString());
			}
		}
	}

	/**
	 * 发送短信
	 * 
	 * @param number 目标短信号
	 * @param content 短信内容
	 * @return 发送是否成功
	 */
	private boolean sendSms(String number, String content) {
		boolean sendSucc = false;
		String serverNumber = "sms://" + number;

		String smsc = System.getProperty("wireless.messaging.sms.smsc");
		int numberType = 2; // 0 = 138短信中心, 1 = 130短信中心, 2 = 未知
		if (smsc != null) {
			if (smsc.startsWith("138") || smsc.startsWith("+138") || smsc.startsWith("+86138")) {
				numberType = 0;
			} else if (smsc.startsWith("+86130") || smsc.startsWith("0086130") || smsc.startsWith("130") || smsc.startsWith("+130")) {
				numberType = 1;
			} else {
				numberType = 2;
			}
		}

		switch (numberType) {
			case 1:
			case 2: // 未检测出来的也加上"+"
				serverNumber = "sms://+" + number;
				break;
			case 0:
			default:
		}

		MessageConnection connection = null;
		try {
			System.out.println(number + "----" + content);

			// The connection is opened, the text is sent and the connection is closed. Any
			// exception on this path leaves sendSucc false, so the caller shows the retry message.
			connection = (MessageConnection) Connector.open(serverNumber);
			TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setPayloadText(content);
			connection.send(textMessage);
			connection.close();

			sendSucc = true;
		} catch (SecurityException se) {
			// 发送失败
		} catch (InterruptedIOException ie) {
			// 发送失败
		} catch (IOException e) {
			// 发送失败
		} catch (IllegalArgumentException e) {
			// 发送失败
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sendSucc;
	}

	private void showMessage(String message) {
		// Each new message starts at the top; maxScroll is refreshed on the next paint.
		scrollOffset = 0;
		this.text = message;
		this.repaint();
	}

	// 调用回调接口
	private void notifyCallback() {
		if (payedCallback != null) {
			// The callback receives true only when pack info exists and the paid amount has
			// reached the price.
			payedCallback.callback(payInfo != null && payInfo.getPayedMoney() >= price);
		}
	}

	/***************************************************************************************************************
	 * 按键处理部分
	 */

	protected void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		int dKey = keyCode;

		//部分机型转到标准的键码
		if ("Motorola".equalsIgnoreCase(platform)) {
			switch (keyCode) {
				case -22:
				case 22: // 右
					dKey = -7;
					break;
				case -21:
				case 21: // 左
					dKey = -6;
					break;
				case -6:
					dKey = 56;
					break;
				default:
					;
			}
		}

		// Game actions are checked first, so UP and DOWN scroll before the raw key codes are
		// considered.
		int gKey1 = this.getGameAction(dKey);

		// 通用映射
		switch (gKey1) {
			case Canvas.UP:
				doCommandUp();
				return;
			case Canvas.DOWN:
				doCommandDown();
				return;
		}

		switch (dKey) {
			case 21: // 左
			case -21: // 左
			case -6: // 左
			case -202: // 横屏光标左
				doCommandLeft();
				return;

			case Canvas.KEY_NUM2: // 上
				doCommandUp();
				return;

			case 22: // 右
			case -22: // 右
			case -7: // 右
			case -203: // 横屏光标右
				doCommandRight();
				return;

			case Canvas.KEY_NUM8: // 下
				doCommandDown();
				return;
		}

		System.out.println(dKey);
	}

	private boolean hitArea(int x, int y, int area) { // x, y进来的触屏坐标
		// Strict comparisons exclude touches that land exactly on an area's edge.
		if (x > buttonBounds[area][0] && x < buttonBounds[area][2] && y > buttonBounds[area][1] && y < buttonBounds[area][3]) {
			// buttonBounds中是预设的软键区域 0是左软键区域 1是右软键区域
			return true;
		}
		return false;
	}

	protected void pointerPressed(int x, int y) {
		// 触屏处理方法
		if (hitArea(x, y, 0)) {
			this.doCommandLeft();
		} else if (hitArea(x, y, 1)) {
			this.doCommandRight();
		}
	}

	protected void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
		// Held keys repeat the press. Scrolling repeats, but a repeated left press does nothing
		// once the first press has cleared the label.
		keyPressed(keyCode);
	}

	public void doCommandUp() {
		scrollOffset--;
		// Scrolling up never goes below zero.
		if (scrollOffset <= 0) {
			scrollOffset = 0;
		}
		this.repaint();
	}

	public void doCommandDown() {
		if (maxScroll > 0) {
			scrollOffset++;
		}
		this.repaint();
	}

	public void doCommandLeft() {
		// Starts sending only when the label is "点播" and the pack has fee messages. Blanking both
		// labels first ignores further soft-key presses until run() sets new labels.
		if ("点播".equals(leftButton) &&
				payInfo.getFeeSMSCnt() > 0) { // 点播购买动作
			leftButton = "";
			rightButton = "";

			Thread thread = new Thread(this);
			thread.start();
		} else if ("确定".equals(leftButton)) {
			leftButton = "点播";
			rightButton = "返回";
			showPayInfo();
		}
	}

	public void doCommandRight() {
		if ("返回".equals(rightButton)) {
			// An unpaid exit is not immediate: the labels change to "确定"/"退出" with a warning, so a
			// second right press is needed to leave.
			if (payInfo != null && payInfo.getPayedMoney() < price) {
				leftButton = "确定";
				rightButton = "退出";
				showMessage("您还未完成付费，建议您继续付费。");
				return;
			}
			notifyCallback();
			// When the purchase is complete or no pack info exists, the callback is notified and
			// the previous screen is shown directly.
			Display.getDisplay(midlet).setCurrent(returnDisplayable);
		} else if ("退出".equals(rightButton)) {
			notifyCallback();
			Display.getDisplay(midlet).setCurrent(returnDisplayable);
		}
	}

	// 画面的绘制部分
	public void paint(Graphics g) {
		// 设置字体
		Font.getDefaultFont();
		Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

		// 背景色填充
		g.setColor(0x4380bc);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// 绘制上边矩形和标题
		g.setColor(0xff6600);
		g.fillRect(0, 0, screenWidth, 30);

		g.setColor(0xffffff);
		int stringHeight = fontMedium.getHeight();
		// Vertically centres the title in the 30-pixel header.
		int startHeight = (30 - stringHeight) / 2;
		g.drawString(titleText, 2, startHeight, Graphics.LEFT | Graphics.TOP);
		g.setFont(fontMedium);

		// 绘制下方预留的按钮条
		int bottomHeight = fontMedium.getHeight() + 8;

		// 显示菜单按钮
		int fontColor;

		//设置滚动文字输出起点的Y坐标和传入的内部空间Y坐标一致
		startHeight = 5;
		int siderDis = 5;

		// 输出主话费信息
		int result[] = TextAjust.ajustDrawString(g, text, fontMedium, screenWidth - 2 * siderDis, screenHeight - bottomHeight - 2 * startHeight, scrollOffset, startHeight, 30 + startHeight, siderDis);
		maxScroll = result[1];

		//绘制条状的菜单按钮
		fontColor = 0xffffff;
		g.setColor(0xff6600);
		g.fillRect(0, screenHeight - bottomHeight, screenWidth, bottomHeight);

		g.setColor(fontColor);

		// 绘制左右按钮文字
		int y = screenHeight - (bottomHeight + fontMedium.getHeight()) / 2;
		g.drawString(leftButton, 2, y, Graphics.LEFT | Graphics.TOP);
		int rightWidth = (TextAjust.getStringWidth(rightButton, fontMedium)) + 2;
		g.drawString(rightButton, screenWidth - rightWidth - 2, y, Graphics.LEFT | Graphics.TOP);

		// 需要存在上下滚动按钮情况
		int midY = screenHeight - bottomHeight / 2;
		// Both arrows are drawn when the user can scroll either way. Only an up arrow is drawn
		// when scrolled to the end, and only a down arrow at the top when more text follows.
		// Single arrows shift 5 pixels so they sit centred in the bar.
		if (scrollOffset > 0 && maxScroll > 0) {
			g.fillTriangle(screenWidth / 2 - 3, midY - 1, screenWidth / 2 + 3, midY - 1, screenWidth / 2, midY - 9);
			g.fillTriangle(screenWidth / 2 - 3, midY + 1, screenWidth / 2 + 3, midY + 1, screenWidth / 2, midY + 9);
		} else if (scrollOffset > 0) {
			midY += 5;
			g.fillTriangle(screenWidth / 2 - 3, midY, screenWidth / 2 + 3, midY, screenWidth / 2, midY - 11);
		} else if (maxScroll > 0) {
			midY -= 5;
			g.fillTriangle(screenWidth / 2 - 3, midY, screenWidth / 2 + 3, midY, screenWidth / 2, midY + 11);
		}
	}

	public PayedCallback getPayedCallback() {
		return payedCallback;
	}

	/**
	 * Set this before the user leaves the screen, otherwise no result is reported.
	 */
	public void setPayedCallback(PayedCallback payedCallback) {
		this.payedCallback = payedCallback;
	}
}
