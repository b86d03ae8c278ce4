/*
 * Checks the menu on a launched game: the about rect skips the intro and then opens the credits,
 * where three more taps turn on the frame counter; mute toggles the music and is kept across
 * launches; and either play rect opens the world select with the music stopped.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Skipping the intro, mute, the credits, and play opening the world select. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class MenuTest {

	private GameHost host;

	@Test
	public void nextSkipsTheIntro() {
		host = GameHost.launch();
		// The intro shows on fresh progress.
		assertTrue(host.surface.introShow);
		host.tap(host.surface.menuAboutRect);
		// The tap that skips the intro must not also open the credits.
		assertFalse(host.surface.introShow);
		assertFalse(host.surface.creditsShow);
	}

	@Test
	public void muteTogglesTheMusicAndANewLaunchStartsMuted() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.skipIntro();
		host.tap(surface.menuMuteRect);
		assertTrue(surface.musicMuted);
		assertFalse(surface.musicPlaying);
		host.tap(surface.menuMuteRect);
		assertFalse(surface.musicMuted);
		// Unmuting starts the media player again.
		assertTrue(surface.mediaPlayer.isPlaying());
		host.tap(surface.menuMuteRect);
		assertTrue(surface.musicMuted);
		// close() pauses the activity, which saves, so the relaunch reads the muted setting back.
		host.close();
		host = GameHost.relaunch();
		assertTrue(host.surface.musicMuted);
		assertFalse(host.surface.musicPlaying);
		// A launch that starts muted creates no media player.
		assertNull(host.surface.mediaPlayer);
	}

	@Test
	public void creditsOpenAndCloseAndThreeTapsToggleTheFrameCounter() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.skipIntro();
		host.tap(surface.menuAboutRect);
		assertTrue(surface.creditsShow);
		for (int tap = 1; tap <= 3; tap++) {
			// The counter stays off after the first and second taps and turns on with the third.
			assertFalse(surface.showFps);
			host.tap(surface.menuAboutRect);
		}
		assertTrue(surface.showFps);
		// Two frames are drawn with the counter shown.
		host.frames(2);
		host.tap(surface.menuMuteRect);
		// While the credits show, the mute rect only closes them; the music stays unmuted.
		assertFalse(surface.creditsShow);
		assertFalse(surface.musicMuted);
		host.tap(surface.menuAboutRect);
		assertTrue(surface.creditsShow);
		assertTrue(host.back());
		assertFalse(surface.creditsShow);
		// Back on the credits closes them instead of finishing the activity.
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void playCirclesAndPlaySquaresOpenTheWorldSelect() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.skipIntro();
		host.tap(surface.menuPlayCirclesRect);
		host.waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		assertEquals(PuzzleSurface.PLAY_CIRCLES, surface.gameMode);
		assertFalse(surface.musicPlaying);
		host.back();
		host.waitFor(PuzzleSurface.SCREEN_MENU_NEW);
		// Back to the menu starts the music again.
		assertTrue(surface.musicPlaying);
		host.skipIntro();
		host.tap(surface.menuPlaySquaresRect);
		host.waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		assertEquals(PuzzleSurface.PLAY_SQUARES, surface.gameMode);
		assertFalse(surface.musicPlaying);
	}
}
