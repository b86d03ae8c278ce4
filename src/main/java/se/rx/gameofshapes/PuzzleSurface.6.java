package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {

	int _currentToDraw;
	int _menuBackHeight;
	int _menuBackWidth;
	int _menuForeHeight;
	int _menuForeWidth;
	int _menuMiddleHeight;
	int _menuMiddleWidth;
	Bitmap aboutBitmap;
	CircleTile[] circlesCircleTile;
	int circlesDiameter;
	Bitmap circlesGreyscaleBitmap;
	Path circlesPath;
	Bitmap creditsGradientBitmap;
	Rect creditsGradientRect;
	int diffOffsetTop;
	Bitmap difficultyHighlightBitmap;
	Rect difficultyPreviewTarget;
	RectF dottyPupilLeft;
	RectF dottyPupilRight;
	int gameMode;
	int levelToLoad;
	Paint loadPaint;
	int mainOffsetIcon;
	int mainOffsetLeft;
	int mainOffsetTop;
	int mainPuzzleTimer;
	int mainSpacing;
	int mainTileSize;
	Rect menuAboutRect;
	Bitmap menuBackBitmap;
	Bitmap menuBitmap;
	Bitmap menuForeBitmap;
	Rect menuInnerRect;
	Bitmap menuLogoBitmap;
	Bitmap menuMiddleBitmap;
	int menuMuteRadius;
	Rect menuMuteRect;
	Rect menuPlayCirclesRect;
	Rect menuPlaySquaresRect;
	Rect menuRect;
	Rect menuSourceRect;
	Rect menuTargetRect;
	Handler messageHandler;
	int moves;
	Bitmap movesBitmap;
	Rect movesRect;
	Bitmap muteBitmap;
	Bitmap nextBitmap;
	Rect nextInnerRect;
	Rect nextRect;
	Bitmap offscreenBitmap;
	Canvas offscreenCanvas;
	int offsetLeft;
	int offsetTop;
	Paint paint;
	Bitmap playBitmap;
	int popupLevelCompleteCorner;
	RectF popupLevelCompleteInner;
	RectF popupLevelCompleteOuter;
	boolean preview;
	Bitmap previewBackground;
	int previewBackgroundHeight;
	Rect previewBackgroundRect;
	int previewBackgroundWidth;
	Bitmap previewLocked;
	int previewOffsetLeft;
	int previewOffsetLeftSmallPicture;
	int previewOffsetTop;
	int previewOuterPadding;
	Rect previewPictureRect;
	int previewPictureYOffset;
	Bitmap previewPlay;
	Rect previewRect;
	int previewScoreSize;
	int previewSpacing;
	int previewSquaresXOffset;
	int previewSquaresYOffset;
	Rect previewTargetBackgroundRect;
	Rect previewTargetPictureBorderRect;
	Rect previewTargetPictureRect;
	Bitmap[] previews;
	Bitmap puzzleFullBitmap;
	int puzzleOffsetLeft;
	int puzzleOffsetTop;
	Rect puzzleRect;
	Bitmap puzzleTilesBitmap;
	Random random;
	Bitmap restartBitmap;
	Rect restartInnerRect;
	Rect restartRect;
	Bitmap scoreBitmap;
	int screenHeight;
	int screenWidth;
	SnowFlake[] snowFlakesBack;
	SnowFlake[] snowFlakesFront;
	SnowFlake[] snowFlakesMiddle;
	int[] squaresBorders;
	int[] squaresLevel;
	Path squaresPath;
	int tileHeight;
	int tileWidth;
	Bitmap timerBitmap;
	long timerNow;
	Rect timerRect;
	long timerStart;
	Paint titlePaint;
	Bitmap unmuteBitmap;
	Object waitForScreenChange;
	Bitmap worldPlayBitmap;
	Bitmap worldSelectOneBitmap;
	Rect worldSelectOneRect;
	Bitmap worldSelectThreeBitmap;
	Rect worldSelectThreeRect;
	Bitmap worldSelectTwoBitmap;
	Rect worldSelectTwoRect;

	long gameClock = 0;
	long gameClockLast = 0;
	long gameClockNow = 0;

	int circleChallengeScore = 0;
	long circleChallengeClock = 0;
	long circleChallengeCountdown = 0;
	boolean circleChallengeActive = false;
	boolean circleChallengeUnlocked = false;
	long challengeClock = 0;

	boolean scoreNewMovesRecord = false;
	boolean scoreNewTimeRecord = false;

	boolean showFps = false;

	/**
	 * This is the head of the tile list, and its order is the drawing order, bottom to top.
	 */
	CircleTile circlesFirstTile = null;

	/**
	 * This is an index into difficultyColor, together with the bounce direction and a flag for the
	 * falling half of the fade.
	 */
	int menuColorRotation = 0;
	boolean menuColorRotationIncrease = true;
	boolean menuColorRotationHigh = true;

	char[] introName = {'r',' ','a',' ','r',' ','o',' ','d',' ','x'};

	/**
	 * A value of -1 means the menu rotation cycle has not started yet.
	 */
	double rotationTimeStart = -1;
	double rotationTimeEnd = -1;

	boolean introShow = false;
	int introCurrentState = 0;
	int introCurrentLetter = 0;
	long introStartTime = 0;
	long introEndTime = 0;

	int introFontSize = -1;
	int introOffsetTop = -1;

	@Override
	public void onDraw(Canvas canvas) {
		// gameClock advances by the real time between onDraw calls, and it also advances while
		// drawing is paused. gameClockNow starts at 0, so the first delta is the whole of
		// System.currentTimeMillis() and gameClock is on the epoch-millisecond scale from then on.
		// Every timer in this method (blinks, rotation, credits, intro, challenge) is compared
		// against it.
		gameClockLast = gameClockNow;
		gameClockNow = System.currentTimeMillis();
		gameClock = gameClock + (gameClockNow - gameClockLast);
		// A nonzero redrawState pauses drawing. State 1 means a pause was requested: it is moved
		// to 2 under this object's lock and all waiters are woken, so a thread waiting on the
		// monitor can tell the request was seen. The previous offscreen frame is still copied out
		// so the surface never shows garbage.
		if (redrawState != 0) { // Drawing is paused, just show the last offscreen frame
			synchronized(this) {
				if (redrawState == 1) {
					redrawState = 2;
					this.notifyAll(); // Notify threads waiting for our state to change
				}
			}
			canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
		} else { // redrawState == 0
			// A pending screen switch is applied before anything is drawn, so the whole frame
			// belongs to the new screen. Leaving screen 0 does not overwrite screenPrevious, so
			// "previous" never points back at the loading screen. The waitForScreenChange notify
			// comes after screenCurrent is assigned, so a woken thread reads the new value.
			if (screenSwitchToNext) {
				if (screenCurrent != 0) {
					screenPrevious = screenCurrent; // Set the previous screen, except on the loading screen
				}
				screenCurrent = screenNext;
				screenSwitchToNext = false;
				synchronized(waitForScreenChange) { // In case any other thread wants us to notify them
					waitForScreenChange.notifyAll();
				}
				// Ads are shown only on screens 3, 4 and 10 and hidden on every other screen. The
				// calls are posted through runOnUiThread, so they run on the UI thread and not
				// inside this draw.
				switch (screenCurrent) {
				case 3:
				case 4:
				case 10:
					PuzzleSettings.applicationContext.runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					    	PuzzleSurface.this.showAds();
					    }
					});
					break;
				default:
					PuzzleSettings.applicationContext.runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					    	PuzzleSurface.this.hideAds();
					    }
					});
					break;
				}
				
			}
			
			// The paint is shared by every screen, so its basic state is reset here. The cases
			// still set text size, alignment and alpha themselves.
			paint.setColor(0xff111319);
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
	
			offscreenCanvas.drawColor(0xff111319);
			
			switch (screenCurrent) {
			// Loading screen: a 3x3 grid of 16 px cells on an 18 px pitch, 52 px across, so half
			// of it (24 + 2) is taken off the centre.
			case 0: {
				// Centre the 3x3 loading grid on the screen
				final int loadingOffsetLeft = (screenWidth/2) - 24 - 2;
				final int loadingOffsetTop = (screenHeight/2) - 24 - 2;
				loadPaint.setColor(Color.WHITE);
				loadPaint.setStyle(Style.FILL);
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 3; y++) {
						offscreenCanvas.drawRect(x * 18 + loadingOffsetLeft, y * 18 + loadingOffsetTop, x * 18 + loadingOffsetLeft + 16, y * 18 + loadingOffsetTop + 16, loadPaint);
						// loadingScreenAnimation holds cell numbers y*3+x. The matching cell is
						// hollowed out with a black rect inset by 1 px.
						if (loadingScreenAnimation[loadingScreenAnimationIndex] == y * 3 + x) {
							loadPaint.setColor(Color.BLACK);
							offscreenCanvas.drawRect(x * 18 + loadingOffsetLeft + 1, y * 18 + loadingOffsetTop + 1, x * 18 + loadingOffsetLeft + 16 - 1, y * 18 + loadingOffsetTop + 16 - 1, loadPaint);
							loadPaint.setColor(Color.WHITE);
						}
					}
				}
				// The animation moves one step per frame and wraps at the end of the table.
				if (++loadingScreenAnimationIndex >= loadingScreenAnimation.length) {
					loadingScreenAnimationIndex = 0;
				}
				break;
			}
			
			case 1: {
				// Title screen. The counters are divided by titleDelay, so raising it slows the
				// reveal; at 1 there is one letter per frame. The filled text starts only after
				// the outline shows more than one letter, so the fill trails the outline.
				final int titleDelay = 1;
				final char[] name = {'r',' ','a',' ','r',' ','o',' ','d',' ','x'};
				final char[] presents = {'p','r','e','s','e','n','t','s'};
				final Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD,   
			                                      Typeface.BOLD);
				titlePaint.setAlpha(255);
				titlePaint.setTextSize(50);
				titlePaint.setAntiAlias(true);
				titlePaint.setTypeface(typeface);
				titlePaint.setColor(0xffffffff);
				titlePaint.setStrokeWidth(4);
				if (name.length > (titleOutline/titleDelay))
					titleOutline++;
				titlePaint.setStyle(Style.STROKE);
				offscreenCanvas.drawText(name, 0, (titleOutline/titleDelay), 50, 50, titlePaint);
				if (name.length > (titleInline/titleDelay) && (titleOutline/titleDelay) > 1)
					titleInline++;
				titlePaint.setColor(0xff000000);
				titlePaint.setStyle(Style.FILL);
				offscreenCanvas.drawText(name, 0, (titleInline/titleDelay), 50, 50, titlePaint);
				if ((titleInline/titleDelay) == name.length) {
					titlePaint.setColor(0xffffffff);
					titlePaint.setTextSize(20);
					if (presents.length > (titlePresents/titleDelay))
						titlePresents++;
					offscreenCanvas.drawText(presents, 0, (titlePresents/titleDelay), 100, 150, titlePaint);
				}
				if ((titlePresents/titleDelay) == presents.length) {
					titlePause++;
				}
				// After "presents" completes, two more frames pass before the title fades in by 8
				// alpha per frame, clamped at 255.
				if (titlePause > 1) {
					if (titleTitle < 255) {
						titleTitle = titleTitle + 8;
						if (titleTitle > 255)
							titleTitle = 255;
						titlePaint.setAlpha(titleTitle);
					} else {
						titleLoadMenu++;
					}
					titlePaint.setStyle(Style.STROKE);
					titlePaint.setTextSize(50);
					offscreenCanvas.drawText("Circles & Squares", 50, 250, titlePaint);
					titlePaint.setColor(0xff000000);
					titlePaint.setStyle(Style.FILL);
					offscreenCanvas.drawText("Circles & Squares", 50, 250, titlePaint);
				}
				// titleLoadMenu keeps growing after the fade ends, so the equality test posts
				// loadMenuRunnable only once.
				if (titleLoadMenu == 1) {
					messageHandler.post(loadMenuRunnable);
				}
				break;
			}
				
			// Main menu grid, read as mainPuzzle[y][x]. Values 0 to 8 choose a colour, and any
			// other value keeps the previous paint colour. Values 3, 5 and 6 also draw an icon.
			case 2:
				for (int x = 0; x < 3; x++){
					for (int y = 0; y < 3; y++) {
						switch(mainPuzzle[y][x]) { 
							case 0: 
								paint.setColor(0xffc5e26d); 
								break;
							case 1: 
								paint.setColor(0xff8ad5f0);
								break;
							case 2: 
								paint.setColor(0xffffbd21);
								break;
							case 3: 
								paint.setColor(0xff99cc00);
								break;
							case 4: 
								paint.setColor(0xff33b5e5);
								break;
							case 5: 
								paint.setColor(0xffffa713);
								break;
							case 6: 
								paint.setColor(0xff83b600);
								break;
							case 7: 
								paint.setColor(0xff1da9da);
								break;
							case 8: 
								paint.setColor(0xff000000);
								break;
						}
						paint.setStyle(Style.FILL);
						offscreenCanvas.drawRect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize, paint);
						paint.setColor(0x79ffffff);
						paint.setStyle(Style.STROKE);
						offscreenCanvas.drawRect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize, paint);
						// The stroke colour left a 0x79 alpha in the paint. Resetting it keeps the
						// icons opaque.
						paint.setAlpha(255);
						switch (mainPuzzle[y][x]) {
						case 3:
							offscreenCanvas.drawBitmap(playBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						case 5:
							offscreenCanvas.drawBitmap(aboutBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						case 6:
							if (musicMuted)
								offscreenCanvas.drawBitmap(unmuteBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							else
								offscreenCanvas.drawBitmap(muteBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						}
					}
				}
				// The post-increment makes a move happen on the frame the counter reads 50, so a
				// move comes every 51 frames.
				if (mainPuzzleTimer++ == 50) {
					mainPuzzleMove();
					mainPuzzleTimer = 0;
				}
				break;
				
			case 3:
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(2);
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				offscreenCanvas.drawRect(worldSelectOneRect, paint);
				offscreenCanvas.drawBitmap(worldSelectOneBitmap, null, worldSelectOneRect, paint);
				offscreenCanvas.drawBitmap(worldPlayBitmap, worldSelectOneRect.centerX() - worldPlayBitmap.getWidth()/2, worldSelectOneRect.centerY() - worldPlayBitmap.getHeight()/2, paint);
				offscreenCanvas.drawRect(worldSelectTwoRect, paint);
				offscreenCanvas.drawBitmap(worldSelectTwoBitmap, null, worldSelectTwoRect, paint);
				offscreenCanvas.drawBitmap(worldPlayBitmap, worldSelectTwoRect.centerX() - worldPlayBitmap.getWidth()/2, worldSelectTwoRect.centerY() - worldPlayBitmap.getHeight()/2, paint);
				offscreenCanvas.drawRect(worldSelectThreeRect, paint);
				offscreenCanvas.drawBitmap(worldSelectThreeBitmap, null, worldSelectThreeRect, paint);
				offscreenCanvas.drawBitmap(worldPlayBitmap, worldSelectThreeRect.centerX() - worldPlayBitmap.getWidth()/2, worldSelectThreeRect.centerY() - worldPlayBitmap.getHeight()/2, paint);
				break;
				
			// Level previews in a 4-column, 5-row grid. The index y*4+x must fit previews and the
			// unlock and score arrays. gameMode 1 reads the circle data and 0 the square data, and
			// any other mode shows every level locked.
			case 4: {
				boolean _unlocked = false;
				paint.setStrokeWidth(1);
				for (int y = 0; y < 5; y++) {
					for (int x = 0; x < 4; x++) {
						// The shared rects are moved with offsetTo, so each keeps the size it was
						// given elsewhere.
						previewTargetBackgroundRect.offsetTo(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x, previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y);
						previewTargetPictureRect.offsetTo(previewOffsetLeftSmallPicture + previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSpacing, previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewPictureYOffset);
						previewTargetPictureBorderRect.offsetTo(previewOffsetLeftSmallPicture + previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSpacing, previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewPictureYOffset);
						offscreenCanvas.drawBitmap(previewBackground, previewBackgroundRect, previewTargetBackgroundRect, paint);
						
						offscreenCanvas.drawBitmap(previews[y * 4 + x], previewPictureRect, previewTargetPictureRect, paint);
						// Draw the border around the picture
						paint.setAntiAlias(false);
						paint.setStyle(Style.STROKE);
						paint.setColor(0xff000000);
						offscreenCanvas.drawRect(previewTargetPictureBorderRect, paint);
						paint.setAntiAlias(true);
						
						_unlocked = false;
						if (gameMode == 1) {
							_unlocked = PuzzleSettings.circlesUnlocked[y * 4 + x];
						} else if (gameMode == 0) {
							_unlocked = PuzzleSettings.squaresUnlocked[y * 4 + x];
						}
						
						if (_unlocked) {
							offscreenCanvas.drawBitmap(previewPlay, previewTargetPictureRect.centerX() - previewPlay.getWidth()/2, previewTargetPictureRect.centerY() - previewPlay.getHeight()/2, paint);
							paint.setStyle(Style.FILL);
							paint.setColor(0x99ffd800);
							paint.setColor(0x99fffb0f);
							paint.setColor(0x99666666);
							// There are five score squares, one per difficulty, and a square is
							// coloured when its score is not -1. setAlpha comes after setColor
							// because setColor replaces the alpha.
							for (int currentScore = 0; currentScore < 5; currentScore++) {
								if ((gameMode == 1 && PuzzleSettings.highscoresCircles[y * 4 + x][currentScore] != -1) || (gameMode == 0 && PuzzleSettings.highscoresSquares[y * 4 + x][currentScore] != -1)) {
									paint.setColor(difficultyColor[currentScore]);
									paint.setAlpha(0x99);
								} else {
									paint.setColor(0x99000000);
								}
								// Square i starts (spacing + size)*i past the row start and ends
								// size-1 further on. With size 10 and spacing 2, square 3 spans
								// +36 to +45.
								offscreenCanvas.drawRect(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore), previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset, (previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore)) + previewScoreSize - 1, (previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset) + previewScoreSize - 1, paint);
							}
							paint.setStyle(Style.STROKE);
							for (int currentScore = 0; currentScore < 5; currentScore++) {
								paint.setColor(0xffffd800);
								paint.setColor(0xff666666);
								paint.setAntiAlias(false);
								offscreenCanvas.drawRect(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore), previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset, (previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore)) + previewScoreSize - 1, (previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset) + previewScoreSize - 1, paint);
								paint.setAntiAlias(true);
							}
						} else {
							// A locked level gets the lock image at alpha 170 and five dark
							// squares.
							paint.setAlpha(170);
							offscreenCanvas.drawBitmap(previewLocked, previewPictureRect, previewTargetPictureRect, paint);
							paint.setAlpha(255);
							for (int currentScore = 0; currentScore < 5; currentScore++) {
								paint.setStyle(Style.FILL);
								paint.setColor(0x99000000);
								offscreenCanvas.drawRect(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore), previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset, (previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore)) + previewScoreSize - 1, (previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset) + previewScoreSize - 1, paint);
								paint.setStyle(Style.STROKE);
								paint.setColor(0xff666666);
								paint.setAntiAlias(false);
								offscreenCanvas.drawRect(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore), previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset, (previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewSquaresXOffset + ((previewSpacing + previewScoreSize) * currentScore)) + previewScoreSize - 1, (previewOffsetTop + (previewBackgroundHeight + previewOuterPadding)  * y + previewSquaresYOffset) + previewScoreSize - 1, paint);
								paint.setAntiAlias(true);
							}
						}
					}
				}
				break;
			}
			
			// Circles screen. Each button is a white disc of radius w/2-4 under a black disc of
			// radius w/2-6, leaving a 2 px ring. The next button is filled with
			// difficultyColor[0].
			case 6: {
				paint.setStyle(Style.FILL);
				paint.setColor(Color.WHITE);
				offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 4, paint);
				if (nextActive) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 4, paint);
				}
				offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 4, paint);
				paint.setStyle(Style.FILL);
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 6, paint);
				offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 6, paint);
				paint.setColor(difficultyColor[0]);
				if (nextActive) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 6, paint);
				}
				paint.setColor(0xdf33b5e5);
				// clickMenu, clickNext and clickRestart count down by one per drawn frame, so each
				// value is the number of frames its highlight stays visible.
				if (clickMenu != 0) {
					offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 2, paint);
					clickMenu--;
				}
				if (clickNext != 0) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 2, paint);
					clickNext--;
				}
				if (clickRestart != 0) {
					offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 2, paint);
					clickRestart--;
				}
				paint.setAlpha(255);
				offscreenCanvas.drawBitmap(menuBitmap, null, menuInnerRect, paint);
				if (nextActive) {
					offscreenCanvas.drawBitmap(nextBitmap, null, nextInnerRect, paint);
				}
				offscreenCanvas.drawBitmap(restartBitmap, null, restartInnerRect, paint);
				if (!isPuzzleSolved) {
					paint.setTextSize(scoreFontSize);
			        paint.setTextAlign(Paint.Align.RIGHT);
			        paint.setStyle(Style.STROKE);
			        paint.setStrokeWidth(2);
			        paint.setColor(Color.WHITE);
			        offscreenCanvas.drawText("" + moves, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	paint.setStyle(Style.FILL);
		        	paint.setColor(Color.BLACK);
		        	offscreenCanvas.drawText("" + moves, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
			        offscreenCanvas.drawBitmap(timerBitmap, null, timerRect, paint);
			        paint.setStyle(Style.STROKE);
			        paint.setColor(Color.WHITE);
			        timerNow = gameClock;
			        // The timer shows m:ss from gameClock minus timerStart. For example, 125000 ms
			        // reads 2:05.
			        timerSecs = (int)(((timerNow - timerStart) / 1000) % 60);
					timerMins = (int)(((timerNow - timerStart) / 1000) / 60);
			        offscreenCanvas.drawText("" + timerMins + ":" + (timerSecs < 10 ? "0" : "") + timerSecs, timerRect.left - 10, timerRect.bottom - scoreFontDescent, paint);
			        paint.setStyle(Style.FILL);
			        paint.setColor(Color.BLACK);
			        offscreenCanvas.drawText("" + timerMins + ":" + (timerSecs < 10 ? "0" : "") + timerSecs, timerRect.left - 10, timerRect.bottom - scoreFontDescent, paint);
				}

				paint.setAlpha(255);

				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				// One marker is drawn per circle, centred in one of circlesDifficulty equal slots
				// across the width. With width 480 and 4 circles the slots are 120 wide and the
				// centres are at 60, 180, 300 and 420. The vertical position is halfway between
				// previewRect.top and the bottom of the greyscale bitmap.
				for (int hanger = 0; hanger < circlesDifficulty; hanger++) {
					paint.setStyle(Style.FILL_AND_STROKE);
					paint.setColor(0xff8080ff);
					offscreenCanvas.drawCircle(((screenWidth/circlesDifficulty) * (hanger + 1)) - ((screenWidth/circlesDifficulty) / 2), previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)/ 2), 11, paint);
					paint.setStyle(Style.FILL);
					paint.setColor(0xff3949aa);
					offscreenCanvas.drawCircle(((screenWidth/circlesDifficulty) * (hanger + 1)) - ((screenWidth/circlesDifficulty) / 2), previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)/ 2), 11, paint);
				}
				
				// Once the last 100 ms blink is over and there has been no click for 3 s, the next
				// blink is scheduled 3000 to 7999 ms ahead.
				if ((!preview) && (blinkEye + 100 < gameClock) && ((gameClock - lastClick) > 3000)) {
					blinkEye = (long) (gameClock + random.nextInt(5000) + 3000);
				}
				
				paint.setAntiAlias(true);
				RectF dottyBackground = new RectF(previewRect.left + 8, previewRect.top + 8, previewRect.right - 8, previewRect.bottom - 8);	// Dotty background
				float offsetEyeWhite;
				RectF dotty = new RectF(previewRect.left + 10, previewRect.top + 10, previewRect.right - 10, previewRect.bottom - 10); 	// Dotty
				float dottyWidth = dotty.right - dotty.left;
				float dottyHeight = dotty.bottom - dotty.top;
				float eyeLeftLeft = dotty.left + (dottyWidth * 0.0663F);
				float eyeLeftTop = dotty.top + (dottyHeight * 0.1657F);
				float eyeLeftRight = dotty.left + (dottyWidth * 0.4819F);
				float eyeLeftBottom = dotty.top + (dottyHeight * 0.7160F);
				offsetEyeWhite = 	(eyeLeftBottom - eyeLeftTop) / 2.5F;
				float eyeRightLeft = dotty.left + (dottyWidth * 0.5181F);
				float eyeRightTop = dotty.top + (dottyHeight * 0.1657F);
				float eyeRightRight = dotty.left + (dottyWidth * 0.9337F);
				float eyeRightBottom = dotty.top + (dottyHeight * 0.7160F);
				RectF dottyEyeLeft;
				RectF dottyEyeRight;
				// Eyes are half closed in preview and during the 100 ms after blinkEye. Removing
				// eye height/2.5 from both the top and the bottom leaves a fifth of the eye open.
				if ((preview) || (!((blinkEye > gameClock) || (blinkEye + 100 < gameClock)))) {	// Half-closed eyes in preview and while blinking
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop + offsetEyeWhite, eyeLeftRight, eyeLeftBottom - offsetEyeWhite);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop + offsetEyeWhite, eyeRightRight, eyeRightBottom - offsetEyeWhite);
				} else {
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop, eyeLeftRight, eyeLeftBottom);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop, eyeRightRight, eyeRightBottom);
				}
				// The pupils are rebuilt from their rest positions only once clickDelay reaches 0.
				// Before then, the rects from earlier frames are reused, so they must already
				// exist. The right pupil is the left pupil shifted by half the dotty width.
				if (clickDelay > 0) {
					clickDelay--;
				} else {
					float pupilLeftLeft = dotty.left + (dottyWidth * 0.1325F);	// Pupil relative to dotty
					float pupilLeftTop = dotty.top + (dottyHeight * 0.3373F);		// Pupil relative to dotty
					float pupilLeftRight = dotty.left + (dottyWidth * 0.3795F);	// Pupil relative to dotty
					float pupilLeftBottom = dotty.top + (dottyHeight * 0.6095F);	// Pupil relative to dotty
					dottyPupilLeft = new RectF(pupilLeftLeft, pupilLeftTop, pupilLeftRight, pupilLeftBottom);
					dottyPupilRight = new RectF(dottyPupilLeft);
					dottyPupilRight.offset(0.5F * dottyWidth, 0);
				}
				
				paint.setColor(Color.WHITE);
				
				offscreenCanvas.drawOval(dottyBackground, paint);

				paint.setColor(Color.BLACK);
				
				offscreenCanvas.drawOval(dotty, paint);
				
				// The eye whites disappear only from 25 to 75 ms into a blink, which gives a brief
				// fully closed look.
				if (blinkEye + 25 > gameClock || blinkEye + 75 < gameClock) {
						paint.setColor(Color.WHITE);
						offscreenCanvas.drawOval(dottyEyeLeft, paint);
						offscreenCanvas.drawOval(dottyEyeRight, paint);
				}
				
				// A clickX of -1 means no click is recorded. The horizontal pupil shift is at most
				// 0.0663 of the dotty width, which is 13.26 px for a width of 200. The vertical
				// shift uses 0.1716 upward and 0.1065 downward.
				if (clickX > -1) {
					// Move the pupils towards the last click
					float pupilCenterX;
					float pupilClickX;
					float pupilClickXOffset;
					float pupilEyeLeftXOffset;
					float pupilCenterY;
					float pupilClickY;
					float pupilClickYOffset;
					float pupilEyeLeftYOffset;
					pupilCenterX = (((dottyPupilLeft.right - dottyPupilLeft.left) / 2) + dottyPupilLeft.left) / screenWidth;
					pupilClickX = (float)clickX / screenWidth;
					if (pupilClickX < pupilCenterX) {
						pupilClickXOffset = (((1 - ((float)clickX / screenWidth)) / pupilCenterX) * -1);
					} else {
						pupilClickXOffset = ((pupilClickX - pupilCenterX) / (1 - pupilCenterX));
					}
					pupilEyeLeftXOffset = 0.0663F * pupilClickXOffset * dottyWidth;
					pupilCenterY = (((dottyPupilLeft.bottom - dottyPupilLeft.top) / 2) + dottyPupilLeft.top) / screenHeight;
					pupilClickY = (float)clickY / screenHeight;
					if (pupilClickY < pupilCenterY) {
						pupilClickYOffset = (((1 - ((float)clickY / screenHeight)) / pupilCenterY) * -0.7F);
					} else {
						pupilClickYOffset = ((pupilClickY - pupilCenterY) / (1 - pupilCenterY));
					}
					if (pupilClickYOffset < 0) {
						pupilEyeLeftYOffset = 0.1716F * pupilClickYOffset * dottyWidth; 
					} else {
						pupilEyeLeftYOffset = 0.1065F * pupilClickYOffset * dottyWidth;
					}
					
					dottyPupilLeft.offset(pupilEyeLeftXOffset,pupilEyeLeftYOffset);
					dottyPupilRight.offset(pupilEyeLeftXOffset,pupilEyeLeftYOffset);
					
				}
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawOval(dottyPupilLeft, paint);
				offscreenCanvas.drawOval(dottyPupilRight, paint);
				
				paint.setAntiAlias(false);
				// The greyscale picture is shown until the puzzle is solved or previewed, and then
				// the full-colour picture.
				if (preview || isPuzzleSolved) {
					offscreenCanvas.drawBitmap(puzzleFullBitmap, offsetLeft, offsetTop, paint);
				} else {
					offscreenCanvas.drawBitmap(circlesGreyscaleBitmap, offsetLeft, offsetTop, paint);
				}
				paint.setAntiAlias(true);
				
				// Solved tiles are drawn first, so unsolved ones lie above them. The list from
				// circlesFirstTile via next sets the stacking order, with the last tile on top.
				// The held tile is skipped in the loop and drawn afterwards so it stays topmost.
				// Its index falls back to 0 if it is not found in the list.
				if (!isPuzzleSolved) {
					CircleTile CurrentCircle = circlesFirstTile;
					int circlesCurrentIndex = 0;
					// Draw the circles
					
					for (int currentCircle = 0; currentCircle < circlesDifficulty; currentCircle++) {
						if (circlesCircleTile[currentCircle].solved) {
							offscreenCanvas.drawBitmap(circlesBitmap[currentCircle], null, circlesCircleTile[currentCircle].currentRect, paint);
						}
					}
					
					while (CurrentCircle != null) {
						if (circlesTilePickedUp && CurrentCircle == circlesCurrentCircleTile) {
							circlesCurrentIndex = CurrentCircle.index; // This tile is being picked up, don't draw it right now
						} else if (!CurrentCircle.solved) {
							offscreenCanvas.drawBitmap(circlesBitmap[CurrentCircle.index], null, CurrentCircle.currentRect, paint);
							// Each ring is a 4 px black stroke with a 2 px coloured stroke over
							// it. Over the puzzle, the colour shows the distance to the target:
							// within the radius it is gold, within radius*100/57 orange, and
							// further away red. In preview, rings are drawn only for tiles outside
							// the puzzle.
							if (!preview || (preview && !puzzleRect.contains(CurrentCircle.currentRect))) {
								paint.setColor(Color.BLACK);
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(4);
								offscreenCanvas.drawCircle(CurrentCircle.x, CurrentCircle.y, (circlesDiameter/2) - 6, paint);
								if (puzzleRect.contains(CurrentCircle.currentRect)) {
									int circleDiffX = CurrentCircle.targetRect.centerX() - CurrentCircle.currentRect.centerX();
									int circleDiffY = CurrentCircle.targetRect.centerY() - CurrentCircle.currentRect.centerY();
									// The integer square root truncates, so a distance just over a
									// band edge can still count as inside.
									int circleDistance = (int)Math.sqrt(circleDiffX * circleDiffX + circleDiffY * circleDiffY);
									if (circleDistance <= CurrentCircle.radius) {
										paint.setColor(0xffffd800);
									} else if (circleDistance <= ((CurrentCircle.radius * 100) / 57)){
										paint.setColor(0xffff6a00);
									} else {
										paint.setColor(0xffff0000);
									}
								} else
									paint.setColor(Color.WHITE);
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(2);
								offscreenCanvas.drawCircle(CurrentCircle.x, CurrentCircle.y, (circlesDiameter/2) - 6, paint);
							}
						}
						CurrentCircle = CurrentCircle.next;
					}
					if (circlesTilePickedUp) {
						offscreenCanvas.drawBitmap(circlesBitmap[circlesCurrentIndex], null, circlesCircleTile[circlesCurrentIndex].currentRect, paint);
						// The held tile's ring is faint while it is over the puzzle and white
						// elsewhere.
						if (circlesInsidePuzzle) {
							paint.setColor(0x20FFFFFF);
						} else {
							paint.setColor(Color.WHITE);
						}
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(2);
						offscreenCanvas.drawCircle(circlesCircleTile[circlesCurrentIndex].x, circlesCircleTile[circlesCurrentIndex].y, (circlesDiameter/2) - 6, paint);
						paint.setAlpha(255);
					}
				}
				break;
			}
				
			// Squares screen. Slot i is at row i/difficulty and column i%difficulty, and
			// squaresLevel[i] gives the source tile drawn there. With difficulty 4, slot 6 is row
			// 1, column 2, and squaresLevel[6] = 9 takes its picture from source row 2, column 1.
			// squaresLevel and squaresBorders need difficulty² entries.
			case 7: {
				offscreenCanvas.drawBitmap(puzzleFullBitmap, 0, offsetTop, paint);
				paint.setAlpha(255);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(2);
				if (!preview && !isPuzzleSolved) {
					// Draw the shuffled tiles
					for (int i = 0; i < difficulty * difficulty; i++) {
						int tileRow = i / difficulty;
						int tileColumn = (i - difficulty * tileRow) % difficulty;
						int sourceRow = squaresLevel[i] / difficulty;
						int sourceColumn = (squaresLevel[i] - difficulty * sourceRow) % difficulty;
						// Both the source and the target rects are inset by 1 px on every side,
						// which leaves a 2 px seam between neighbouring tiles.
						Rect _targetRect = new Rect(puzzleOffsetLeft + tileWidth * tileColumn + 1, puzzleOffsetTop + offsetTop + tileHeight * tileRow + 1, puzzleOffsetLeft + (tileColumn + 1) * tileWidth - 1, puzzleOffsetTop + offsetTop + (tileRow + 1) * tileHeight - 1);
						offscreenCanvas.drawBitmap(puzzleTilesBitmap, new Rect(tileWidth * sourceColumn + 1, tileHeight * sourceRow + 1, (sourceColumn + 1) * tileWidth - 1, (sourceRow + 1) * tileHeight - 1), _targetRect, paint);
						// Inset the border by one pixel
						_targetRect.bottom--;
						_targetRect.top++;
						_targetRect.left++;
						_targetRect.right--;
						paint.setStrokeWidth(4);
						paint.setColor(Color.BLACK);
						offscreenCanvas.drawRect(_targetRect, paint);
						paint.setStrokeWidth(2);
						if (squaresBorders[i] == 1) {
							paint.setColor(0xffffd800);
						} else if (squaresBorders[i] == 2) {
							paint.setColor(0xffff0000);
						} else {
							paint.setColor(0xff4cff00);
						}
						offscreenCanvas.drawRect(_targetRect, paint);
						paint.setAlpha(255);
					}
				}
				paint.setStyle(Style.FILL);
				paint.setColor(Color.WHITE);
				offscreenCanvas.drawRect(menuRect.left + 4, menuRect.top + 4, menuRect.right - 4, menuRect.bottom - 4, paint);
				if (nextActive) {
					offscreenCanvas.drawRect(nextRect.left + 4, nextRect.top + 4, nextRect.right - 4, nextRect.bottom - 4, paint);
				}
				offscreenCanvas.drawRect(restartRect.left + 4, restartRect.top + 4, restartRect.right - 4, restartRect.bottom - 4, paint);
				paint.setColor(Color.BLACK);
				paint.setAlpha(255);
				offscreenCanvas.drawRect(menuRect.left + 6, menuRect.top + 6, menuRect.right - 6, menuRect.bottom - 6, paint);
				offscreenCanvas.drawRect(restartRect.left + 6, restartRect.top + 6, restartRect.right - 6, restartRect.bottom - 6, paint);
				paint.setColor(difficultyColor[0]);
				if (nextActive) {
					offscreenCanvas.drawRect(nextRect.left + 6, nextRect.top + 6, nextRect.right - 6, nextRect.bottom - 6, paint);
				}
				paint.setColor(0xdf33b5e5);
				if (clickMenu != 0) {
					offscreenCanvas.drawRect(menuRect.left + 2, menuRect.top + 2, menuRect.right - 2, menuRect.bottom - 2, paint);
					clickMenu--;
				}
				if (clickNext != 0) {
					offscreenCanvas.drawRect(nextRect.left + 2, nextRect.top + 2, nextRect.right - 2, nextRect.bottom - 2, paint);
					clickNext--;
				}
				if (clickRestart != 0) {
					offscreenCanvas.drawRect(restartRect.left + 2, restartRect.top + 2, restartRect.right - 2, restartRect.bottom - 2, paint);
					clickRestart--;
				}
				paint.setAlpha(255);
				offscreenCanvas.drawBitmap(menuBitmap, null, menuInnerRect, paint);
				if (nextActive) {
					offscreenCanvas.drawBitmap(nextBitmap, null, nextInnerRect, paint);
				}
				offscreenCanvas.drawBitmap(restartBitmap, null, restartInnerRect, paint);
				if (!isPuzzleSolved) {
					paint.setTextSize(scoreFontSize);
			        paint.setTextAlign(Paint.Align.RIGHT);
			        paint.setStyle(Style.STROKE);
			        paint.setStrokeWidth(2);
			        paint.setColor(Color.WHITE);
			        offscreenCanvas.drawText("" + moves, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	paint.setStyle(Style.FILL);
		        	paint.setColor(Color.BLACK);
		        	offscreenCanvas.drawText("" + moves, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
			        offscreenCanvas.drawBitmap(timerBitmap, null, timerRect, paint);
			        paint.setStyle(Style.STROKE);
			        paint.setColor(Color.WHITE);
			        timerNow = gameClock;
			        timerSecs = (int)(((timerNow - timerStart) / 1000) % 60);
					timerMins = (int)(((timerNow - timerStart) / 1000) / 60);
			        offscreenCanvas.drawText("" + timerMins + ":" + (timerSecs < 10 ? "0" : "") + timerSecs, timerRect.left - 10, timerRect.bottom - scoreFontDescent, paint);
			        paint.setStyle(Style.FILL);
			        paint.setColor(Color.BLACK);
			        offscreenCanvas.drawText("" + timerMins + ":" + (timerSecs < 10 ? "0" : "") + timerSecs, timerRect.left - 10, timerRect.bottom - scoreFontDescent, paint);
				}
				paint.setAlpha(255);
				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				
				// This is the same eye logic as the circles screen, with insets of 10/12 and
				// square shapes in place of ovals.
				if ((!preview) && (blinkEye + 100 < gameClock) && ((gameClock - lastClick) > 3000)) {
					blinkEye = (long) (gameClock + random.nextInt(5000) + 3000);
				}
				
				paint.setAntiAlias(true);
				RectF dottyBackground = new RectF(previewRect.left + 10, previewRect.top + 10, previewRect.right - 10, previewRect.bottom - 10);	// Dotty background
				float offsetEyeWhite;
				RectF dotty = new RectF(previewRect.left + 12, previewRect.top + 12, previewRect.right - 12, previewRect.bottom - 12); 	// Dotty
				float dottyWidth = dotty.right - dotty.left;
				float dottyHeight = dotty.bottom - dotty.top;
				float eyeLeftLeft = dotty.left + (dottyWidth * 0.0663F);
				float eyeLeftTop = dotty.top + (dottyHeight * 0.1657F);
				float eyeLeftRight = dotty.left + (dottyWidth * 0.4819F);
				float eyeLeftBottom = dotty.top + (dottyHeight * 0.7160F);
				offsetEyeWhite = 	(eyeLeftBottom - eyeLeftTop) / 2.5F;
				float eyeRightLeft = dotty.left + (dottyWidth * 0.5181F);
				float eyeRightTop = dotty.top + (dottyHeight * 0.1657F);
				float eyeRightRight = dotty.left + (dottyWidth * 0.9337F);
				float eyeRightBottom = dotty.top + (dottyHeight * 0.7160F);
				RectF dottyEyeLeft;
				RectF dottyEyeRight;
				if ((preview) || (!((blinkEye > gameClock) || (blinkEye + 100 < gameClock)))) {	// Half-closed eyes in preview and while blinking
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop + offsetEyeWhite, eyeLeftRight, eyeLeftBottom - offsetEyeWhite);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop + offsetEyeWhite, eyeRightRight, eyeRightBottom - offsetEyeWhite);
				} else {
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop, eyeLeftRight, eyeLeftBottom);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop, eyeRightRight, eyeRightBottom);
				}
				if (clickDelay > 0) {
					clickDelay--;
				} else {
					float pupilLeftLeft = dotty.left + (dottyWidth * 0.1325F);	// Pupil relative to dotty
					float pupilLeftTop = dotty.top + (dottyHeight * 0.3373F);		// Pupil relative to dotty
					float pupilLeftRight = dotty.left + (dottyWidth * 0.3795F);	// Pupil relative to dotty
					float pupilLeftBottom = dotty.top + (dottyHeight * 0.6095F);	// Pupil relative to dotty
					dottyPupilLeft = new RectF(pupilLeftLeft, pupilLeftTop, pupilLeftRight, pupilLeftBottom);
					dottyPupilRight = new RectF(dottyPupilLeft);
					dottyPupilRight.offset(0.5F * dottyWidth, 0);
				}
				
				paint.setColor(Color.WHITE);
				offscreenCanvas.drawRoundRect(dottyBackground, 5, 5, paint);
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawRoundRect(dotty, 5, 5, paint);
				
				if (blinkEye + 25 > gameClock || blinkEye + 75 < gameClock) {
						paint.setColor(Color.WHITE);
						offscreenCanvas.drawRect(dottyEyeLeft, paint);
						offscreenCanvas.drawRect(dottyEyeRight, paint);
				}
				
				if (clickX > -1) {
					// Move the pupils towards the last click
					float pupilCenterX;
					float pupilClickX;
					float pupilClickXOffset;
					float pupilEyeLeftXOffset;
					float pupilCenterY;
					float pupilClickY;
					float pupilClickYOffset;
					float pupilEyeLeftYOffset;
					pupilCenterX = (((dottyPupilLeft.right - dottyPupilLeft.left) / 2) + dottyPupilLeft.left) / screenWidth;
					pupilClickX = (float)clickX / screenWidth;
					if (pupilClickX < pupilCenterX) {
						pupilClickXOffset = (((1 - ((float)clickX / screenWidth)) / pupilCenterX) * -1);
					} else {
						pupilClickXOffset = ((pupilClickX - pupilCenterX) / (1 - pupilCenterX));
					}
					pupilEyeLeftXOffset = 0.0663F * pupilClickXOffset * dottyWidth;
					pupilCenterY = (((dottyPupilLeft.bottom - dottyPupilLeft.top) / 2) + dottyPupilLeft.top) / screenHeight;
					pupilClickY = (float)clickY / screenHeight;
					if (pupilClickY < pupilCenterY) {
						pupilClickYOffset = (((1 - ((float)clickY / screenHeight)) / pupilCenterY) * -0.7F);
					} else {
						pupilClickYOffset = ((pupilClickY - pupilCenterY) / (1 - pupilCenterY));
					}
					if (pupilClickYOffset < 0) {
						pupilEyeLeftYOffset = 0.1716F * pupilClickYOffset * dottyWidth; 
					} else {
						pupilEyeLeftYOffset = 0.1065F * pupilClickYOffset * dottyWidth;
					}
					
					dottyPupilLeft.offset(pupilEyeLeftXOffset,pupilEyeLeftYOffset);
					dottyPupilRight.offset(pupilEyeLeftXOffset,pupilEyeLeftYOffset);
				}
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawRect(dottyPupilLeft, paint);
				offscreenCanvas.drawRect(dottyPupilRight, paint);
				
				paint.setAntiAlias(false);
					
				// Level-complete popup. Each icon is placed at the left edge and then mirrored:
				// offsetTo(screenWidth - right) puts the new left where the old right was,
				// measured from the far edge. With width 480, a rect at 20..60 moves to 420..460.
				// The vertical rows use 2.5 and 3.5 font sizes when the font is taller than the
				// icon, and the icon height otherwise.
				if (isPuzzleSolved && (!preview)) {
					paint.setAlpha(255);
					paint.setStyle(Style.FILL);
					paint.setAntiAlias(true);
					
					paint.setColor(0xaaffffff); // Popup border
					offscreenCanvas.drawRoundRect(popupLevelCompleteOuter, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					paint.setColor(0xdd000000); // Popup inside
					offscreenCanvas.drawRoundRect(popupLevelCompleteInner, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					
					paint.setAlpha(255);
					
					// These calls move the shared timerRect and movesRect themselves, so the
					// in-game HUD positions are lost until the rects are set again.
					timerRect.offsetTo((int)(popupLevelCompleteOuter.left + (scoreFontSize / 2)), (scoreFontSize > timerBitmap.getHeight() ? (int)(popupLevelCompleteOuter.top + (scoreFontSize * 2.5F) + 2) : (int)(popupLevelCompleteOuter.top + (scoreFontSize * 1.5F) + 2) + timerBitmap.getHeight()));
			        offscreenCanvas.drawBitmap(timerBitmap, null, timerRect, paint);
			        timerRect.offsetTo(screenWidth - timerRect.right , timerRect.top);
			        offscreenCanvas.drawBitmap(timerBitmap, null, timerRect, paint);

					movesRect.offsetTo((int)(popupLevelCompleteOuter.left + (scoreFontSize / 2)), (scoreFontSize > timerBitmap.getHeight() ? (int)(popupLevelCompleteOuter.top + (scoreFontSize * 3.5F) + 2) : (int)(popupLevelCompleteOuter.top + (scoreFontSize * 1.5F) + 2) + (timerBitmap.getHeight() * 2)));
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
			        movesRect.offsetTo(screenWidth - movesRect.right, movesRect.top);
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);

					paint.setStyle(Style.FILL);
					paint.setColor(Color.WHITE);
				    paint.setTextSize((float) ((float) scoreFontSize * 1.2F));
	                paint.setTextAlign(Paint.Align.CENTER);
	                offscreenCanvas.drawText("Level completed!", screenWidth / 2, popupLevelCompleteOuter.top + (scoreFontSize * 1.7F), paint);

	                paint.setTextSize((float) ((float) scoreFontSize));
					if (scoreNewTimeRecord) {
						paint.setColor(0xffffff00);
		                // timerMins and timerSecs still hold the values from the last unsolved
		                // frame, because they are only updated while the puzzle is unsolved.
		                // Minutes are padded to two digits here but not in the HUD.
		                offscreenCanvas.drawText((timerMins<10? ("0" + timerMins) : timerMins) + ":" + (timerSecs<10? ("0" + timerSecs) : timerSecs) + " - New Record!", screenWidth / 2, timerRect.top + scoreFontSize, paint);
					} else {
						paint.setColor(Color.WHITE);
		                offscreenCanvas.drawText((timerMins<10? ("0" + timerMins) : timerMins) + ":" + (timerSecs<10? ("0" + timerSecs) : timerSecs), screenWidth / 2, timerRect.top + scoreFontSize, paint);
					}
					
					if (scoreNewMovesRecord) {
	                	paint.setColor(0xffffff00);
		                offscreenCanvas.drawText(moves + " - New Record!", screenWidth / 2, movesRect.top + scoreFontSize, paint);
	                } else {
	                	paint.setColor(Color.WHITE);
		                offscreenCanvas.drawText("" + moves, screenWidth / 2, movesRect.top + scoreFontSize, paint);
	                }
				}
				break;
			}
				
			// Difficulty selection. Difficulty k has its baseline at diffOffsetTop +
			// (size+2)*(k+1) + size, and the challenge row uses a multiplier of -1, two rows above
			// the first difficulty. With size 40 and top 300, the challenge baseline is 298 and
			// difficulty 0 is at 382. Labels are centred at 1/4 of the width, scores at 5/8 and
			// times at 7/8.
			case 10: {
				offscreenCanvas.drawBitmap(puzzleOriginalBitmap, null, difficultyPreviewTarget, paint);

				paint.setAntiAlias(true);
				
				if (gameMode == 1) {
					offscreenCanvas.drawBitmap(scoreBitmap, null, new Rect(screenWidth/8*5 - difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * -1.7)), screenWidth/8*5 + difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * -1.7) + difficultyFontSize)), paint);
	
					paint.setTextSize(difficultyFontSize / 2);
					
					paint.setColor(Color.WHITE);
					paint.setStyle(Style.FILL);
					offscreenCanvas.drawText("" + (PuzzleSettings.highscoresCircleChallenge[levelToLoad] == -1 ? "-" : PuzzleSettings.highscoresCircleChallenge[levelToLoad]), screenWidth/8*5, diffOffsetTop + ((difficultyFontSize + 2) * -1) + difficultyFontSize, paint);
				}
				
				offscreenCanvas.drawBitmap(movesBitmap, null, new Rect(screenWidth/8*5 - difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * 0.3)), screenWidth/8*5 + difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * 0.3) + difficultyFontSize)), paint);
					
				offscreenCanvas.drawBitmap(timerBitmap, null, new Rect(screenWidth/8*7 - difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * 0.3)), screenWidth/8*7 + difficultyFontSize/2, (int)(diffOffsetTop + ((difficultyFontSize + 2) * 0.3) + difficultyFontSize/2 + difficultyFontSize/2)), paint);

				paint.setAlpha(255);
				
				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);
				if (gameMode == 1) {
					paint.setTextSize((difficultyFontSize/4) * 3);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(2);
					
					// challengeClock restarts every 1200 ms and the label is yellow for its second
					// half, giving a blink period of 1.2 s. A locked challenge shows dark grey.
					if (challengeClock + 1200  < gameClock) {
						challengeClock = gameClock;
					}
					
					if (circleChallengeUnlocked) {
						offscreenCanvas.drawBitmap(difficultyHighlightBitmap, null, new Rect(0, diffOffsetTop + ((difficultyFontSize + 2) * -1) + difficultyFontSize + ((difficultyFontHeight/10)*6), screenWidth/2, diffOffsetTop + ((difficultyFontSize + 2) * -1) + difficultyFontSize), paint);
					}
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawText("CHALLENGE", screenWidth/4, diffOffsetTop + ((difficultyFontSize + 2) * -1) + difficultyFontSize, paint);
					paint.setStyle(Style.FILL);
					if (!circleChallengeUnlocked) {
						paint.setColor(Color.DKGRAY);
					} else if (challengeClock + 600  < gameClock) { // blink effect
						paint.setColor(Color.YELLOW);
					} else {
						paint.setColor(Color.WHITE);
					}
					offscreenCanvas.drawText("CHALLENGE", screenWidth/4, diffOffsetTop + ((difficultyFontSize + 2) * -1) + difficultyFontSize, paint);
				}
				
				for (int currentDifficulty = 0; currentDifficulty < 5; currentDifficulty++) {
					offscreenCanvas.drawBitmap(difficultyHighlightBitmap, null, new Rect(0, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize + ((difficultyFontHeight/10)*6), screenWidth/2, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize), paint);
					paint.setTextSize((difficultyFontSize/4) * 3);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(2);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawText(difficultyString[currentDifficulty], screenWidth/4, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
					paint.setColor(difficultyColor[currentDifficulty]);
					paint.setStyle(Style.FILL);
					offscreenCanvas.drawText(difficultyString[currentDifficulty], screenWidth/4, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
					
					paint.setTextSize(difficultyFontSize / 2);
					paint.setColor(Color.WHITE);
					paint.setStyle(Style.FILL);
					String _timer = "";
					if (gameMode == 1) {
						int _remaining;
						offscreenCanvas.drawText("" + (PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty] == -1 ? "-" : PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty]), screenWidth/8*5, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
						// Stored times are whole seconds shown as h:mm:ss, and -1 means no time.
						// For example, 3725 reads 1:02:05.
						if (PuzzleSettings.timersCircles[levelToLoad][currentDifficulty] == -1) {
							_timer = "-:--:--";
						} else {
							_remaining = PuzzleSettings.timersCircles[levelToLoad][currentDifficulty];
							_timer = _timer + (_remaining)/3600 + ":";
							_remaining = _remaining - (((_remaining)/3600) * 3600);
							if (((_remaining)/60) < 10) {
								_timer = _timer + "0" + (_remaining)/60 + ":";
							} else {
								_timer = _timer + (_remaining)/60 + ":";
							}
							_remaining = _remaining % 60;
							if (((_remaining) < 10)) {
								_timer = _timer + "0" + (_remaining);
							} else {
								_timer = _timer + (_remaining);
							}
						}
						offscreenCanvas.drawText(_timer, screenWidth/8*7, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
					} else if (gameMode == 0) {
						int _remaining;
						offscreenCanvas.drawText("" + (PuzzleSettings.highscoresSquares[levelToLoad][currentDifficulty] == -1 ? "-" : PuzzleSettings.highscoresSquares[levelToLoad][currentDifficulty]), screenWidth/8*5, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
						if (PuzzleSettings.timersSquares[levelToLoad][currentDifficulty] == -1) {
							_timer = "-:--:--";
						} else {
							_remaining = PuzzleSettings.timersSquares[levelToLoad][currentDifficulty];
							_timer = _timer + (_remaining)/3600 + ":";
							_remaining = _remaining - (((_remaining)/3600) * 3600);
							if (((_remaining)/60) < 10) {
								_timer = _timer + "0" + (_remaining)/60 + ":";
							} else {
								_timer = _timer + (_remaining)/60 + ":";
							}
							_remaining = _remaining % 60;
							if (((_remaining) < 10)) {
								_timer = _timer + "0" + (_remaining);
							} else {
								_timer = _timer + (_remaining);
							}
						}
						offscreenCanvas.drawText(_timer, screenWidth/8*7, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
					}
				}
				break;
			}
				
			// Menu screen. Three background strips are tiled across the screen width, and each is
			// scrolled by its own offset. The first piece runs from the offset to the end of the
			// bitmap, then whole copies follow, and the last copy is clipped. For example, with
			// width 480, bitmap width 300 and offset 100, source 100..300 is drawn to 0..200, then
			// source 0..280 is drawn to 200..480.
			case 11: {
				offscreenCanvas.drawColor(Color.WHITE);
				// Scrolling background layer
				_currentToDraw = screenWidth;
				// An offset of 0 skips the partial first piece, and the while loop alone covers
				// the width.
				if (menuBackXOffset > 0) {
					if (_currentToDraw >= _menuBackWidth - menuBackXOffset) {
						menuSourceRect.set(menuBackXOffset, 0, _menuBackWidth, _menuBackHeight);
						menuTargetRect.set(0, menuBackYOffset, _menuBackWidth - menuBackXOffset, menuBackYOffset + _menuBackHeight);
						offscreenCanvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw -= _menuBackWidth - menuBackXOffset;
					} else {
						menuSourceRect.set(menuBackXOffset, 0, _currentToDraw + menuBackXOffset, _menuBackHeight);
						menuTargetRect.set(0, menuBackYOffset, _currentToDraw, menuBackYOffset + _menuBackHeight);
						offscreenCanvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}
				while (_currentToDraw > 0) {
					if (_currentToDraw >= _menuBackWidth) {
						offscreenCanvas.drawBitmap(menuBackBitmap, screenWidth - _currentToDraw, menuBackYOffset, paint);
						_currentToDraw -= _menuBackWidth;
					} else {
						menuSourceRect.set(0, 0, _currentToDraw, _menuBackHeight);
						menuTargetRect.set(screenWidth - _currentToDraw, menuBackYOffset, screenWidth, menuBackYOffset + _menuBackHeight);
						offscreenCanvas.drawBitmap(menuBackBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}
				if (!introShow) {
					// The loop counts 12, 9 and 6 must not exceed the lengths of snowFlakesBack,
					// snowFlakesMiddle and snowFlakesFront. Each set is drawn between two strips
					// so it sits at that depth. No flakes are drawn during the intro.
					for (int snowFlake = 0; snowFlake < 12; snowFlake++) {
						if (snowFlakesBack[snowFlake].redraw()) {
							paint.setColor(snowFlakesBack[snowFlake].getColor());
							if (snowFlakesBack[snowFlake].isCircle()) {
								offscreenCanvas.drawOval(snowFlakesBack[snowFlake].getFlake(), paint);
							} else {
								offscreenCanvas.drawRect(snowFlakesBack[snowFlake].getFlake(), paint);
							}
						}
					}
				}
				_currentToDraw = screenWidth;
				
				if (menuMiddleXOffset > 0) {
					if (_currentToDraw >= _menuMiddleWidth - menuMiddleXOffset) {
						menuSourceRect.set(menuMiddleXOffset, 0, _menuMiddleWidth, _menuMiddleHeight);
						menuTargetRect.set(0, menuMiddleYOffset, _menuMiddleWidth - menuMiddleXOffset, menuMiddleYOffset + _menuMiddleHeight);
						offscreenCanvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw -= _menuMiddleWidth - menuMiddleXOffset;
					} else {
						menuSourceRect.set(menuMiddleXOffset, 0, _currentToDraw + menuMiddleXOffset, _menuMiddleHeight);
						menuTargetRect.set(0, menuMiddleYOffset, _currentToDraw, menuMiddleYOffset + _menuMiddleHeight);
						offscreenCanvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}
				while (_currentToDraw > 0) {
					if (_currentToDraw >= _menuMiddleWidth) {
						offscreenCanvas.drawBitmap(menuMiddleBitmap, screenWidth - _currentToDraw, menuMiddleYOffset, paint);
						_currentToDraw -= _menuMiddleWidth;
					} else {
						menuSourceRect.set(0, 0, _currentToDraw, _menuMiddleHeight);
						menuTargetRect.set(screenWidth - _currentToDraw, menuMiddleYOffset, screenWidth, menuMiddleYOffset + _menuMiddleHeight);
						offscreenCanvas.drawBitmap(menuMiddleBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}

				if (!introShow) {
					for (int snowFlake = 0; snowFlake < 9; snowFlake++) {
						if (snowFlakesMiddle[snowFlake].redraw()) {
							paint.setColor(snowFlakesMiddle[snowFlake].getColor());
							if (snowFlakesMiddle[snowFlake].isCircle()) {
								offscreenCanvas.drawOval(snowFlakesMiddle[snowFlake].getFlake(), paint);
							} else {
								offscreenCanvas.drawRect(snowFlakesMiddle[snowFlake].getFlake(), paint);
							}
						}
					}
				
					for (int snowFlake = 0; snowFlake < 6; snowFlake++) {
						if (snowFlakesFront[snowFlake].redraw()) {
							paint.setColor(snowFlakesFront[snowFlake].getColor());
							if (snowFlakesFront[snowFlake].isCircle()) {
								offscreenCanvas.drawOval(snowFlakesFront[snowFlake].getFlake(), paint);
							} else {
								offscreenCanvas.drawRect(snowFlakesFront[snowFlake].getFlake(), paint);
							}
						}
					}
				}
				_currentToDraw = screenWidth;
				
				if (menuForeXOffset > 0) {
					if (_currentToDraw >= _menuForeWidth - menuForeXOffset) {
						menuSourceRect.set(menuForeXOffset, 0, _menuForeWidth, _menuForeHeight);
						menuTargetRect.set(0, menuForeYOffset, _menuForeWidth - menuForeXOffset, menuForeYOffset + _menuForeHeight);
						offscreenCanvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw -= _menuForeWidth - menuForeXOffset;
					} else {
						menuSourceRect.set(menuForeXOffset, 0, _currentToDraw + menuForeXOffset, _menuForeHeight);
						menuTargetRect.set(0, menuForeYOffset, _currentToDraw, menuForeYOffset + _menuForeHeight);
						offscreenCanvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}
				while (_currentToDraw > 0) {
					if (_currentToDraw >= _menuForeWidth) {
						offscreenCanvas.drawBitmap(menuForeBitmap, screenWidth - _currentToDraw, menuForeYOffset, paint);
						_currentToDraw -= _menuForeWidth;
					} else {
						menuSourceRect.set(0, 0, _currentToDraw, _menuForeHeight);
						menuTargetRect.set(screenWidth - _currentToDraw, menuForeYOffset, screenWidth, menuForeYOffset + _menuForeHeight);
						offscreenCanvas.drawBitmap(menuForeBitmap, menuSourceRect, menuTargetRect, paint);
						_currentToDraw = 0;
					}
				}
				
				// Layers further front scroll faster
				if (++menuBackXOffset == _menuBackWidth) {
					menuBackXOffset = 0;
				}
				for (int loop = 0; loop < 2; loop++) {
					if (++menuMiddleXOffset == _menuMiddleWidth) {
						menuMiddleXOffset = 0;
					}
				}
				for (int loop = 0; loop < 3; loop++) {
					if (++menuForeXOffset == _menuForeWidth) {
						menuForeXOffset = 0;
					}
				}
						
				paint.setStyle(Style.FILL);
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawRect(0, screenHeight / 3, screenWidth, screenHeight, paint);
				// The menu is drawn only when neither credits nor intro is showing. Its break
				// skips the credits and intro blocks below.
				if (!(creditsShow || introShow)) {
					offscreenCanvas.drawBitmap(menuLogoBitmap, (screenWidth - menuLogoBitmap.getWidth()) / 2, (screenHeight - menuLogoBitmap.getHeight()) / 2, paint);
					
					paint.setColor(Color.WHITE);
					paint.setAntiAlias(true);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius, paint);
					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius, paint);
					offscreenCanvas.drawCircle(menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY(), menuPlayCirclesRect.width()/2, paint);
					offscreenCanvas.drawCircle(menuPlaySquaresRect.exactCenterX(), menuPlaySquaresRect.exactCenterY(), menuPlaySquaresRect.width()/2, paint);
					paint.setTextSize(menuPlayCirclesRect.width()/5);
						
					int currentRotation;
					// One full text rotation every 5 seconds
					if (rotationTimeStart == -1) {
						rotationTimeStart = gameClock;
						rotationTimeEnd = gameClock + 5000;
					}
					if (gameClock > rotationTimeEnd) {
						rotationTimeStart = gameClock;
						rotationTimeEnd = gameClock + 5000;
					}
						
					currentRotation = (int) (359 * (gameClock - rotationTimeStart) / (rotationTimeEnd - rotationTimeStart));
						
					// Draw Play Circles text
					offscreenCanvas.save();
		            offscreenCanvas.rotate(currentRotation, menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY());
					offscreenCanvas.drawTextOnPath("Play Circles", circlesPath, 0, -6, paint);
		            offscreenCanvas.restore();
						
					// Draw Play Squares text
					offscreenCanvas.save();
		            offscreenCanvas.rotate(currentRotation, menuPlaySquaresRect.exactCenterX(), menuPlaySquaresRect.exactCenterY());
					offscreenCanvas.drawTextOnPath("Play Squares", squaresPath, 0, -6, paint);
		            offscreenCanvas.restore();
						
					paint.setStyle(Style.FILL);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius - 2, paint);

					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius - 2, paint);

					offscreenCanvas.drawCircle(menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY(), (menuPlayCirclesRect.width() / 2) - 2, paint);
					offscreenCanvas.drawCircle(menuPlaySquaresRect.exactCenterX(), menuPlaySquaresRect.exactCenterY(), (menuPlaySquaresRect.width() / 2) - 2, paint);
						
					// The inner shape size is (radius - 4) * cos 45°, used both as the circle
					// radius and as the square's half side, so the square's corners stay inside
					// the ring. For a 200 px button: 96 * 0.7071 = 67.
					int _offset = (int)(0 + ((menuPlaySquaresRect.width()/2 - 4) * Math.cos(Math.PI / 4)));
						
					// Fade the shapes in and out, moving to the next colour each cycle
					paint.setColor(difficultyColor[menuColorRotation]);
					// Alpha rises from 0 to 255 over the first half of the cycle and falls back in
					// the second half. The colour index changes once per cycle, on the first
					// rising frame after a falling one. It bounces between the ends without
					// repeating them: with 5 colours the sequence is 0,1,2,3,4,3,2,1,0,1. This
					// needs at least 2 entries in difficultyColor.
					int _alpha = (int)(510 * (gameClock - rotationTimeStart) / (rotationTimeEnd - rotationTimeStart));
					if (_alpha > 255) {
						_alpha = 510 - _alpha;
						menuColorRotationHigh = true;
					} else if (menuColorRotationHigh) {
						menuColorRotationHigh = false;
						if (menuColorRotationIncrease) {
							if (++menuColorRotation == difficultyColor.length) {
								menuColorRotationIncrease = false;
								menuColorRotation = menuColorRotation - 2;
							}
						} else {
							if (--menuColorRotation < 0 ) {
								menuColorRotationIncrease = true;
								menuColorRotation = menuColorRotation + 2;
							}
						}
					}
					paint.setAlpha(_alpha);
					offscreenCanvas.drawCircle(menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY(), _offset, paint);
					offscreenCanvas.drawRect(menuPlaySquaresRect.exactCenterX() - _offset, menuPlaySquaresRect.exactCenterY() - _offset, menuPlaySquaresRect.exactCenterX() + _offset, menuPlaySquaresRect.exactCenterY() + _offset, paint);
					paint.setAlpha(255);
						
					if (musicMuted) {
						offscreenCanvas.drawBitmap(unmuteBitmap, ((menuMuteRect.width() - unmuteBitmap.getWidth()) / 2) + menuMuteRect.left, ((menuMuteRect.height() - unmuteBitmap.getHeight()) / 2) + menuMuteRect.top, paint);
					} else {
						offscreenCanvas.drawBitmap(muteBitmap, ((menuMuteRect.width() - muteBitmap.getWidth()) / 2) + menuMuteRect.left, ((menuMuteRect.height() - muteBitmap.getHeight()) / 2) + menuMuteRect.top, paint);
					}
						
					offscreenCanvas.drawBitmap(aboutBitmap, (((menuAboutRect.width() - aboutBitmap.getWidth()) / 2) + menuAboutRect.left), (((menuAboutRect.height() - aboutBitmap.getHeight()) / 2) + menuAboutRect.top), paint);

					offscreenCanvas.drawBitmap(playBitmap, (((menuPlayCirclesRect.width() - playBitmap.getWidth()) / 2) + menuPlayCirclesRect.left), (((menuPlayCirclesRect.height() - playBitmap.getHeight()) / 2) + menuPlayCirclesRect.top), paint);
						
					offscreenCanvas.drawBitmap(playBitmap, (((menuPlaySquaresRect.width() - playBitmap.getWidth()) / 2) + menuPlaySquaresRect.left), (((menuPlaySquaresRect.height() - playBitmap.getHeight()) / 2) + menuPlaySquaresRect.top), paint);
					break;
				}
					
				// Credits scroll at 45 px per second: a full height of 900 px takes 900*1000/45 =
				// 20000 ms and then restarts. creditSize holds each line's y position in credit
				// space. Only lines between the start and stop scroll values are drawn, and the
				// visible window is the lower two thirds of the screen.
				if (creditsShow) {
					int _credits_size_max = screenHeight - (screenHeight / 3);
					int _credits_stop, _credits_start, _currentCredit, _credits_offset_top;
					if (creditsStartTime == -1) {
						creditsStartTime = gameClock;
						creditsEndTime = gameClock + ((creditsFullSize * 1000) / 45);
					} else if (gameClock > creditsEndTime) {
						// Start rolling credits again
						creditsStartTime = gameClock;
						creditsEndTime = gameClock + ((creditsFullSize * 1000) / 45);
					}
					creditsCurrentScroll = (int) ((creditsFullSize * (gameClock - creditsStartTime)) / (creditsEndTime - creditsStartTime));
					
					if (creditsCurrentScroll > _credits_size_max) {
						_credits_start = creditsCurrentScroll - _credits_size_max;
					} else {
						_credits_start = 0;
					}
					_credits_stop = creditsCurrentScroll;
					
					// Until the window is full, the text enters from the bottom of the screen.
					// After that it is pinned to the top of the window and shifted up by the start
					// value.
					if (_credits_start == 0)
						_credits_offset_top = screenHeight - _credits_stop + creditsFontSize;
					else
						_credits_offset_top = screenHeight - _credits_size_max + creditsFontSize;
					
					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);
					for (_currentCredit = 0; _currentCredit < creditData.length; _currentCredit++) {
						if ((((_credits_start <= creditSize[_currentCredit])) && ((creditSize[_currentCredit] <= _credits_stop)))) {
							// Type 0 is large blue text, type 3 is large white text, and other
							// types are small grey text. Only types 0 to 4 are drawn. Any other
							// type still takes up vertical space in creditSize but shows nothing.
							if (creditInfo[_currentCredit] == 0) {
								paint.setColor(0xff0083ff);
								paint.setTextSize(creditsFontSize);
							} else if (creditInfo[_currentCredit] == 3) {
								paint.setColor(0xffffffff);
								paint.setTextSize(creditsFontSize);
							} else {
								paint.setColor(0xff999999);
								paint.setTextSize(creditsFontSizeSmall);
							}
							if ((creditInfo[_currentCredit] == 0) ||
							    (creditInfo[_currentCredit] == 1) ||
							    (creditInfo[_currentCredit] == 2) ||
							    (creditInfo[_currentCredit] == 3) ||
							    (creditInfo[_currentCredit] == 4)
								){
								offscreenCanvas.drawText(creditData[_currentCredit], screenWidth / 2, creditSize[_currentCredit] + _credits_offset_top - _credits_start, paint);
							}
						}
					}
					
					// The gradient is drawn over the text. The mute position holds the
					// back-to-menu button while credits are shown.
					offscreenCanvas.drawBitmap(creditsGradientBitmap, null, creditsGradientRect, paint);
					
					paint.setColor(Color.WHITE);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius, paint);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius - 2, paint);
					offscreenCanvas.drawBitmap(menuBitmap, ((menuMuteRect.width() - menuBitmap.getWidth()) / 2) + menuMuteRect.left, ((menuMuteRect.height() - menuBitmap.getHeight()) / 2) + menuMuteRect.top, paint);
							
					break;
				}
					
				// Intro state machine, with each phase timed on gameClock. State 0 sets up state
				// 1. State 1 types the name for 1500 ms, state 2 holds it for 500 ms, state 3
				// fades the logo in over 1500 ms, and state 4 waits 500 ms and then clears
				// introShow. States 4 and 3 deliberately fall through so the logo and the finished
				// name are drawn together. State 1 breaks on its own because it draws a partial
				// name.
				if (introShow) {
					switch (introCurrentState) {
						case 0:
							introStartTime = gameClock;
							introEndTime = introStartTime + 1500;
							introCurrentState = 1;
							// fall through
						case 1:
							// The letter counter runs in half-letter steps from 0 to 2n-1, and the
							// outline shows one more character than the fill, so the fill trails
							// the outline. With 11 characters and 750 ms of 1500 elapsed, the step
							// is 21*750/1500 = 10: the outline shows 6 characters and the fill
							// shows 5.
							introCurrentLetter = (int) ((((introName.length * 2) - 1) * (gameClock - introStartTime)) / (introEndTime - introStartTime));
							if (introCurrentLetter >= introName.length * 2) {
								introCurrentLetter = (introName.length * 2) - 1;
							}
							titlePaint.setColor(Color.BLACK);
							titlePaint.setStyle(Style.STROKE);
							offscreenCanvas.drawText(introName, 0, (introCurrentLetter / 2) + 1, introOffsetLeft, introOffsetTop, titlePaint);
							titlePaint.setColor(Color.WHITE);
							titlePaint.setStyle(Style.FILL);
							if (introCurrentLetter > 0) {
								offscreenCanvas.drawText(introName, 0, introCurrentLetter / 2, introOffsetLeft, introOffsetTop, titlePaint);
							}
							if (gameClock >= introEndTime) {
								introCurrentState = 2;
								introStartTime = gameClock;
								introEndTime = introStartTime + 500;
							}
							break;
						case 4:
							if (gameClock >= introEndTime) {
								introShow = false;
							}
							// fall through
						case 3:
							if (introCurrentState == 3) {
								// The alpha is applied only in state 3. In state 4 the paint was
								// reset to 255 on the previous frame, so the logo stays fully
								// opaque.
								int _alpha = (int)(255 * (gameClock - introStartTime) / (introEndTime - introStartTime));
								if (_alpha > 255) {
									_alpha = 255;
								}
								titlePaint.setAlpha(_alpha);
							}
							offscreenCanvas.drawBitmap(menuLogoBitmap, (screenWidth - menuLogoBitmap.getWidth()) / 2, (screenHeight - menuLogoBitmap.getHeight()) / 2, titlePaint);
							titlePaint.setAlpha(255);
							// Each transition restarts introStartTime and introEndTime, so the
							// next phase measures its own duration from this frame.
							if (introCurrentState == 3 && gameClock >= introEndTime) {
								introCurrentState = 4;
								introStartTime = gameClock;
								introEndTime = introStartTime + 500;
							}
							// fall through
						case 2:
							titlePaint.setColor(Color.BLACK);
							titlePaint.setStyle(Style.STROKE);
							titlePaint.setStrokeWidth(4);
							titlePaint.setTextSize(introFontSize);
							titlePaint.setTextAlign(Paint.Align.LEFT);
							offscreenCanvas.drawText(introName, 0, introName.length, introOffsetLeft, introOffsetTop, titlePaint);
							titlePaint.setTextAlign(Paint.Align.CENTER);
							titlePaint.setStrokeWidth(3);
							titlePaint.setTextSize(introFontSize * 2/3);
							offscreenCanvas.drawText("presents", screenWidth/2, introOffsetTop + introFontSize, titlePaint);
		
							titlePaint.setColor(Color.WHITE);
							titlePaint.setStyle(Style.FILL);
							titlePaint.setTextSize(introFontSize);
							titlePaint.setTextAlign(Paint.Align.LEFT);
							offscreenCanvas.drawText(introName, 0, introName.length, introOffsetLeft, introOffsetTop, titlePaint);
							titlePaint.setTextAlign(Paint.Align.CENTER);
							titlePaint.setTextSize(introFontSize * 2/3);
							offscreenCanvas.drawText("presents", screenWidth/2, introOffsetTop + introFontSize, titlePaint);
							if (introCurrentState == 2 && gameClock >= introEndTime) {
								introCurrentState = 3;
								introStartTime = gameClock;
								introEndTime = introStartTime + 1500;
							}
							break;
						default:
							break;
					}
					// During the intro the about position shows the next bitmap in place of the
					// about icon.
					paint.setColor(Color.WHITE);
					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius, paint);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius - 2, paint);
					offscreenCanvas.drawBitmap(nextBitmap, ((menuAboutRect.width() - nextBitmap.getWidth()) / 2) + menuAboutRect.left, ((menuAboutRect.height() - nextBitmap.getHeight()) / 2) + menuAboutRect.top, paint);
				}
				break;
			}
				
			// Circle challenge screen. It counts down 3, 2, 1 and "GO!" by whole seconds left
			// before circleChallengeCountdown, and the timer reads a fixed 1:30 meanwhile. Any
			// other second count keeps the default text and colour 0.
			case 12: {
				paint.setStyle(Style.FILL);
				paint.setColor(Color.WHITE);
				offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 4, paint);
				if (nextActive) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 4, paint);
				}
				offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 4, paint);
				paint.setStyle(Style.FILL);
				paint.setColor(Color.BLACK);
				offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 6, paint);
				offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 6, paint);
				paint.setColor(difficultyColor[0]);
				if (nextActive) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 6, paint);
				}
				paint.setColor(0xdf33b5e5);
				if (clickMenu != 0) {
					offscreenCanvas.drawCircle(menuRect.exactCenterX(), menuRect.exactCenterY(), (menuRect.width()/2) - 2, paint);
					clickMenu--;
				}
				if (clickNext != 0) {
					offscreenCanvas.drawCircle(nextRect.exactCenterX(), nextRect.exactCenterY(), (nextRect.width()/2) - 2, paint);
					clickNext--;
				}
				if (clickRestart != 0) {
					offscreenCanvas.drawCircle(restartRect.exactCenterX(), restartRect.exactCenterY(), (restartRect.width()/2) - 2, paint);
					clickRestart--;
				}
				paint.setAlpha(255);
				offscreenCanvas.drawBitmap(menuBitmap, null, menuInnerRect, paint);
				if (nextActive) {
					offscreenCanvas.drawBitmap(nextBitmap, null, nextInnerRect, paint);
				}
				offscreenCanvas.drawBitmap(restartBitmap, null, restartInnerRect, paint);
					
				paint.setAlpha(255);

				paint.setColor(Color.BLACK);
				paint.setStyle(Style.FILL);
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);

				paint.setStyle(Style.FILL_AND_STROKE);
				paint.setColor(0xff8080ff);
				offscreenCanvas.drawCircle((screenWidth/2), offsetTop + puzzleFullBitmap.getHeight() + 2 + (circlesDiameter/2), 11, paint);
				paint.setStyle(Style.FILL);
				paint.setColor(0xff3949aa);
				offscreenCanvas.drawCircle((screenWidth/2), offsetTop + puzzleFullBitmap.getHeight() + 2 + (circlesDiameter/2), 11, paint);
						
				if ((preview) || (isPuzzleSolved)) {
					offscreenCanvas.drawBitmap(puzzleFullBitmap, offsetLeft, offsetTop, paint);
				} else {
					offscreenCanvas.drawBitmap(circlesGreyscaleBitmap, offsetLeft, offsetTop, paint);
				}
				
				int _tmpMins = 0;
				int _tmpSecs = 0;
				
				if (circleChallengeCountdown > gameClock) {
					int _tmpCountDown = (int) ((circleChallengeCountdown - gameClock) / 1000);
					_tmpMins = 1;
					_tmpSecs = 30;
					paint.setTextSize(circleChallengeFontSize * 2);
			        paint.setTextAlign(Paint.Align.CENTER);
			        paint.setStyle(Style.FILL);
			        paint.setColor(0xff000000);
					int _colorCountdown = 0;
					String _countDownString = "ERROR!";
	
					switch (_tmpCountDown) {
						case 0:
							_colorCountdown = difficultyColor[0];
							_countDownString = "GO!";
							// The challenge becomes active as soon as "GO!" shows, before the
							// countdown ends.
							circleChallengeActive = true;
							break;
						case 1:
							// While the "1" second lasts, this runs on every frame, so the 90 s
							// deadline is set from the last frame of that second, when "GO!"
							// starts.
							circleChallengeClock = gameClock + 90000;
							_countDownString = "1";
							_colorCountdown = difficultyColor[2];
							break;
						case 2:
							_countDownString = "2";
							_colorCountdown = difficultyColor[3];
							break;
						case 3:
							_countDownString = "3";
							_colorCountdown = difficultyColor[4];
							break;
					}
					// The countdown text is drawn only while no tile is held in
					// circlesCurrentCircleTile. It is drawn three times: a black copy shifted
					// +2/+2, a white copy shifted -2/-2, and the coloured copy on top.
					if (circlesCurrentCircleTile == null) {
						offscreenCanvas.drawText(_countDownString, (screenWidth/2) + 2, (screenHeight/2) + 2 + 2, paint);
						paint.setColor(Color.WHITE);
						offscreenCanvas.drawText(_countDownString, (screenWidth/2) - 2, (screenHeight/2) + 2 - 2, paint);
						paint.setColor(_colorCountdown);
						offscreenCanvas.drawText(_countDownString, (screenWidth/2), (screenHeight/2) + 2, paint);
					}
				} else if (circleChallengeClock > gameClock) {
					// Adding 1000 ms rounds the remaining time up to whole seconds, so the display
					// reaches 0:00 only when time is out. For example, 89001 ms left shows 1:30,
					// and 400 ms left shows 0:01.
					_tmpMins = (int)(((circleChallengeClock - gameClock + 1000) / 1000) / 60);
					_tmpSecs = (int)(((circleChallengeClock - gameClock + 1000) / 1000) % 60);
				} else if (circleChallengeActive) { // Time's up!
					isPuzzleSolved = true;
					circleChallengeActive = false;
					circlesTilePickedUp = false;
					
					scoreNewMovesRecord = false;
					if (circleChallengeScore > 0 && (PuzzleSettings.highscoresCircleChallenge[levelToLoad] == -1 || PuzzleSettings.highscoresCircleChallenge[levelToLoad] < circleChallengeScore)) {
						PuzzleSettings.highscoresCircleChallenge[levelToLoad] = circleChallengeScore;
						scoreNewMovesRecord = true;
					}
					PuzzleSettings.saveSettinsToFile();
					
					nextActive = true;
					wallpaperActive = true;
				}
				String _mins = "";
				String _secs = "";
				
				if (_tmpMins < 10) {
					_mins = "0" + _tmpMins;
				} else {
					_mins = "" + _tmpMins;
				}		
				if (_tmpSecs < 10) {
					_secs = "0" + _tmpSecs;
				} else {
					_secs = "" + _tmpSecs;
				}
			
				paint.setTextSize(circleChallengeFontSize);
			    paint.setTextAlign(Paint.Align.CENTER);
			    paint.setStyle(Style.STROKE);
			    paint.setStrokeWidth(3);
			    paint.setStyle(Style.FILL);
			    paint.setColor(0xff000000);
			    offscreenCanvas.drawText(_mins + ":" + _secs, (screenWidth/2) + 2, ((circlesDiameter/4) * 3) + 2 + 2, paint);
			    paint.setColor(Color.WHITE);
			    offscreenCanvas.drawText(_mins + ":" + _secs, (screenWidth/2) - 2, ((circlesDiameter/4) * 3) + 2 - 2, paint);
			    paint.setColor(0xff0083ff);
			    offscreenCanvas.drawText(_mins + ":" + _secs, (screenWidth/2), ((circlesDiameter/4) * 3) + 2, paint);
			    
				
				if (!isPuzzleSolved) {
					paint.setTextSize(scoreFontSize);
			        paint.setTextAlign(Paint.Align.RIGHT);
			        paint.setStyle(Style.STROKE);
			        paint.setStrokeWidth(2);
			        paint.setColor(Color.WHITE);
			        offscreenCanvas.drawText("" + circleChallengeScore, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	paint.setStyle(Style.FILL);
		        	paint.setColor(Color.BLACK);
		        	offscreenCanvas.drawText("" + circleChallengeScore, movesRect.left - 10, movesRect.bottom - scoreFontDescent, paint);
		        	offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
				}

                paint.setAntiAlias(true);
                
				// While the challenge is active, only circlesFirstTile is drawn, always with
				// circlesBitmap[0], and the held-tile ring uses circlesCircleTile[0].
				// circlesFirstTile must therefore be non-null here.
				if (!isPuzzleSolved && circleChallengeActive) {
					int circlesCurrentIndex = 0;
					offscreenCanvas.drawBitmap(circlesBitmap[0], null, circlesFirstTile.currentRect, paint);
					if (circlesTilePickedUp) {
						if (circlesInsidePuzzle) {
							paint.setColor(0x20FFFFFF);
						} else {
							paint.setColor(Color.WHITE);
						}
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(2);
						offscreenCanvas.drawCircle(circlesCircleTile[circlesCurrentIndex].x, circlesCircleTile[circlesCurrentIndex].y, (circlesDiameter/2) - 6, paint);
						paint.setAlpha(255);
					} else {
						paint.setColor(Color.BLACK);
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(4);
						offscreenCanvas.drawCircle(circlesFirstTile.x, circlesFirstTile.y, (circlesDiameter/2) - 6, paint);
						// This previews the points for dropping here. Inside the target rect it
						// shows +5, within the radius +3, and within radius*100/57 +1; anything
						// else shows "-1 sec". For radius 40 the +1 band ends at 4000/57 = 70 px.
						// The text is moved down by diameter/20 to sit near the circle's centre.
						if (puzzleRect.contains(circlesFirstTile.currentRect)) {
							// Show the points a drop here would score
							int circleDiffX = circlesFirstTile.targetRect.centerX() - circlesFirstTile.currentRect.centerX();
							int circleDiffY = circlesFirstTile.targetRect.centerY() - circlesFirstTile.currentRect.centerY();
							int circleDistance = (int)Math.sqrt(circleDiffX * circleDiffX + circleDiffY * circleDiffY);
							paint.setTextSize(circlesDiameter/5);
							paint.setTextAlign(Paint.Align.CENTER);
							paint.setStyle(Style.STROKE);
							paint.setStrokeWidth(2);
							paint.setColor(Color.BLACK);
							if (circlesFirstTile.targetRect.contains(circlesFirstTile.currentRect)) {
								offscreenCanvas.drawText("+5", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
								paint.setColor(difficultyColor[0]);
								paint.setStyle(Style.FILL);
								offscreenCanvas.drawText("+5", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
							} else if (circleDistance <= circlesFirstTile.radius) {
								offscreenCanvas.drawText("+3", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
								paint.setColor(0xffffd800);
								paint.setStyle(Style.FILL);
								offscreenCanvas.drawText("+3", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);	
							} else if (circleDistance <= ((circlesFirstTile.radius * 100) / 57)){
								offscreenCanvas.drawText("+1", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
								paint.setColor(0xffff6a00);
								paint.setStyle(Style.FILL);
								offscreenCanvas.drawText("+1", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);	
							} else {
								offscreenCanvas.drawText("-1 sec", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
								paint.setColor(0xffff0000);
								paint.setStyle(Style.FILL);
								offscreenCanvas.drawText("-1 sec", circlesFirstTile.x, circlesFirstTile.y + (circlesDiameter / 20), paint);
							}
						} else {
							paint.setColor(Color.WHITE);
						}
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(2);
						
						offscreenCanvas.drawCircle(circlesFirstTile.x, circlesFirstTile.y, (circlesDiameter/2) - 6, paint);
					}
				}
							
				if (isPuzzleSolved && (!preview)) {
					paint.setAlpha(255);
					paint.setStyle(Style.FILL);
					paint.setAntiAlias(true);
					
					paint.setColor(0x99ffffff); // Popup border
					offscreenCanvas.drawRoundRect(popupLevelCompleteOuter, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					paint.setColor(0xee000000); // Popup inside
					offscreenCanvas.drawRoundRect(popupLevelCompleteInner, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					
					paint.setAlpha(255);

				    // Only the moves icon row is placed in the challenge popup: once on the left
				    // and once mirrored on the right.
				    movesRect.offsetTo((int)(popupLevelCompleteOuter.left + (scoreFontSize / 2)), (scoreFontSize > movesBitmap.getHeight() ? (int)(popupLevelCompleteOuter.top + (scoreFontSize * 2.5F) + 2) : (int)(popupLevelCompleteOuter.top + (scoreFontSize * 1.5F) + 2) + movesBitmap.getHeight()));
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
			        movesRect.offsetTo(screenWidth - movesRect.right, movesRect.top);
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);

					paint.setStyle(Style.FILL);
					paint.setColor(Color.WHITE);
				    paint.setTextSize((float) ((float) scoreFontSize * 1.2F));
	                paint.setTextAlign(Paint.Align.CENTER);
	                offscreenCanvas.drawText("Challenge completed!", screenWidth / 2, popupLevelCompleteOuter.top + (scoreFontSize * 1.7F), paint);

	                paint.setTextSize((float) ((float) scoreFontSize));
					if (scoreNewMovesRecord) {
                    	paint.setColor(0xffffff00);
		                offscreenCanvas.drawText(circleChallengeScore + " - New Record!", screenWidth / 2, movesRect.top + scoreFontSize, paint);
	                } else {
	                	paint.setColor(Color.WHITE);
		                offscreenCanvas.drawText("" + circleChallengeScore, screenWidth / 2, movesRect.top + scoreFontSize, paint);
	                }
				}
				break;
			}
			default:
				break;
			}
	
			// The frame rate comes from the last frame interval: 20 ms reads 50.
			if (showFps) {
				paint.setTextSize(12);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setStyle(Style.FILL);
				paint.setColor(0xffff00ff);
				offscreenCanvas.drawText("" + (1000 / (gameClockNow - gameClockLast)), 10, 22, paint);
			}
			// Every screen is drawn into offscreenBitmap and copied here in one call.
			// screenDisplayed records which screen this frame actually showed.
			canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
			screenDisplayed = screenCurrent;
		}
	}

}
