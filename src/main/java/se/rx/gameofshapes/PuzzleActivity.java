package se.rx.gameofshapes;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

public class PuzzleActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Get all the metrics needed
		DisplayMetrics puzzleMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
	    display.getMetrics(puzzleMetrics);
	    PuzzleSettings.metrics = puzzleMetrics;
	    PuzzleSettings.setContext(this);
	    PuzzleSettings.setYdpi(puzzleMetrics.ydpi);
	    
	    PuzzleSettings.setValuesFromSaveFile();
	    // Load settings
	    PuzzleSettings.loadSettingsFromFile();
	    
	    // Set the correct layout
		setContentView(R.layout.puzzle);
		// Cleared so the onResume right after creation does not call handleResume; only a pause
		// can set it.
		canBeResumed = false;
		
		// Add the puzzle-surface
		thePuzzleSurface = (PuzzleSurface) (findViewById(R.id.ThePuzzleSurface));
	    // Registered only after setContentView, because before that findViewById has no surface to
	    // return.
	    PuzzleSettings.setPuzzleSurface(thePuzzleSurface);
	    
	    // And save settings
	    PuzzleSettings.saveSettinsToFile();
		
	}

	PuzzleSurface thePuzzleSurface;
	
	// Only want to resume after pause, not after stop
	boolean canBeResumed = false;

	@Override
	protected void onRestart() 
	{
		canBeResumed = false;
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() 
	{
		// Runs on every start, including the first one right after onCreate.
		PuzzleSettings.loadSettingsFromFile();
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		// A stop clears the flag that onPause set, so coming back from a stop does not call
		// handleResume.
		canBeResumed = false;
		super.onStop();
	}

	@Override
	protected void onPause() 
	{
		// Settings are written before the surface pauses, and canBeResumed is set so the next
		// onResume resumes the surface.
		PuzzleSettings.saveSettinsToFile();
		thePuzzleSurface.handlePause();
		canBeResumed = true;
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		if (canBeResumed)
		{
			canBeResumed = false;
			thePuzzleSurface.handleResume();	
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		canBeResumed = false;
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The surface gets the first back press and returns true when it consumed it. Repeats and
		// other keys skip this.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (! thePuzzleSurface.handleBackButton())
				return super.onKeyDown(keyCode, event);
			else
				return true;
	    }
	    // Back presses the surface did not consume went to the default handling above; other keys
	    // and repeats are reported unhandled.
	    return false;
	}

	
}
