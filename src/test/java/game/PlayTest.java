/*
 * Drives MainCanvas through real play with the shipped data. Each test picks the title menu's
 * first item, then steps the game with its own tick calls and simulated keys. The helpers build on
 * one another: beside places an enemy, kill combos it away, and talk takes the NPC's mission.
 * Together they let the tests check mission counters, drops, the bag, revival and the pay screen.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.dorrevik.j2me.smspack.views.SMSPayCanvas;
import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.prop;
import com.galvelor.GameLib.Info;

/** Play through MainCanvas with the shipped data, from 开始游戏 on. */
public class PlayTest {
	static MainCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		// The pack URL names a local port with no server, and the death test relies on that for
		// the pay screen's error text.
		canvas = Phone.start("SMSPackUrl: http://127.0.0.1:1/smspack\n");
	}

	@Before
	public void newGame() throws Exception {
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(canvas);
		Phone.sync();
		// Set before the menu press; from here the tests advance the game with their own tick
		// calls.
		canvas.paused = true;
		canvas.state = MainCanvas.MENU;
		canvas.menuIdx = 0;
		Phone.press(Phone.FIRE);
		canvas.tick();
		assertEquals(MainCanvas.PLAY, canvas.state);
	}

	/** Puts enemy i beside the player, facing it, ready to attack. */
	private Enemy beside(int i) {
		Enemy en = (Enemy) canvas.enemies.elementAt(i);
		en.x = canvas.player.x + 24;
		en.y = canvas.player.y;
		return en;
	}

	/** Combos the enemy until it has left the room. */
	private void kill(Enemy en) {
		// Presses 5 again whenever the player's attack has ended, and stops once the enemy is gone
		// from the enemies list. 300 ticks is the budget.
		Phone.tickUntil(canvas, 300, () -> {
			if (!canvas.player.inAtt) {
				Phone.press(Canvas.KEY_NUM5);
			}
			return !canvas.enemies.contains(en);
		});
	}


	private void talk() throws Exception {
		// From 20 px left of the NPC, three FIRE presses open the dialog, advance its line and
		// close it, which starts the mission, as talkStartsTheMission checks. The player then
		// moves to x 200.
		canvas.player.x = canvas.npc.x - 20;
		canvas.player.y = canvas.npc.y;
		for (int i = 0; i < 3; i++) {
			Phone.press(Phone.FIRE);
			canvas.tick();
		}
		canvas.player.x = 200;
	}

	@Test
	public void walkingMovesThePlayerAndTheCamera() throws Exception {
		Oneal player = canvas.player;
		int x = player.x;
		int camX = canvas.camera.getX();
		Phone.down(Canvas.KEY_NUM6);
		for (int i = 0; i < 8; i++) {
			canvas.tick();
		}
		Phone.up(Canvas.KEY_NUM6);
		// Of the 8 held ticks 7 move, so x + 70 means 10 px a tick, while the camera shifts 20 the
		// other way. The release tick returns the player to STAND.
		canvas.tick();
		// The first tick only turns STAND into MOVE.
		assertEquals(x + 70, player.x);
		assertEquals(camX - 20, canvas.camera.getX());
		assertEquals(Oneal.STAND, player.curr_act);

		// A step onto or out of the room's edge is taken back: at the wall the player is still drawn.
		Phone.down(Phone.LEFT);
		for (int i = 0; i < 14; i++) {
			canvas.tick();
			assertTrue(player.x > 0);
		}
		Phone.up(Phone.LEFT);
		assertEquals(10, player.x);
		assertTrue(canvas.camera.isXyInScreen(player.x, player.y));
	}

	@Test
	public void talkStartsTheMission() throws Exception {
		Phone.press(Phone.FIRE);
		canvas.tick();
		assertEquals(-1, canvas.dlg);

		canvas.player.x = canvas.npc.x - 20;
		canvas.player.y = canvas.npc.y;
		Phone.press(Phone.FIRE);
		canvas.tick();
		assertEquals(0, canvas.dlg);
		Phone.press(Phone.FIRE);
		canvas.tick();
		assertEquals(1, canvas.dlgLine);
		// The mission appears only when the last dialog line closes.
		assertEquals(null, canvas.miss);
		Phone.press(Phone.FIRE);
		canvas.tick();
		assertEquals(-1, canvas.dlg);
		assertTrue(canvas.miss.MissStart);
		assertEquals(3, canvas.miss.TYPE);
		assertEquals(0, canvas.npc.taskLen);
	}

	@Test
	public void anNpcHoldingFiftyTasksHandsOutTheFirstAndKeepsTheRest() throws Exception {
		for (int i = 1; i < 50; i++) {
			canvas.npc.addTask((byte) i);
		}
		talk();
		assertEquals(3, canvas.miss.TYPE);
		assertEquals(49, canvas.npc.taskLen);
		// The remaining 49 tasks shift down one slot, so task 1 now sits at index 0 and task 49 at
		// index 48.
		assertEquals(1, canvas.npc.taskGroup[0]);
		assertEquals(49, canvas.npc.taskGroup[48]);
	}

	@Test
	public void comboKillsCountIntoTheMissionAndDropsArePickedUp() throws Exception {
		talk();
		Enemy en = beside(0);
		kill(en);
		// One kill counts 1 in value3 without ending the mission, and leaves one item on the
		// floor.
		assertEquals(1, canvas.miss.value3);
		assertEquals(0, canvas.miss.MissOk);
		assertEquals(1, canvas.items.size());

		Phone.down(Phone.RIGHT);
		Phone.tickUntil(canvas, 20, () -> canvas.items.isEmpty());
		Phone.up(Phone.RIGHT);
		assertEquals(1, canvas.bag.size());
		assertEquals(0, ((prop) canvas.bag.elementAt(0)).id);

		kill(beside(0));
		// After the second kill, one more tick is needed before MissOk reads 2; the timeout test
		// sees 1.
		canvas.tick();
		assertEquals(2, canvas.miss.MissOk);
	}

	@Test
	public void missionTimesOut() throws Exception {
		talk();
		canvas.enemies.removeAllElements();
		// With no enemies, MissOk can change only through the mission timer; 61 * 17 is the tick
		// budget.
		Phone.tickUntil(canvas, 61 * 17, () -> canvas.miss.MissOk != 0);
		assertEquals(1, canvas.miss.MissOk);
		assertEquals(0, canvas.miss.value4);
	}

	@Test
	public void deathUsesARevivalShotElseOpensThePayScreen() throws Exception {
		canvas.bag.addElement(new prop(1, 0, MainCanvas.ITEM_REVIVE));
		Oneal player = canvas.player;
		player.HP = 1;
		beside(0);
		Phone.tickUntil(canvas, 60, () -> player.isDead);
		assertEquals(Oneal.DEAD, player.curr_act);
		canvas.tick();
		assertTrue(player.isDead);
		Phone.tickUntil(canvas, 60, () -> !player.isDead);
		assertEquals(player.MAXHP, player.HP);
		assertTrue(canvas.bag.isEmpty());

		player.HP = 1;
		beside(0);
		Phone.tickUntil(canvas, 60, () -> player.isDead);
		canvas.tick();
		// With no revival item, the canvas is still current right after death, and the pay screen
		// replaces it within 60 ticks.
		assertTrue(Phone.current() instanceof MainCanvas);
		Phone.tickUntil(canvas, 60, () -> Phone.current() instanceof SMSPayCanvas);

		// This JAD's server can't be reached: the pay screen shows why and sends nothing.
		SMSPayCanvas pay = (SMSPayCanvas) Phone.current();
		assertTrue(((String) Phone.field(pay, "text")).contains("Exception"));
		assertEquals("", Phone.field(pay, "leftButton"));
		Phone.press(Phone.SOFT_LEFT);
		// The sleep gives anything started by the soft key time to run before the text is checked
		// again.
		Thread.sleep(200);
		assertTrue(((String) Phone.field(pay, "text")).contains("Exception"));
	}
}
