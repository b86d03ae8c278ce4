package se.rx.gameofshapes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs PuzzleActivity the way the device would: the activity built and shown, its surface created
 * through the host's part, the game's own thread drawing while the main looper runs the loaders.
 */
public class GameHost {

	final ActivityController<PuzzleActivity> controller;
	final PuzzleActivity activity;
	final PuzzleSurface surface;

	GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
		activity = controller.get();
		surface = activity.thePuzzleSurface;
		idle();
		HostSurfaceView.of(surface).create();
	}

	/** Launches the game and waits for the menu (screen 11). */
	static GameHost launch() {
		GameHost host = new GameHost();
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		return host;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the draw thread works, until the condition holds. */
	void until(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				idle();
				return;
			}
			SystemClock.sleep(5);
		}
		fail("timed out waiting for " + what + " (screen " + surface.screenCurrent + ")");
	}

	void waitFor(int screen) {
		until("screen " + screen, () -> surface.screenCurrent == screen && !surface.screenSwitchToNext);
	}

	/** Lets the draw thread draw a few more frames. */
	void frames(int count) {
		int start = HostSurfaceView.of(surface).framesPosted();
		until(count + " frames", () -> HostSurfaceView.of(surface).framesPosted() >= start + count);
	}

	void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		surface.onTouch(surface, event);
		event.recycle();
		idle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(Rect rect) {
		tap(rect.centerX(), rect.centerY());
	}

	boolean back() {
		boolean handled = activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return handled;
	}

	void screenshot(String name) throws IOException {
		Bitmap frame = HostSurfaceView.of(surface).lastFrame();
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
