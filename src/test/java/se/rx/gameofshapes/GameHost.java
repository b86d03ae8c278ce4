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

	/** The launch before this one, whose draw thread is ended when a new launch starts. */
	private static GameHost last;

	GameHost() {
		if (last != null && last.surface.puzzleThread != null) {
			last.surface.puzzleThread.setRunning(false);
			last.surface.puzzleThread.resumeThread();
		}
		last = this;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(PuzzleActivity.class).setup();
		activity = controller.get();
		surface = activity.thePuzzleSurface;
		idle();
		HostSurfaceView.of(surface).create();
	}

	/** Launches the game on fresh progress and waits for the menu (screen 11). */
	static GameHost launch() {
		resetProgress();
		return relaunch();
	}

	/** Launches the game on the progress file that is there, and waits for the menu. */
	static GameHost relaunch() {
		GameHost host = new GameHost();
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		return host;
	}

	/** The progress table is static: each test starts from its defaults, as a new install does. */
	static void resetProgress() {
		try {
			for (Object entry : PuzzleSettings.saveFile) {
				java.lang.reflect.Field value = entry.getClass().getField("value");
				value.set(entry, entry.getClass().getField("defaultValue").get(entry));
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PuzzleSettings.settingLoaded = false;
		PuzzleSettings.muted = false;
		PuzzleSettings.world = 0;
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
		until("screen " + screen, () -> surface.screenCurrent == screen && surface.screenDisplayed == screen
				&& !surface.screenSwitchToNext);
	}

	/** From the menu: skips the intro if it shows. */
	void skipIntro() {
		if (surface.introShow) {
			tap(surface.menuAboutRect);
		}
	}

	/** From the menu: plays a mode (PLAY_SQUARES or PLAY_CIRCLES) and opens a world's level select. */
	void openWorld(int mode, int world) {
		skipIntro();
		tap(mode == PuzzleSurface.PLAY_SQUARES ? surface.menuPlaySquaresRect : surface.menuPlayCirclesRect);
		waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		tap(world == 0 ? surface.worldSelectOneRect : world == 1 ? surface.worldSelectTwoRect : surface.worldSelectThreeRect);
		waitFor(PuzzleSurface.SCREEN_LEVEL_SELECT);
	}

	/** From the level select: opens an unlocked level's difficulty screen. */
	void openLevel(int level) {
		tap(surface.previewLevelRect[level]);
		waitFor(PuzzleSurface.SCREEN_DIFFICULTY);
	}

	/** From the difficulty screen: starts the row's game (squares 7 or circles 6). */
	void startRow(int row) {
		int game = surface.gameMode == PuzzleSurface.PLAY_SQUARES ? PuzzleSurface.SCREEN_PLAY_SQUARES : PuzzleSurface.SCREEN_PLAY_CIRCLES;
		tap(surface.difficultyRect[row]);
		waitFor(game);
	}

	/** From the menu: a squares game of world 1's level, at the row's difficulty, with its shuffle done. */
	void playSquares(int level, int row) {
		openWorld(PuzzleSurface.PLAY_SQUARES, 0);
		openLevel(level);
		startRow(row);
		until("the shuffle", () -> surface.shuffles <= 0 && !surface.isPuzzleSolved);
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

	/** Ends this launch as the device does: paused (which saves), its surface gone, stopped, destroyed. */
	void close() {
		controller.pause();
		HostSurfaceView.of(surface).destroy();
		controller.stop().destroy();
	}
}
