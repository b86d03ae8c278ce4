package se.rx.gameofshapes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The back key on a bare menu leaves the app; a shuffle that ends solved is shuffled again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class SlipsTest {

	@Test
	public void backOnTheMenuFinishesTheActivity() {
		GameHost host = GameHost.launch();
		host.skipIntro();
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void shuffleEndingSolvedIsShuffledAgain() throws InterruptedException {
		GameHost host = GameHost.launch();
		host.playSquares(0, 0);
		PuzzleSurface surface = host.surface;
		// A solved board with the gap at home: one step and the walk home leave it solved.
		for (int i = 0; i < surface.squaresLevel.length; i++) {
			surface.squaresLevel[i] = i;
		}
		surface.emptyTileX = surface.difficulty - 1;
		surface.emptyTileY = surface.difficulty - 1;
		surface.shuffles = 1;
		// The last step runs on its own thread, so a step that never ends fails instead of hanging.
		Thread lastStep = new Thread(surface.shuffleFrame);
		lastStep.start();
		lastStep.join(5000);
		if (lastStep.isAlive()) {
			lastStep.stop();
			fail("the last shuffle step never ended");
		}
		host.until("the reshuffle", () -> surface.shuffles <= 0);
		boolean solved = true;
		for (int i = 0; i < surface.squaresLevel.length; i++) {
			solved &= surface.squaresLevel[i] == i;
		}
		assertFalse(solved);
	}
}
