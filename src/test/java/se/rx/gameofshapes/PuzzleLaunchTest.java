/*
 * Launches the game and checks the first menu state: the intro is showing, music is playing, the
 * ad banner is added last to the main layout but hidden, and frames are drawn; the drawn menu is
 * then saved as a screenshot.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsoluteLayout;
import com.google.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launch reaches the menu with its intro, music and a hidden banner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleLaunchTest {

	@Test
	public void launchShowsTheMenuWithIntroMusicAndHiddenBanner() throws Exception {
		GameHost host = GameHost.launch();
		PuzzleSurface surface = host.surface;
		assertTrue(surface.introShow);
		assertTrue(surface.musicPlaying);
		assertTrue(surface.mediaPlayer.isPlaying());
		AbsoluteLayout mainLayout = (AbsoluteLayout) host.activity.findViewById(R.id.MainLayout);
		// The banner is taken as the last child added to the main layout.
		View banner = mainLayout.getChildAt(mainLayout.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.GONE, banner.getVisibility());
		// Waiting three frames before reading lastFrame makes sure a frame was actually drawn.
		host.frames(3);
		assertNotNull(HostSurfaceView.of(surface).lastFrame());
		host.screenshot("menu");
	}
}
