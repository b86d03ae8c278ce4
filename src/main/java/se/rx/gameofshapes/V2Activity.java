/*
 * Hosts a V2Engine in a portrait-locked, screen-on window and forwards lifecycle events to it:
 * onPause and onResume call pause and resume, onStop calls stop, and onDestroy unloads ads. Each
 * forwarding override calls the superclass first, logs to standard output, then calls the engine.
 */
package se.rx.gameofshapes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

public class V2Activity extends Activity {
	
	private V2Engine mEngine = null;
	
	@Override
	public void onCreate(Bundle icicle)
	{	
		super.onCreate(icicle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The engine is created before setContentView, so it already exists while the layout is
		// inflated.
		mEngine = new V2Engine(this);
		setContentView(R.layout.v2layout);
	}
	
	/**
	 * Returns the single engine made in onCreate; it is null before onCreate runs.
	 */
	protected V2Engine getGameEngine() {
		System.out.println("###### Game of Shapes v2 getGameEngine");
		return mEngine;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("###### PrototypeAlpha onDestroy");
		mEngine.unloadAds();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("###### PrototypeAlpha onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("###### PrototypeAlpha onStop");
		mEngine.stop();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		System.out.println("###### PrototypeAlpha onPause");
		mEngine.pause();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("###### PrototypeAlpha onResume");
		mEngine.resume();
	}
}
