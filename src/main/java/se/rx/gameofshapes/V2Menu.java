/*
 * Renders an animated menu screen. loadResources composes a static, screen-sized background: a
 * scaled image, a white top third, and four copies of a button image. It also loads three strip
 * bitmaps and builds three arrays of falling flakes. Each doDraw blits that background, then
 * paints back strip, back flakes, middle strip, middle and front flakes, and front strip along the
 * bottom of the top third. It then advances the strip offsets by 1, 2 and 3 pixels, so nearer
 * strips scroll faster. handleTouch tracks which button rectangle a press began in. loadResources
 * must run before doDraw, and releaseResources recycles the bitmaps.
 */
package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * V2Menu.java
 * 
 */
public class V2Menu extends V2GameScreen {

	/**
	 * Engine whose activity supplies the Resources used to decode every bitmap.
	 */
	V2Engine mEngine;
	Paint commonPaint;
	Bitmap backgroundBitmap;
	Canvas backgroundCanvas;
	/**
	 * Three horizontally tiled strips; their sizes below are cached once in loadResources so
	 * doDraw does no per-frame lookups.
	 */
	Bitmap menuBackBitmap, menuForeBitmap, menuMiddleBitmap;
	Rect menuSourceRect, menuTargetRect;
	int _menuBackHeight, _menuMiddleHeight, _menuForeHeight;
	int _menuBackWidth, _menuMiddleWidth, _menuForeWidth;
	/**
	 * Screen pixels still uncovered while tiling one strip in doDraw; reset to the screen width
	 * before each of the three strips.
	 */
	int _currentToDraw;

	boolean settingsActive = false;
	/**
	 * Hit rectangles in raw screen coordinates; handleTouch skips a list while it is null.
	 */
	RectF[] buttons;
	RectF[] settingButtons;
	RectF settingBackground;

	/**
	 * Index of the rectangle a press began in, or -1 when no press is pending.
	 */
	int buttonPressedDown = -1;
	int settingButtonPressedDown = -1;

	Bitmap creditsGradientBitmap;
	Rect creditsGradientRect;
	RectF betaRect;
	
	private static int FONT_ANIM_DURATION = 1000;
	
	boolean auraGlowNext = true;
	double auraGlowEndTime = 0.0;

	static final int INTRO_START = 0;
	static final int INTRO_DRAW_NAME = 1;
	static final int INTRO_DRAW_PRESENTS = 2;
	static final int INTRO_TITLE_FADE_IN = 3;
	static final int INTRO_PAUSE = 4;

	/**
	 * Passed to SnowFlake to pick its speed, size range and palette.
	 */
	static final int LAYER_FRONT = 0;
	static final int LAYER_MIDDLE = 1;
	static final int LAYER_BACK = 2;

	static final int COLOR_FLAKE_FRONT = 0xFF000000;
	static final int COLOR_FLAKE_MIDDLE = 0xFF333333;
	static final int COLOR_FLAKE_BACK = 0xFF999999;

	/**
	 * Array lengths for each layer; the divisor given to each flake is derived from these.
	 */
	static final int SNOW_FLAKE_FRONT_COUNT = 6;
	static final int SNOW_FLAKE_MIDDLE_COUNT = 9;
	static final int SNOW_FLAKE_BACK_COUNT = 12;

	/**
	 * Each layer's flake colours; reset picks one at random per fall.
	 */
	private static final int[] snowColorFore = { 0xFF0099CC, 0xFF0099CC, 0xFFCC0000, 0xFFFF8A00, 0xFF3A1D92, 0xFF752A0F,
			0xFF0FA1D3, 0xFF75A800, 0xFF75A800, 0xFFFF9909 ,0xFF572CDB, 0xFFAF3F16,};

	private static final int[] snowColorMid = { 0xFF1DA9DA, 0xFF83B600, 0xFFE92727, 0xFFFFA713, 0xFF6D3AFF, 0xFFD34E1E,
			0xFF2CB1E1, 0xFF92C500, 0xFFF83A3A, 0xFFFFB61C ,0xFF7C49FF, 0xFFE25625,};

