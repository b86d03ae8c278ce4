/*
 * Runs V2Activity on its own engine rather than through GameHost: the activity is set up, its
 * surface is created, and the test polls until the engine thread has posted five frames. It then
 * checks the drawn menu and a touch. After pause and stop it checks that frames cease and that the
 * menu's background bitmap is released, and after destroy that the ad spot is emptied.
 */
package se.rx.gameofshapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** V2Activity draws its menu from the engine's thread until it is paused and stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class V2LaunchTest {

	@Test
	public void engineDrawsTheMenuTakesTouchesAndEnds() throws Exception {
		ActivityController<V2Activity> controller = Robolectric.buildActivity(V2Activity.class).setup();
		// Runs the tasks that setup posted to the main thread before the surface is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		V2Activity activity = controller.get();
		V2Surface surface = (V2Surface) activity.findViewById(R.id.MainSurface);
		HostSurfaceView host = HostSurfaceView.of(surface);
		host.create();
		long end = System.currentTimeMillis() + 20000;
		// Polls rather than sleeping a fixed time, giving up after 20 seconds so a stalled engine
		// fails the assertion below.
		while (host.framesPosted() < 5 && System.currentTimeMillis() < end) {
			SystemClock.sleep(5);
		}
		assertTrue(host.framesPosted() >= 5);
		Bitmap frame = host.lastFrame();
		assertEquals(0xFFFFFFFF, frame.getPixel(2, 2));
		try (FileOutputStream out = new FileOutputStream(new File("target", "v2menu.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 300, 0);
		assertTrue(surface.dispatchTouchEvent(down));
		ViewGroup adSpot = (ViewGroup) activity.findViewById(R.id.AdSpot);
		assertEquals(1, adSpot.getChildCount());

		controller.pause().stop();
		// Frame counts taken 100 ms apart must match, so the engine thread no longer draws after
		// stop.
		int posted = host.framesPosted();
		SystemClock.sleep(100);
		assertEquals(posted, host.framesPosted());
		assertNull(((V2Menu) activity.getGameEngine().mScreen).backgroundBitmap);
		controller.destroy();
		assertEquals(0, adSpot.getChildCount());
	}
}
