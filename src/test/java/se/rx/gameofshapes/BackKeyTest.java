/*
 * Drives the back key through a launched game: back on each screen must be handled and lead one
 * screen earlier, an unsolved circles game or circle challenge asks before leaving, and back on
 * the menu finishes the activity.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The back key's route from each screen, the confirmation on unsolved circles games, and leaving from the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class BackKeyTest {

	private GameHost host;

	private void back(int screen) {
		// host.back() returns what onKeyDown returned, so true means the key was handled; the
		// switch itself lands over later frames, hence the wait.
		assertTrue(host.back());
		host.waitFor(screen);
	}

	/** Back on an unsolved game shows the confirmation once and stays; once solved it goes to the difficulty screen. */
	private void backAsksUntilSolved(int game) {
		assertTrue(host.back());
		assertTrue(host.back());
		// Two frames let a switch begun by either press show; the screen still being the game
		// proves neither press left it.
		host.frames(2);
		assertEquals(game, host.surface.screenCurrent);
		assertNotNull(host.activity.findViewById(R.id.confirm_popup));
		host.activity.findViewById(R.id.cancel).performClick();
		assertNull(host.activity.findViewById(R.id.confirm_popup));
		// Solved is set by hand instead of playing; back then reaches the difficulty screen
		// without a popup.
		host.surface.isPuzzleSolved = true;
		back(PuzzleSurface.SCREEN_DIFFICULTY);
	}

	@Test
	public void backLeadsEachScreenToTheOneBefore() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.openWorld(PuzzleSurface.PLAY_SQUARES, 0);
		host.openLevel(0);
		host.startRow(0);
		back(PuzzleSurface.SCREEN_DIFFICULTY);
		back(PuzzleSurface.SCREEN_LEVEL_SELECT);
		back(PuzzleSurface.SCREEN_WORLD_SELECT);
		back(PuzzleSurface.SCREEN_MENU_NEW);

		host.openWorld(PuzzleSurface.PLAY_CIRCLES, 0);
		// A record on level 0 unlocks its circle challenge, so the challenge rect works once back
		// has returned to the difficulty screen.
		PuzzleSettings.highscoresCircles[0][0] = 1;
		host.openLevel(0);
		host.startRow(0);
		backAsksUntilSolved(PuzzleSurface.SCREEN_PLAY_CIRCLES);
		host.tap(surface.difficultyChallengeRect);
		host.waitFor(PuzzleSurface.SCREEN_PLAY_CIRCLE_CHALLENGE);
		backAsksUntilSolved(PuzzleSurface.SCREEN_PLAY_CIRCLE_CHALLENGE);
	}

	@Test
	public void backOnTheMenuFinishesTheActivity() {
		host = GameHost.launch();
		host.skipIntro();
		// Down and up go through dispatchKeyEvent, the activity's full key path, not onKeyDown
		// alone as host.back() does.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
		assertTrue(host.activity.isFinishing());
	}
}
