/*
 * Walks from the menu through the select screens into a squares game and back, checking the
 * banner's visibility on each screen reached.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsoluteLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The banner shows on the world select, level select and difficulty screens only. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
public class BannerTest {

	private GameHost host;

	private void assertBanner(int visibility, int screen) {
		host.waitFor(screen);
		AbsoluteLayout mainLayout = (AbsoluteLayout) host.activity.findViewById(R.id.MainLayout);
		// The banner is taken to be the main layout's last child; the screen number in the message
		// tells which step failed.
		assertEquals("screen " + screen, visibility, mainLayout.getChildAt(mainLayout.getChildCount() - 1).getVisibility());
	}

	@Test
	public void bannerShowsOnTheSelectScreensAndHidesElsewhere() {
		host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		host.skipIntro();
		host.tap(surface.menuPlaySquaresRect);
		assertBanner(View.VISIBLE, PuzzleSurface.SCREEN_WORLD_SELECT);
		host.back();
		assertBanner(View.GONE, PuzzleSurface.SCREEN_MENU_NEW);
		host.tap(surface.menuPlaySquaresRect);
		host.waitFor(PuzzleSurface.SCREEN_WORLD_SELECT);
		host.tap(surface.worldSelectOneRect);
		assertBanner(View.VISIBLE, PuzzleSurface.SCREEN_LEVEL_SELECT);
		host.tap(surface.previewLevelRect[0]);
		assertBanner(View.VISIBLE, PuzzleSurface.SCREEN_DIFFICULTY);
		host.tap(surface.difficultyRect[0]);
		// Starting the game hides the banner, and back to the difficulty screen shows it again.
		assertBanner(View.GONE, PuzzleSurface.SCREEN_PLAY_SQUARES);
		host.back();
		assertBanner(View.VISIBLE, PuzzleSurface.SCREEN_DIFFICULTY);
	}
}
