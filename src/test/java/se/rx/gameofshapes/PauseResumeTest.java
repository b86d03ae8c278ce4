/*
 * Drives one pause, resume and surface-destroy cycle of a launched game and checks what each step
 * leaves behind. Pause must write the save file, stop the media player and park the puzzle thread
 * so no frames are posted. Resume restarts playback and frames. Destroying the surface must end
 * the thread and null the surface's thread and bitmaps.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pause saves and stops frames and music, resume restarts them, the surface going stops the thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class PauseResumeTest {

	@Test
	public void pauseSavesAndStopsFramesAndMusicResumeRestartsThemAndTheSurfaceGoingStopsTheThread() throws Exception {
		GameHost host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		HostSurfaceView view = HostSurfaceView.of(surface);
		PuzzleThread thread = surface.puzzleThread;
		File file = host.activity.getFileStreamPath(PuzzleSettings.SAVE_FILE_NAME);
		// delete returns true only if the file existed, so launch must already have saved it;
		// removing it lets the next check prove that pause wrote it anew.
		assertTrue(file.delete());

		host.controller.pause();
		assertTrue(file.exists());
		assertFalse(surface.mediaPlayer.isPlaying());
		host.until("the paused thread", () -> thread.getState() == Thread.State.WAITING);
		int frames = view.framesPosted();
		Thread.sleep(100);
		assertEquals(frames, view.framesPosted());

		host.controller.resume();
		assertTrue(surface.mediaPlayer.isPlaying());
		host.frames(3);

		view.destroy();
		assertFalse(thread.isAlive());
		assertNull(surface.puzzleThread);
		assertFalse(surface.musicPlaying);
		assertNull(surface.menuBackBitmap);
		assertNull(surface.offscreenBitmap);
	}
}
