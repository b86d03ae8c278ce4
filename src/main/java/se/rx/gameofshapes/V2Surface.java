/*
 * A SurfaceView linking the hosting V2Activity's engine to its drawing surface. The constructor
 * takes the engine from the activity context and registers itself for surface callbacks. On
 * creation it records its pixel size in V2Settings, hands itself to the engine and starts it. On
 * destruction it pauses the engine and clears the engine's surface reference.
 */
package se.rx.gameofshapes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * V2Surface.java
 * 
 */
public class V2Surface extends SurfaceView implements SurfaceHolder.Callback {

	V2Engine mEngine = null;
	V2Activity mActivity;

	public V2Surface(Context context, AttributeSet attrs) {
		super(context, attrs);

		System.out.println("###### V2Surface constructor");

		// The engine comes from the activity, so the view must be inflated inside a V2Activity.
		if (context instanceof V2Activity) {
			System.out.println("### V2Surface Context instanceof PrototypeAlpha");
			mActivity = (V2Activity) context;
			mEngine = mActivity.getGameEngine();
		} else {
			System.out.println("### ERROR!!! V2Surface Context not instanceof PrototypeAlpha - crashing now just so you know :)");
			mEngine.start();
		}

		getHolder().addCallback(this);
		setFocusable(true);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("###### V2Surface surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("###### V2Surface surfaceCreated");
		// The size is recorded before the engine is notified or started, so anything the engine
		// runs afterwards sees it.
		V2Settings.screenHeight = getHeight();
		V2Settings.screenWidth = getWidth();
		mEngine.notifySurfaceStatus(this);
		mEngine.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("###### V2Surface surfaceDestroyed");
		mEngine.pause();
		mEngine.notifySurfaceStatus(null);
	}

}
