package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a surface: its holder hands out a canvas on a bitmap of the view's size, and
 * the test fires surfaceCreated and surfaceDestroyed on the callbacks the view registered.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView surfaceView;

	private final HostHolder holder = new HostHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static HostSurfaceView of(SurfaceView view) {
		return (HostSurfaceView) Shadow.extract(view);
	}

	public void create() {
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	public void destroy() {
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** A copy of the last frame posted, or null when none was drawn. */
	public Bitmap lastFrame() {
		holder.lock.lock();
		try {
			return holder.frame == null ? null : holder.frame.copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			holder.lock.unlock();
		}
	}

	public int framesPosted() {
		return holder.posted;
	}

	class HostHolder extends FakeSurfaceHolder {
		final ReentrantLock lock = new ReentrantLock();
		Bitmap frame;
		volatile int posted;

		@Override
		public Canvas lockCanvas() {
			lock.lock();
			if (frame == null) {
				frame = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
			lock.unlock();
		}
	}
}
