/*
 * Checks the rules of play one at a time on a freshly started game, without the menu. Covered are
 * the player's combo, knee and grab acts, the hit count that knocks the player flying, and which
 * acts may interrupt which. The last two tests check timed text layout and attack boxes that
 * mirror with the face. Most tests drive the canvas with keys and ticks; the rest call a unit's
 * action, act_change or setParams directly.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galvelor.GameCore.Enemy;
import com.galvelor.GameCore.Oneal;
import com.galvelor.GameCore.Unit;

/** The rules that play rests on, with the shipped data. */
public class RulesTest {
	static MainCanvas canvas;
	Oneal player;

	@BeforeClass
	public static void startGame() throws Exception {
		canvas = Phone.start("");
	}

	@Before
	public void newGame() {
		// Restarts the game for each test and reads its player afresh.
		canvas.startGame();
		player = canvas.player;
	}

	@Test
	public void comboRunsItsStepsAndKnocksDownOnTheLast() throws Exception {
		Enemy en = (Enemy) canvas.enemies.elementAt(0);
		// Only this enemy is left, so the empty list at the end shows it was the one killed.
		canvas.enemies.removeAllElements();
		canvas.enemies.addElement(en);
		en.x = player.x + 24;
		en.y = player.y;
		Vector acts = new Vector();
		Vector hurt = new Vector();
		Phone.press(Phone.FIRE);
		Phone.tickUntil(canvas, 30, () -> {
			if (!acts.contains(player.curr_act)) {
				acts.addElement(player.curr_act);
			}
			if (!hurt.contains(en.curr_act)) {
				hurt.addElement(en.curr_act);
			}
			// acts keeps each distinct player act in order of first sight. Needing two of them
			// stops the wait from ending on the STAND seen before the attack begins.
			return acts.size() > 1 && !player.inAtt;
		});
		canvas.tick();
		assertArrayEquals(new Object[] { (byte) 0, (byte) 10, (byte) 11, (byte) 12 }, acts.toArray());
		assertEquals(Oneal.STAND, player.curr_act);
		assertTrue(hurt.contains(Enemy.BE_ATTED1));
		assertEquals(Enemy.BE_FLY, en.curr_act);
		// Each of three combo steps takes AP from the enemy's 10 HP; with AP 2 the enemy would be
		// left at 4.
		assertEquals(10 - 3 * player.AP, en.HP);

		// Once up again, the next hit is the last.
		Phone.tickUntil(canvas, 30, () -> en.curr_act != Enemy.BE_FLY);
		Phone.press(Phone.FIRE);
		Phone.tickUntil(canvas, 10, () -> en.curr_act == Enemy.DEAD);
		Phone.tickUntil(canvas, 30, () -> canvas.enemies.isEmpty());
	}

	@Test
	public void kneeAndGrabRunTheirActs() {
		Vector acts = new Vector();
		Phone.press(Canvas.KEY_NUM1);
		Phone.tickUntil(canvas, 30, () -> {
			acts.addElement(player.curr_act);
			return acts.size() > 1 && !player.inKnee;
		});
		assertTrue(acts.indexOf(Oneal.KNEE1) >= 0 && acts.indexOf(Oneal.KNEE1) < acts.indexOf(Oneal.KNEE2));

		// The grab needs an enemy in reach, and the odds to allow it.
		player.bandodds = 100;
		Phone.press(Canvas.KEY_NUM3);
		canvas.tick();
		// With no enemy in reach, the grab does not start even at odds 100.
		assertFalse(player.inBand);
		Enemy en = (Enemy) canvas.enemies.elementAt(0);
		en.x = player.x + 20;
		en.y = player.y;
		acts.removeAllElements();
		Phone.press(Canvas.KEY_NUM3);
		Phone.tickUntil(canvas, 30, () -> {
			acts.addElement(player.curr_act);
			return acts.size() > 1 && !player.inBand;
		});
		assertTrue(acts.indexOf(Oneal.BAND0) >= 0 && acts.indexOf(Oneal.BAND0) < acts.indexOf(Oneal.BAND1));
	}

	@Test
	public void everyFourthHitFliesThePlayer() {
		for (int i = 0; i < 3; i++) {
			player.act = Oneal.BE_ATTED1;
			player.action(0);
			assertEquals(Oneal.BE_ATTED1, player.curr_act);
		}
		player.act = Oneal.BE_ATTED1;
		// The fourth BE_ATTED1 in a row becomes BE_FLY, while the first three stay plain hits.
		player.action(0);
		assertEquals(Oneal.BE_FLY, player.curr_act);
		// The fly animation ends lying down (frame 2); the hit animation never does.
		player.act = Oneal.STAND;
		boolean lying = false;
		for (int i = 0; i < 8; i++) {
			player.action(0);
			lying |= player.frm_id == 2;
		}
		assertTrue(lying);
	}

	@Test
	public void actPrioritiesDecideWhatInterrupts() {
		Enemy en = (Enemy) canvas.enemies.elementAt(0);
		en.act_change(Enemy.BE_ATTED1);
		en.act = Enemy.ATTACT1;
		en.action(0);
		// A hit is not interrupted by an attack request, but an attack gives way to a hit, and
		// DEAD ignores a later act_change.
		assertEquals(Enemy.BE_ATTED1, en.curr_act);
		en.act_change(Enemy.ATTACT1);
		en.act = Enemy.BE_ATTED1;
		en.action(0);
		assertEquals(Enemy.BE_ATTED1, en.curr_act);
		en.act_change(Enemy.DEAD);
		en.act_change(Enemy.STAND);
		assertEquals(Enemy.DEAD, en.curr_act);

		player.act_change(Oneal.ATTACK1);
		player.act = Oneal.MOVE;
		player.action(0);
		// For the player, ATTACK1 holds against MOVE but gives way to BE_ATTED1.
		assertEquals(Oneal.ATTACK1, player.curr_act);
		player.act = Oneal.BE_ATTED1;
		player.action(0);
		assertEquals(Oneal.BE_ATTED1, player.curr_act);
	}

	@Test
	public void timedTextRowsStartAtXAndFillTheirWidth() {
		StringBuffer cells = new StringBuffer();
		Graphics g = new Graphics() {
			public void drawChar(char c, int x, int y, int anchor) {
				cells.append(c).append(x).append(',').append(y).append(' ');
			}
		};
		canvas.res.drawWrapString_time(g, "ABCDEFGHIJ", 0, 0, 144, 100, 0xffffff, true, 0);
		assertEquals("A0,0 B18,0 C36,0 D54,0 E72,0 F90,0 G108,0 H126,0 I0,20 J18,20 ", cells.toString());
	}

	@Test
	public void attackBoxesMirrorWithTheFace() {
		player.act_change(Oneal.ATTACK1);
		player._act_do();
		player.x = 100;
		player.y = 190;
		player.face = Unit.FACE_RIGHT;
		player.setParams();
		// Facing right, the box spans x 106 to 130; facing left, it is mirrored about x 100 to
		// span 70 to 94. The body box 92 to 108 stays centred, with its bottom at y 190.
		assertArrayEquals(new int[] { 106, 154, 130, 168 }, player._getAttAera());
		player.face = Unit.FACE_LEFT;
		player.setParams();
		assertArrayEquals(new int[] { 70, 154, 94, 168 }, player._getAttAera());
		assertArrayEquals(new int[] { 92, 150, 108, 190 }, player._getBeaAera());
	}
}