	private static final int[] snowColorBack = { 0xFF50C0E9, 0xFFA8D324, 0xFFFF5F5F, 0xFFFFC641, 0xFF8A57FF, 0xFFF05E2C,
			0xFF8AD5F0, 0xFFC5E26D, 0xFFFF9494, 0xFFFFD980, 0xFF9966FF, 0xFFFF6633,};
	
	SnowFlake[] snowFlakesFront;
	SnowFlake[] snowFlakesMiddle;
	SnowFlake[] snowFlakesBack;
	Random random;
	
	boolean fontAnimUp = false;
	long fontAnimTime = 0;
	int fontAnimCount = 0;
	float fontAnimOffset = 0;
	
	/**
	 * How far into each strip bitmap the left screen edge falls; advanced every frame and wrapped
	 * at the strip width.
	 */
	int menuButtonOffsetLeft = 0;
	int menuBackXOffset = 0;
	int menuMiddleXOffset = 0;
	int menuForeXOffset = 0;
	
	/**
	 * Top edges chosen so each strip's bottom lands on screenHeight / 3.
	 */
	int menuBackYOffset = 0;
	int menuMiddleYOffset = 0;
	int menuForeYOffset = 0;
	
	/**
	 * While true, doDraw paints the strips but skips every flake.
	 */
	boolean introShow = false;
	int introCurrentState = INTRO_START;
	int introCurrentLetter = 0;
	long introStartTime = 0;
	long introEndTime = 0;
	
	int introFontSize = -1;
	int introOffsetTop = -1;
	int introOffsetLeft = -1;
	
	/**
	 * Only stores the engine and a random source; every bitmap and flake waits for loadResources.
	 */
	public V2Menu(V2Engine gameEngine) {
		System.out.println("###### V2Menu constructor");
		mEngine = gameEngine;
		random = new Random();
	}
	
	@Override
	void adjustDimentions() {
		System.out.println("###### V2Menu adjustDimentions");
		for (int i = 0; i < 3; i++) {
		}
	}

