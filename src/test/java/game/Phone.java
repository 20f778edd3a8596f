package game;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator's headless device as a phone starts it, and works its keys. */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** Starts game.GameMIDlet with the given JAD lines and returns its MainCanvas, paused so the test ticks it. */
	static MainCanvas start(String jad) throws Exception {
		File file = File.createTempFile("game", ".jad");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(jad.getBytes("UTF-8"));
		out.close();
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.getPath(), "game.GameMIDlet" });
		MainCanvas canvas = (MainCanvas) current();
		canvas.paused = true;
		return canvas;
	}

	static Displayable current() {
		sync();
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static void press(int key) {
		down(key);
		up(key);
	}

	static void down(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		sync();
	}

	static void up(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		sync();
	}

	/** Waits until the event thread has handled all that was posted before. */
	static void sync() {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
		try {
			if (!done.await(5, TimeUnit.SECONDS)) {
				throw new AssertionError("event thread stuck");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Ticks the game until the condition holds, at most max ticks. */
	static void tickUntil(MainCanvas canvas, int max, BooleanSupplier condition) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			canvas.tick();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("not reached in " + max + " ticks");
		}
	}

	static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
