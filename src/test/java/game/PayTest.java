/*
 * Runs the game in a headless MIDP emulator and checks the revive payment path end to end. The
 * player is made to die with no revive item, the pay screen appears, and soft key presses send the
 * pack's messages through the emulator's SMS connection, whose delivery each test switches on or
 * off. A local pack server starts once, and its port goes into the JAD as SMSPackUrl. Before each
 * test, sending is refused, sent messages are cleared, every record store is deleted and the game
 * canvas is shown again and paused, so each test starts unpaid. Game ticks run only on the test
 * thread.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.cldc.sms.Connection;

import com.dorrevik.j2me.smspack.util.RmsUtil;
import com.dorrevik.j2me.smspack.util.TextAjust;
import com.dorrevik.j2me.smspack.views.SMSPayCanvas;
import com.galvelor.GameCore.Enemy;
import com.sun.net.httpserver.HttpServer;

import smspack.SMSPackServer;

/**
 * The SMS pay screen as the game opens it when the player dies without a 强心针, with the pack
 * server stand-in running, on a Motorola phone: its soft keys send 21 and 22.
 */
public class PayTest {
	/**
	 * The emulated platform's soft key codes, used instead of the standard -6 and -7.
	 */
	static final int LEFT = 21, RIGHT = 22;
	/**
	 * The number every message of the pack must go to, ending in the pack code.
	 */
	static final String NUMBER = "+1065" + MainCanvas.PACK_CODE;
	static HttpServer server;
	static MainCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		server = SMSPackServer.start(0);
		canvas = Phone.start("Platform: Motorola\nSMSPackUrl: http://127.0.0.1:" + server.getAddress().getPort() + "/smspack\n");
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void unpaid() throws Exception {
		Connection.deliver(false);
		Connection.sent.clear();
		// Deleting every store drops saved progress, so the pack starts from zero messages sent.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			RecordStore.deleteRecordStore(stores[i]);
		}
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(canvas);
		Phone.sync();
		// Pausing after sync keeps the game thread from ticking alongside the test.
		canvas.paused = true;
	}

	private SMSPayCanvas die() {
		// Back from the pay screen, the game thread runs again; the test ticks alone.
		Phone.sync();
		canvas.paused = true;
		canvas.startGame();
		// startGame empties the bag, so no revive is left; HP 1 and an enemy 24 px to the right,
		// where think aims, let its first hit kill, and ticks go on until the pay screen is
		// current, at most 100.
		canvas.player.HP = 1;
		Enemy en = (Enemy) canvas.enemies.elementAt(0);
		en.x = canvas.player.x + 24;
		en.y = canvas.player.y;
		Phone.tickUntil(canvas, 100, () -> Phone.current() instanceof SMSPayCanvas);
		return (SMSPayCanvas) Phone.current();
	}

	private static String text(SMSPayCanvas pay) throws Exception {
		return (String) Phone.field(pay, "text");
	}

	/** 点播, then waits for the send to end. */
	private static void send(SMSPayCanvas pay) throws Exception {
		Phone.press(LEFT);
		Phone.waitFor(() -> {
			try {
				// Waits until rightButton has text again, which this test takes as the end of the
				// send.
				return !"".equals(Phone.field(pay, "rightButton"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void textScrolledToItsEndShowsItsLastLineAboveTheBar() {
		// SMSPayCanvas.paint's own arguments on a 128x128 screen.
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		// Top of the pay screen's bottom bar: screen height less the font height plus 8.
		int barTop = 128 - (font.getHeight() + 8);
		String[] last = new String[2];
		Graphics g = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				last[0] = s;
				last[1] = String.valueOf(y);
			}
		};
		String text = "1\n2\n3\n4\n5\n6\n7\n8";
		int scroll = 0;
		// Scrolls one line at a time until none remain below, so the last call draws the final
		// window; the fake Graphics keeps only the last string drawn and its y.
		while (TextAjust.ajustDrawString(g, text, font, 118, barTop - 10, scroll, 5, 35, 5)[1] > 0) {
			scroll++;
		}
		assertEquals("8", last[0]);
		// The last line must end on or above the bar's top.
		assertTrue(Integer.parseInt(last[1]) + font.getHeight() <= barTop);
	}

	@Test
	public void paidPathRevivesThePlayer() throws Exception {
		Connection.deliver(true);
		SMSPayCanvas pay = die();
		assertTrue(text(pay).contains("用于急救的针剂"));
		assertTrue(text(pay).contains("1条免费短信和2条收费短信"));

		send(pay);
		send(pay);
		send(pay);
		// Three sends match the pack's one free and two paid messages; the first carries ZC and
		// the app id, the third the app id, channel and pack id.
		assertEquals(3, Connection.sent.size());
		assertArrayEquals(new String[] { NUMBER, "ZC" + MainCanvas.APP_ID }, Connection.sent.get(0));
		assertArrayEquals(new String[] { NUMBER, MainCanvas.APP_ID + MainCanvas.CHANNEL + MainCanvas.PACK_ID }, Connection.sent.get(2));
		assertTrue(text(pay).startsWith("感谢您购买强心针"));
		// After the last send the stored paid money equals the pack price, 2.
		assertEquals(MainCanvas.PRICE, RmsUtil.loadFromRecordStore(MainCanvas.APP_ID, MainCanvas.CHANNEL, MainCanvas.PACK_ID, MainCanvas.PACK_CODE,
				MainCanvas.PRICE).getPayedMoney());

		// Removing the enemies keeps later ticks from killing the revived player again.
		canvas.enemies.removeAllElements();
		Phone.press(RIGHT);
		assertTrue(Phone.current() instanceof MainCanvas);
		assertFalse(canvas.player.isDead);
		assertEquals(canvas.player.MAXHP, canvas.player.HP);
		assertEquals(MainCanvas.PLAY, canvas.state);
	}

	@Test
	public void refusedSendCanBeRetried() throws Exception {
		SMSPayCanvas pay = die();
		String info = text(pay);
		send(pay);
		// With delivery refused, nothing is recorded as sent and the screen reports that message 1
		// failed; LEFT brings back the pack text.
		assertTrue(text(pay).startsWith("发送第1条短信失败"));
		assertTrue(Connection.sent.isEmpty());
		Phone.press(LEFT);
		assertEquals(info, text(pay));

		Connection.deliver(true);
		send(pay);
		assertEquals(1, Connection.sent.size());
	}

	@Test
	public void backWhileUnpaidWarnsThenQuitsToTheMenu() throws Exception {
		SMSPayCanvas pay = die();
		String info = text(pay);
		// The standard left soft key code is not this phone's.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("点播", Phone.field(pay, "leftButton"));

		// The first RIGHT while unpaid only warns; after LEFT returns to the pack text, two more
		// RIGHT presses warn again and then leave for the menu, with nothing sent.
		Phone.press(RIGHT);
		assertEquals("您还未完成付费，建议您继续付费。", text(pay));
		Phone.press(LEFT);
		assertEquals(info, text(pay));
		Phone.press(RIGHT);
		Phone.press(RIGHT);
		assertTrue(Phone.current() instanceof MainCanvas);
		assertEquals(MainCanvas.MENU, canvas.state);
		assertTrue(Connection.sent.isEmpty());
	}

	@Test
	public void progressIsReloadedFromTheRecordStore() throws Exception {
		Connection.deliver(true);
		SMSPayCanvas pay = die();
		send(pay);
		send(pay);
		// Leaving after two of three messages goes back to the menu; the second death reloads
		// those two from the record store and needs only one more.
		Phone.press(RIGHT);
		Phone.press(RIGHT);
		assertEquals(MainCanvas.MENU, canvas.state);

		pay = die();
		assertTrue(text(pay).contains("您已经发送了2条短信，还需发送1条短信"));
		send(pay);
		assertEquals(3, Connection.sent.size());
		assertEquals(MainCanvas.APP_ID + MainCanvas.CHANNEL + MainCanvas.PACK_ID, Connection.sent.get(2)[1]);
		assertTrue(text(pay).startsWith("感谢您购买强心针"));
	}
}
