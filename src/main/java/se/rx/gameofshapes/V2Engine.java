package se.rx.gameofshapes;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * V2Engine.java
 * 
 * Runs the V2 prototype: it owns the menu screen, draws it on the surface from its own thread and
 * hands the surface's touches to it.
 */
public class V2Engine implements View.OnTouchListener {

	final V2Activity mActivity;
	final V2GameScreen mScreen;
	private V2Surface mSurface = null;
	private boolean mResourcesLoaded = false;
	private Thread mDrawThread = null;
	private volatile boolean mDrawing = false;
	private AdView mAdView = null;

	public V2Engine(V2Activity activity) {
		mActivity = activity;
		mScreen = new V2Menu(this);
	}

	/**
	 * The surface to draw on, or null once it is gone.
	 */
	public void notifySurfaceStatus(V2Surface surface) {
		mSurface = surface;
		if (surface != null) {
			surface.setOnTouchListener(this);
		}
	}

	/**
	 * Loads the screen's resources for the surface once, places the banner and starts drawing.
	 */
	public synchronized void start() {
		if (mSurface == null) {
			return;
		}
		if (!mResourcesLoaded) {
			mScreen.loadResources(mSurface);
			mResourcesLoaded = true;
		}
		if (mAdView == null) {
			mAdView = new AdView(mActivity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			((ViewGroup) mActivity.findViewById(R.id.AdSpot)).addView(mAdView);
			mAdView.loadAd(new AdRequest());
		}
		startDrawing();
	}

	public synchronized void pause() {
		mDrawing = false;
		if (mDrawThread != null) {
			boolean retry = true;
			while (retry) {
				try {
					mDrawThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			mDrawThread = null;
		}
	}

	/**
	 * Draws again, but only once a surface is there and the screen is loaded.
	 */
	public synchronized void resume() {
		if (mSurface != null && mResourcesLoaded) {
			startDrawing();
		}
	}

	public synchronized void stop() {
		pause();
		if (mResourcesLoaded) {
			mScreen.releaseResources();
			mResourcesLoaded = false;
		}
	}

	public void unloadAds() {
		if (mAdView != null) {
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mScreen.handleTouch(event);
	}

	private void startDrawing() {
		if (mDrawThread != null) {
			return;
		}
		final SurfaceHolder holder = mSurface.getHolder();
		mDrawing = true;
		mDrawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mDrawing) {
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						try {
							mScreen.doDraw(canvas);
						} finally {
							holder.unlockCanvasAndPost(canvas);
						}
					}
					try {
						Thread.sleep(16);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		mDrawThread.start();
	}
}
