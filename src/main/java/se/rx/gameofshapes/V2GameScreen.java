package se.rx.gameofshapes;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * V2GameScreen.java
 * 
 * One screen of the V2 engine: its resources are loaded for a surface, then it draws and takes
 * touches until they are released.
 */
public abstract class V2GameScreen {

	abstract void adjustDimentions();

	abstract void loadResources(View view);

	abstract void releaseResources();

	public abstract void doDraw(Canvas canvas);

	public abstract boolean handleTouch(MotionEvent event);
}
