package se.rx.gameofshapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {
	/**
	 * These are static, so they are computed once when the class loads. PuzzleSettings.metrics
	 * must therefore be set before this class is first used. At a density of 2, 320 × 50 dp gives
	 * 640 × 100 px.
	 */
	public static int BANNER_WIDTH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, PuzzleSettings.metrics);
	public static int BANNER_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, PuzzleSettings.metrics);
	
	Path squaresPath, circlesPath;
		
	Paint paint;
	
	Handler messageHandler;
	
	// Screen size in pixels
	int screenWidth, screenHeight;
	
	Bitmap puzzleFullBitmap;
	Canvas puzzleFullCanvas;
	// The scaled down and clipped image of the puzzle
	Bitmap puzzleTilesBitmap;
	Canvas puzzleTilesCanvas;
	// Area around the puzzle
	Rect puzzleRect;
	// Puzzle position on screen
	int offsetLeft, offsetTop;
	// Puzzle values
	int moves, puzzleTrueWidth, puzzleTrueHeight, puzzleWidth, puzzleHeight, puzzleOffsetLeft, puzzleOffsetTop, buttonWidth, originalOffsetLeft;
	
	// Timer
	long timerStart, timerNow;
	
	// Level complete popup
	int popupLevelCompleteCorner;
	RectF popupLevelCompleteOuter, popupLevelCompleteInner;
		
	// Current level to be loaded
	int levelToLoad;
	// Size of the tiles in pixels
	int tileWidth, tileHeight;
	
	// Music
	MediaPlayer mediaPlayer;
	// Particles for menu
	SnowFlake[] snowFlakesFront, snowFlakesMiddle, snowFlakesBack;

	// World selection
	Bitmap worldPlayBitmap, worldSelectOneBitmap, worldSelectTwoBitmap, worldSelectThreeBitmap;
	Rect worldSelectOneRect, worldSelectThreeRect;
	Bitmap previewLocked, previewBackground, previewPlay;
	Rect previewBackgroundRect, previewTargetBackgroundRect, previewPictureRect, previewTargetPictureRect, previewTargetPictureBorderRect, previewInnerRect, previewRect;
	int previewOffsetLeft, previewOffsetTop, previewOuterPadding, previewBackgroundWidth, previewBackgroundHeight, previewSpacing, previewPictureWidth, previewPictureHeight, previewPictureYOffset;
	// Used when the image is a perfect square
	int previewOffsetLeftSmallPicture;
	// Squares layout
	int previewSquaresXOffset, previewSquaresYOffset, previewScoreSize;
	Rect[] previewLevelRect;
	Bitmap[] previews;
	boolean preview;
	
	Bitmap menuBitmap, menuLogoBitmap, menuBackBitmap, menuForeBitmap, menuMiddleBitmap, aboutBitmap, playBitmap, nextBitmap, movesBitmap, timerBitmap, scoreBitmap, restartBitmap, wallpaperBitmap, muteBitmap, unmuteBitmap;
	Rect menuRect, nextRect, movesRect, timerRect, restartRect, wallpaperRect, menuSourceRect, menuTargetRect, menuInnerRect, nextInnerRect, restartInnerRect, wallpaperInnerRect;
	int _menuBackWidth, _menuForeWidth, _menuMiddleWidth, _menuBackHeight, _menuForeHeight, _menuMiddleHeight;
	// Menu layout
	Rect menuMuteRect, menuAboutRect, menuPlaySquaresRect, menuPlayCirclesRect;
	int menuMuteRadius, menuPlayRadius;
	
	int emptyTileX, emptyTileY;
	int[] squaresLevel, squaresBorders;
	
	// Difficulty button sizes
	int difficultyButtonSize, diffOffsetLeft, diffOffsetTop, diffPadding;
	Rect[] difficultyRect;
	Rect difficultyChallengeRect;
	Rect difficultyPreviewTarget;
	Bitmap difficultyHighlightBitmap;
	
	// Main start/menu puzzle
	int mainSize, mainTileSize, mainOffsetLeft, mainOffsetTop, mainOffsetIcon;
	int mainPuzzleEmptyX, mainPuzzleEmptyY, mainPuzzleTimer;
	Paint titlePaint;
	
	Rect mainPlayRect, mainAboutRect, mainSettingsRect, mainHelpRect, mainMuteRect;
	int mainPadding, mainSpacing;
	
	// Circles special
	int circlesDiameter;
	CircleTile[] circlesCircleTile;
	Canvas circlesGreyscaleCanvas;
	Bitmap circlesGreyscaleBitmap;
	
	// Credits
	Bitmap creditsGradientBitmap;
	Rect creditsGradientRect;
	
	/**
	 * screenWidth and screenHeight are not assigned here, so all layout and decoding is done in
	 * the runnables. The constructor only sets starting state and builds those runnables.
	 */
	public PuzzleSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		padding = 2;
		timerSecs = 0;
		timerMins = 0;
		redrawState = 0;
		levelUnlocked = 9;
		musicMuted = PuzzleSettings.muted;
		musicPlaying = false;
		menuBackXOffset = 0;
		menuMiddleXOffset = 0;
		menuForeXOffset = 0;
		menuBackYOffset = 0;
		menuMiddleYOffset = 0;
		menuForeYOffset = 0;
		menuBackCounter = 0;
		menuMiddleCounter = 0;
		menuForeCounter = 0;
		// Indexed by difficulty 0..4 together with difficultyString. Both must keep five entries
		// to match the five difficultyRect rows.
		difficultyColor = new int[] {0xFF21DB08, 0xFF9CDB39, 0xFFFFD700, 0xFFFF7518, 0xFFFF2C39};
		difficultyString = new String[] {"EASY", "NORMAL", "MEDIUM", "HARD", "INSANE"};
		screenCurrent = 0;
		screenDisplayed = 0;
		screenNext = 0;
		screenPrevious = -1;
		eventSource = 0;
		screenSwitchToNext = false;
		// Animation for the loader
		loadingScreenAnimation = new int[] {8, 8, 5, 5, 4, 4, 7, 7, 6, 6, 3, 3, 0, 0, 1, 1, 4, 4, 5, 5, 2, 2, 1, 1, 4, 4, 7, 7};
		loadingScreenAnimationIndex = 0;
		rotateDegrees = 180;
		bannerRect = null;
		puzzleThread = null;
		shuffles = 300;
		// Tiles per side in squares mode: 3 gives a 3 × 3 board and level arrays of 9.
		// circlesDifficulty sets how many circle diameters fit across the puzzle height.
		difficulty = 3;
		circlesDifficulty = 6;
		// -1 means the size has not been measured yet. The loaders compute these font sizes once
		// and reuse them on every later load.
		circleChallengeFontSize = -1;
		scoreFontSize = -1;
		scoreFontDescent = -1;
		puzzleOriginalBitmap = null;
		circlesTilePickedUp = false;
		circlesInsidePuzzle = false;
		circlesCurrentCircleTile = null;
		// Scaled by screen density: with ydpiMultiplier at 1.5 the margin is 30 px.
		circlesErrorMargin = (int)(20.0f * PuzzleSettings.ydpiMultiplier);
		circlesBitmap = null;
		circlesCanvas = null;
		// Solved layout in row-major order 0..8. The menu loaders rebuild it in the same order.
		mainPuzzle = new int[][] {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}};
		mainPuzzleTimerTimeout = 50;
		clickX = -1;
		clickY = -1;
		clickDelay = 0;
		nextActive = false;
		wallpaperActive = false;
		clickMenu = 0;
		clickNext = 0;
		clickPreview = 0;
		clickRestart = 0;
		clickWallpaper = 0;
		isPuzzleSolved = false;
		lastClick = 0L;
		blinkEye = 0L;
		// Credits
		creditData = new String[]{"Game of Shapes", "v1.4", "(c) Copyright 2012-2013:", "Alex \"asample\" Sample", "", "", 
			"Photography", "Anna K.", "Peter Lund", "Erik M.", "Alex Sample","", 
			"Special Thanks to", "Lisa B.", "Emma Holm", "Yuki T.", "Nils P.", "Karl O.", "Olof D.", "", 
			"Additional Thanks to", "Oskar Falk", "Family & Friends", "Example Studio", "Everyone at work", "Everyone in the beta", "Everyone I forgot", "",
			"Game Design,","Programming,","Graphics,","Music","and so on","Alex Sample",""};
		// There is one entry per creditData line, 35 in each array. The two arrays are read by the
		// same index and must be changed together. Empty lines carry 5 and the closing empty line
		// carries 6.
		creditInfo = new int[]{0, 1, 2, 2, 5, 5, 3, 4, 4, 4, 4, 5, 3, 4, 4, 4, 4, 4, 4, 5, 3, 4, 4, 4, 4, 4, 4, 5, 3, 3, 3, 3, 3, 4, 6};
		creditSize = null;
		
		// Lays out the circles difficulty screen, then hands over to screen 10. The level picture
		// it decodes stays in puzzleOriginalBitmap, and the circles loaders reuse it instead of
		// decoding it again.
		loadDifficultyCirclesRunnable = new Runnable() {
			@Override
			public void run() {
				createBannerRect();
				diffOffsetLeft = (screenWidth - BANNER_WIDTH) / 2;
				diffPadding = 5;
				difficultyRect = new Rect[5];
				puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				if (puzzleOriginalBitmap.getHeight() == puzzleOriginalBitmap.getWidth()) {
					// Square pictures are shown smaller and centered
					int tmpRealPreviewHeight = screenWidth * 800 / 1280;
					difficultyPreviewTarget = new Rect((screenWidth - tmpRealPreviewHeight) / 2, bannerRect.bottom + 2,
							tmpRealPreviewHeight - 1 + (screenWidth - tmpRealPreviewHeight) / 2,
							bannerRect.bottom + 2 + tmpRealPreviewHeight - 1);
				} else {
					// The height keeps the picture's aspect ratio: a 1280 × 800 picture on a 720
					// px screen gives 450 px. Right and bottom are one less than the width and
					// height.
					difficultyPreviewTarget = new Rect(0, bannerRect.bottom + 2, screenWidth - 1,
							bannerRect.bottom + 2 + puzzleOriginalBitmap.getHeight() * screenWidth / puzzleOriginalBitmap.getWidth() - 1);
				}
				// Receives the height left below the preview minus top and bottom padding.
				// difficultyFontSize is read only after this call.
				prepareDifficulty(screenHeight - difficultyPreviewTarget.bottom - diffPadding * 2);
				// Starting two font lines below the preview leaves room for the challenge row.
				diffOffsetTop = difficultyPreviewTarget.bottom + difficultyFontSize * 2 + 2;
				difficultyButtonSize = (screenHeight - difficultyPreviewTarget.bottom - diffPadding * 6 - difficultyFontSize - 2) / 5;
				difficultyHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.highlight);
				scoreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moves);
				timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
				// Uses the same row formula as difficultyRect with index -1, which places it one
				// line above the first difficulty.
				difficultyChallengeRect = new Rect(0,
						diffOffsetTop + (difficultyFontSize + 2) * -1 + difficultyFontSize / 4, screenWidth / 2,
						diffOffsetTop + (difficultyFontSize + 2) * -1 + difficultyFontSize + difficultyFontSize / 4);
				circleChallengeUnlocked = false;
				// -1 in highscoresCircles means no score yet. A score at any one difficulty is
				// enough to unlock the challenge.
				for (int currentDifficulty = 0; currentDifficulty < 5; currentDifficulty++) {
					// The challenge unlocks once any circles difficulty has a score
					if (PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty] != -1) {
						circleChallengeUnlocked = true;
					}
					difficultyRect[currentDifficulty] = new Rect(0,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize / 4, screenWidth / 2,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize + difficultyFontSize / 4);
				}
				// Every loader ends the same way: the target screen is written first and the
				// switch flag last.
				screenNext = 10;
				screenSwitchToNext = true;
			}
		};
		loadDifficultySquaresRunnable = new Runnable() {
			@Override
			public void run() {
				createBannerRect();
				diffOffsetLeft = (screenWidth - BANNER_WIDTH) / 2;
				diffPadding = 5;
				difficultyRect = new Rect[5];
				puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				if (puzzleOriginalBitmap.getHeight() == puzzleOriginalBitmap.getWidth()) {
					// Square pictures are shown smaller and centered
					int tmpRealPreviewHeight = screenWidth * 800 / 1280;
					difficultyPreviewTarget = new Rect((screenWidth - tmpRealPreviewHeight) / 2, bannerRect.bottom + 2,
							tmpRealPreviewHeight - 1 + (screenWidth - tmpRealPreviewHeight) / 2,
							bannerRect.bottom + 2 + tmpRealPreviewHeight - 1);
				} else {
					difficultyPreviewTarget = new Rect(0, bannerRect.bottom + 2, screenWidth - 1,
							bannerRect.bottom + 2 + puzzleOriginalBitmap.getHeight() * screenWidth / puzzleOriginalBitmap.getWidth() - 1);
				}
				prepareDifficulty(screenHeight - difficultyPreviewTarget.bottom - diffPadding * 2);
				// Unlike the circles screen, the rows start right under the preview plus padding,
				// and there is no challenge row.
				diffOffsetTop = difficultyPreviewTarget.bottom + diffPadding;
				difficultyButtonSize = (screenHeight - difficultyPreviewTarget.bottom - diffPadding * 6) / 5;
				difficultyHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.highlight);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moves);
				timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
				for (int currentDifficulty = 0; currentDifficulty < 5; currentDifficulty++) {
					difficultyRect[currentDifficulty] = new Rect(0,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize / 4, screenWidth / 2,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize + difficultyFontSize / 4);
				}
				screenNext = 10;
				screenSwitchToNext = true;
			}
		};
		// Builds a squares game for levelToLoad at the current difficulty, then switches to screen
		// 7. Click state is cleared first so that a press on the previous screen is not carried
		// over.
		loadSquaresRunnable = new Runnable() {
			@Override
			public void run() {
				clickMenu = 0;
				clickNext = 0;
				clickPreview = 0;
				clickRestart = 0;
				clickWallpaper = 0;
				clickX = -1;
				clickY = -1;
				clickDelay = 0;
				menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home);
				nextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
				restartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.restart);
				wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moves);
				timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
				// Button row at the bottom of the screen
				buttonWidth = (screenWidth - 8) / 5;
				int paddingLeft = (screenWidth - 8 - buttonWidth * 5) / 2;
				int buttonTop = screenHeight - 4 - buttonWidth;
				menuRect = new Rect(paddingLeft, buttonTop + 2, buttonWidth + paddingLeft, buttonWidth + buttonTop);
				nextRect = new Rect(paddingLeft + 6 + buttonWidth * 3, buttonTop + 2, paddingLeft + 6 + buttonWidth * 4, buttonWidth + buttonTop);
				previewRect = new Rect(paddingLeft + 8 + buttonWidth * 4, buttonTop + 2, paddingLeft + 8 + buttonWidth * 5, buttonWidth + buttonTop);
				restartRect = new Rect(paddingLeft + 2 + buttonWidth, buttonTop + 2, paddingLeft + 2 + buttonWidth * 2, buttonWidth + buttonTop);
				wallpaperRect = new Rect(paddingLeft + 4 + buttonWidth * 2, buttonTop + 2, paddingLeft + 4 + buttonWidth * 3, buttonWidth + buttonTop);
				// All icons are centred using the home icon's width, so they must be square and
				// share its size.
				int iconDimentions = menuBitmap.getWidth();
				int innerOffset = (buttonWidth - iconDimentions) / 2;
				menuInnerRect = new Rect(menuRect.left + innerOffset, menuRect.top + innerOffset,
						menuRect.left + innerOffset + iconDimentions, menuRect.top + innerOffset + iconDimentions);
				nextInnerRect = new Rect(nextRect.left + innerOffset, nextRect.top + innerOffset,
						nextRect.left + innerOffset + iconDimentions, nextRect.top + innerOffset + iconDimentions);
				previewInnerRect = new Rect(previewRect.left + innerOffset, previewRect.top + innerOffset,
						previewRect.left + innerOffset + iconDimentions, previewRect.top + innerOffset + iconDimentions);
				restartInnerRect = new Rect(restartRect.left + innerOffset, restartRect.top + innerOffset,
						restartRect.left + innerOffset + iconDimentions, restartRect.top + innerOffset + iconDimentions);
				wallpaperInnerRect = new Rect(wallpaperRect.left + innerOffset, wallpaperRect.top + innerOffset,
						wallpaperRect.left + innerOffset + iconDimentions, wallpaperRect.top + innerOffset + iconDimentions);
				// The moves and timer counters share the right half of the next button, one above
				// the other.
				movesRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top, nextRect.right, nextRect.top + buttonWidth/2 - 2);
				timerRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top + buttonWidth/2 + 2, nextRect.right, nextRect.top + buttonWidth);
				offsetTop = 2;
				// The square side is the smaller of the screen width and the space above the
				// button row.
				puzzleTrueHeight = previewRect.top - offsetTop - 2 > screenWidth ? screenWidth : previewRect.top - offsetTop - 2;
				puzzleTrueWidth = puzzleTrueHeight;
				offsetTop += (nextRect.top - offsetTop - puzzleTrueHeight) / 2;
				if (puzzleTrueHeight > puzzleTrueWidth) {
					puzzleWidth = puzzleTrueWidth / difficulty * difficulty;
					if (puzzleTrueWidth - puzzleWidth < 6) {
						puzzleWidth = (puzzleTrueWidth - 6) / difficulty * difficulty;
					}
					puzzleHeight = puzzleWidth;
				} else {
					// Rounds down to a multiple of difficulty while keeping at least 6 px spare.
					// For 700 at difficulty 3, 699 leaves only 1, so (700 - 6) / 3 * 3 = 693 is
					// used, giving tiles of 231 and an offset of 3.
					puzzleHeight = puzzleTrueHeight / difficulty * difficulty;
					if (puzzleTrueHeight - puzzleHeight < 6) {
						puzzleHeight = (puzzleTrueHeight - 6) / difficulty * difficulty;
					}
					puzzleWidth = puzzleHeight;
				}
				tileHeight = puzzleHeight / difficulty;
				tileWidth = tileHeight;
				puzzleOffsetLeft = (puzzleTrueWidth - puzzleWidth) / 2;
				puzzleOffsetTop = (puzzleTrueHeight - puzzleHeight) / 2;
				// Reuses the picture the difficulty loader already decoded and decodes only when
				// it is null.
				if (puzzleOriginalBitmap == null) {
					puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				}
				originalOffsetLeft = 0;
				puzzleFullBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				puzzleFullCanvas = new Canvas(puzzleFullBitmap);
				// The source region starts at the level's horizontal offset and is as wide as the
				// picture is tall, because the target is square. A picture 800 px high uses 800
				// columns from that offset.
				puzzleFullCanvas.drawBitmap(puzzleOriginalBitmap,
						new Rect(PuzzleLevels.getOffset(levelToLoad), 0,
								PuzzleLevels.getOffset(levelToLoad) + (int) ((float) puzzleOriginalBitmap.getHeight() * puzzleTrueWidth / puzzleTrueHeight),
								puzzleOriginalBitmap.getHeight()),
						new Rect(0, 0, puzzleTrueWidth, puzzleTrueHeight), paint);
				// Dropped after drawing, so the null check above decodes the picture again on the
				// next load.
				puzzleOriginalBitmap.recycle();
				puzzleOriginalBitmap = null;
				if (scoreFontSize == -1) {
					scoreFontSize = calculateScoreFontSize(movesRect.bottom - movesRect.top - 4, screenWidth / 10 * 8 - buttonWidth / 2 - 2);
				}
				// Level complete popup
				int _popupHeight;
				// The popup grows with whichever is taller, the font or the timer icon. Its height
				// is five font lines, or two icon rows plus three font lines, plus 6 px.
				if (scoreFontSize > timerBitmap.getHeight()) {
					_popupHeight = scoreFontSize * 5 + 6;
				} else {
					_popupHeight = timerBitmap.getHeight() * 2 + scoreFontSize * 3 + 6;
				}
				// 80% of the width in integer steps: 720 gives 576, with the left edge at 72.
				int _popupWidth = screenWidth / 10 * 8;
				int _popupOffsetLeft = (screenWidth - _popupWidth) / 2;
				int _popupOffsetTop = (screenHeight - _popupHeight) / 2;
				popupLevelCompleteCorner = scoreFontSize / 2;
				popupLevelCompleteOuter = new RectF(_popupOffsetLeft, _popupOffsetTop, _popupOffsetLeft + _popupWidth, _popupOffsetTop + _popupHeight);
				popupLevelCompleteInner = new RectF(_popupOffsetLeft + 2, _popupOffsetTop + 2, _popupOffsetLeft + _popupWidth - 2, _popupOffsetTop + _popupHeight - 2);
				puzzleTilesBitmap = Bitmap.createBitmap(puzzleWidth, puzzleHeight, Bitmap.Config.ARGB_8888);
				puzzleTilesCanvas = new Canvas(puzzleTilesBitmap);
				puzzleTilesCanvas.drawBitmap(puzzleFullBitmap,
						new Rect(puzzleOffsetLeft, puzzleOffsetTop, puzzleOffsetLeft + puzzleWidth, puzzleOffsetTop + puzzleHeight),
						new Rect(0, 0, puzzleWidth, puzzleHeight), paint);
				// Empty tile in the bottom right corner
				paint.setColor(0xFF000000);
				paint.setStyle(Paint.Style.FILL);
				// The bottom-right tile is blacked out as the empty tile, matching emptyTileX,
				// emptyTileY and the last entry of squaresLevel.
				puzzleTilesCanvas.drawRect(puzzleWidth - tileWidth, puzzleHeight - tileHeight, puzzleWidth, puzzleHeight, paint);
				squaresLevel = new int[difficulty * difficulty];
				squaresBorders = new int[difficulty * difficulty];
				emptyTileX = difficulty - 1;
				emptyTileY = difficulty - 1;
				preview = false;
				int i;
				for (i = 0; i < difficulty * difficulty; i++) {
					squaresLevel[i] = -1;
				}
				// Each slot holds its own index, which is the solved order. startShuffle is called
				// on it below.
				for (i = 0; i < difficulty * difficulty; i++) {
					squaresLevel[i] = i;
				}
				squaresLevel[difficulty * difficulty - 1] = difficulty * difficulty - 1;
				nextActive = false;
				wallpaperActive = false;
				isPuzzleSolved = false;
				movesRect.offsetTo(nextRect.right - buttonWidth/2 + 2, nextRect.top);
				timerRect.offsetTo(nextRect.right - buttonWidth/2 + 2, nextRect.top + buttonWidth/2 + 2);
				timerStart = gameClock; timerNow = gameClock;
				moves = 0;
				startShuffle();
				System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight);
				timerStart = gameClock; timerNow = gameClock;
				moves = 0;
				screenNext = 7;
				screenSwitchToNext = true;
			}
		};
		// Builds the circles mode, then switches to screen 6.
		loadCirclesRunnable = new Runnable() {
			@Override
			public void run() {
				clickMenu = 0;
				clickNext = 0;
				clickPreview = 0;
				clickRestart = 0;
				clickWallpaper = 0;
				clickX = -1;
				clickY = -1;
				clickDelay = 0;
				menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home);
				nextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
				restartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.restart);
				wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moves);
				timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
				// Button row at the bottom of the screen
				buttonWidth = (screenWidth - 8) / 5;
				int paddingLeft = (screenWidth - 8 - buttonWidth * 5) / 2;
				int buttonTop = screenHeight - 4 - buttonWidth;
				menuRect = new Rect(paddingLeft, buttonTop + 2, buttonWidth + paddingLeft, buttonWidth + buttonTop);
				nextRect = new Rect(paddingLeft + 6 + buttonWidth * 3, buttonTop + 2, paddingLeft + 6 + buttonWidth * 4, buttonWidth + buttonTop);
				previewRect = new Rect(paddingLeft + 8 + buttonWidth * 4, buttonTop + 2, paddingLeft + 8 + buttonWidth * 5, buttonWidth + buttonTop);
				restartRect = new Rect(paddingLeft + 2 + buttonWidth, buttonTop + 2, paddingLeft + 2 + buttonWidth * 2, buttonWidth + buttonTop);
				wallpaperRect = new Rect(paddingLeft + 4 + buttonWidth * 2, buttonTop + 2, paddingLeft + 4 + buttonWidth * 3, buttonWidth + buttonTop);
				int iconDimentions = menuBitmap.getWidth();
				int innerOffset = (buttonWidth - iconDimentions) / 2;
				menuInnerRect = new Rect(menuRect.left + innerOffset, menuRect.top + innerOffset,
						menuRect.left + innerOffset + iconDimentions, menuRect.top + innerOffset + iconDimentions);
				nextInnerRect = new Rect(nextRect.left + innerOffset, nextRect.top + innerOffset,
						nextRect.left + innerOffset + iconDimentions, nextRect.top + innerOffset + iconDimentions);
				previewInnerRect = new Rect(previewRect.left + innerOffset, previewRect.top + innerOffset,
						previewRect.left + innerOffset + iconDimentions, previewRect.top + innerOffset + iconDimentions);
				restartInnerRect = new Rect(restartRect.left + innerOffset, restartRect.top + innerOffset,
						restartRect.left + innerOffset + iconDimentions, restartRect.top + innerOffset + iconDimentions);
				wallpaperInnerRect = new Rect(wallpaperRect.left + innerOffset, wallpaperRect.top + innerOffset,
						wallpaperRect.left + innerOffset + iconDimentions, wallpaperRect.top + innerOffset + iconDimentions);
				movesRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top, nextRect.right, nextRect.top + buttonWidth/2 - 2);
				timerRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top + buttonWidth/2 + 2, nextRect.right, nextRect.top + buttonWidth);
				offsetTop = 2;
				puzzleTrueHeight = previewRect.top - offsetTop - 2 > screenWidth ? screenWidth : previewRect.top - offsetTop - 2;
				// Shrink the puzzle until one row of circles fits below it
				while (true) {
					// The diameter is the height divided by circlesDifficulty, rounded down to an
					// even number. On 720 × 1280 the height is 720, the diameter 120 and the space
					// below 410, so the first pass exits.
					circlesDiameter = puzzleTrueHeight / circlesDifficulty / 2 * 2;
					if (circlesDiameter < previewRect.top - puzzleTrueHeight - offsetTop - 4) {
						break;
					}
					puzzleTrueHeight--;
				}
				// Centres the square puzzle horizontally.
				offsetLeft = (screenWidth - puzzleTrueHeight) / 2;
				puzzleTrueWidth = puzzleTrueHeight;
				if (puzzleTrueHeight > puzzleTrueWidth) {
					puzzleWidth = puzzleTrueWidth / difficulty * difficulty;
					if (puzzleTrueWidth - puzzleWidth < 6) {
						puzzleWidth = (puzzleTrueWidth - 6) / difficulty * difficulty;
					}
					puzzleHeight = puzzleWidth;
				} else {
					puzzleHeight = puzzleTrueHeight / difficulty * difficulty;
					if (puzzleTrueHeight - puzzleHeight < 6) {
						puzzleHeight = (puzzleTrueHeight - 6) / difficulty * difficulty;
					}
					puzzleWidth = puzzleHeight;
				}
				tileHeight = puzzleHeight / difficulty;
				tileWidth = tileHeight;
				puzzleOffsetLeft = (puzzleTrueWidth - puzzleWidth) / 2;
				puzzleOffsetTop = (puzzleTrueHeight - puzzleHeight) / 2;
				if (puzzleOriginalBitmap == null) {
					puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				}
				originalOffsetLeft = 0;
				puzzleFullBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				puzzleFullCanvas = new Canvas(puzzleFullBitmap);
				puzzleFullCanvas.drawBitmap(puzzleOriginalBitmap,
						new Rect(PuzzleLevels.getOffset(levelToLoad), 0,
								PuzzleLevels.getOffset(levelToLoad) + (int) ((float) puzzleOriginalBitmap.getHeight() * puzzleTrueWidth / puzzleTrueHeight),
								puzzleOriginalBitmap.getHeight()),
						new Rect(0, 0, puzzleTrueWidth, puzzleTrueHeight), paint);
				// The puzzle's on-screen area in screen coordinates, widened by 40 px on the left,
				// top and right and by 20 px below.
				puzzleRect = new Rect(puzzleOffsetLeft + offsetLeft - 40, puzzleOffsetTop + offsetTop - 40,
						puzzleOffsetLeft + offsetLeft + puzzleWidth + 40, puzzleOffsetTop + offsetTop + puzzleHeight + 20);
				// Recycling and clearing happen under the bitmap's own lock. Any code that
				// synchronizes on the same object waits for both steps.
				synchronized (puzzleOriginalBitmap) {
					puzzleOriginalBitmap.recycle();
					puzzleOriginalBitmap = null;
				}
				// Greyscale copy of the picture
				circlesGreyscaleBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				circlesGreyscaleCanvas = new Canvas(circlesGreyscaleBitmap);
				Paint greyscalePaint = new Paint();
				ColorMatrix greyscaleCM = new ColorMatrix();
				// Saturation 0 removes all colour. The copy has the same size and position as
				// puzzleFullBitmap.
				greyscaleCM.setSaturation(0.0f);
				ColorMatrixColorFilter greyscaleCMCF = new ColorMatrixColorFilter(greyscaleCM);
				greyscalePaint.setColorFilter(greyscaleCMCF);
				circlesGreyscaleCanvas.drawBitmap(puzzleFullBitmap, 0.0f, 0.0f, greyscalePaint);
				if (scoreFontSize == -1) {
					scoreFontSize = calculateScoreFontSize(movesRect.bottom - movesRect.top - 4, screenWidth / 10 * 8 - buttonWidth / 2 - 2);
				}
				// Level complete popup
				int _popupHeight;
				if (scoreFontSize > timerBitmap.getHeight()) {
					_popupHeight = scoreFontSize * 5 + 6;
				} else {
					_popupHeight = timerBitmap.getHeight() * 2 + scoreFontSize * 3 + 6;
				}
				int _popupWidth = screenWidth / 10 * 8;
				int _popupOffsetLeft = (screenWidth - _popupWidth) / 2;
				int _popupOffsetTop = (screenHeight - _popupHeight) / 2;
				popupLevelCompleteCorner = scoreFontSize / 2;
				popupLevelCompleteOuter = new RectF(_popupOffsetLeft, _popupOffsetTop, _popupOffsetLeft + _popupWidth, _popupOffsetTop + _popupHeight);
				popupLevelCompleteInner = new RectF(_popupOffsetLeft + 2, _popupOffsetTop + 2, _popupOffsetLeft + _popupWidth - 2, _popupOffsetTop + _popupHeight - 2);
				resetCircles();
				System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight);
				screenNext = 6;
				screenSwitchToNext = true;
			}
		};
		// Advances the circle challenge to its next tile. It does nothing unless the challenge is
		// active and the head tile has a successor, so the last tile is never removed here. Slot 0
		// of circlesBitmap, circlesCanvas and circlesCircleTile always belongs to
		// circlesFirstTile, and the arrays are shifted in step with the list below to keep it that
		// way.
		showNextCircleChallengeRunnable = new Runnable() {
			@Override
			public void run() {
				if (circleChallengeActive && circlesFirstTile != null && circlesFirstTile.next != null) {
					// A placed tile is drawn onto the greyscale picture
					if (Rect.intersects(circlesFirstTile.currentRect, circlesFirstTile.targetRect)) {
						// targetRect is in screen coordinates. Subtracting offsetLeft and
						// offsetTop turns it into greyscale-bitmap coordinates, and margin moves
						// from the tile's rect to where its picture starts.
						circlesGreyscaleCanvas.drawBitmap(circlesBitmap[0],
								circlesFirstTile.targetRect.left + circlesFirstTile.margin - offsetLeft,
								circlesFirstTile.targetRect.top + circlesFirstTile.margin - offsetTop, paint);
					}
					circlesFirstTile = circlesFirstTile.next;
					// The new head must have no predecessor, so the old head is fully unlinked
					// from the list.
					circlesFirstTile.prev = null;
					// Kept aside because the shift below overwrites slot 0. It is recycled only
					// after being drawn and after no array slot still points to it.
					Bitmap _tmpBitmap = circlesBitmap[0];
					Canvas canvas = circlesCanvas[0];
					// Shift the remaining tiles one step forward
					for (int i = 0; i < circlesBitmap.length - 1; i++) {
						circlesBitmap[i] = circlesBitmap[i + 1];
						circlesCanvas[i] = circlesCanvas[i + 1];
						circlesCircleTile[i] = circlesCircleTile[i + 1];
					}
					// The last slot is emptied so that no tile appears twice after the shift.
					circlesBitmap[circlesBitmap.length - 1] = null;
					circlesCanvas[circlesCanvas.length - 1] = null;
					circlesCircleTile[circlesCircleTile.length - 1] = null;
					_tmpBitmap.recycle();
					circlesCurrentCircleTile = null;
					return;
				}
			}
		};
		// Builds the circle challenge, then switches to screen 12. movesBitmap holds the star
		// here, and restart takes the rightmost slot because there is no preview button.
		loadCircleChallengeRunnable = new Runnable() {
			@Override
			public void run() {
				clickMenu = 0;
				clickNext = 0;
				clickPreview = 0;
				clickRestart = 0;
				clickWallpaper = 0;
				clickX = -1;
				clickY = -1;
				clickDelay = 0;
				menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home);
				nextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
				restartBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.restart);
				wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
				// Button row at the bottom of the screen
				buttonWidth = (screenWidth - 8) / 5;
				int paddingLeft = (screenWidth - 8 - buttonWidth * 5) / 2;
				int buttonTop = screenHeight - 4 - buttonWidth;
				menuRect = new Rect(paddingLeft, buttonTop + 2, buttonWidth + paddingLeft, buttonWidth + buttonTop);
				nextRect = new Rect(paddingLeft + 6 + buttonWidth * 3, buttonTop + 2, paddingLeft + 6 + buttonWidth * 4, buttonWidth + buttonTop);
				restartRect = new Rect(paddingLeft + 8 + buttonWidth * 4, buttonTop + 2, paddingLeft + 8 + buttonWidth * 5, buttonWidth + buttonTop);
				wallpaperRect = new Rect(paddingLeft + 4 + buttonWidth * 2, buttonTop + 2, paddingLeft + 4 + buttonWidth * 3, buttonWidth + buttonTop);
				int iconDimentions = menuBitmap.getWidth();
				int innerOffset = (buttonWidth - iconDimentions) / 2;
				menuInnerRect = new Rect(menuRect.left + innerOffset, menuRect.top + innerOffset,
						menuRect.left + innerOffset + iconDimentions, menuRect.top + innerOffset + iconDimentions);
				nextInnerRect = new Rect(nextRect.left + innerOffset, nextRect.top + innerOffset,
						nextRect.left + innerOffset + iconDimentions, nextRect.top + innerOffset + iconDimentions);
				restartInnerRect = new Rect(restartRect.left + innerOffset, restartRect.top + innerOffset,
						restartRect.left + innerOffset + iconDimentions, restartRect.top + innerOffset + iconDimentions);
				wallpaperInnerRect = new Rect(wallpaperRect.left + innerOffset, wallpaperRect.top + innerOffset,
						wallpaperRect.left + innerOffset + iconDimentions, wallpaperRect.top + innerOffset + iconDimentions);
				// The counter sits in the lower half of the button row, starting at the screen
				// centre.
				movesRect = new Rect(screenWidth / 2 + 2, nextRect.top + buttonWidth/2 + 2, screenWidth / 2 + 2 + buttonWidth/2, nextRect.top + buttonWidth);
				offsetTop = 2;
				// With no preview rect in this mode, menuRect.top bounds the puzzle.
				puzzleTrueHeight = menuRect.top - offsetTop - 2 > screenWidth ? screenWidth : menuRect.top - offsetTop - 2;
				// Shrink the puzzle until two rows of circles fit around it
				while (true) {
					// Two diameters must fit between the puzzle and the middle of the button row,
					// minus 6. On 720 × 1280 the menu row is 1136..1276 with its middle at 1206. A
					// height of 720 gives a diameter of 120, and 240 < 478, so the first pass
					// exits.
					circlesDiameter = puzzleTrueHeight / circlesDifficulty / 2 * 2;
					if (circlesDiameter * 2 < menuRect.top + menuRect.height() / 2 - puzzleTrueHeight - offsetTop - 6) {
						break;
					}
					puzzleTrueHeight--;
				}
				offsetLeft = (screenWidth - puzzleTrueHeight) / 2;
				// Moves the puzzle down by one diameter, leaving a row of circles above it.
				offsetTop += circlesDiameter;
				puzzleTrueWidth = puzzleTrueHeight;
				if (puzzleTrueHeight > puzzleTrueWidth) {
					puzzleWidth = puzzleTrueWidth / difficulty * difficulty;
					if (puzzleTrueWidth - puzzleWidth < 6) {
						puzzleWidth = (puzzleTrueWidth - 6) / difficulty * difficulty;
					}
					puzzleHeight = puzzleWidth;
				} else {
					puzzleHeight = puzzleTrueHeight / difficulty * difficulty;
					if (puzzleTrueHeight - puzzleHeight < 6) {
						puzzleHeight = (puzzleTrueHeight - 6) / difficulty * difficulty;
					}
					puzzleWidth = puzzleHeight;
				}
				tileHeight = puzzleHeight / difficulty;
				tileWidth = tileHeight;
				puzzleOffsetLeft = (puzzleTrueWidth - puzzleWidth) / 2;
				puzzleOffsetTop = (puzzleTrueHeight - puzzleHeight) / 2;
				if (puzzleOriginalBitmap == null) {
					puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				}
				originalOffsetLeft = 0;
				puzzleFullBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				puzzleFullCanvas = new Canvas(puzzleFullBitmap);
				puzzleFullCanvas.drawBitmap(puzzleOriginalBitmap,
						new Rect(PuzzleLevels.getOffset(levelToLoad), 0,
								PuzzleLevels.getOffset(levelToLoad) + (int) ((float) puzzleOriginalBitmap.getHeight() * puzzleTrueWidth / puzzleTrueHeight),
								puzzleOriginalBitmap.getHeight()),
						new Rect(0, 0, puzzleTrueWidth, puzzleTrueHeight), paint);
				puzzleRect = new Rect(puzzleOffsetLeft + offsetLeft - 40, puzzleOffsetTop + offsetTop - 40,
						puzzleOffsetLeft + offsetLeft + puzzleWidth + 40, puzzleOffsetTop + offsetTop + puzzleHeight + 20);
				synchronized (puzzleOriginalBitmap) {
					puzzleOriginalBitmap.recycle();
					puzzleOriginalBitmap = null;
				}
				// Left blank here. showNextCircleChallengeRunnable paints each placed tile onto
				// it.
				circlesGreyscaleBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				circlesGreyscaleCanvas = new Canvas(circlesGreyscaleBitmap);
				if (circleChallengeFontSize == -1) {
					circleChallengeFontSize = calculateCircleChallengeFontSize(circlesDiameter, screenWidth);
				}
				if (scoreFontSize == -1) {
					scoreFontSize = calculateScoreFontSize(movesRect.bottom - movesRect.top - 4, screenWidth / 10 * 8 - buttonWidth / 2 - 2);
				}
				// Level complete popup
				int _popupHeight;
				// One icon row plus three font lines, or four lines when the font is taller than
				// the star icon, plus 4 px.
				if (scoreFontSize > movesBitmap.getHeight()) {
					_popupHeight = scoreFontSize * 4 + 4;
				} else {
					_popupHeight = movesBitmap.getHeight() + scoreFontSize * 3 + 4;
				}
				int _popupWidth = screenWidth / 10 * 8;
				int _popupOffsetLeft = (screenWidth - _popupWidth) / 2;
				int _popupOffsetTop = (screenHeight - _popupHeight) / 2;
				popupLevelCompleteCorner = scoreFontSize / 2;
				popupLevelCompleteOuter = new RectF(_popupOffsetLeft, _popupOffsetTop, _popupOffsetLeft + _popupWidth, _popupOffsetTop + _popupHeight);
				popupLevelCompleteInner = new RectF(_popupOffsetLeft + 2, _popupOffsetTop + 2, _popupOffsetLeft + _popupWidth - 2, _popupOffsetTop + _popupHeight - 2);
				resetCircleChallenge();
				System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight);
				screenNext = 12;
				screenSwitchToNext = true;
			}
		};
		loadTitleRunnable = new Runnable() {
			@Override
			public void run() {
				titlePaint = new Paint();
				titlePaint.setColor(0xFFFFFFFF);
				titlePaint.setTextAlign(Paint.Align.LEFT);
				titlePaint.setTextSize(36.0f);
				screenNext = 1;
				screenSwitchToNext = true;
			}
		};
		// Lays out 20 level previews in 4 columns by 5 rows, indexed y * 4 + x, then switches to
		// screen 4.
		loadLevelSelectRunnable = new Runnable() {
			@Override
			public void run() {
				createBannerRect();
				previews = new Bitmap[20];
				previewLevelRect = new Rect[20];
				for (int previewIndex = 0; previewIndex < 20; previewIndex++) {
					previews[previewIndex] = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getPreview(previewIndex));
				}
				previewBackground = BitmapFactory.decodeResource(getResources(), R.drawable.preview_background);
				previewPlay = BitmapFactory.decodeResource(getResources(), R.drawable.play);
				previewSpacing = 2;
				previewOuterPadding = 6;
				// Grid of 4 x 5 previews scaled to fit below the banner
				int _truePreviewBackgroundHeight = previewBackground.getHeight();
				int _truePreviewBackgroundWidth = previewBackground.getWidth();
				int _truePreviewHeight = _truePreviewBackgroundHeight * 5;
				int _truePreviewWidth = _truePreviewBackgroundWidth * 4;
				int _trueSpacingHeight = previewOuterPadding * 6;
				int _trueSpacingWidth = previewOuterPadding * 5;
				float _truePictureOffsetYPercent = 0.094f;
				float _trueSquaresOffsetYPercent = 0.7f;
				// The smaller of the two scale factors is used so that the grid fits both ways.
				// With 160 × 200 backgrounds on 720 × 1280 and a 100 px banner, the height scale
				// is 1.144 and the width scale about 1.078. Width wins, and the backgrounds become
				// 172 × 215.
				float _truePreviewScaleHeight = (float) (screenHeight - _trueSpacingHeight - BANNER_HEIGHT) / _truePreviewHeight;
				float _truePreviewScaleWidth = (float) (screenWidth - _trueSpacingWidth) / _truePreviewWidth;
				// Every preview is sized from previews[0], so all previews must share its size.
				int _truePreviewPictureHeight = previews[0].getHeight();
				int _truePreviewPictureWidth = previews[0].getWidth();
				if (_truePreviewScaleHeight < _truePreviewScaleWidth) {
					previewBackgroundHeight = (int) (_truePreviewHeight * _truePreviewScaleHeight) / 5;
					previewBackgroundWidth = (int) (_truePreviewWidth * _truePreviewScaleHeight) / 4;
				} else {
					previewBackgroundHeight = (int) (_truePreviewHeight * _truePreviewScaleWidth) / 5;
					previewBackgroundWidth = (int) (_truePreviewWidth * _truePreviewScaleWidth) / 4;
				}
				previewPictureYOffset = (int) (previewBackgroundHeight * _truePictureOffsetYPercent);
				previewBackgroundRect = new Rect(0, 0, _truePreviewBackgroundWidth, _truePreviewBackgroundHeight);
				previewTargetBackgroundRect = new Rect(0, 0, previewBackgroundWidth, previewBackgroundHeight);
				previewPictureWidth = previewBackgroundWidth - previewSpacing * 2;
				previewPictureHeight = (int) ((float) previewPictureWidth / _truePreviewPictureWidth * _truePreviewPictureHeight);
				previewPictureRect = new Rect(0, 0, _truePreviewPictureWidth, _truePreviewPictureHeight);
				previewTargetPictureRect = new Rect(0, 0, previewPictureWidth, previewPictureHeight);
				previewTargetPictureBorderRect = new Rect(0, 0, previewPictureWidth - 1, previewPictureHeight - 1);
				// Centres the grid in the space under the banner, with the outer padding inside.
				previewOffsetTop = (screenHeight - BANNER_HEIGHT - _trueSpacingHeight - previewBackgroundHeight * 5) / 2 + previewOuterPadding + BANNER_HEIGHT;
				previewOffsetLeft = (screenWidth - _trueSpacingWidth - previewBackgroundWidth * 4) / 2 + previewOuterPadding;
				// Five score squares with four gaps between them. A picture 168 px wide gives (168
				// - 8) / 5 = 32, and the 2 px left over is centred.
				previewScoreSize = (previewPictureWidth - previewSpacing * 4) / 5;
				previewSquaresXOffset = (previewPictureWidth - previewScoreSize * 5 - previewSpacing * 4) / 2 + previewSpacing;
				previewSquaresYOffset = (int) (previewBackgroundHeight * _trueSquaresOffsetYPercent);
				for (int y = 0; y < 5; y++) {
					for (int x = 0; x < 4; x++) {
						previewLevelRect[y * 4 + x] = new Rect(previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x,
								previewOffsetTop + (previewBackgroundHeight + previewOuterPadding) * y,
								previewOffsetLeft + (previewBackgroundWidth + previewOuterPadding) * x + previewBackgroundWidth,
								previewOffsetTop + (previewBackgroundHeight + previewOuterPadding) * y + previewBackgroundHeight);
					}
				}
				// Square preview pictures shrink to 56/90 of the slot width and are centred by
				// previewOffsetLeftSmallPicture. For 168 that is 104 with an offset of 32.
				// previewLevelRect is already set from the background and does not change.
				if (_truePreviewPictureWidth == _truePreviewPictureHeight) {
					previewPictureHeight = (int) (previewPictureWidth / 90.0f * 56.0f);
					previewOffsetLeftSmallPicture = (previewPictureWidth - previewPictureHeight) / 2;
					previewPictureWidth = previewPictureHeight;
					previewTargetPictureRect = new Rect(0, 0, previewPictureWidth, previewPictureHeight);
					previewTargetPictureBorderRect = new Rect(0, 0, previewPictureWidth - 1, previewPictureHeight - 1);
					previewLocked = BitmapFactory.decodeResource(getResources(), R.drawable.preview_locked_small);
				} else {
					previewOffsetLeftSmallPicture = 0;
					previewLocked = BitmapFactory.decodeResource(getResources(), R.drawable.preview_locked);
				}
				screenNext = 4;
				screenSwitchToNext = true;
			}
		};
		// Three world buttons stacked with 5 px gaps, each (screenHeight - banner - 20) / 3 on a
		// side. On 1280 with a 100 px banner that is 386, with tops at 105, 496 and 887. Then
		// switches to screen 3.
		loadWorldSelectRunnable = new Runnable() {
			@Override
			public void run() {
				createBannerRect();
				worldPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
				worldSelectOneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.world1);
				worldSelectTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.world2);
				worldSelectThreeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.world3);
				int _buttonSpacing = 5;
				int _buttonWidth = (screenHeight - BANNER_HEIGHT - 20) / 3;
				worldSelectOneRect = new Rect(screenWidth / 2 - _buttonWidth / 2, BANNER_HEIGHT + _buttonSpacing,
						screenWidth / 2 + _buttonWidth / 2, BANNER_HEIGHT + _buttonSpacing + _buttonWidth);
				worldSelectTwoRect = new Rect(screenWidth / 2 - _buttonWidth / 2, BANNER_HEIGHT + 10 + _buttonWidth,
						screenWidth / 2 + _buttonWidth / 2, BANNER_HEIGHT + 10 + _buttonWidth * 2);
				worldSelectThreeRect = new Rect(screenWidth / 2 - _buttonWidth / 2, BANNER_HEIGHT + 15 + _buttonWidth * 2,
						screenWidth / 2 + _buttonWidth / 2, BANNER_HEIGHT + 15 + _buttonWidth * 3);
				screenNext = 3;
				screenSwitchToNext = true;
			}
		};
		loadMenuRunnable = new Runnable() {
			@Override
			public void run() {
				menuLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				menuBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menuback);
				menuForeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menufore);
				menuMiddleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menumiddle);
				menuSourceRect = new Rect(0, 0, 1, 1);
				menuTargetRect = new Rect(0, 0, 1, 1);
				_menuBackHeight = menuBackBitmap.getHeight();
				_menuMiddleHeight = menuMiddleBitmap.getHeight();
				_menuForeHeight = menuForeBitmap.getHeight();
				_menuBackWidth = menuBackBitmap.getWidth();
				_menuMiddleWidth = menuMiddleBitmap.getWidth();
				_menuForeWidth = menuForeBitmap.getWidth();
				// All three layers are bottom-aligned at a third of the screen height.
				menuBackYOffset = screenHeight / 3 - _menuBackHeight;
				menuMiddleYOffset = screenHeight / 3 - _menuMiddleHeight;
				menuForeYOffset = screenHeight / 3 - _menuForeHeight;
				mainSpacing = 4;
				// Both radii come from the smaller of the screen width and the space below the
				// logo's lower half. At 1280 high with a 200 px logo and 720 wide that space is
				// 540, giving a mute radius of 54 and a play radius of 90.
				menuMuteRadius = screenWidth > screenHeight / 2 - menuLogoBitmap.getHeight() / 2
						? (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 5 / 2 : screenWidth / 5 / 2;
				menuMuteRect = new Rect(mainSpacing, screenHeight - mainSpacing - menuMuteRadius * 2,
						mainSpacing + menuMuteRadius * 2, screenHeight - mainSpacing);
				menuAboutRect = new Rect(screenWidth - mainSpacing - menuMuteRadius * 2, screenHeight - mainSpacing - menuMuteRadius * 2,
						screenWidth - mainSpacing, screenHeight - mainSpacing);
				menuPlayRadius = screenWidth > screenHeight / 2 - menuLogoBitmap.getHeight() / 2
						? (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 3 / 2 : screenWidth / 3 / 2;
				// The circles play button sits left of centre and the squares one right of it,
				// with a two-radius gap between them. Both are centred vertically in that lower
				// space: centre y 1010, circles x 90..270, squares x 450..630.
				menuPlayCirclesRect = new Rect(screenWidth / 2 - menuPlayRadius * 3,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 - menuPlayRadius,
						screenWidth / 2 - menuPlayRadius,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 + menuPlayRadius);
				menuPlaySquaresRect = new Rect(screenWidth / 2 + menuPlayRadius,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 - menuPlayRadius,
						screenWidth / 2 + menuPlayRadius * 3,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 + menuPlayRadius);
				snowFlakesBack = new SnowFlake[12];
				snowFlakesMiddle = new SnowFlake[9];
				snowFlakesFront = new SnowFlake[6];
				int snowFlake;
				for (snowFlake = 0; snowFlake < 6; snowFlake++) {
					snowFlakesFront[snowFlake] = new SnowFlake(snowFlake + 1, 4, menuBackYOffset + _menuBackHeight, 0);
				}
				for (snowFlake = 0; snowFlake < 9; snowFlake++) {
					snowFlakesMiddle[snowFlake] = new SnowFlake(snowFlake + 1, 6, menuBackYOffset + _menuBackHeight, 1);
				}
				for (snowFlake = 0; snowFlake < 12; snowFlake++) {
					snowFlakesBack[snowFlake] = new SnowFlake(snowFlake + 1, 8, menuBackYOffset + _menuBackHeight, 2);
				}
				mainPuzzleEmptyX = 2;
				mainPuzzleEmptyY = 2;
				mainPuzzleTimer = 0;
				nextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
				aboutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about);
				menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
				muteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unmuted);
				playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
				unmuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.muted);
				mainPadding = 10;
				// The smaller screen side minus padding and two gaps, rounded down to a multiple
				// of 3. 720 gives 702, with tiles of 231.
				mainSize = screenWidth > screenHeight
						? (screenHeight - mainPadding - mainSpacing * 2) / 3 * 3
						: (screenWidth - mainPadding - mainSpacing * 2) / 3 * 3;
				mainTileSize = (mainSize - mainSpacing * 2) / 3;
				mainOffsetLeft = (screenWidth - mainSize) / 2;
				mainOffsetTop = (screenHeight - mainSize) / 2;
				mainOffsetIcon = (mainTileSize - playBitmap.getWidth()) / 2;
				// Reset the menu puzzle and place the button rects
				int locCurrentTile = 0;
				for (int y = 0; y < 3; y++) {
					for (int x = 0; x < 3; x++) {
						mainPuzzle[y][x] = locCurrentTile++;
						switch (mainPuzzle[y][x]) {
						case 2:
							mainHelpRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 3:
							mainPlayRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 4:
							mainSettingsRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 5:
							mainAboutRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 6:
							mainMuteRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						default:
							break;
						}
					}
				}
				// Music starts only when not muted, and musicPlaying is set only after it starts.
				// The credits use the faster track.
				if (!musicMuted) {
					if (creditsShow) {
						mediaPlayer = MediaPlayer.create(getContext(), R.raw.themefast);
					} else {
						mediaPlayer = MediaPlayer.create(getContext(), R.raw.theme4);
					}
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					musicPlaying = true;
				}
				// The credits are measured only once. creditsGradientRect below relies on
				// creditsFontSize.
				if (creditsFontSize == -1) {
					menuPrepareCredits();
				}
				creditsCurrentScroll = 0;
				creditsGradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.credits_gradient);
				creditsGradientRect = new Rect(0, screenHeight / 3, screenWidth, screenHeight / 3 + creditsFontSize * 2);
				Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				titlePaint = new Paint();
				titlePaint.setColor(0xFF000000);
				titlePaint.setTextAlign(Paint.Align.LEFT);
				titlePaint.setAlpha(255);
				titlePaint.setAntiAlias(true);
				titlePaint.setTypeface(typeface);
				titlePaint.setStrokeWidth(4.0f);
				// Shrinks from 50 by 1 until introName fits in 80% of the width. introName is a
				// char array, and the result is kept for later loads.
				if (introFontSize == -1) {
					// Largest font size where the intro name fits in the screen
					int _max_width = screenWidth / 10 * 8;
					int _current_font_size = 50;
					boolean _continue = true;
					titlePaint.setTextSize(_current_font_size);
					while (_continue) {
						if (titlePaint.measureText(introName, 0, introName.length) > _max_width) {
							_current_font_size--;
							titlePaint.setTextSize(_current_font_size);
						} else {
							_continue = false;
						}
					}
					introFontSize = _current_font_size;
					introOffsetTop = screenHeight / 3 / 2;
					introOffsetLeft = (int) ((screenWidth - titlePaint.measureText(introName, 0, introName.length)) / 2.0f);
				}
				// These circles match the play buttons, with a radius equal to menuPlayRadius.
				circlesPath = new Path();
				circlesPath.addCircle(menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY(),
						menuPlayCirclesRect.width() / 2, Path.Direction.CW);
				squaresPath = new Path();
				squaresPath.addCircle(menuPlaySquaresRect.exactCenterX(), menuPlaySquaresRect.exactCenterY(),
						menuPlaySquaresRect.width() / 2, Path.Direction.CW);
				screenNext = 11;
				screenSwitchToNext = true;
			}
		};
		// Builds the main screen 2 with the same 3 × 3 grid as loadMenuRunnable, but without
		// layers, snowflakes or credits.
		loadMainRunnable = new Runnable() {
			@Override
			public void run() {
				mainPuzzleEmptyX = 2;
				mainPuzzleEmptyY = 2;
				mainPuzzleTimer = 0;
				aboutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about);
				muteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unmuted);
				playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
				unmuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.muted);
				mainPadding = 10;
				mainSpacing = 4;
				mainSize = screenWidth > screenHeight
						? (screenHeight - mainPadding - mainSpacing * 2) / 3 * 3
						: (screenWidth - mainPadding - mainSpacing * 2) / 3 * 3;
				mainTileSize = (mainSize - mainSpacing * 2) / 3;
				mainOffsetLeft = (screenWidth - mainSize) / 2;
				mainOffsetTop = (screenHeight - mainSize) / 2;
				mainOffsetIcon = (mainTileSize - playBitmap.getWidth()) / 2;
				// Reset the menu puzzle and place the button rects
				int locCurrentTile = 0;
				for (int y = 0; y < 3; y++) {
					for (int x = 0; x < 3; x++) {
						mainPuzzle[y][x] = locCurrentTile++;
						switch (mainPuzzle[y][x]) {
						case 2:
							mainHelpRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 3:
							mainPlayRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 4:
							mainSettingsRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 5:
							mainAboutRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case 6:
							mainMuteRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						default:
							break;
						}
					}
				}
				if (!musicMuted) {
					mediaPlayer = MediaPlayer.create(getContext(), R.raw.theme4);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					musicPlaying = true;
				}
				screenNext = 2;
				screenSwitchToNext = true;
			}
		};
		// Makes one shuffle step per handler turn. Each run makes a single move and reposts itself
		// until the shuffles counter runs out, so drawing and input keep going between steps.
		shuffleFrame = new Runnable() {
			@Override
			public void run() {
				shuffleNext();
				// The move comes before the decrement. With shuffles at 300 this makes exactly 300
				// moves, and a value of zero or below on entry still makes one move and then
				// stops.
				if (--shuffles <= 0) {
					// Reset everything
					travelHome();
					// The board must never start out solved, so it is reshuffled until it is not.
					while (isSquaresSolved()) {
						startShuffle();
					}
					nextActive = false;
					wallpaperActive = false;
					isPuzzleSolved = false;
					// The counters go back beside the next button, and moves and clock restart at
					// zero once the shuffle is over.
					movesRect.offsetTo(nextRect.right - buttonWidth/2 + 2, nextRect.top);
					timerRect.offsetTo(nextRect.right - buttonWidth/2 + 2, nextRect.top + buttonWidth/2 + 2);
					timerStart = gameClock; timerNow = gameClock;
					moves = 0;
					return;
				}
				messageHandler.post(shuffleFrame);
			}
		};
		mainPuzzleLastMoveX = true;
		titleOutline = 0;
		titleInline = 0;
		titlePresents = 0;
		titleTitle = 0;
		titlePause = 0;
		titleLoadMenu = 0;
		
		// The callback is registered first, then the thread is built from the same holder and this
		// view.
		getHolder().addCallback(this);
		puzzleThread = new PuzzleThread(getHolder(), this);
		
		setFocusable(true);
	}
}