	@Override
	void loadResources(View view) {
		System.out.println("###### V2Menu loadResources");

		commonPaint = new Paint();
		commonPaint.setAntiAlias(true);
		commonPaint.setStyle(Paint.Style.FILL);

		// Needs V2Settings' screen size set first, since createBitmap rejects a zero width or
		// height.
		backgroundBitmap = Bitmap.createBitmap(V2Settings.screenWidth, V2Settings.screenHeight, Bitmap.Config.ARGB_8888);
		backgroundCanvas = new Canvas(backgroundBitmap);
		// A null source rect draws the whole image stretched to the full background. The temporary
		// bitmap is recycled once its pixels are copied.
		Bitmap _backgroundBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.mushroom4);
		backgroundCanvas.drawBitmap(_backgroundBitmap, null, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap
				.getHeight()), null);
		_backgroundBitmap.recycle();

		// White band over the top third, behind the scrolling strips.
		commonPaint.setColor(0xFFFFFFFF);
		backgroundCanvas.drawRect(0, 0, V2Settings.screenWidth, V2Settings.screenHeight / 3, commonPaint);

		// Four copies at x = 50, stepped 1.2 image heights apart from just below the top third.
		// For example, with a 1200 px screen and a 100 px image, the tops land at 420, 540, 660
		// and 780.
		Bitmap _buttonBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.settings);
		backgroundCanvas.drawBitmap(_buttonBitmap, 50, V2Settings.screenHeight / 3 + _buttonBitmap.getHeight()
				* 0.2f, null);
		backgroundCanvas.drawBitmap(_buttonBitmap, 50, V2Settings.screenHeight / 3 + _buttonBitmap.getHeight()
				* 1.4f, null);
		backgroundCanvas.drawBitmap(_buttonBitmap, 50, V2Settings.screenHeight / 3 + _buttonBitmap.getHeight()
				* 2.6f, null);
		backgroundCanvas.drawBitmap(_buttonBitmap, 50, V2Settings.screenHeight / 3 + _buttonBitmap.getHeight()
				* 3.8f, null);

		menuBackBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.menuback);
		menuForeBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.menufore);
		menuMiddleBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.menumiddle);
		// Scratch rectangles reused by every frame's cropped strip draws.
		menuSourceRect = new Rect(0, 0, 1, 1);
		menuTargetRect = new Rect(0, 0, 1, 1);
		_menuBackHeight = menuBackBitmap.getHeight();
		_menuMiddleHeight = menuMiddleBitmap.getHeight();
		_menuForeHeight= menuForeBitmap.getHeight();
		_menuBackWidth = menuBackBitmap.getWidth();
		_menuMiddleWidth = menuMiddleBitmap.getWidth();
		_menuForeWidth = menuForeBitmap.getWidth();
		// For example, a 1200 px screen and a 150 px strip give 400 − 150 = 250, so the strip ends
		// at y = 400.
		menuBackYOffset = (V2Settings.screenHeight / 3) - _menuBackHeight;
		menuMiddleYOffset = (V2Settings.screenHeight / 3) - _menuMiddleHeight;
		menuForeYOffset = (V2Settings.screenHeight / 3) - _menuForeHeight;
		
		snowFlakesBack  = new SnowFlake[SNOW_FLAKE_BACK_COUNT];
		snowFlakesMiddle = new SnowFlake[SNOW_FLAKE_MIDDLE_COUNT];
		snowFlakesFront = new SnowFlake[SNOW_FLAKE_FRONT_COUNT];
		
		// Flake x is screenWidth × nr / of, so front flakes on an 800 px screen start at 200, 400,
		// … 1200, some beyond the right edge. Every layer ends at the back strip's bottom,
		// screenHeight / 3.
		for (int i = 0; i < SNOW_FLAKE_FRONT_COUNT; i++) {
			snowFlakesFront[i] = new SnowFlake(i + 1, SNOW_FLAKE_FRONT_COUNT - 2, (menuBackYOffset + _menuBackHeight), LAYER_FRONT);
		}
		
		for (int i = 0; i < SNOW_FLAKE_MIDDLE_COUNT; i++) {
			snowFlakesMiddle[i] = new SnowFlake(i + 1, SNOW_FLAKE_MIDDLE_COUNT - 3, (menuBackYOffset + _menuBackHeight), LAYER_MIDDLE);
		}
		
		for (int i = 0; i < SNOW_FLAKE_BACK_COUNT; i++) {
			snowFlakesBack[i] = new SnowFlake(i + 1, SNOW_FLAKE_BACK_COUNT - 4, (menuBackYOffset + _menuBackHeight), LAYER_BACK);
		}
		
		creditsGradientBitmap = BitmapFactory.decodeResource(mEngine.mActivity.getResources(), R.drawable.credits_gradient);
		// A 20 px gradient band directly below the 10 px black bar doDraw paints under the strips.
		creditsGradientRect = new Rect(0, (V2Settings.screenHeight / 3) + 10, V2Settings.screenWidth, (V2Settings.screenHeight / 3) + 30);

		adjustDimentions();
		// Only the composed bitmap is kept; the canvas is no longer needed.
		backgroundCanvas = null;
	}

	@Override
	void releaseResources() {
		System.out.println("###### V2Menu releaseResources");
		// After this, loadResources must run again before the next doDraw.
		commonPaint = null;
		if (backgroundCanvas != null)
			backgroundCanvas = null;
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (menuBackBitmap != null) {
			menuBackBitmap.recycle();
			menuBackBitmap = null;
		}
		if (menuForeBitmap != null) {
			menuForeBitmap.recycle();
			menuForeBitmap = null;
		}
		if (menuMiddleBitmap != null) {
			menuMiddleBitmap.recycle();
			menuMiddleBitmap = null;
		}
		if (creditsGradientBitmap != null) {
			creditsGradientBitmap.recycle();
			creditsGradientBitmap = null;
		}
	}

	@Override
	public void doDraw(Canvas canvas) {

		// The full-screen background overwrites the previous frame entirely.
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		// Flakes are drawn as 1 px outlines; the style is set back to FILL before the black bar.
		commonPaint.setStyle(Paint.Style.STROKE);
		commonPaint.setStrokeWidth(1);
		
		//backgrounds
		_currentToDraw = V2Settings.screenWidth;
		// With a nonzero offset, the strip's tail from the offset to its end goes first at x = 0,
		// cropped if wider than the screen. For example, a 300 px strip at offset 250 on an 800 px
		// screen draws 50 px, then whole copies at 50 and 350, then source 0–150 at 650–800.
		if (menuBackXOffset > 0) {
			if (_currentToDraw >= (_menuBackWidth - menuBackXOffset)) {				
				menuSourceRect.set(menuBackXOffset, 0, _menuBackWidth, _menuBackHeight);
				menuTargetRect.set(0, menuBackYOffset, _menuBackWidth - menuBackXOffset, menuBackYOffset + _menuBackHeight);
				canvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw -= (_menuBackWidth - menuBackXOffset);
			} else {
				menuSourceRect.set(menuBackXOffset, 0, _currentToDraw + menuBackXOffset, _menuBackHeight);
				menuTargetRect.set(0, menuBackYOffset, _currentToDraw, menuBackYOffset + _menuBackHeight);
				canvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		// Each copy starts at screenWidth − remaining, so copies abut the previous piece; the last
		// one is cropped to the screen edge.
		while (_currentToDraw > 0) {
			if (_currentToDraw >= _menuBackWidth) {
				canvas.drawBitmap(menuBackBitmap, V2Settings.screenWidth - _currentToDraw, menuBackYOffset, commonPaint);
				_currentToDraw -= _menuBackWidth;
			} else {
				menuSourceRect.set(0, 0, _currentToDraw, _menuBackHeight);
				menuTargetRect.set(V2Settings.screenWidth - _currentToDraw, menuBackYOffset, V2Settings.screenWidth, menuBackYOffset + _menuBackHeight);
				canvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		// Back flakes go between the back and middle strips so the middle strip covers them.
		// redraw returns false while a flake waits or resets, skipping it that frame.
		if (!introShow) {
			for (int i = 0; i < SNOW_FLAKE_BACK_COUNT; i++) {
				if (snowFlakesBack[i].redraw()) {
					commonPaint.setColor(snowFlakesBack[i].getColor());
					if (snowFlakesBack[i].isCircle()) {
						canvas.drawOval(snowFlakesBack[i].getFlake(), commonPaint);
					} else {
						canvas.drawRect(snowFlakesBack[i].getFlake(), commonPaint);
					}
				}
			}
		}
		
		//backgrounds
		_currentToDraw = V2Settings.screenWidth;
		// Same tiling as the back strip, using the middle strip's offset and size.
		if (menuMiddleXOffset > 0) {
			if (_currentToDraw >= (_menuMiddleWidth - menuMiddleXOffset)) {
				menuSourceRect.set(menuMiddleXOffset, 0, _menuMiddleWidth, _menuMiddleHeight);
				menuTargetRect.set(0, menuMiddleYOffset, _menuMiddleWidth - menuMiddleXOffset, menuMiddleYOffset + _menuMiddleHeight);
				canvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw -= (_menuMiddleWidth - menuMiddleXOffset);
			} else {
				menuSourceRect.set(menuMiddleXOffset, 0, _currentToDraw + menuMiddleXOffset, _menuMiddleHeight);
				menuTargetRect.set(0, menuMiddleYOffset, _currentToDraw, menuMiddleYOffset + _menuMiddleHeight);
				canvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		while (_currentToDraw > 0) {
			if (_currentToDraw >= _menuMiddleWidth) {
				canvas.drawBitmap(menuMiddleBitmap, V2Settings.screenWidth - _currentToDraw, menuMiddleYOffset, commonPaint);
				_currentToDraw -= _menuMiddleWidth;
			} else {
				menuSourceRect.set(0, 0, _currentToDraw, _menuMiddleHeight);
				menuTargetRect.set(V2Settings.screenWidth - _currentToDraw, menuMiddleYOffset, V2Settings.screenWidth, menuMiddleYOffset + _menuMiddleHeight);
				canvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		
		// Middle and front flakes sit above the middle strip and beneath the front strip.
		if (!introShow) {
			for (int i = 0; i < SNOW_FLAKE_MIDDLE_COUNT; i++) {
				if (snowFlakesMiddle[i].redraw()) {
					commonPaint.setColor(snowFlakesMiddle[i].getColor());
					if (snowFlakesMiddle[i].isCircle()) {
						canvas.drawOval(snowFlakesMiddle[i].getFlake(), commonPaint);
					} else {
						canvas.drawRect(snowFlakesMiddle[i].getFlake(), commonPaint);
					}
				}
			}
			for (int i = 0; i < SNOW_FLAKE_FRONT_COUNT; i++) {
				if (snowFlakesFront[i].redraw()) {
					commonPaint.setColor(snowFlakesFront[i].getColor());
					if (snowFlakesFront[i].isCircle()) {
						canvas.drawOval(snowFlakesFront[i].getFlake(), commonPaint);
					} else {
						canvas.drawRect(snowFlakesFront[i].getFlake(), commonPaint);
					}
				}
			}
		}
		
		//backgrounds
		_currentToDraw = V2Settings.screenWidth;
		// The front strip is tiled last, so it covers every flake.
		if (menuForeXOffset > 0) {
			if (_currentToDraw >= (_menuForeWidth - menuForeXOffset)) {
				menuSourceRect.set(menuForeXOffset, 0, _menuForeWidth, _menuForeHeight);
				menuTargetRect.set(0, menuForeYOffset, _menuForeWidth - menuForeXOffset, menuForeYOffset + _menuForeHeight);
				canvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw -= (_menuForeWidth - menuForeXOffset);
			} else {
				menuSourceRect.set(menuForeXOffset, 0, _currentToDraw + menuForeXOffset, _menuForeHeight);
				menuTargetRect.set(0, menuForeYOffset, _currentToDraw, menuForeYOffset + _menuForeHeight);
				canvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		while (_currentToDraw > 0) {
			if (_currentToDraw >= _menuForeWidth) {
				canvas.drawBitmap(menuForeBitmap, V2Settings.screenWidth - _currentToDraw, menuForeYOffset, commonPaint);
				_currentToDraw -= _menuForeWidth;
			} else {
				menuSourceRect.set(0, 0, _currentToDraw, _menuForeHeight);
				menuTargetRect.set(V2Settings.screenWidth - _currentToDraw, menuForeYOffset, V2Settings.screenWidth, menuForeYOffset + _menuForeHeight);
				canvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, commonPaint);
				_currentToDraw = 0;
			}
		}
		
		// Offsets step one pixel at a time inside the loops so the equality check catches the
		// exact width. Adding 2 or 3 at once could jump past it and never wrap.
		++menuBackXOffset;
		if (menuBackXOffset == _menuBackWidth) {
			menuBackXOffset = 0;
		}
		for (int loop = 0; loop < 2; loop++) {
			++menuMiddleXOffset;
			if (menuMiddleXOffset == _menuMiddleWidth) {
				menuMiddleXOffset = 0;
			}
		}
		for (int loop = 0; loop < 3; loop++) {
			++menuForeXOffset;
			if (menuForeXOffset == _menuForeWidth) {
				menuForeXOffset = 0;
			}
		}
		
		// Solid black 10 px bar along the bottom of the top third, with the gradient band drawn
		// just below it.
		commonPaint.setStyle(Paint.Style.FILL);
		commonPaint.setColor(0xFF000000);
		canvas.drawRect(0, V2Settings.screenHeight / 3, V2Settings.screenWidth, V2Settings.screenHeight / 3 + 10, commonPaint);
		canvas.drawBitmap(creditsGradientBitmap, null, creditsGradientRect, null);

	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		
		// Raw coordinates are screen-relative, matching how the hit rectangles are expressed.
		int _eventX = -1, _eventY = -1;
		switch (event.getAction()) {
		// The first containing rectangle's index is kept by the break. A miss on every rectangle
		// leaves -1; an empty list leaves the old value.
		case MotionEvent.ACTION_DOWN:
			_eventX = (int) event.getRawX();
			_eventY = (int) event.getRawY();
			if (buttons != null) {
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].contains(_eventX, _eventY)) {
						if (buttons != null) {
							System.out.println("### Button clicked: " + (i + 1));
							buttonPressedDown = i;
						}
						break;
					} else {
						buttonPressedDown = -1;
					}
				}
			}
			if (settingButtons != null) {
				for (int i = 0; i < settingButtons.length; i++) {
					if (settingButtons[i].contains(_eventX, _eventY)) {
						if (settingButtons != null) {
							System.out.println("### Button clicked: " + (i + 1));
							settingButtonPressedDown = i;
						}
						break;
					} else {
						settingButtonPressedDown = -1;
					}
				}
			}
			break;
			
		// A cancelled gesture clears both pending presses without acting on them.
		case MotionEvent.ACTION_CANCEL:
			_eventX = (int) event.getRawX();
			_eventY = (int) event.getRawY();
			buttonPressedDown = -1;
			settingButtonPressedDown = -1;
			break;
			
		// A press counts only if it is released inside the same rectangle it began in; both
		// indices are cleared afterwards either way.
		case MotionEvent.ACTION_UP:
			_eventX = (int) event.getRawX();
			_eventY = (int) event.getRawY();
			if (buttons != null && buttonPressedDown != -1) {
				if (buttons[buttonPressedDown].contains(_eventX, _eventY)) {
					switch (buttonPressedDown) {
					case 3:
					}
				}
			}
			buttonPressedDown = -1;
			if (settingButtons != null && settingButtonPressedDown != -1) {
				if (settingButtons[settingButtonPressedDown].contains(_eventX, _eventY)) {
					switch (settingButtonPressedDown) {
					case 0:
					}
				}
			}
			settingButtonPressedDown = -1;
			break;
		}
		return true; // indicate event was handled
	}
	
	/**
	 * One square or circle in a given layer, drifting down-left from above the screen. After a
	 * random frame delay it moves each frame until it reaches _endY, then restarts.
	 */
	private class SnowFlake {

		private RectF _flake = null;
		/**
		 * Frames left to wait before moving; chosen in reset from 0 to _endY − 1.
		 */
		private int _draw;
		/**
		 * Half the side or diameter; the flake's rect spans twice this.
		 */
		private int _radius;
		private int _color;
		private boolean _circle;
		private final int _layer;
		private final int _nr;
		private final int _of;
		private final int _endY;

		public SnowFlake(int nr, int of, int endY, int layer) {
			this._layer = layer;
			this._nr = nr;
			this._of = of;
			// 10 px past the given line, which is the bottom of the black bar doDraw paints there.
			this._endY = endY + 10;
			reset();
		}
		
		public boolean isCircle() {
			return _circle;
		}
		
		public int getColor() {
			return _color;
		}
		
		public RectF getFlake() {
			return _flake;
		}

		/**
		 * Returns true only on frames where the flake moved. Back flakes move 1 left and 0.5 down
		 * per frame, middle 2 and 1, front 3 and 1.5, and any unknown layer moves like front. For
		 * example, a front flake with bottom 0 and _endY 410 needs 274 moving frames to reach it.
		 */
		private boolean redraw() {			
			if (_draw > 0) {
				_draw--;
				return false;
			} else {
				if (_flake.bottom >= _endY) {
					reset();
					return false;
				} else {
					switch (_layer) {
					case V2Menu.LAYER_BACK:
						_flake.offset(-1.0f, 0.5f);
						break;
						
					case V2Menu.LAYER_MIDDLE:
						_flake.offset(-2.0f, 1.0f);
						break;
						
					default:
					case V2Menu.LAYER_FRONT:
						_flake.offset(-3.0f, 1.5f);
						break;	
					}
					return true;
				}
			}
		}

		public void reset() {
			// _endY is at least 10, so nextInt always gets a positive bound.
			_draw = random.nextInt(_endY);
			_circle = random.nextBoolean();
			// Gives radii of 6–9 for front, 4–7 for middle and 2–5 for back.
			_radius = random.nextInt(4);
			switch (_layer) {
			case V2Menu.LAYER_FRONT:
				_radius += 6;
				_color = snowColorFore[random.nextInt(snowColorFore.length)];
				break;
				
			case V2Menu.LAYER_MIDDLE:
				_radius += 4;
				_color = snowColorMid[random.nextInt(snowColorMid.length)];
				break;

			case V2Menu.LAYER_BACK:
				_radius += 2;
				_color = snowColorBack[random.nextInt(snowColorBack.length)];
				break;

			default:
				break;
			}

			// Integer division fixes x per flake. Centring at y = −radius puts the bottom edge at
			// y = 0, just above the visible area.
			float _x = ((V2Settings.screenWidth * _nr) / _of);
			float _y = 0 - _radius;

			// The same RectF is reused on later resets, so getFlake's reference stays valid.
			if (_flake != null) {
				_flake.set(_x - _radius, _y - _radius, _x + _radius, _y + _radius);
			} else {
				_flake = new RectF(_x - _radius, _y - _radius, _x + _radius, _y + _radius);
			}
		}
	}
}
