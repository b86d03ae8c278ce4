/*
 * Draws every screen of a picture puzzle game onto an offscreen bitmap and handles the touches and
 * popup clicks that drive it: a sliding-tile mode, a circle-placing mode and a timed circle
 * challenge. Screen changes follow one pattern: a handler sets screenNext to SCREEN_LOADING with
 * screenSwitchToNext, calls the matching release method (which can block on waitForScreenChange
 * until onDraw has switched away), and posts a load runnable on messageHandler. The runnable
 * decodes bitmaps, computes layout rects and ends by setting screenNext and screenSwitchToNext,
 * which onDraw applies on its next call. onDraw advances gameClock from wall time, so timers,
 * blinking, intro and credits all run off that one clock, and redrawState lets a click handler
 * freeze drawing while it rebuilds the circles arrays. Scores and unlock flags go into
 * PuzzleSettings arrays and are saved when a puzzle or challenge ends.
 */
package se.rx.gameofshapes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

/**
 * Game surface that also handles touches and clicks. screenCurrent picks which release method
 * frees resources on back press or shutdown. Threads wait for screen changes on
 * waitForScreenChange.
 *
 * Surface for level select, world select and the circle challenge; it also takes touch and click
 * callbacks. Bitmap fields stay null until loaded and go back to null when released.
 */
public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {

	/**
	 * Opaque dark fill that onDraw clears the offscreen canvas with at the start of every drawn
	 * frame; paint and loadPaint also start out with this colour in surfaceCreated.
	 */
	public static final int COLOR_BACKGROUND = 0xFF111319;
	public static final int COLOR_BORDER = 0x79000000;
	public static final int COLOR_TEXT = 0xFFFFFFFF;
	public static final int COLOR_TILE = 0xFF000000;
	public static final int COLOR_ADD = 0xFF2A313F;

	public static final int COLOR_BUTTON = 0xFF000000;
	public static final int COLOR_BUTTON_INACTIVE = 0xE9000000;
	/**
	 * Translucent highlight drawn over a play-screen button on the frames while its click counter
	 * (clickMenu, clickNext or clickRestart) is non-zero, giving press feedback.
	 */
	public static final int COLOR_BUTTON_CLICK = 0xDF33B5E5;
	public static final int COLOR_BUTTON_BORDER = 0xFFFFFFFF;

	/**
	 * Banner size converted from density-independent pixels with the display metrics held in
	 * PuzzleSettings, so PuzzleSettings.metrics must be set before this class is initialized.
	 * createBannerRect centres a rect of this size at the top, and the level and world select
	 * layouts reserve BANNER_HEIGHT above their content.
	 */
	public static int BANNER_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, PuzzleSettings.metrics);
	public static int BANNER_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, PuzzleSettings.metrics);

	// Snow flake colors per layer
	private static final int snowColorFore[] = {0xFF0099CC, 0xFF0099CC, 0xFFCC0000, 0xFFFF8A00, 0xFF3A1D92, 0xFF752A0F, 0xFF0FA1D3, 0xFF75A800, 0xFF75A800, 0xFFFF9909, 0xFF572CDB, 0xFFAF3F16};
	/**
	 * Each layer's palette is indexed at random in SnowFlake.reset with its own length, so the
	 * three arrays can be edited independently without changing any other code.
	 */
	private static final int snowColorMid[] = {0xFF1DA9DA, 0xFF83B600, 0xFFE92727, 0xFFFFA713, 0xFF6D3AFF, 0xFFD34E1E, 0xFF2CB1E1, 0xFF92C500, 0xFFF83A3A, 0xFFFFB61C, 0xFF7C49FF, 0xFFE25625};
	private static final int snowColorBack[] = {0xFF50C0E9, 0xFFA8D324, 0xFFFF5F5F, 0xFFFFC641, 0xFF8A57FF, 0xFFF05E2C, 0xFF8AD5F0, 0xFFC5E26D, 0xFFFF9494, 0xFFFFD980, 0xFF9966FF, 0xFFFF6633};

	/**
	 * The level select grid is 4 previews per row and 5 rows, which matches the 20 previews, hit
	 * rects and unlock flags used throughout the level select and level advance code.
	 */
	static final int previewPerRow = 4;
	static final int previewRows = 5;

	/**
	 * Screen ids stored in screenCurrent, screenNext, screenPrevious, screenDisplayed and
	 * eventSource. SCREEN_LOADING shows the animated 3x3 grid while a load runnable builds the
	 * next screen; SCREEN_NONE is the state after shutdown or after the menu is left with the back
	 * key.
	 */
	public static final int SCREEN_NONE = -1;
	public static final int SCREEN_LOADING = 0;
	public static final int SCREEN_TITLE = 1;
	public static final int SCREEN_MAIN_MENU = 2;
	public static final int SCREEN_WORLD_SELECT = 3;
	public static final int SCREEN_LEVEL_SELECT = 4;
	public static final int SCREEN_LEVEL_CUT = 5;

	public static final int SCREEN_PLAY_CIRCLES = 6;
	public static final int SCREEN_PLAY_SQUARES = 7;

	public static final int SCREEN_ABOUT = 8;
	public static final int SCREEN_WALLPAPER_CUT = 9;

	public static final int SCREEN_DIFFICULTY = 10;
	public static final int SCREEN_MENU_NEW = 11;
	public static final int SCREEN_PLAY_CIRCLE_CHALLENGE = 12;


	/**
	 * Values of gameMode, chosen by the two play buttons on the menu; they pick between the
	 * squares and circles unlock flags, score tables and load runnables.
	 */
	public static final int PLAY_SQUARES = 0;
	public static final int PLAY_CIRCLES = 1;

	/**
	 * States of redrawState. A click handler that must rebuild the circles arrays sets
	 * PAUSE_REQUESTED and waits on this view; onDraw answers by setting PAUSED and calling
	 * notifyAll, then keeps copying the last offscreen frame until the handler sets REDRAW again.
	 */
	public static final int REDRAW_REDRAW = 0;
	public static final int REDRAW_PAUSE_REQUESTED = 1;
	public static final int REDRAW_PAUSED = 2;

	/**
	 * Which depth a SnowFlake belongs to; the layer sets its radius range, colour palette and
	 * speed, and onDraw draws each layer between the matching scrolling strips.
	 */
	static final int LAYER_FRONT = 0;
	static final int LAYER_MIDDLE = 1;
	static final int LAYER_BACK = 2;

	/**
	 * Grid side length for the easiest squares row. A difficulty row index 0..4 becomes difficulty
	 * = index + TILES_EASY, so 3 to 7 tiles per side, and scores are stored back at index
	 * difficulty - TILES_EASY.
	 */
	public static final int TILES_EASY = 3;
	public static final int TILES_NORMAL = 4;
	public static final int TILES_MEDIUM = 5;
	public static final int TILES_HARD = 6;
	public static final int TILES_INSANE = 6;
	/**
	 * Circle counts mapped the same way: row index + CIRCLES_EASY gives 3 to 7 pieces, scores go
	 * to index circlesDifficulty - CIRCLES_EASY, and the challenge always uses CIRCLES_NORMAL.
	 */
	public static final int CIRCLES_EASY = 3;
	public static final int CIRCLES_NORMAL = 4;
	public static final int CIRCLES_MEDIUM = 5;
	public static final int CIRCLES_HARD = 6;
	public static final int CIRCLES_INSANE = 7;

	/**
	 * Kinds of credit line held in creditInfo; menuPrepareCredits spaces lines by kind and onDraw
	 * picks colour and size by kind. CATEGORY and END, declared further down, belong to the same
	 * set.
	 */
	static final int TITLE = 0;
	static final int VERSION = 1;
	static final int COPYRIGHT = 2;
	static final int NAME = 4;
	static final int SPACER = 5;

	/**
	 * Border state of each squares cell, written by isSquaresSolved and turned into a colour in
	 * onDraw: green when the tile is home, yellow one cell away along a row or column, red
	 * otherwise.
	 */
	public static final int BORDER_SOLVED = 0;
	public static final int BORDER_NEAR = 1;
	public static final int BORDER_FAR = 2;

	static final int CATEGORY = 3;
    static final int END = 6;

    /**
     * States of the menu intro, advanced in onDraw's SCREEN_MENU_NEW case: the name is typed out,
     * 'presents' appears, the logo fades in, then a short pause ends the intro.
     */
    static final int INTRO_START = 0;
    static final int INTRO_DRAW_NAME = 1;
    static final int INTRO_DRAW_PRESENTS = 2;
    static final int INTRO_TITLE_FADE_IN = 3;
    static final int INTRO_PAUSE = 4;

	/**
	 * Which on-screen action opened the confirm popup; stored in buttonClicked so onClick's
	 * confirm branch knows whether to go to the menu, restart, or go back.
	 */
	public static final int BUTTON_NONE = -1;
	public static final int BUTTON_MENU = 0;
	public static final int BUTTON_RESTART = 1;
	public static final int BUTTON_BACK = 2;


	/**
	 * Tile values that carry a button on the 3x3 main board. Values 0, 1 and 7 are plain coloured
	 * tiles and 8 is the empty slot that mainPuzzleMove slides around.
	 */
	public static final int MAIN_PLAY = 3;
	public static final int MAIN_HELP = 2;
	public static final int MAIN_SETTINGS = 4;
	public static final int MAIN_ABOUT = 5;
	public static final int MAIN_MUTE = 6;

	/**
	 * Flakes per layer. The denominators passed to SnowFlake (count - 2, - 3, - 4) make nr/of
	 * exceed 1 for the last few flakes, e.g. front flakes 5 and 6 start at 5/4 and 6/4 of the
	 * width, right of the screen, and drift in as they move left.
	 */
	static final int SNOW_FLAKE_BACK_COUNT = 12;
	static final int SNOW_FLAKE_MIDDLE_COUNT = 9;
	static final int SNOW_FLAKE_FRONT_COUNT = 6;

	/**
	 * Credit scroll speed; onDraw sets the roll duration to creditsFullSize * 1000 / 45 ms, so
	 * e.g. 900 px of credits roll in 20 s before starting again.
	 */
	static final int creditsPixelsPerSecond = 45;

	static final int COLOR_FLAKE_FRONT = 0xFF000000;
	static final int COLOR_FLAKE_MIDDLE = 0xFF333333;
	static final int COLOR_FLAKE_BACK = 0xFF999999;

	/**
	 * Vertical gap, scaled by density, between the finger and a dragged circle: moveTo puts the
	 * piece centre radius + this many pixels above the touch point so the finger does not hide the
	 * piece being placed.
	 */
	static int circlesPickupOffsetY = (int) (60.0F * PuzzleSettings.ydpiMultiplier);

	/**
	 * Game time in ms. onDraw adds the wall-clock gap since the last frame to gameClock;
	 * handleResume sets gameClockNow to the current time so the span spent paused is not added to
	 * timers and animations.
	 */
	long gameClock, gameClockLast, gameClockNow = 0L;

	//the main view for buttons
	AbsoluteLayout mainLayout = null;
	//inflater for showing layouts
	LayoutInflater layoutInflater = null;


	/**
	 * Side of each of the five square buttons in the bottom row: (screenWidth - 8) / 5, the 8
	 * leaving 2 px gaps between buttons; e.g. a 480 px wide screen gives 94 px buttons with 1 px
	 * of slack each side.
	 */
	int buttonWidth;

	/**
	 * Circle paths around the two menu play buttons, built in loadMenuRunnable; the rotating 'Play
	 * Circles' and 'Play Squares' labels are drawn along them.
	 */
	Path circlesPath, squaresPath;

	/**
	 * True while a confirm popup is shown. The circles and challenge touch handlers ignore all
	 * touches and the back key does not open a second popup until onClick clears it on confirm or
	 * cancel.
	 */
	boolean buttonClickDisabled = false;
	//selecting puzzle button
	int buttonClicked = BUTTON_NONE;

	// Challenge mode
	int circleChallengeScore = 0;
	/**
	 * Challenge timing in gameClock ms: the countdown ends 4 s after reset and the round clock is
	 * placed 90 s ahead; while '1' shows it is set again to 90 s from that frame, and each drop
	 * far from its target takes 1 s off it.
	 */
	long circleChallengeClock = 0L;
	long circleChallengeCountdown= 0L;
	/**
	 * Turned true by onDraw when the countdown shows 'GO!' and false when time runs out or the
	 * challenge is released; picking up a piece and the next-piece runnable both require it true.
	 */
	boolean circleChallengeActive = false;
	/**
	 * Set by loadDifficultyCirclesRunnable when the level has any circles score; it lights the
	 * CHALLENGE row and makes its hit rect respond on the difficulty screen.
	 */
	boolean circleChallengeUnlocked = false;



	/**
	 * Start of the current 1.2 s blink cycle of the CHALLENGE label in gameClock ms; onDraw
	 * restarts it when a cycle has passed and shows yellow in the second 0.6 s.
	 */
	long challengeClock = 0;
	/**
	 * Set when the finish just recorded beat the stored best (fewer moves, less time, or a higher
	 * challenge score), so the panel marks that figure as a new record.
	 */
	boolean scoreNewMovesRecord = false;
	boolean scoreNewTimeRecord = false;


	/**
	 * Counts taps on the about corner while credits show; every third tap toggles the
	 * frames-per-second readout drawn at the top left.
	 */
	int debugCounter = 0;
	boolean showFps = false;

	Bitmap background;

	// Snowflakes
	SnowFlake[] snowFlakesBack,snowFlakesMiddle, snowFlakesFront;


	// Screen
	int screenWidth, screenHeight;
	// puzzleRect: Area around the puzzle
	// bannerRect: banner display
	Rect nextRect, previewTargetBackgroundRect, puzzleRect, previewPictureRect, previewBackgroundRect, previewTargetPictureRect, previewTargetPictureBorderRect, previewRect, previewInnerRect, menuTargetRect, movesRect, timerRect, worldSelectOneRect, worldSelectTwoRect, worldSelectThreeRect, difficultyPreviewTarget, difficultyChallengeRect, bannerRect;
	/**
	 * Hit rects: one per level preview (20, row-major) and one per difficulty row (5), filled by
	 * their load runnables and tested in onTouch.
	 */
	Rect[] previewLevelRect, difficultyRect;

	// Puzzle area
	int tileHeight, tileWidth;
	// puzzleOffsetTop: the random puzzle piece offset
	/**
	 * puzzleOffsetLeft: Smallest x and y a circle's source square may start at inside puzzleFullBitmap.
	 */
	int puzzleOffsetLeft, puzzleOffsetTop, puzzleWidth, puzzleHeight, puzzleTrueWidth, puzzleTrueHeight, mainTileSize;
	// offsetLeft: Puzzle position on screen
	// offsetTop: offset of the puzzle bitmap
	int offsetTop, offsetLeft, originalOffsetLeft;
	/**
	 * Column and row of the empty cell in squaresLevel; shuffleNext, travelHome and the tap
	 * handler update them together with the array so they always name the cell holding
	 * difficulty*difficulty-1.
	 */
	int emptyTileX, emptyTileY;
    /**
     * circlesDiameter is the side of each square piece bitmap, forced even so radius is exact.
     * circlesErrorMargin is how far each piece's target rect is grown on every side, so a drop
     * within that many pixels counts as placed.
     */
    int circlesDiameter, circlesErrorMargin;

	// Circle tiles
	CircleTile[] circlesCircleTile;
	/**
	 * Head and tail of a doubly linked list of the challenge tiles, in the order they were
	 * created. circlesFirstTile is the head of the tile list, and its order is the drawing order,
	 * bottom to top.
	 */
	CircleTile circlesFirstTile = null;
	/**
	 * Tail of the draw-order list; a piece dropped inside the puzzle is moved here so it is drawn
	 * above the others, and new challenge pieces are appended here.
	 */
	CircleTile circlesLastTile = null;
	/**
	 * Piece that follows the finger while circlesTilePickedUp is true; reset to null when a
	 * challenge round resets or the next-piece runnable retires the front piece.
	 */
	CircleTile circlesCurrentCircleTile;

	// Main screen
	Rect mainPlayRect, mainHelpRect, mainSettingsRect, mainAboutRect, mainMuteRect;
	int mainOffsetIcon, mainOffsetLeft, mainOffsetTop, mainPadding, mainSize, mainSpacing;
	/**
	 * Empty slot of the 3x3 main board and the frame counter that slides one tile each time it
	 * reaches mainPuzzleTimerTimeout, i.e. every 51 frames.
	 */
	int mainPuzzleEmptyX, mainPuzzleEmptyY, mainPuzzleTimer;

	// Menu
	Rect menuPlaySquaresRect, menuPlayCirclesRect, menuMuteRect, menuRect, menuSourceRect, menuInnerRect, menuAboutRect;
	/**
	 * Scratch and size fields for the three horizontally tiling menu strips; _currentToDraw is the
	 * screen width still to cover while a strip is being drawn.
	 */
	int _currentToDraw, _menuBackWidth, _menuForeWidth, _menuMiddleWidth, _menuForeHeight, _menuMiddleHeight, _menuBackHeight;
	int menuPlayRadius, menuMuteRadius;
	/**
	 * Per-strip horizontal scroll offset, vertical position and counter; the x offsets wrap back
	 * to 0 on reaching the strip's bitmap width.
	 */
	int menuBackXOffset, menuMiddleXOffset, menuForeXOffset, menuBackYOffset, menuMiddleYOffset, menuForeYOffset, menuBackCounter, menuMiddleCounter, menuForeCounter;
	/**
	 * Index into difficultyColor for the fading shapes inside the menu play buttons; it steps 0..4
	 * then back down, reversing at each end, once per 5 s fade cycle.
	 */
	int menuColorRotation = 0;
	boolean menuColorRotationIncrease = true;
	/**
	 * Set while the fade is in its falling half; the first rising frame after it steps the colour,
	 * so colours change while the shapes are almost transparent.
	 */
	boolean menuColorRotationHigh = true;

	// Intro
	char[] introName = {'n', ' ', 'o', ' ', 'v', ' ', 'a', ' ', 'l', ' ', 'e'};
	/**
	 * Start and end of the current 5 s period that drives both the label rotation and the shape
	 * fade on the menu; -1 until the menu draws its buttons for the first time.
	 */
	double rotationTimeStart = -1.0;
	double rotationTimeEnd = -1.0;
	boolean introShow = false;
	int introCurrentState = INTRO_START;
	int introCurrentLetter = 0;
	long introStartTime = 0L;
	long introEndTime = 0L;
	/**
	 * Intro text size and position, computed once in loadMenuRunnable: the largest size from 50
	 * down whose width fits 80% of the screen; -1 means not computed yet.
	 */
	int introFontSize = -1;
	int introOffsetTop = -1;
	int introOffsetLeft = -1;

	// Level select
	boolean preview;
	/**
	 * Side of each of the five score squares under a level preview, and the insets that centre
	 * them and place them 70% down the frame.
	 */
	int previewScoreSize;
	int previewOffsetLeft, previewOffsetTop, previewSpacing, previewOuterPadding, previewSquaresXOffset, previewSquaresYOffset;
	// previewOffsetLeftSmallPicture: Used when the image is a perfect square
	int previewBackgroundWidth, previewPictureWidth, previewPictureHeight, previewPictureYOffset, previewOffsetLeftSmallPicture, previewBackgroundHeight;
	/**
	 * Initial unlock level set by the constructor; the level select reads unlock flags from
	 * PuzzleSettings per mode instead.
	 */
	int levelUnlocked;

	// Sound
	MediaPlayer mediaPlayer;
	// musicPlaying: MediaPlayer for music
	boolean musicMuted, musicPlaying;

	/**
	 * squaresLevel: The empty square holds the value difficulty*difficulty-1, and cell (x, y) sits at index x +
	 * y*difficulty; travelHome and shuffleNext keep emptyTileX/emptyTileY pointing at that cell.
	 */
	int[] squaresLevel, squaresBorders;

	/**
	 * Colour and label per difficulty row, index 0 easiest; the colours also fill earned score
	 * squares on level previews, the countdown digits and 'GO!', and the menu's fading shapes.
	 */
	int[] difficultyColor;
	String[] difficultyString;
	int diffOffsetLeft, diffOffsetTop, diffPadding, difficultyButtonSize;
	/**
	 * Difficulty text size chosen by prepareDifficulty and the (negative) ascent of that size; -1
	 * until the first difficulty screen is built.
	 */
	int difficultyFontSize = -1;
	int difficultyFontHeight = -1;
	// screenCurrent: the state of the view
	int screenCurrent, screenDisplayed, screenNext, screenPrevious;
	/**
	 * Screen that received the last ACTION_DOWN; move and up events on the play screens act only
	 * when it matches, so a gesture that began on another screen is not treated as a drag or drop.
	 */
	int eventSource;
	boolean screenSwitchToNext;
	/**
	 * Order of cells (0..8, row-major in the 3x3 loading grid) to highlight, each listed twice so
	 * it stays lit for two frames; onDraw steps loadingScreenAnimationIndex and wraps it at the
	 * end.
	 */
	int[] loadingScreenAnimation;
	int loadingScreenAnimationIndex;
	int rotateDegrees;
	//ref to puzzle thread
	PuzzleThread puzzleThread;
	// levelToLoad: Current level to be loaded
	// gameMode: game mode
	/**
	 * circlesDifficulty: Number of circles, and the length of circlesBitmap, circlesCanvas and circlesCircleTile. The
	 * cleanup loops count up to this value rather than the array length, so it must not change
	 * while those arrays are allocated.
	 */
	int levelToLoad, gameMode, shuffles, difficulty, circlesDifficulty;
	/**
	 * Text size for the challenge clock, computed once to fit 'mm:ss' within one piece diameter of
	 * height and the screen width; -1 until computed.
	 */
	int circleChallengeFontSize;
	//a generator for random numbers
	Random random;
	/**
	 * Every frame is drawn here and then copied to the surface canvas; while drawing is paused
	 * only the copy runs, repeating the last frame.
	 */
	Bitmap offscreenBitmap;
	Canvas offscreenCanvas;
	// wallpaperBitmap: the bitmap for wall paper button
	Bitmap wallpaperBitmap, previewBackground, creditsGradientBitmap;
	Rect wallpaperRect, wallpaperInnerRect, nextInnerRect, restartRect, restartInnerRect, creditsGradientRect;
	// nextBitmap: the bitmap for next button
	// restartBitmap: the bitmap for restart button
	// difficultyHighlightBitmap: highlight for the selected difficulty
	Bitmap nextBitmap, restartBitmap, menuLogoBitmap, menuForeBitmap, menuMiddleBitmap, menuBackBitmap, difficultyPlayBitmap, difficultyHighlightBitmap;
	// menuBitmap: the bitmap for menu button
	Bitmap menuBitmap, previewPlay, previewLocked, playBitmap, timerBitmap, movesBitmap, difficultyBitmap[], difficultyPlaysBitmap[];
	Bitmap[] previews, circlesBitmap;

	// puzzleTilesBitmap: The scaled down and clipped image of the puzzle
	// puzzleTilesBitmap: the randomized puzzle tiles in a bitmap
	// puzzleFullBitmap: the solved full puzzle in a bitmap
	Bitmap worldPlayBitmap, scoreBitmap, worldSelectOneBitmap, worldSelectTwoBitmap, worldSelectThreeBitmap, puzzleFullBitmap, puzzleTilesBitmap;
	// puzzleOriginalBitmap: the full image
	Bitmap puzzleOriginalBitmap, muteBitmap, unmuteBitmap, circlesGreyscaleBitmap, aboutBitmap;

	/**
	 * Text size fitting the moves and timer readouts beside the buttons, computed once;
	 * scoreFontDescent is the descent of the last size measured, used to lift baselines off the
	 * bottom of the readout rects.
	 */
	int scoreFontSize, scoreFontDescent;

	Canvas[] circlesCanvas;
	Canvas circlesGreyscaleCanvas, puzzleFullCanvas, puzzleTilesCanvas;

	/**
	 * circlesTilePickedUp is true while a piece follows the finger; circlesInsidePuzzle is whether
	 * that piece lies wholly inside puzzleRect, which switches its outline from white to a faint
	 * white.
	 */
	boolean circlesTilePickedUp, circlesInsidePuzzle;

	// paint: the paint used to draw the puzzle
	Paint paint, loadPaint, titlePaint;

	/**
	 * Banner ad view added to mainLayout by loadAds; onDraw shows it on the world, level and
	 * difficulty screens and hides it on all others.
	 */
	private AdView adView;
	private AdRequest adRequest;


	// Game
	int[][] mainPuzzle;
	final int mainPuzzleTimerTimeout;
	/**
	 * Last touch position that Dotty's pupils look at, -1 when there is none; clickDelay counts
	 * frames after a release during which the pupils keep their moved position before returning to
	 * rest.
	 */
	int clickX, clickY, clickDelay;
	/**
	 * nextActive draws and enables the next button once the puzzle or challenge is finished;
	 * wallpaperActive is set and cleared alongside it.
	 */
	boolean nextActive, wallpaperActive;
	/**
	 * Button press counters: a press sets one to -1, and onDraw draws the highlight and decrements
	 * while it is non-zero, so a held press keeps going negative and stays lit; release turns a
	 * negative value into 4, lighting it four more frames.
	 */
	int clickMenu, clickNext, clickPreview, clickRestart, clickWallpaper, moves, timerMins, timerSecs;
	int redrawState;
	boolean isPuzzleSolved;
	/**
	 * timerStart and timerNow are gameClock readings for the play timer. lastClick is the time of
	 * the last press, and blinkEye the time of Dotty's next blink, scheduled 3 to 8 s ahead once
	 * the player has been idle for 3 s.
	 */
	long timerStart, timerNow, lastClick, blinkEye;

	// Dotty eye
	RectF dottyPupilLeft, dottyPupilRight;

	// Popup
	RectF popupLevelCompleteInner, popupLevelCompleteOuter;
	// Level complete popup
	int popupLevelCompleteCorner;

	// Credits
	String creditData[];
	/**
	 * Parallel to creditData: creditInfo gives each line's kind and creditSize its y offset from
	 * the top of the roll, filled by menuPrepareCredits.
	 */
	int creditInfo[];
	int creditSize[];
	//game mode to show credits
	boolean creditsShow = false;
	int creditsFontSize = -1;
	int creditsFontSizeSmall = -1;
	/**
	 * Total roll height (the END line's offset), current scroll in px, and start and end of the
	 * current roll in gameClock ms; the start is reset to -1 to restart the roll.
	 */
	int creditsFullSize = -1;
	int creditsCurrentScroll = -1;
	double creditsStartTime = -1.0;
	double creditsEndTime = -1.0;

	// Animation
	Object waitForScreenChange;
	//messages between threads
	Handler messageHandler;

	/**
	 * Load runnables, one per screen; each ends by setting screenNext and screenSwitchToNext, so
	 * onDraw enters a screen only after its bitmaps and rects exist.
	 */
	Runnable loadDifficultyCirclesRunnable;
	Runnable loadDifficultySquaresRunnable;
	Runnable loadSquaresRunnable;
	Runnable loadCirclesRunnable;

	/**
	 * Posted 500 ms after a challenge drop to retire the dropped piece and bring the next one to
	 * the front.
	 */
	Runnable showNextCircleChallengeRunnable;
	Runnable loadCircleChallengeRunnable;

	Runnable loadTitleRunnable;
	Runnable loadLevelSelectRunnable;
	Runnable loadWorldSelectRunnable;
	Runnable loadMenuRunnable;
	Runnable loadMainRunnable;

	/**
	 * One shuffle step that reposts itself until shuffles reaches zero, so shuffling happens
	 * between frames instead of in one blocking loop.
	 */
	Runnable shuffleFrame;

	/**
	 * Axis of the previous main board move, used to bias the next move towards the other axis.
	 */
	boolean mainPuzzleLastMoveX;

	final int padding;
	/**
	 * Frame counters of the SCREEN_TITLE animation: letters outlined and filled, 'presents'
	 * letters, pause frames, title alpha and frames since full alpha; the menu load is posted when
	 * titleLoadMenu reaches 1.
	 */
	int titleOutline, titleInline, titlePresents, titleTitle, titlePause, titleLoadMenu;
	
	/**
	 * Sets defaults, builds each load runnable as an anonymous class over this view's fields,
	 * registers for surface callbacks and creates the drawing thread. Paints, random, handler,
	 * monitor and offscreen bitmap are made later in surfaceCreated, so no runnable may run before
	 * then.
	 */
	public PuzzleSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		padding = 2;
		timerSecs = 0;
		timerMins = 0;
		redrawState = REDRAW_REDRAW;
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
		// Index 0..4 of these two arrays matches the difficulty row and the score column in
		// PuzzleSettings.
		difficultyColor = new int[] {0xFF21DB08, 0xFF9CDB39, 0xFFFFD700, 0xFFFF7518, 0xFFFF2C39};
		difficultyString = new String[] {"EASY", "NORMAL", "MEDIUM", "HARD", "INSANE"};
		screenCurrent = SCREEN_LOADING;
		screenDisplayed = SCREEN_LOADING;
		screenNext = SCREEN_LOADING;
		screenPrevious = SCREEN_NONE;
		eventSource = SCREEN_LOADING;
		screenSwitchToNext = false;
		// Animation for the loader
		loadingScreenAnimation = new int[] {8, 8, 5, 5, 4, 4, 7, 7, 6, 6, 3, 3, 0, 0, 1, 1, 4, 4, 5, 5, 2, 2, 1, 1, 4, 4, 7, 7};
		loadingScreenAnimationIndex = 0;
		rotateDegrees = 180;
		bannerRect = null;
		puzzleThread = null;
		// Initial shuffle count; startShuffle replaces it with difficulty * difficulty * 50 before
		// any shuffle runs.
		shuffles = 300;
		difficulty = 3;
		circlesDifficulty = 6;
		circleChallengeFontSize = -1;
		scoreFontSize = -1;
		scoreFontDescent = -1;
		puzzleOriginalBitmap = null;
		circlesTilePickedUp = false;
		circlesInsidePuzzle = false;
		circlesCurrentCircleTile = null;
		// Drop tolerance of 20 px scaled by the vertical density multiplier; CircleTile grows each
		// target rect by this on every side.
		circlesErrorMargin = (int)(20.0f * PuzzleSettings.ydpiMultiplier);
		circlesBitmap = null;
		circlesCanvas = null;
		// Main board in row-major order with 8 as the empty slot in the bottom-right cell; the
		// load runnables reset it to this order.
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
		// Kinds for the lines above: SPACER and END rows only add a gap and draw no text, and the
		// single END entry closes the roll so its offset is the total height.
		creditInfo = new int[]{TITLE, VERSION, COPYRIGHT, COPYRIGHT, SPACER, SPACER,
			CATEGORY, NAME, NAME, NAME, NAME, SPACER,
			CATEGORY, NAME, NAME, NAME, NAME, NAME, NAME, SPACER,
			CATEGORY, NAME, NAME, NAME, NAME, NAME, NAME, SPACER,
			CATEGORY, CATEGORY, CATEGORY, CATEGORY, CATEGORY, NAME, END};
		creditSize = null;
		
		// Builds the circles difficulty screen: decodes the level picture for the preview, sizes
		// text rows to fit below it, reserves a CHALLENGE row above the five difficulty rows and
		// decides whether that row is active. puzzleOriginalBitmap stays decoded for onDraw and
		// for the game load that follows.
		loadDifficultyCirclesRunnable = new Runnable() {
			@Override
			public void run() {
				createBannerRect();
				diffOffsetLeft = (screenWidth - BANNER_WIDTH) / 2;
				diffPadding = 5;
				difficultyRect = new Rect[5];
				puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				// Square pictures are shown at 800/1280 of the screen width and centred, e.g. 720
				// px wide gives a 450 px square from x 135; other pictures span the full width
				// with the height scaled by the picture's aspect. Both start 2 px below the
				// banner.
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
				// prepareDifficulty gets the height left below the preview minus padding; in
				// circles mode it spreads it over 8 text rows instead of 6, leaving room for the
				// CHALLENGE row and icons.
				prepareDifficulty(screenHeight - difficultyPreviewTarget.bottom - diffPadding * 2);
				// Circles mode starts the rows two font heights lower than squares, so the
				// CHALLENGE row, placed at row step -1 where difficulty rows use 1 to 5, and the
				// column icons fit between preview and rows.
				diffOffsetTop = difficultyPreviewTarget.bottom + difficultyFontSize * 2 + 2;
				difficultyButtonSize = (screenHeight - difficultyPreviewTarget.bottom - diffPadding * 6 - difficultyFontSize - 2) / 5;
				difficultyHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.highlight);
				scoreBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
				movesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moves);
				timerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.timer);
				// Hit rect of the CHALLENGE row: the left half of the screen over the band that a
				// row at step -1 covers, matching where onDraw writes the label.
				difficultyChallengeRect = new Rect(0,
						diffOffsetTop + (difficultyFontSize + 2) * -1 + difficultyFontSize / 4, screenWidth / 2,
						diffOffsetTop + (difficultyFontSize + 2) * -1 + difficultyFontSize + difficultyFontSize / 4);
				circleChallengeUnlocked = false;
				// Fills the five row hit rects and scans this level's circles scores at the same
				// time; any score other than -1 unlocks the challenge. Each rect covers the left
				// half of the screen and one font height, shifted a quarter font down from the
				// row's step.
				for (int currentDifficulty = 0; currentDifficulty < 5; currentDifficulty++) {
					// The challenge unlocks once any circles difficulty has a score
					if (PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty] != -1) {
						circleChallengeUnlocked = true;
					}
					difficultyRect[currentDifficulty] = new Rect(0,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize / 4, screenWidth / 2,
							diffOffsetTop + (difficultyFontSize + 2) * (currentDifficulty + 1) + difficultyFontSize + difficultyFontSize / 4);
				}
				// Hands the finished screen to onDraw; the loading grid keeps showing until the
				// next frame switches.
				screenNext = SCREEN_DIFFICULTY;
				screenSwitchToNext = true;
			}
		};
		// Same layout as the circles version without the CHALLENGE row or star icon: rows start
		// just below the preview and six text rows are budgeted.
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
				screenNext = SCREEN_DIFFICULTY;
				screenSwitchToNext = true;
			}
		};
		// Builds a squares game: lays out the bottom button row, fits the largest square puzzle
		// above it whose side is a multiple of difficulty with at least 6 px spare, renders the
		// picture into puzzleFullBitmap and the tile sheet into puzzleTilesBitmap, then starts the
		// shuffle. The shuffle runs as posted frames after this runnable returns, so the board can
		// still be moving when the screen appears.
		loadSquaresRunnable = new Runnable() {
			@Override
			public void run() {
				// Clears press highlights and the pupil target left over from a previous game.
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
				// Centres the row using the width left after five buttons and 8 px of gaps.
				// Buttons run menu, restart, wallpaper, next, preview, each starting 2 px further
				// right than a plain multiple of buttonWidth.
				int paddingLeft = (screenWidth - 8 - buttonWidth * 5) / 2;
				// The row leaves 4 px below it and each rect starts 2 px lower than buttonTop, so
				// buttons are buttonWidth - 2 tall.
				int buttonTop = screenHeight - 4 - buttonWidth;
				menuRect = new Rect(paddingLeft, buttonTop + 2, buttonWidth + paddingLeft, buttonWidth + buttonTop);
				nextRect = new Rect(paddingLeft + 6 + buttonWidth * 3, buttonTop + 2, paddingLeft + 6 + buttonWidth * 4, buttonWidth + buttonTop);
				previewRect = new Rect(paddingLeft + 8 + buttonWidth * 4, buttonTop + 2, paddingLeft + 8 + buttonWidth * 5, buttonWidth + buttonTop);
				restartRect = new Rect(paddingLeft + 2 + buttonWidth, buttonTop + 2, paddingLeft + 2 + buttonWidth * 2, buttonWidth + buttonTop);
				wallpaperRect = new Rect(paddingLeft + 4 + buttonWidth * 2, buttonTop + 2, paddingLeft + 4 + buttonWidth * 3, buttonWidth + buttonTop);
				// All five icons share one inset taken from the home icon's width, centring icons
				// of that size in each button.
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
				// Moves and timer readouts share the right half of the next button, stacked half a
				// button high each with a 4 px gap; their text is drawn right-aligned 10 px left
				// of them.
				movesRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top, nextRect.right, nextRect.top + buttonWidth/2 - 2);
				timerRect = new Rect(nextRect.right - buttonWidth/2 + 2, nextRect.top + buttonWidth/2 + 2, nextRect.right, nextRect.top + buttonWidth);
				offsetTop = 2;
				// The puzzle area is square: the height between a 2 px top margin and the button
				// row, capped at the screen width; it is then centred vertically in the space
				// above nextRect.
				puzzleTrueHeight = previewRect.top - offsetTop - 2 > screenWidth ? screenWidth : previewRect.top - offsetTop - 2;
				puzzleTrueWidth = puzzleTrueHeight;
				offsetTop += (nextRect.top - offsetTop - puzzleTrueHeight) / 2;
				// The two sides were just set equal, so the else branch runs: it rounds the side
				// down to a multiple of difficulty and, if under 6 px are left over, goes one tile
				// step lower. E.g. 460 px at difficulty 4 is already a multiple with 0 spare, so
				// it becomes (460 - 6) / 4 * 4 = 452 with 113 px tiles.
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
				// Inset that centres the rounded board inside the true square; in the example (460
				// - 452) / 2 = 4 px on each side.
				puzzleOffsetLeft = (puzzleTrueWidth - puzzleWidth) / 2;
				puzzleOffsetTop = (puzzleTrueHeight - puzzleHeight) / 2;
				// The difficulty screen normally leaves the picture decoded for this load; it is
				// decoded again only if it was freed.
				if (puzzleOriginalBitmap == null) {
					puzzleOriginalBitmap = BitmapFactory.decodeResource(getResources(), PuzzleLevels.getLevel(levelToLoad));
				}
				originalOffsetLeft = 0;
				// Scales a square slice of the source, starting at the level's horizontal offset,
				// into the true square; the slice width is the source height times the target's
				// width/height, i.e. the full height here.
				puzzleFullBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				puzzleFullCanvas = new Canvas(puzzleFullBitmap);
				puzzleFullCanvas.drawBitmap(puzzleOriginalBitmap,
						new Rect(PuzzleLevels.getOffset(levelToLoad), 0,
								PuzzleLevels.getOffset(levelToLoad) + (int) ((float) puzzleOriginalBitmap.getHeight() * puzzleTrueWidth / puzzleTrueHeight),
								puzzleOriginalBitmap.getHeight()),
						new Rect(0, 0, puzzleTrueWidth, puzzleTrueHeight), paint);
				// Once drawn into puzzleFullBitmap the source picture is freed, which is why
				// returning to the difficulty screen decodes it again.
				puzzleOriginalBitmap.recycle();
				puzzleOriginalBitmap = null;
				// Computed on first use only, for the readout height minus 4 and a width that
				// leaves room for the popup's longest line.
				if (scoreFontSize == -1) {
					scoreFontSize = calculateScoreFontSize(movesRect.bottom - movesRect.top - 4, screenWidth / 10 * 8 - buttonWidth / 2 - 2);
				}
				// Level complete popup
				int _popupHeight;
				// Panel height: five font lines when the text is taller than the timer icon,
				// otherwise two icon heights plus three lines; the 6 px covers borders. It is 80%
				// of the screen wide and centred on both axes.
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
				// Tile sheet: the centred puzzleWidth x puzzleHeight part of puzzleFullBitmap,
				// with the bottom-right tile painted solid black as the empty tile.
				puzzleTilesBitmap = Bitmap.createBitmap(puzzleWidth, puzzleHeight, Bitmap.Config.ARGB_8888);
				puzzleTilesCanvas = new Canvas(puzzleTilesBitmap);
				puzzleTilesCanvas.drawBitmap(puzzleFullBitmap,
						new Rect(puzzleOffsetLeft, puzzleOffsetTop, puzzleOffsetLeft + puzzleWidth, puzzleOffsetTop + puzzleHeight),
						new Rect(0, 0, puzzleWidth, puzzleHeight), paint);
				// Empty tile in the bottom right corner
				paint.setColor(COLOR_TILE);
				paint.setStyle(Paint.Style.FILL);
				puzzleTilesCanvas.drawRect(puzzleWidth - tileWidth, puzzleHeight - tileHeight, puzzleWidth, puzzleHeight, paint);
				// squaresLevel[cell] holds the home index of the tile shown in that cell, so the
				// identity order is solved and the empty value difficulty*difficulty-1 starts in
				// the last cell.
				squaresLevel = new int[difficulty * difficulty];
				squaresBorders = new int[difficulty * difficulty];
				emptyTileX = difficulty - 1;
				emptyTileY = difficulty - 1;
				preview = false;
				int i;
				for (i = 0; i < difficulty * difficulty; i++) {
					squaresLevel[i] = -1;
				}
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
				// startShuffle only posts the first frame; timer and moves are reset here and
				// again when shuffling ends, so shuffle time and moves are never counted.
				startShuffle();
				System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight);
				timerStart = gameClock; timerNow = gameClock;
				moves = 0;
				screenNext = SCREEN_PLAY_SQUARES;
				screenSwitchToNext = true;
			}
		};
		// Builds a circles game: the same button row as squares, then a square puzzle shrunk until
		// one row of pieces fits between it and the buttons, a colour and a greyscale render of
		// the picture, and circlesDifficulty random circular pieces cut by resetCircles. Pieces
		// hang in a row below the puzzle and are dropped onto the greyscale picture.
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
					// Diameter is the side over the piece count, rounded down to even, e.g. 460 px
					// and 6 pieces give 76. The loop stops once that is less than the gap between
					// puzzle bottom and button row minus 4 px; each pass shrinks the side by one
					// pixel.
					circlesDiameter = puzzleTrueHeight / circlesDifficulty / 2 * 2;
					if (circlesDiameter < previewRect.top - puzzleTrueHeight - offsetTop - 4) {
						break;
					}
					puzzleTrueHeight--;
				}
				// Centres the puzzle horizontally; pieces and targets live in screen coordinates,
				// so offsetLeft is added to every target rect and subtracted when stamping into
				// the bitmap.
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
				// Drop area: the rounded board grown 40 px left, right and up and 20 px down, in
				// screen coordinates; a piece must lie wholly inside it to stay where it was
				// dropped.
				puzzleRect = new Rect(puzzleOffsetLeft + offsetLeft - 40, puzzleOffsetTop + offsetTop - 40,
						puzzleOffsetLeft + offsetLeft + puzzleWidth + 40, puzzleOffsetTop + offsetTop + puzzleHeight + 20);
				// The source is freed while holding its own monitor, the same lock taken around
				// freeing it in releaseCircles and releaseCircleChallenge.
				synchronized (puzzleOriginalBitmap) {
					puzzleOriginalBitmap.recycle();
					puzzleOriginalBitmap = null;
				}
				// Greyscale copy of the picture
				circlesGreyscaleBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				circlesGreyscaleCanvas = new Canvas(circlesGreyscaleBitmap);
				Paint greyscalePaint = new Paint();
				ColorMatrix greyscaleCM = new ColorMatrix();
				// Saturation 0 reduces the colour matrix to luminance only, giving the greyscale
				// base that correctly placed pieces cover in colour.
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
				// resetCircles reads puzzleFullBitmap, circlesGreyscaleBitmap, previewRect,
				// nextRect, both offsets and circlesDiameter, so it must run after all of them are
				// set above.
				resetCircles();
				System.out.println("screenW=" + screenWidth + " screenH=" + screenHeight);
				screenNext = SCREEN_PLAY_CIRCLES;
				screenSwitchToNext = true;
			}
		};
		// Retires the front challenge piece after a drop has been scored: if it overlapped its
		// target its pixels are stamped into the greyscale picture, the list head moves on, and
		// the three parallel arrays shift down one slot so slot 0 is the piece in play. The last
		// slot is left null for loadNextCircleChallengeTile; nothing happens once the round is
		// over or only one piece remains.
		showNextCircleChallengeRunnable = new Runnable() {
			@Override
			public void run() {
				if (circleChallengeActive && circlesFirstTile != null && circlesFirstTile.next != null) {
					// A placed tile is drawn onto the greyscale picture
					if (Rect.intersects(circlesFirstTile.currentRect, circlesFirstTile.targetRect)) {
						circlesGreyscaleCanvas.drawBitmap(circlesBitmap[0],
								circlesFirstTile.targetRect.left + circlesFirstTile.margin - offsetLeft,
								circlesFirstTile.targetRect.top + circlesFirstTile.margin - offsetTop, paint);
					}
					circlesFirstTile = circlesFirstTile.next;
					circlesFirstTile.prev = null;
					// The retired piece's bitmap is set aside and recycled only after no array
					// slot refers to it.
					Bitmap _tmpBitmap = circlesBitmap[0];
					Canvas canvas = circlesCanvas[0];
					// Shift the remaining tiles one step forward
					for (int i = 0; i < circlesBitmap.length - 1; i++) {
						circlesBitmap[i] = circlesBitmap[i + 1];
						circlesCanvas[i] = circlesCanvas[i + 1];
						circlesCircleTile[i] = circlesCircleTile[i + 1];
					}
					circlesBitmap[circlesBitmap.length - 1] = null;
					circlesCanvas[circlesCanvas.length - 1] = null;
					circlesCircleTile[circlesCircleTile.length - 1] = null;
					_tmpBitmap.recycle();
					circlesCurrentCircleTile = null;
					return;
				}
			}
		};
		// Builds a circle challenge: four buttons with restart in the last slot and no preview, a
		// puzzle shrunk until two piece heights fit above and below it, a single score readout
		// with the star icon, and a greyscale base that resetCircleChallenge fills. Play starts
		// later, when onDraw's countdown reaches 'GO!'.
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
				// movesBitmap holds the star here, since the challenge counts points rather than
				// moves and the score panel draws it.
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
				// Score readout in the lower half of the button row, just right of the screen
				// centre.
				movesRect = new Rect(screenWidth / 2 + 2, nextRect.top + buttonWidth/2 + 2, screenWidth / 2 + 2 + buttonWidth/2, nextRect.top + buttonWidth);
				offsetTop = 2;
				puzzleTrueHeight = menuRect.top - offsetTop - 2 > screenWidth ? screenWidth : menuRect.top - offsetTop - 2;
				// Shrink the puzzle until two rows of circles fit around it
				while (true) {
					circlesDiameter = puzzleTrueHeight / circlesDifficulty / 2 * 2;
					// Stops once two diameters fit between the puzzle and the middle of the button
					// row, less margins; each pass shrinks the side by one pixel.
					if (circlesDiameter * 2 < menuRect.top + menuRect.height() / 2 - puzzleTrueHeight - offsetTop - 6) {
						break;
					}
					puzzleTrueHeight--;
				}
				offsetLeft = (screenWidth - puzzleTrueHeight) / 2;
				// One diameter of space above the puzzle holds the clock text, drawn about three
				// quarters of a diameter down; the piece slot sits just below the puzzle.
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
				circlesGreyscaleBitmap = Bitmap.createBitmap(puzzleTrueWidth, puzzleTrueHeight, Bitmap.Config.ARGB_8888);
				circlesGreyscaleCanvas = new Canvas(circlesGreyscaleBitmap);
				// Size fitting 'mm:ss' within one piece diameter, computed once per surface and
				// reused for the countdown at double size.
				if (circleChallengeFontSize == -1) {
					circleChallengeFontSize = calculateCircleChallengeFontSize(circlesDiameter, screenWidth);
				}
				if (scoreFontSize == -1) {
					scoreFontSize = calculateScoreFontSize(movesRect.bottom - movesRect.top - 4, screenWidth / 10 * 8 - buttonWidth / 2 - 2);
				}
				// Level complete popup
				int _popupHeight;
				// The challenge panel has one icon line instead of two, so it is shorter than the
				// level-complete panel.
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
				screenNext = SCREEN_PLAY_CIRCLE_CHALLENGE;
				screenSwitchToNext = true;
			}
		};
		// Prepares titlePaint for the SCREEN_TITLE animation and switches to it; surfaceCreated
		// posts the menu load directly instead.
		loadTitleRunnable = new Runnable() {
			@Override
			public void run() {
				titlePaint = new Paint();
				titlePaint.setColor(0xFFFFFFFF);
				titlePaint.setTextAlign(Paint.Align.LEFT);
				titlePaint.setTextSize(36.0f);
				screenNext = SCREEN_TITLE;
				screenSwitchToNext = true;
			}
		};
		// Builds the level select: decodes the 20 previews and the frame art, scales the 4 x 5
		// grid of frames so it fits below the banner, and precomputes the frame, picture and
		// score-square rects that onDraw moves into place for each cell.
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
				// Height scale (screen less banner and six 6 px gaps) and width scale (less five
				// gaps) against the unscaled grid; the smaller wins so frames keep their aspect.
				// E.g. 100x120 frames on 480x800 with a 50 px banner: 1.19 vs 1.125, so width wins
				// and frames become 112x135.
				float _truePreviewScaleHeight = (float) (screenHeight - _trueSpacingHeight - BANNER_HEIGHT) / _truePreviewHeight;
				float _truePreviewScaleWidth = (float) (screenWidth - _trueSpacingWidth) / _truePreviewWidth;
				int _truePreviewPictureHeight = previews[0].getHeight();
				int _truePreviewPictureWidth = previews[0].getWidth();
				if (_truePreviewScaleHeight < _truePreviewScaleWidth) {
					previewBackgroundHeight = (int) (_truePreviewHeight * _truePreviewScaleHeight) / 5;
					previewBackgroundWidth = (int) (_truePreviewWidth * _truePreviewScaleHeight) / 4;
				} else {
					previewBackgroundHeight = (int) (_truePreviewHeight * _truePreviewScaleWidth) / 5;
					previewBackgroundWidth = (int) (_truePreviewWidth * _truePreviewScaleWidth) / 4;
				}
				// The picture sits 9.4% of the frame height down, inset previewSpacing from the
				// sides, with its height keeping the source picture's aspect.
				previewPictureYOffset = (int) (previewBackgroundHeight * _truePictureOffsetYPercent);
				previewBackgroundRect = new Rect(0, 0, _truePreviewBackgroundWidth, _truePreviewBackgroundHeight);
				previewTargetBackgroundRect = new Rect(0, 0, previewBackgroundWidth, previewBackgroundHeight);
				previewPictureWidth = previewBackgroundWidth - previewSpacing * 2;
				previewPictureHeight = (int) ((float) previewPictureWidth / _truePreviewPictureWidth * _truePreviewPictureHeight);
				previewPictureRect = new Rect(0, 0, _truePreviewPictureWidth, _truePreviewPictureHeight);
				previewTargetPictureRect = new Rect(0, 0, previewPictureWidth, previewPictureHeight);
				previewTargetPictureBorderRect = new Rect(0, 0, previewPictureWidth - 1, previewPictureHeight - 1);
				// Centres the grid below the banner and across the screen; the outer padding then
				// offsets the first frame.
				previewOffsetTop = (screenHeight - BANNER_HEIGHT - _trueSpacingHeight - previewBackgroundHeight * 5) / 2 + previewOuterPadding + BANNER_HEIGHT;
				previewOffsetLeft = (screenWidth - _trueSpacingWidth - previewBackgroundWidth * 4) / 2 + previewOuterPadding;
				// Five score squares and four spacings fill the picture width; the remainder is
				// split to centre them, and they sit 70% down the frame.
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
				// Square previews are drawn smaller: 56/90 of the picture width on both sides,
				// centred by previewOffsetLeftSmallPicture, with the matching small lock overlay;
				// e.g. 108 px gives 67 px offset by 20. Hit rects computed above are not affected.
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
				screenNext = SCREEN_LEVEL_SELECT;
				screenSwitchToNext = true;
			}
		};
		// Lays out three world buttons stacked and centred below the banner, each a square one
		// third of the remaining height less 20 px; e.g. 800 high with a 50 px banner gives 243 px
		// squares with 5 px between them.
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
				screenNext = SCREEN_WORLD_SELECT;
				screenSwitchToNext = true;
			}
		};
		// Builds the menu: decodes the three scrolling strips and logo, puts mute and about in the
		// bottom corners and the two play buttons side by side below the logo, creates three flake
		// layers, starts music unless muted, prepares credits and intro font once, and builds the
		// label paths. It also lays out the 3x3 board of SCREEN_MAIN_MENU with the same icons.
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
				// Each strip's bottom edge sits at one third of the screen height, where the black
				// lower area starts.
				menuBackYOffset = screenHeight / 3 - _menuBackHeight;
				menuMiddleYOffset = screenHeight / 3 - _menuMiddleHeight;
				menuForeYOffset = screenHeight / 3 - _menuForeHeight;
				mainSpacing = 4;
				// Corner button radius is a tenth of the space below the logo (half the screen
				// less half the logo), or a tenth of the width if the width is smaller; the play
				// button radius uses a sixth instead.
				menuMuteRadius = screenWidth > screenHeight / 2 - menuLogoBitmap.getHeight() / 2
						? (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 5 / 2 : screenWidth / 5 / 2;
				menuMuteRect = new Rect(mainSpacing, screenHeight - mainSpacing - menuMuteRadius * 2,
						mainSpacing + menuMuteRadius * 2, screenHeight - mainSpacing);
				menuAboutRect = new Rect(screenWidth - mainSpacing - menuMuteRadius * 2, screenHeight - mainSpacing - menuMuteRadius * 2,
						screenWidth - mainSpacing, screenHeight - mainSpacing);
				menuPlayRadius = screenWidth > screenHeight / 2 - menuLogoBitmap.getHeight() / 2
						? (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 3 / 2 : screenWidth / 3 / 2;
				// Play buttons are centred half way down the space below the logo, circles left of
				// centre and squares right, each two radii across with one radius gap either side
				// of the centre line.
				menuPlayCirclesRect = new Rect(screenWidth / 2 - menuPlayRadius * 3,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 - menuPlayRadius,
						screenWidth / 2 - menuPlayRadius,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 + menuPlayRadius);
				menuPlaySquaresRect = new Rect(screenWidth / 2 + menuPlayRadius,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 - menuPlayRadius,
						screenWidth / 2 + menuPlayRadius * 3,
						screenHeight - (screenHeight / 2 - menuLogoBitmap.getHeight() / 2) / 2 + menuPlayRadius);
				snowFlakesBack = new SnowFlake[SNOW_FLAKE_BACK_COUNT];
				snowFlakesMiddle = new SnowFlake[SNOW_FLAKE_MIDDLE_COUNT];
				snowFlakesFront = new SnowFlake[SNOW_FLAKE_FRONT_COUNT];
				int snowFlake;
				// Flakes fall from above the top until they pass the bottom of the back strip (10
				// px more is added inside SnowFlake); flake numbers start at 1.
				for (snowFlake = 0; snowFlake < SNOW_FLAKE_FRONT_COUNT; snowFlake++) {
					snowFlakesFront[snowFlake] = new SnowFlake(snowFlake + 1, SNOW_FLAKE_FRONT_COUNT - 2, menuBackYOffset + _menuBackHeight, LAYER_FRONT);
				}
				for (snowFlake = 0; snowFlake < SNOW_FLAKE_MIDDLE_COUNT; snowFlake++) {
					snowFlakesMiddle[snowFlake] = new SnowFlake(snowFlake + 1, SNOW_FLAKE_MIDDLE_COUNT - 3, menuBackYOffset + _menuBackHeight, LAYER_MIDDLE);
				}
				for (snowFlake = 0; snowFlake < SNOW_FLAKE_BACK_COUNT; snowFlake++) {
					snowFlakesBack[snowFlake] = new SnowFlake(snowFlake + 1, SNOW_FLAKE_BACK_COUNT - 4, menuBackYOffset + _menuBackHeight, LAYER_BACK);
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
						case MAIN_HELP:
							mainHelpRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_PLAY:
							mainPlayRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_SETTINGS:
							mainSettingsRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_ABOUT:
							mainAboutRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_MUTE:
							mainMuteRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						default:
							break;
						}
					}
				}
				// Credits get the faster theme. MediaPlayer.create returns a prepared player, so
				// start can follow at once.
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
				// Credit and intro sizes depend only on the screen size, so they are computed on
				// the first menu load and reused after.
				if (creditsFontSize == -1) {
					menuPrepareCredits();
				}
				creditsCurrentScroll = 0;
				creditsGradientBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.credits_gradient);
				// Gradient band at the top of the black area, two credit lines tall, drawn over
				// the scrolling credits.
				creditsGradientRect = new Rect(0, screenHeight / 3, screenWidth, screenHeight / 3 + creditsFontSize * 2);
				Typeface typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
				titlePaint = new Paint();
				titlePaint.setColor(0xFF000000);
				titlePaint.setTextAlign(Paint.Align.LEFT);
				titlePaint.setAlpha(255);
				titlePaint.setAntiAlias(true);
				titlePaint.setTypeface(typeface);
				titlePaint.setStrokeWidth(4.0f);
				if (introFontSize == -1) {
					// Largest font size where the intro name fits in the screen
					int _max_width = screenWidth / 10 * 8;
					int _current_font_size = 50;
					boolean _continue = true;
					titlePaint.setTextSize(_current_font_size);
					while (_continue) {
						// Shrinks one point at a time from 50 until the spaced name fits; the left
						// offset then centres it, and it is drawn a sixth of the way down the
						// screen.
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
				// Each path is a circle around its play button's centre at the button radius; the
				// labels are drawn along it with a vertical offset of -6.
				circlesPath = new Path();
				circlesPath.addCircle(menuPlayCirclesRect.exactCenterX(), menuPlayCirclesRect.exactCenterY(),
						menuPlayCirclesRect.width() / 2, Path.Direction.CW);
				squaresPath = new Path();
				squaresPath.addCircle(menuPlaySquaresRect.exactCenterX(), menuPlaySquaresRect.exactCenterY(),
						menuPlaySquaresRect.width() / 2, Path.Direction.CW);
				screenNext = SCREEN_MENU_NEW;
				screenSwitchToNext = true;
			}
		};
		// Builds SCREEN_MAIN_MENU, the 3x3 sliding board of buttons: resets the board to order,
		// sizes it to the shorter screen side and starts the looping theme unless muted.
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
				// Board side is the shorter screen side less padding and two spacings, rounded
				// down to a multiple of 3; e.g. 480 wide: (480 - 10 - 8) / 3 * 3 = 462, tiles (462
				// - 8) / 3 = 151.
				mainSize = screenWidth > screenHeight
						? (screenHeight - mainPadding - mainSpacing * 2) / 3 * 3
						: (screenWidth - mainPadding - mainSpacing * 2) / 3 * 3;
				mainTileSize = (mainSize - mainSpacing * 2) / 3;
				mainOffsetLeft = (screenWidth - mainSize) / 2;
				mainOffsetTop = (screenHeight - mainSize) / 2;
				mainOffsetIcon = (mainTileSize - playBitmap.getWidth()) / 2;
				// Reset the menu puzzle and place the button rects
				int locCurrentTile = 0;
				// Tiles are numbered row-major, so the button with value v starts at column v % 3,
				// row v / 3; mainMoveButton shifts these rects as tiles slide.
				for (int y = 0; y < 3; y++) {
					for (int x = 0; x < 3; x++) {
						mainPuzzle[y][x] = locCurrentTile++;
						switch (mainPuzzle[y][x]) {
						case MAIN_HELP:
							mainHelpRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_PLAY:
							mainPlayRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_SETTINGS:
							mainSettingsRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_ABOUT:
							mainAboutRect = new Rect((mainTileSize + mainSpacing) * x + mainOffsetLeft, (mainTileSize + mainSpacing) * y + mainOffsetTop,
									(mainTileSize + mainSpacing) * x + mainOffsetLeft + mainTileSize, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainTileSize);
							break;
						case MAIN_MUTE:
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
				screenNext = SCREEN_MAIN_MENU;
				screenSwitchToNext = true;
			}
		};
		shuffleFrame = new Runnable() {
			@Override
			public void run() {
				// Each frame makes one random move of the empty cell and then reposts itself, so
				// the shuffle shows as animation and each handler turn stays short.
				shuffleNext();
				// When the count runs out the empty cell is walked back to the bottom-right, where
				// the tile sheet has its black tile, before play begins.
				if (--shuffles <= 0) {
					// Reset everything
					travelHome();
					// The board must never start out solved, so a solved board is shuffled again
					// and play begins only once it is not.
					if (isSquaresSolved()) {
						startShuffle();
						return;
					}
					nextActive = false;
					wallpaperActive = false;
					isPuzzleSolved = false;
					// Readouts go back beside the next button because the solved panel moves them.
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
		
		// Surface callbacks drive startup (surfaceCreated) and teardown (surfaceDestroyed); the
		// drawing thread is created here but only started in surfaceCreated.
		getHolder().addCallback(this);
		puzzleThread = new PuzzleThread(getHolder(), this);
		
		setFocusable(true);
	}
    /**
     * Creates the banner view, adds it to mainLayout and hides it, and prepares a request with the
     * emulator as test device; showAds loads it when a select screen appears.
     */
    void loadAds() {

        adView = new AdView(PuzzleSettings.applicationContext, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        if((mainLayout != null) && (adView != null)) {
            mainLayout.addView(adView);
            hideAds();
            adRequest = new AdRequest();
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        }
    }

    /**
     * Hides and stops the banner only when it is visible, so calling it when already hidden
     * changes nothing.
     */
    void hideAds() {
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
            adView.stopLoading();
        }
    }

    /**
     * Requests a new ad each time the banner goes from hidden to visible; the loading screen
     * between screens hides it, so each select screen gets a fresh request.
     */
    void showAds() {
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
    }

    void unloadAds() {
    }

    /**
     * Frees the difficulty screen's bitmaps. waitForNext blocks until onDraw has left
     * SCREEN_DIFFICULTY so no frame draws a recycled bitmap; forward true keeps
     * puzzleOriginalBitmap for the game load that follows, false frees it too.
     */
    void releaseDifficulty(boolean waitForNext, boolean forward) {
        if(waitForNext) {
            waitForNextScreen(SCREEN_DIFFICULTY);
        }

        if(!forward) {
            if (puzzleOriginalBitmap != null) {
                puzzleOriginalBitmap.recycle();
                puzzleOriginalBitmap = null;
            }
        }

        if (difficultyHighlightBitmap != null) {
            difficultyHighlightBitmap.recycle();
            difficultyHighlightBitmap = null;
        }

        // Game loads decode their own moves and timer icons; this release runs before the load is
        // posted, so it frees only the difficulty screen's copies.
        if(movesBitmap != null) {
            movesBitmap.recycle();
            movesBitmap = null;
        }

        if(timerBitmap != null) {
            timerBitmap.recycle();
            timerBitmap = null;
        }

        if(scoreBitmap != null) {
            scoreBitmap.recycle();
            scoreBitmap = null;
        }
    }

    /**
     * Frees every squares-game bitmap after waiting, if asked, for onDraw to leave
     * SCREEN_PLAY_SQUARES. Canvases are dropped before the bitmaps they draw into are recycled.
     */
    void releaseSquares(boolean waitForNext) {
        if(waitForNext) {
            waitForNextScreen(SCREEN_PLAY_SQUARES);
        }

        if(menuBitmap != null) {
            menuBitmap.recycle();
            menuBitmap = null;
        }

        if(nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }

        if(restartBitmap != null) {
            restartBitmap.recycle();
            restartBitmap = null;
        }

        if(wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }

        if(movesBitmap != null) {
            movesBitmap.recycle();
            movesBitmap = null;
        }

        if(timerBitmap != null) {
            timerBitmap.recycle();
            timerBitmap = null;
        }

        if(puzzleFullCanvas != null) {
            puzzleFullCanvas = null;
        }

        if(puzzleFullBitmap != null) {
            puzzleFullBitmap.recycle();
            puzzleFullBitmap = null;
        }

        if(puzzleTilesCanvas != null) {
            puzzleTilesCanvas = null;
        }

        if(puzzleTilesBitmap != null) {
            puzzleTilesBitmap.recycle();
            puzzleTilesBitmap = null;
        }
    }

    /**
     * Stops music and ends the drawing thread: setRunning(false) then resumeThread so a paused
     * thread can see the flag, and join retried until it returns even if interrupted. puzzleThread
     * is left null, so surfaceCreated creates a fresh one.
     */
    public void handleStop() {

        if(musicPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            musicPlaying = false;
        }

        boolean retry = true;
        if(puzzleThread.isAlive()) {
            puzzleThread.setRunning(false);
            puzzleThread.resumeThread();
            while (retry) {
                try {
                    puzzleThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }
        puzzleThread = null;
    }


    /**
     * Pauses the drawing thread and music but keeps the player, so handleResume can continue it
     * where it stopped.
     */
    public void handlePause() {
        puzzleThread.pauseThread();
        if(musicPlaying) {
            mediaPlayer.pause();
        }
    }

    /**
     * Setting gameClockNow to now means the next onDraw adds only the time since resume to
     * gameClock, so timers skip the paused span.
     */
    public void handleResume() {
        gameClockNow = System.currentTimeMillis();
        puzzleThread.resumeThread();
        if(musicPlaying) {
            mediaPlayer.start();
        }
    }

    /**
     * Frees music, popups and the current screen's resources without waiting for a screen switch,
     * since surfaceDestroyed stops the drawing thread first, then marks no screen as current and
     * frees the offscreen frame.
     */
    public void handleShutdown() {

        if(musicPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            musicPlaying = false;
        }

        // The popups go with the game they belong to, as the surface starts again at the menu.
        View popup = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
        if (popup != null && mainLayout != null) mainLayout.removeView(popup);
        popup = PuzzleSettings.applicationContext.findViewById(R.id.confirm_popup);
        if (popup != null && mainLayout != null) mainLayout.removeView(popup);
        buttonClickDisabled = false;

        // Only the current screen's release runs; the loading, title and main board screens have
        // nothing freed here.
        switch (screenCurrent) {
            case SCREEN_WORLD_SELECT:
                releaseWorldSelect(false);
                break;
            case SCREEN_LEVEL_SELECT:
                releaseLevelSelect(false);
                break;
            case SCREEN_PLAY_CIRCLES:
                releaseCircles(false);
                break;
            case SCREEN_PLAY_SQUARES:
                releaseSquares(false);
                break;
            case SCREEN_DIFFICULTY:
                releaseDifficulty(false, false);
                break;
            case SCREEN_MENU_NEW:
                releaseMenu(false);
                break;
            case SCREEN_PLAY_CIRCLE_CHALLENGE:
                releaseCircleChallenge(false);
                break;
            default:
                break;
        }
        screenNext = SCREEN_NONE;
        screenCurrent = SCREEN_NONE;
        // The offscreen frame goes last; surfaceCreated allocates a new one at the new surface
        // size.
        if(offscreenCanvas != null) {
            offscreenCanvas = null;
        }
        if(offscreenBitmap != null) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
    }

    /**
     * Handles the back key per screen and returns true when it is consumed. Each screen steps back
     * once: world select to menu, level select to world select, difficulty to level select, a game
     * to its difficulty screen. The menu frees itself and returns false so the activity handles
     * the key, unless credits show, which it just hides; an unsolved circles game asks first.
     */
    public boolean handleBackButton() {
        switch (screenCurrent) {
            case SCREEN_LOADING:
                //do nothing
                return true;

            case SCREEN_WORLD_SELECT:
                // screenNext is set before releasing so onDraw switches to the loading screen,
                // which is the change the release waits for.
                screenNext = SCREEN_LOADING;
                screenSwitchToNext = true;
                releaseWorldSelect(true);
                messageHandler.post(loadMenuRunnable);
                return true;

            case SCREEN_LEVEL_SELECT:
                screenNext = SCREEN_LOADING;
                screenSwitchToNext = true;
                releaseLevelSelect(true);
                messageHandler.post(loadWorldSelectRunnable);
                return true;

            case SCREEN_PLAY_CIRCLES:

                // Solved: leave at once, removing the level-complete popup first since it belongs
                // to this game.
                if(isPuzzleSolved) {
                    //release everything!
                    View confirmView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                    if((confirmView != null) && mainLayout != null) {
                        mainLayout.removeView(confirmView);
                    }
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    releaseCircles(true);
                    messageHandler.post(loadDifficultyCirclesRunnable);
                    return true;
                } else {
                    // Other clicks are turned off while the confirmation is shown. Its confirm and
                    // cancel buttons report to this view's onClick. A back press while it shows
                    // leaves it as it is.
                    if (buttonClickDisabled) return true;
                    buttonClickDisabled = true;
                    // Raw pixel counts carry no MeasureSpec mode bits, so the popup measures at
                    // its natural size, which is then centred in the absolute layout.
                    View confirmChoiceView = layoutInflater.inflate(R.layout.confirm_choice,mainLayout,false);
                    confirmChoiceView.measure(screenWidth, screenHeight);
                    AbsoluteLayout.LayoutParams pauseParams = new AbsoluteLayout.LayoutParams(confirmChoiceView.getMeasuredWidth(),
                            confirmChoiceView.getMeasuredHeight(), (screenWidth-confirmChoiceView.getMeasuredWidth())/2,
                            (screenHeight-confirmChoiceView.getMeasuredHeight())/2);
                    mainLayout.addView(confirmChoiceView, pauseParams);
                    // BUTTON_BACK makes onClick's confirm branch return to the circles difficulty
                    // screen.
                    buttonClicked = BUTTON_BACK;
                    Button tmpButton;
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.confirm);
                    tmpButton.setOnClickListener(this);
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.cancel);
                    tmpButton.setOnClickListener(this);
                    return true;
                }

            case SCREEN_PLAY_SQUARES:
                screenNext = SCREEN_LOADING;
                screenSwitchToNext = true;
                releaseSquares(true);
                messageHandler.post(loadDifficultySquaresRunnable);
                return true;

            case SCREEN_DIFFICULTY:
                screenNext = SCREEN_LOADING;
                screenSwitchToNext = true;
                releaseDifficulty(true, false);
                messageHandler.post(loadLevelSelectRunnable);
                return true;

            case SCREEN_MENU_NEW:
                if(creditsShow) {
                    creditsShow = false;
                    return true;
                }
                // Leaving the app: switch to no screen, wait for onDraw to leave the menu, free
                // it, and let the activity handle the key.
                screenNext = SCREEN_NONE;
                screenSwitchToNext = true;
                releaseMenu(true);
                return false;

            case SCREEN_PLAY_CIRCLE_CHALLENGE:
                if(isPuzzleSolved) {
                    //release everything!
                    View confirmView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                    if((confirmView != null) && mainLayout != null) {
                        mainLayout.removeView(confirmView);
                    }
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    releaseCircleChallenge(true);
                    messageHandler.post(loadDifficultyCirclesRunnable);
                    return true;
                } else {
                    if (buttonClickDisabled) return true;
                    buttonClickDisabled = true;
                    View confirmChoiceView = layoutInflater.inflate(R.layout.confirm_choice,mainLayout,false);
                    confirmChoiceView.measure(screenWidth, screenHeight);
                    AbsoluteLayout.LayoutParams pauseParams = new AbsoluteLayout.LayoutParams(confirmChoiceView.getMeasuredWidth(),
                            confirmChoiceView.getMeasuredHeight(), (screenWidth-confirmChoiceView.getMeasuredWidth())/2,
                            (screenHeight-confirmChoiceView.getMeasuredHeight())/2);
                    mainLayout.addView(confirmChoiceView, pauseParams);
                    buttonClicked = BUTTON_BACK;
                    Button tmpButton;
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.confirm);
                    tmpButton.setOnClickListener(this);
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.cancel);
                    tmpButton.setOnClickListener(this);

                    return true;
                }

            default:
                break;
        }
        //let the activity handle the back button
        return false;
    }

    /**
     * Size changes are not handled; layouts use the size read in surfaceCreated.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    /**
     * Built the first time a select screen loads and kept for the life of the view; its bottom
     * edge is where the difficulty preview starts.
     */
    private void createBannerRect() {
        if(bannerRect == null) {
            bannerRect = new Rect((screenWidth-BANNER_WIDTH)/2, 0, ((screenWidth-BANNER_WIDTH)/2) + BANNER_WIDTH, BANNER_HEIGHT);
        }
    }
    /**
     * Blocks the caller until onDraw has moved screenCurrent away from screenWaiting; onDraw calls
     * notifyAll on waitForScreenChange after each switch. Callers must set screenNext and
     * screenSwitchToNext first or it would not return; interrupts are ignored and the wait goes
     * on.
     */
    void waitForNextScreen(int screenWaiting) {
        synchronized(waitForScreenChange) {
            while(screenCurrent == screenWaiting) {
                try {
                    waitForScreenChange.wait();
                } catch(InterruptedException ex) {
                }
            }
        }
    }
    /**
     * Finds the difficulty text size: starts at the per-row limit (maxHeight over 8 rows in
     * circles mode, 6 in squares, e.g. 300 px gives 36 in circles mode) and lowers it until every
     * label fits half the screen width. The size only drops, so the final one fits all five
     * labels.
     */
    public void prepareDifficulty(int maxHeight) {
        int _max_width = (screenWidth / 2);
        int _max_height;
        if(gameMode == PLAY_CIRCLES) {
            _max_height = (maxHeight - 12) / 8;
        } else {
            _max_height = (maxHeight - 8) / 6;
        }
        int _current_font_size = _max_height;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextSize(_current_font_size);
        for(int currentString = 0; currentString < difficultyString.length; currentString++) {
            // The height test can only bite on the first label, since the size starts at the limit
            // and never rises.
            while((paint.measureText(difficultyString[currentString]) > _max_width) || (_current_font_size > _max_height)) {
                _current_font_size--;
                paint.setTextSize(_current_font_size);
            }
        }

        fontMetrics = paint.getFontMetrics();
        difficultyFontSize = _current_font_size;
        // Ascent is negative, so difficultyFontHeight is too; onDraw adds six tenths of it to the
        // baseline to pull highlight bars up behind the text.
        difficultyFontHeight = (int)fontMetrics.ascent;
    }
    /**
     * Returns the largest size at or below maxHeight whose full line height fits maxHeight and
     * whose sample of the widest readout fits maxWidth, trying one size smaller per pass and
     * stopping at 0 if nothing fits. Also sets scoreFontDescent from the last size tried.
     */
    int calculateScoreFontSize(int maxHeight, int maxWidth) {
        int _current_font_size = maxHeight + 1;
        Paint.FontMetrics _fontMetrics;
        int _fontSize;

        do {
            _current_font_size--;
            paint.setTextSize(_current_font_size);
            _fontMetrics = paint.getFontMetrics();
            // Font top is negative and bottom positive, so the cast difference negated is the full
            // line height.
            _fontSize = (int)(_fontMetrics.top - _fontMetrics.bottom) * -1;
        } while((_current_font_size != 0) && ((_fontSize > maxHeight) || (paint.measureText("00:00:00 New Record! Sp") > maxWidth)));
        scoreFontDescent = (int)_fontMetrics.descent;
        return _current_font_size;
    }
    /**
     * Rebuilds the circles puzzle in place: frees old pieces, picks circlesDifficulty random
     * source squares whose centres are over half a diameter apart, cuts each into a circular
     * bitmap, hangs the pieces evenly below the puzzle and links them in creation order. Also
     * clears solved state, timer and moves; during play callers pause drawing first, since onDraw
     * reads these arrays.
     */
    void resetCircles() {
        clickX = -1;
        clickY = -1;
        clickDelay = 0;
        circlesFirstTile = null;
        circlesLastTile = null;

        // Frees up to circlesDifficulty entries, so that count must still match the arrays here;
        // the arrays are then rebuilt at the current count.
        if(circlesBitmap != null) {
            for(int currentCircle = 0; currentCircle < circlesDifficulty; currentCircle++) {
                if((circlesCanvas != null) && (circlesCanvas[currentCircle] != null)) {
                    circlesCanvas[currentCircle] = null;
                }
                if(circlesBitmap[currentCircle] != null) {
                    circlesBitmap[currentCircle].recycle();
                    circlesBitmap[currentCircle] = null;
                }
            }
			circlesBitmap = null; 
        }

        // Puts the readouts back beside the next button.
        movesRect.offsetTo(((nextRect.right - (buttonWidth / 2)) + 2), nextRect.top);
        timerRect.offsetTo(((nextRect.right - (buttonWidth / 2)) + 2), (nextRect.top + (buttonWidth / 2) + 2));

        circlesBitmap = new Bitmap[circlesDifficulty];
        circlesCanvas = new Canvas[circlesDifficulty];
        circlesCircleTile = new CircleTile[circlesDifficulty];
        for(int currentCircle = 0; currentCircle < circlesDifficulty; currentCircle++) {

            // The source square's top-left lies from puzzleOffsetLeft up to the bitmap width less
            // one diameter, so the square stays inside the bitmap; e.g. width 460, diameter 76,
            // offset 4: nextInt(380) + 4 gives 4..383.
            int circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() - circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
            int circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() - circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;

            boolean _circleLocationFound = false;

            //pick new random positions until the circle is not too close to an earlier one
            while(!_circleLocationFound) {

                _circleLocationFound = true;

                // Compares the candidate centre, moved to screen coordinates, with each earlier
                // target's centre (growing a target by the margin leaves its centre unchanged). On
                // a clash a new candidate is drawn and the scan restarts from the first piece.
                for(int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {

                    int _circleDiffX;
                    int _circleDiffY;
                    int _circleDistance;

                    _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() - ((circlesDiameter / 2) + circlesTileRandomX + offsetLeft);
                    _circleDiffY = circlesCircleTile[checkCircle].targetRect.centerY() - ((circlesDiameter / 2) + circlesTileRandomY + offsetTop);
                    _circleDistance = (int) Math.sqrt((_circleDiffX * _circleDiffX) + (_circleDiffY * _circleDiffY));

                    // Clash threshold is half a diameter, e.g. 38 px for a 76 px piece, so pieces
                    // may still partly overlap on the picture.
                    if(_circleDistance <= circlesDiameter / 2) {

                        _circleLocationFound = false;
                        circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() - circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
                        circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() - circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;
                        break;
                    }
                }
            }

            Rect tmpTargetRect = new Rect(circlesTileRandomX, circlesTileRandomY, (circlesDiameter + circlesTileRandomX), (circlesDiameter + circlesTileRandomY));
            circlesBitmap[currentCircle] = Bitmap.createBitmap(circlesDiameter, circlesDiameter, Bitmap.Config.ARGB_8888);
            circlesCanvas[currentCircle] = new Canvas(circlesBitmap[currentCircle]);

            // Hanging slots: the width is split into circlesDifficulty equal columns and piece i
            // is centred in column i, vertically midway between puzzle bottom and previewRect top;
            // e.g. 480 px and 6 pieces gives centres at 40, 120, ... 440.
            int tmpX = ((screenWidth / circlesDifficulty) * (currentCircle + 1)) - ((screenWidth / circlesDifficulty) / 2);
            int tmpY = (previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)) / 2);

            paint.setAlpha(255);

            Path circlesPath = new Path();
            // The clip circle is 6 px smaller than the bitmap, leaving a transparent rim where
            // onDraw strokes the outline.
            circlesPath.addCircle(circlesDiameter / 2, circlesDiameter / 2, circlesDiameter / 2 - 6, Path.Direction.CW);
            circlesCanvas[currentCircle].clipPath(circlesPath);

            // Source and destination are both diameter-sized, so the piece holds exactly the
            // pixels it must cover when placed.
            circlesCanvas[currentCircle].drawBitmap(puzzleFullBitmap, tmpTargetRect, new Rect(0, 0, circlesDiameter, circlesDiameter), paint);

            // From here rects are in screen coordinates: the target is moved by the puzzle offset
            // and the current rect to the hanging slot; CircleTile then grows the target by the
            // error margin.
            tmpTargetRect.offset(offsetLeft, offsetTop);
            Rect tmpCurrentRect = new Rect(tmpTargetRect);
            tmpCurrentRect.offsetTo(tmpX - (circlesDiameter / 2), tmpY - (circlesDiameter / 2));
            circlesCircleTile[currentCircle] = new CircleTile(tmpCurrentRect, tmpTargetRect, circlesDiameter, circlesErrorMargin, currentCircle);

            // Append at the tail; list order is the drawing order, and dropped pieces later move
            // to the tail.
            if(circlesFirstTile == null) {
                circlesFirstTile = circlesCircleTile[currentCircle];
                circlesFirstTile.prev = null;
                circlesFirstTile.next = null;
                circlesLastTile = circlesFirstTile;
            } else {
                circlesLastTile.next = circlesCircleTile[currentCircle];
                circlesCircleTile[currentCircle].prev = circlesLastTile;
                circlesLastTile = circlesCircleTile[currentCircle];
                circlesLastTile.next = null;
            }
        }

        preview = false;
        isPuzzleSolved = false;
        nextActive = false;
        wallpaperActive = false;
        timerStart = gameClock;
        timerNow = gameClock;
        moves = 0;
    }

    /**
     * Frees the circles game's bitmaps after waiting, if asked, for onDraw to leave
     * SCREEN_PLAY_CIRCLES. The load normally frees puzzleOriginalBitmap; if still present it is
     * recycled under its own monitor.
     */
    void releaseCircles(boolean waitForNext) {

        if (waitForNext == true) {
            waitForNextScreen(SCREEN_PLAY_CIRCLES);
        }

        if (circlesBitmap != null) {
            for (int currentCircle = 0; currentCircle < circlesDifficulty;
                 currentCircle++) {
                if (circlesCanvas != null && circlesCanvas[currentCircle] != null) {
                    circlesCanvas[currentCircle] = null;
                }
                if (circlesBitmap[currentCircle] != null) {
                    circlesBitmap[currentCircle].recycle();
                    circlesBitmap[currentCircle] = null;
                }
            }

            circlesCanvas = null;
            circlesBitmap = null;
        }

        if (menuBitmap != null) {
            menuBitmap.recycle();
            menuBitmap = null;
        }

        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }

        if (restartBitmap != null) {
            restartBitmap.recycle();
            restartBitmap = null;
        }

        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }

        // Same monitor as taken in the load runnables when they free this bitmap.
        if (puzzleOriginalBitmap != null) {
            synchronized(puzzleOriginalBitmap) {
                puzzleOriginalBitmap.recycle();
                puzzleOriginalBitmap = null;
            }
        }

        if (puzzleFullBitmap != null) {
            if (puzzleFullCanvas != null) {
                puzzleFullCanvas = null;
            }

            puzzleFullBitmap.recycle();
            puzzleFullBitmap = null;
        }

        if (circlesGreyscaleBitmap != null) {
            if (circlesGreyscaleCanvas != null) {
                circlesGreyscaleCanvas = null;
            }

            circlesGreyscaleBitmap.recycle();
            circlesGreyscaleBitmap = null;
        }

        if (movesBitmap != null) {
            movesBitmap.recycle();
            movesBitmap = null;
        }

        if (timerBitmap != null) {
            timerBitmap.recycle();
            timerBitmap = null;
        }
    }

    /**
     * Same shrink loop as calculateScoreFontSize with 'mm:ss' as the sample; it also overwrites
     * scoreFontDescent with the descent of its last size.
     */
    int calculateCircleChallengeFontSize(int maxHeight, int maxWidth) {
        int index = maxHeight + 1;

        Paint.FontMetrics fm;
        int height;

        // shrink the text size until "00:00" fits in the given box
        do {
            paint.setTextSize(--index);
            fm = paint.getFontMetrics();
            height =  (int) (fm.top - fm.bottom) * -1;
        } while (index != 0 && (height > maxHeight || paint.measureText("00:00") > maxWidth));

        scoreFontDescent = (int) fm.descent;

        return index;
    }

    /**
     * Prepares a new challenge round: repaints the greyscale base from the colour picture, builds
     * circlesDifficulty pieces like resetCircles but stacks them all on one slot below the puzzle,
     * and sets a 4 s countdown and a 90 s round clock. Only the list head is drawn and playable,
     * so pieces come one at a time in creation order.
     */
    void resetCircleChallenge() {
        clickX = -1;
        clickY = -1;
        clickDelay = 0;

        circlesFirstTile = null;
        circlesLastTile = null;

        if (circlesBitmap != null) {
            for (int currentCircle = 0; currentCircle < circlesDifficulty;
                 currentCircle++) {
                if (circlesCanvas != null && circlesCanvas[currentCircle] != null) {
                    circlesCanvas[currentCircle] = null;
                }
                if (circlesBitmap[currentCircle] != null) {
                    circlesBitmap[currentCircle].recycle();
                    circlesBitmap[currentCircle] = null;
                }
            }
            circlesBitmap = null;
        }

        // Score readout back to its spot right of centre; the challenge panel moves it.
        movesRect.offsetTo(screenWidth / 2 + 2,
                nextRect.top + buttonWidth / 2 + 2);

        circlesBitmap = new Bitmap[circlesDifficulty];
        circlesCanvas = new Canvas[circlesDifficulty];

        circlesCircleTile = new CircleTile[circlesDifficulty];

        Paint greyscalePaint = new Paint();
        ColorMatrix greyscaleCM = new ColorMatrix();
        greyscaleCM.setSaturation(0);
        ColorMatrixColorFilter greyscaleCMCF = new ColorMatrixColorFilter(greyscaleCM);
        greyscalePaint.setColorFilter(greyscaleCMCF);

        // Repainting the greyscale copy clears the colour patches stamped by drops in the previous
        // round.
        circlesGreyscaleCanvas.drawBitmap(puzzleFullBitmap,
                0.0f, 0.0f, greyscalePaint);

        for (int currentCircle = 0; currentCircle < circlesDifficulty;
                currentCircle++) {
            int circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() -
                    circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
            int circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() -
                    circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;

            boolean _circleLocationFound = false;

            while (_circleLocationFound == false) {
                _circleLocationFound = true;

                for (int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {
                    int _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() -
                            (circlesDiameter / 2 + circlesTileRandomX + offsetLeft);
                    int _circleDiffY =  circlesCircleTile[checkCircle].targetRect.centerY() -
                            (circlesDiameter / 2 + circlesTileRandomY + offsetTop);

                    int _circleDistance = (int) Math.sqrt((_circleDiffX * _circleDiffX) +
                            (_circleDiffY * _circleDiffY));

                    if (_circleDistance <= circlesDiameter / 2) {
                        _circleLocationFound = false;

                        circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() -
                                circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
                        circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() -
                                circlesDiameter- puzzleOffsetTop) + puzzleOffsetTop;

                        break;
                    }
                }
            }

            Rect tmpTargetRect = new Rect(circlesTileRandomX,
                    circlesTileRandomY, circlesDiameter + circlesTileRandomX,
                    circlesDiameter + circlesTileRandomY);

            circlesBitmap[currentCircle] = Bitmap.createBitmap(circlesDiameter,
                    circlesDiameter, Bitmap.Config.ARGB_8888);
            circlesCanvas[currentCircle] = new Canvas(circlesBitmap[currentCircle]);

            // Every challenge piece starts on the same slot, 2 px below the puzzle and centred;
            // only the front one is drawn.
            int tmpX = screenWidth / 2;
            int tmpY = offsetTop + puzzleFullBitmap.getHeight() + 2 + circlesDiameter / 2;

            paint.setAlpha(255);
            Path circlesPath = new Path();
            circlesPath.addCircle(circlesDiameter / 2, circlesDiameter / 2,
                    circlesDiameter / 2 - 6, Path.Direction.CW);
            circlesCanvas[currentCircle].clipPath(circlesPath);
            circlesCanvas[currentCircle].drawBitmap(puzzleFullBitmap,
                    tmpTargetRect, new Rect(0, 0, circlesDiameter, circlesDiameter),
                    paint);

            tmpTargetRect.offset(offsetLeft, offsetTop);
            Rect tmpCurrentRect = new Rect(tmpTargetRect);
            tmpCurrentRect.offsetTo(tmpX - circlesDiameter / 2,
                    tmpY - circlesDiameter / 2);

            circlesCircleTile[currentCircle] = new CircleTile(tmpCurrentRect,
                    tmpTargetRect, circlesDiameter, circlesErrorMargin,
                    currentCircle);

            /* Linked List */

            if (circlesFirstTile == null) {
                circlesFirstTile = circlesCircleTile[currentCircle];
                circlesFirstTile.prev = null;
                circlesFirstTile.next = null;
                circlesLastTile = circlesFirstTile;
            } else {
                circlesLastTile.next = circlesCircleTile[currentCircle];
                circlesCircleTile[currentCircle].prev = circlesLastTile;
                circlesLastTile = circlesCircleTile[currentCircle];
                circlesLastTile.next = null;
            }
        }

        preview = false;
        isPuzzleSolved = false;
        nextActive = false;
        wallpaperActive = false;

        timerStart = gameClock;
        timerNow = gameClock;

        circlesCurrentCircleTile = null;

        circleChallengeScore = 0;
        // The countdown ends 4 s from now; onDraw shows 3, 2 and 1, then 'GO!' in its last second,
        // which activates the round.
        circleChallengeCountdown = gameClock + 4000L;
        // Round end is provisional: onDraw sets it again on each frame that shows '1', so the 90 s
        // count starts from the last such frame.
        circleChallengeClock = gameClock + 90000L;
        circleChallengeActive = false;

        moves = 0;
    }

    /**
     * Fills the last slot with a fresh piece when showNextCircleChallengeRunnable has emptied it,
     * placed, cut and stacked as in resetCircleChallenge, and appends it to the list tail. While
     * the slot is still full, before the first shift, it does nothing.
     */
    void loadNextCircleChallengeTile() {
        int currentCircle = circlesDifficulty - 1;

        if (circlesBitmap[currentCircle] == null) {
            int circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() -
                    circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
            int circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() -
                    circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;

            boolean _circleLocationFound = false;

            while (_circleLocationFound == false) {
                _circleLocationFound = true;

                // Clashes are checked against every slot below the last; at call time slot 0 still
                // holds the piece just dropped, since its retirement is delayed 500 ms.
                for (int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {
                    int _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() -
                            (circlesDiameter / 2 + circlesTileRandomX + offsetLeft);
                    int _circleDiffY =  circlesCircleTile[checkCircle].targetRect.centerY() -
                            (circlesDiameter / 2 + circlesTileRandomY + offsetTop);

                    int _circleDistance = (int) Math.sqrt((_circleDiffX * _circleDiffX) +
                            (_circleDiffY * _circleDiffY));

                    if (_circleDistance <= circlesDiameter / 2) {
                        _circleLocationFound = false;

                        circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() -
                                circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
                        circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() -
                                circlesDiameter- puzzleOffsetTop) + puzzleOffsetTop;

                        break;
                    }
                }
            }

            Rect tmpTargetRect = new Rect(circlesTileRandomX,
                    circlesTileRandomY, circlesDiameter + circlesTileRandomX,
                    circlesDiameter + circlesTileRandomY);

            circlesBitmap[currentCircle] = Bitmap.createBitmap(circlesDiameter,
                    circlesDiameter, Bitmap.Config.ARGB_8888);
            circlesCanvas[currentCircle] = new Canvas(circlesBitmap[currentCircle]);

            int tmpX = screenWidth / 2;
            int tmpY = offsetTop + puzzleFullBitmap.getHeight() + 2 + circlesDiameter / 2;

            paint.setAlpha(255);
            Path circlesPath = new Path();
            circlesPath.addCircle(circlesDiameter / 2, circlesDiameter / 2,
                    circlesDiameter / 2 - 6, Path.Direction.CW);
            circlesCanvas[currentCircle].clipPath(circlesPath);
            circlesCanvas[currentCircle].drawBitmap(puzzleFullBitmap,
                    tmpTargetRect, new Rect(0, 0, circlesDiameter, circlesDiameter),
                    paint);

            tmpTargetRect.offset(offsetLeft, offsetTop);
            Rect tmpCurrentRect = new Rect(tmpTargetRect);
            tmpCurrentRect.offsetTo(tmpX - circlesDiameter / 2,
                    tmpY - circlesDiameter / 2);

            circlesCircleTile[currentCircle] = new CircleTile(tmpCurrentRect,
                    tmpTargetRect, circlesDiameter, circlesErrorMargin,
                    currentCircle);

            /* Linked List */

            if (circlesFirstTile == null) {
                circlesFirstTile = circlesCircleTile[currentCircle];
                circlesFirstTile.prev = null;
                circlesFirstTile.next = null;
                circlesLastTile = circlesFirstTile;
            } else {
                circlesLastTile.next = circlesCircleTile[currentCircle];
                circlesCircleTile[currentCircle].prev = circlesLastTile;
                circlesLastTile = circlesCircleTile[currentCircle];
                circlesLastTile.next = null;
            }
        }
    }

    /**
     * Frees the challenge's bitmaps after waiting, if asked, for onDraw to leave
     * SCREEN_PLAY_CIRCLE_CHALLENGE; the same set as releaseCircles.
     */
    void releaseCircleChallenge(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(SCREEN_PLAY_CIRCLE_CHALLENGE);
        }
        // Ends the round before its bitmaps go, so the next-piece runnable still posted finds it
        // over.
        circleChallengeActive = false;

        if (circlesBitmap != null) {
            for (int currentCircle = 0; currentCircle < circlesDifficulty;
                 currentCircle++) {
                if (circlesCanvas != null && circlesCanvas[currentCircle] != null) {
                    circlesCanvas[currentCircle] = null;
                }
                if (circlesBitmap[currentCircle] != null) {
                    circlesBitmap[currentCircle].recycle();
                    circlesBitmap[currentCircle] = null;
                }
            }

            circlesCanvas = null;
            circlesBitmap = null;
        }

        if (menuBitmap != null) {
            menuBitmap.recycle();
            menuBitmap = null;
        }

        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }

        if (restartBitmap != null) {
            restartBitmap.recycle();
            restartBitmap = null;
        }

        if (wallpaperBitmap != null) {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }

        if (puzzleOriginalBitmap != null) {
            synchronized(puzzleOriginalBitmap) {
                puzzleOriginalBitmap.recycle();
                puzzleOriginalBitmap = null;
            }
        }

        if (puzzleFullBitmap != null) {
            if (puzzleFullCanvas != null) {
                puzzleFullCanvas = null;
            }

            puzzleFullBitmap.recycle();
            puzzleFullBitmap = null;
        }

        if (circlesGreyscaleBitmap != null) {
            if (circlesGreyscaleCanvas != null) {
                circlesGreyscaleCanvas = null;
            }

            circlesGreyscaleBitmap.recycle();
            circlesGreyscaleBitmap = null;
        }

        if (movesBitmap != null) {
            movesBitmap.recycle();
            movesBitmap = null;
        }

        if (timerBitmap != null) {
            timerBitmap.recycle();
            timerBitmap = null;
        }
    }

    /**
     * Frees the 20 previews and the frame, play and lock art after waiting, if asked, for onDraw
     * to leave the level select; hit rects stay until the next load replaces them.
     */
    void releaseLevelSelect(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(SCREEN_LEVEL_SELECT);
        }

        if (previews != null) {
            for (int previewIndex = 0; previewIndex < 20; previewIndex++) {
                if (previews[previewIndex] != null) {
                    previews[previewIndex].recycle();
                    previews[previewIndex] = null;
                }
            }

            previews = null;
        }

        if (previewBackground != null) {
            previewBackground.recycle();
            previewBackground = null;
        }

        if (previewPlay != null) {
            previewPlay.recycle();
            previewPlay = null;
        }

        if (previewLocked != null) {
            previewLocked.recycle();
            previewLocked = null;
        }
    }

    /**
     * Frees the world art after waiting, if asked, for onDraw to leave the world select.
     */
    void releaseWorldSelect(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(SCREEN_WORLD_SELECT);
        }

        if (worldPlayBitmap != null) {
            worldPlayBitmap.recycle();
            worldPlayBitmap = null;
        }

        if (worldSelectOneBitmap != null) {
            worldSelectOneBitmap.recycle();
            worldSelectOneBitmap = null;
        }

        if (worldSelectTwoBitmap != null) {
            worldSelectTwoBitmap.recycle();
            worldSelectTwoBitmap = null;
        }

        if (worldSelectThreeBitmap != null) {
            worldSelectThreeBitmap.recycle();
            worldSelectThreeBitmap = null;
        }
    }
	/**
	 * Sets 50 random steps per cell, e.g. 800 for a 4x4 board, and posts the first shuffle frame.
	 */
	private void startShuffle(){
		shuffles = difficulty * difficulty * 50;
		messageHandler.post( shuffleFrame );		
	}
	// moves the empty tile to the bottom right corner
	private void travelHome(){ 
		// Walks the empty cell right along its row, then down its column, swapping with the
		// neighbour at each step; every step is a legal slide, so the board stays solvable.
		while(emptyTileX < (difficulty-1)){
			squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
				squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)];
			squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)] = 
				difficulty*difficulty-1;
			emptyTileX++;
		}
		while(emptyTileY < (difficulty-1)){
			squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
				squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)];
			squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)] = 
				difficulty*difficulty-1;
			emptyTileY++;
		}
	}
	// moves the empty tile one step in a random direction, if possible
	private void shuffleNext(){
		// Two coin flips pick axis and direction; a step off the edge is skipped, so some frames
		// leave the board unchanged. The empty value is difficulty*difficulty-1, e.g. 15 on a 4x4
		// board.
		boolean vertical = random.nextBoolean();
		boolean topleft = random.nextBoolean();
		if(vertical){
			if(topleft){
				if(emptyTileY > 0){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX) + ((emptyTileY-1)*difficulty)];
					squaresLevel[(emptyTileX) + ((emptyTileY-1)*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileY--;
				}					
			}
			else{
				if(emptyTileY < (difficulty-1)){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)];
					squaresLevel[(emptyTileX) + ((emptyTileY+1)*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileY++;
				}					
			}
		}
		else{
			if(topleft){
				if(emptyTileX > 0){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX-1) + (emptyTileY*difficulty)];
					squaresLevel[(emptyTileX-1) + (emptyTileY*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileX--;
				}					
			}
			else{
				if(emptyTileX < (difficulty-1)){
					squaresLevel[(emptyTileX) + (emptyTileY*difficulty)] = 
						squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)];
					squaresLevel[(emptyTileX+1) + (emptyTileY*difficulty)] = 
						difficulty*difficulty-1;
					emptyTileX++;
				}				
			}
		}
		
	}
	
	/**
	 * Sizes the credits: one pass over the lines from size 50, lowering the size by one for each
	 * line still wider than half the screen, then stacks offsets. Text lines add size + 2, a
	 * SPACER two sizes + 4 and END twenty sizes + 40, e.g. at size 30: 32, 64 and 640 px, so the
	 * roll ends with a long gap before it repeats.
	 */
	public void menuPrepareCredits(){
		int _max_width = (screenWidth / 2);
		int _current_font_size = 50;
		int _current_font_spacing = 2;
		boolean _continue = true;
		int currentString = 0;
		if(creditSize == null){
			creditSize = new int[creditData.length];
		}
		paint.setTextSize(_current_font_size);
		while(_continue){
			for(currentString=0;currentString<creditData.length;currentString++){
				paint.setTextSize(_current_font_size);
				if(paint.measureText(creditData[currentString]) > _max_width){
					_current_font_size--;
				}
			}
			_continue = false;
		}
		for(currentString=0;currentString<creditData.length;currentString++){		
			if(currentString == 0){
				creditSize[currentString] = 0;
			}
			else{
				switch(creditInfo[currentString]){
				case TITLE:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case VERSION:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case COPYRIGHT:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case CATEGORY:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case NAME:
					creditSize[currentString] = creditSize[currentString-1] + _current_font_size + _current_font_spacing;
					break;
				case SPACER:
					creditSize[currentString] = creditSize[currentString-1] + (_current_font_size * 2) + 4;
					break;
				case END:
					creditSize[currentString] = creditSize[currentString-1] + (_current_font_size * 20) + 40;
					break;
				}
			}
		}
		creditsFontSize = _current_font_size;
		// Small size is 80% of the main size by integer steps, e.g. 30 * 100 / 10 * 8 / 100 = 24.
		creditsFontSizeSmall = creditsFontSize * 100 / 10 * 8 / 100;
		creditsCurrentScroll = 0;
		creditsFullSize = creditSize[(creditSize.length-1)];

	}
	
	/**
	 * Frees the menu's bitmaps after waiting, if asked, for onDraw to leave SCREEN_MENU_NEW;
	 * flakes, paths and rects stay and are rebuilt by the next menu load.
	 */
	void releaseMenu(boolean waitForNext){
		if(waitForNext){
			waitForNextScreen(SCREEN_MENU_NEW);
		}
		if(menuLogoBitmap != null){
			menuLogoBitmap.recycle();
			menuLogoBitmap = null;
		}
		if(menuBackBitmap != null){
			menuBackBitmap.recycle();
			menuBackBitmap = null;
		}
		if(menuForeBitmap != null){
			menuForeBitmap.recycle();
			menuForeBitmap = null;
		}
		if(menuMiddleBitmap != null){
			menuMiddleBitmap.recycle();
			menuMiddleBitmap = null;
		}
		if(nextBitmap != null){
			nextBitmap.recycle();
			nextBitmap = null;
		}
		if(aboutBitmap != null){
			aboutBitmap.recycle();
			aboutBitmap = null;
		}
		if(menuBitmap != null){
			menuBitmap.recycle();
			menuBitmap = null;
		}
		if(muteBitmap != null){
			muteBitmap.recycle();
			muteBitmap = null;
		}
		if(playBitmap != null){
			playBitmap.recycle();
			playBitmap = null;
		}
		if(unmuteBitmap != null){
			unmuteBitmap.recycle();
			unmuteBitmap = null;
		}
		if(creditsGradientBitmap != null){
			creditsGradientBitmap.recycle();
			creditsGradientBitmap = null;
		}
	}
	
	// moves a main menu button one tile in the given direction
	void mainMoveButton(int button, int dirX, int dirY){
		// Values without a button (0, 1 and 7) have no rect and fall through; dirX and dirY are in
		// tiles, -1, 0 or 1.
		switch(button){
		case MAIN_HELP:
			mainHelpRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case MAIN_PLAY:
			mainPlayRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case MAIN_SETTINGS:
			mainSettingsRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case MAIN_ABOUT:
			mainAboutRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		case MAIN_MUTE:
			mainMuteRect.offset((mainTileSize+mainSpacing)*dirX, (mainTileSize+mainSpacing)*dirY);
			break;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		introShow = true;
		titleOutline = 0;
		titleInline = 0;
		titlePresents = 0;
		titleTitle = 0;
		titlePause = 0;
		titleLoadMenu = 0;
		waitForScreenChange = new Object();
		random = new Random();
		messageHandler = new Handler();
		screenHeight = getHeight();
		screenWidth = getWidth();
		// All layouts derive from screenWidth and screenHeight read here, and the offscreen frame
		// is made at that size.
		offscreenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		offscreenCanvas = new Canvas(offscreenBitmap);
		paint = new Paint();
		paint.setColor(COLOR_BACKGROUND);
		paint.setTextAlign(Paint.Align.LEFT);
		loadPaint = new Paint();
		loadPaint.setColor(COLOR_BACKGROUND);
		loadPaint.setTextAlign(Paint.Align.LEFT);
		screenCurrent = SCREEN_LOADING;
		levelToLoad = 0;
		messageHandler.post(loadMenuRunnable);
		// handleStop leaves puzzleThread null, so a surface created again gets a new thread.
		if(puzzleThread == null){
			puzzleThread = new PuzzleThread(getHolder(), this);
		}
		puzzleThread.setRunning(true);
		puzzleThread.start();
		setOnTouchListener(this);
		mainLayout = (AbsoluteLayout) PuzzleSettings.applicationContext.findViewById(R.id.MainLayout);
		layoutInflater = (LayoutInflater) PuzzleSettings.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadAds();
	}
	
	/**
	 * True only when every piece has been snapped to its target by checkSolved.
	 */
	private boolean isCirclesSolved(){
		for(int currentCircle=0;currentCircle<(circlesDifficulty);currentCircle++){
			if(!circlesCircleTile[currentCircle].solved){
				return(false);
			}
		}
		return(true);
	}
	// border 0: tile in place, 1: tile one step away, 2: tile further away
	private boolean isSquaresSolved(){
		boolean _solved = true;
		int _currentTile = 0;
		int _tileCorrectX, _tileCorrectY, _tileActualX, _tileActualY;
		int _deltaX, _deltaY;
		_tileCorrectX = _tileCorrectY = 0;
		for(_currentTile=0;_currentTile<(difficulty*difficulty);_currentTile++){
			if(squaresLevel[_currentTile] != _currentTile){
				_tileActualX = squaresLevel[_currentTile] % difficulty;
				_tileActualY = squaresLevel[_currentTile] / difficulty;
				if((_tileCorrectX == _tileActualX)||(_tileCorrectY == _tileActualY)){
					_deltaX = (_tileCorrectX-_tileActualX)*(_tileCorrectX-_tileActualX);
					_deltaY = (_tileCorrectY-_tileActualY)*(_tileCorrectY-_tileActualY);
					if(((_deltaX==1)&&(_deltaY==0))||((_deltaX==0)&&(_deltaY==1))){
						squaresBorders[_currentTile] = BORDER_NEAR;
					}
					else{
						squaresBorders[_currentTile] = BORDER_FAR;
					}	
				}
				else{
					squaresBorders[_currentTile] = BORDER_FAR;
				}
				_solved = false;
			}
			else{
				squaresBorders[_currentTile] = BORDER_SOLVED;
			}
			_tileCorrectX++;
			if(_tileCorrectX == difficulty){
				_tileCorrectX = 0;
				_tileCorrectY++;
			}
		}
		return(_solved);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		PuzzleSettings.applicationContext.canBeResumed = false;
		handleStop();
		handleShutdown();
	}
	
	/**
	 * Slides one tile into the empty slot of the 3x3 menu board. The axis is redrawn if it matches
	 * the last move, so the axis changes three times in four; at an edge the only inward neighbour
	 * moves, in the middle a coin picks the side. The moved tile's rect shifts opposite to the
	 * empty slot.
	 */
	void mainPuzzleMove(){
		boolean mainPuzzleMoveX = true;
		boolean mainPuzzleMovePositive = true;
		mainPuzzleMoveX = random.nextBoolean();
		if(mainPuzzleMoveX == mainPuzzleLastMoveX){
			mainPuzzleMoveX = random.nextBoolean();
		}
		mainPuzzleLastMoveX = mainPuzzleMoveX;
		if(mainPuzzleMoveX){
			if(mainPuzzleEmptyX == 2){
				// 8 marks the empty slot; mainMoveButton moves the tile's button rect so touches
				// follow the drawn tile.
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX-1];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX-1] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 1, 0);
				mainPuzzleEmptyX--;
			}
			else if(mainPuzzleEmptyX == 0){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+1];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+1] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], -1, 0);
				mainPuzzleEmptyX++;
			}
			else{
				mainPuzzleMovePositive = random.nextBoolean();
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = 
					mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+(mainPuzzleMovePositive ? 1 : -1)];
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX+(mainPuzzleMovePositive ? 1 : -1)] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], -(mainPuzzleMovePositive ? 1 : -1), 0);
				mainPuzzleEmptyX+=(mainPuzzleMovePositive ? 1 : -1);
			}
		}
		else{
			if(mainPuzzleEmptyY == 2){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY-1][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY-1][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, 1);
				mainPuzzleEmptyY--;
			}
			else if(mainPuzzleEmptyY == 0){
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = mainPuzzle[mainPuzzleEmptyY+1][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY+1][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, -1);
				mainPuzzleEmptyY++;
			}
			else{
				mainPuzzleMovePositive = random.nextBoolean();
				mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX] = 
					mainPuzzle[mainPuzzleEmptyY+(mainPuzzleMovePositive ? 1 : -1)][mainPuzzleEmptyX];
				mainPuzzle[mainPuzzleEmptyY+(mainPuzzleMovePositive ? 1 : -1)][mainPuzzleEmptyX] = 8;
				mainMoveButton(mainPuzzle[mainPuzzleEmptyY][mainPuzzleEmptyX], 0, -(mainPuzzleMovePositive ? 1 : -1));
				mainPuzzleEmptyY+=(mainPuzzleMovePositive ? 1 : -1);
				
			}
		}
		
	}

	@Override
	public void onDraw(Canvas canvas) {
		gameClockLast = gameClockNow;
		gameClockNow = System.currentTimeMillis();
		gameClock = gameClock + (gameClockNow - gameClockLast);
		if (redrawState != REDRAW_REDRAW) { // Drawing is paused, just show the last offscreen frame
			// Synchronized on this view so the click handler waiting in this.wait() sees PAUSED;
			// it then rebuilds state while frames only copy the last image.
			synchronized(this) {
				if (redrawState == REDRAW_PAUSE_REQUESTED) {
					redrawState = REDRAW_PAUSED;
					this.notifyAll(); // Notify threads waiting for our state to change
				}
			}
			canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
		} else { // redrawState == 0
			// Switching happens only here, so a screen is entered after its load runnable has set
			// screenSwitchToNext as its final step.
			if (screenSwitchToNext) {
				if (screenCurrent != SCREEN_LOADING) {
					screenPrevious = screenCurrent; // Set the previous screen, except on the loading screen
				}
				screenCurrent = screenNext;
				screenSwitchToNext = false;
				synchronized(waitForScreenChange) { // In case any other thread wants us to notify them
					waitForScreenChange.notifyAll();
				}
				// Ads show on the three select screens and hide on all others; the view changes
				// are handed to the UI thread with runOnUiThread.
				switch (screenCurrent) {
				case SCREEN_WORLD_SELECT:
				case SCREEN_LEVEL_SELECT:
				case SCREEN_DIFFICULTY:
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
			
			paint.setColor(COLOR_BACKGROUND);
			paint.setStyle(Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);
	
			offscreenCanvas.drawColor(COLOR_BACKGROUND);
			
			switch (screenCurrent) {
			case SCREEN_LOADING: {
				// Centre the 3x3 loading grid on the screen
				final int loadingOffsetLeft = (screenWidth/2) - 24 - 2;
				final int loadingOffsetTop = (screenHeight/2) - 24 - 2;
				loadPaint.setColor(Color.WHITE);
				loadPaint.setStyle(Style.FILL);
				// Nine 16 px white squares 18 px apart; the cell named by the current animation
				// entry gets a black inner square, and the index advances one entry per frame.
				for (int x = 0; x < 3; x++) {
					for (int y = 0; y < 3; y++) {
						offscreenCanvas.drawRect(x * 18 + loadingOffsetLeft, y * 18 + loadingOffsetTop, x * 18 + loadingOffsetLeft + 16, y * 18 + loadingOffsetTop + 16, loadPaint);
						if (loadingScreenAnimation[loadingScreenAnimationIndex] == y * 3 + x) {
							loadPaint.setColor(Color.BLACK);
							offscreenCanvas.drawRect(x * 18 + loadingOffsetLeft + 1, y * 18 + loadingOffsetTop + 1, x * 18 + loadingOffsetLeft + 16 - 1, y * 18 + loadingOffsetTop + 16 - 1, loadPaint);
							loadPaint.setColor(Color.WHITE);
						}
					}
				}
				if (++loadingScreenAnimationIndex >= loadingScreenAnimation.length) {
					loadingScreenAnimationIndex = 0;
				}
				break;
			}
			
			// Frame-counted title: the name is outlined a letter per frame, then filled, then
			// 'presents' is spelled out, and after a pause the title fades in by 8 alpha per
			// frame; once fully shown the menu load is posted once.
			case SCREEN_TITLE: {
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
				// titleDelay 1 gives one letter per frame; a larger value holds each step that
				// many frames.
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
				if (titleLoadMenu == 1) {
					messageHandler.post(loadMenuRunnable);
				}
				break;
			}
				
			// Draws the 3x3 board by tile value: each value has its own colour, 8 is the black
			// empty slot, and button values get their icon centred in the tile.
			case SCREEN_MAIN_MENU:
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
						paint.setAlpha(255);
						switch (mainPuzzle[y][x]) {
						case MAIN_PLAY:
							offscreenCanvas.drawBitmap(playBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						case MAIN_ABOUT:
							offscreenCanvas.drawBitmap(aboutBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						case MAIN_MUTE:
							if (musicMuted)
								offscreenCanvas.drawBitmap(unmuteBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							else
								offscreenCanvas.drawBitmap(muteBitmap, (mainTileSize + mainSpacing) * x + mainOffsetLeft + mainOffsetIcon, (mainTileSize + mainSpacing) * y + mainOffsetTop + mainOffsetIcon, paint);
							break;
						}
					}
				}
				// Post-increment: the move happens on the frame when the counter already equals
				// 50, i.e. every 51 frames.
				if (mainPuzzleTimer++ == mainPuzzleTimerTimeout) {
					mainPuzzleMove();
					mainPuzzleTimer = 0;
				}
				break;
				
			case SCREEN_WORLD_SELECT:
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
				
			// Each cell reuses the precomputed frame and picture rects, moved with offsetTo; the
			// picture is drawn and outlined, then either a play icon with five score squares or
			// the lock overlay with five dark squares.
			case SCREEN_LEVEL_SELECT: {
				boolean _unlocked = false;
				paint.setStrokeWidth(1);
				for (int y = 0; y < 5; y++) {
					for (int x = 0; x < 4; x++) {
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
						if (gameMode == PLAY_CIRCLES) {
							_unlocked = PuzzleSettings.circlesUnlocked[y * 4 + x];
						} else if (gameMode == PLAY_SQUARES) {
							_unlocked = PuzzleSettings.squaresUnlocked[y * 4 + x];
						}
						
						if (_unlocked) {
							offscreenCanvas.drawBitmap(previewPlay, previewTargetPictureRect.centerX() - previewPlay.getWidth()/2, previewTargetPictureRect.centerY() - previewPlay.getHeight()/2, paint);
							paint.setStyle(Style.FILL);
							paint.setColor(0x99ffd800);
							paint.setColor(0x99fffb0f);
							paint.setColor(0x99666666);
							for (int currentScore = 0; currentScore < 5; currentScore++) {
								// A score other than -1 in the current mode's table marks that
								// difficulty done; its square takes the difficulty colour at alpha
								// 0x99, otherwise translucent black.
								if ((gameMode == PLAY_CIRCLES && PuzzleSettings.highscoresCircles[y * 4 + x][currentScore] != -1) || (gameMode == PLAY_SQUARES && PuzzleSettings.highscoresSquares[y * 4 + x][currentScore] != -1)) {
									paint.setColor(difficultyColor[currentScore]);
									paint.setAlpha(0x99);
								} else {
									paint.setColor(0x99000000);
								}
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
			
			// Draws round buttons (white ring, black fill, green next when active, blue flash on
			// press), readouts while unsolved, one hook per hanging slot, Dotty in the preview
			// button, the greyscale or colour picture, and the pieces: solved first, then unsolved
			// in list order, with the held piece last so it is on top.
			case SCREEN_PLAY_CIRCLES: {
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
				paint.setColor(COLOR_BUTTON_CLICK);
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
			        // Timer is gameClock minus timerStart, e.g. 125,000 ms reads 2:05; the touch
			        // handler reads timerMins and timerSecs from here when saving a finish time.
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
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				// Hooks sit at the same column centres and height as resetCircles' hanging slots,
				// so each unplaced piece covers its hook.
				for (int hanger = 0; hanger < circlesDifficulty; hanger++) {
					paint.setStyle(Style.FILL_AND_STROKE);
					paint.setColor(0xff8080ff);
					offscreenCanvas.drawCircle(((screenWidth/circlesDifficulty) * (hanger + 1)) - ((screenWidth/circlesDifficulty) / 2), previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)/ 2), 11, paint);
					paint.setStyle(Style.FILL);
					paint.setColor(0xff3949aa);
					offscreenCanvas.drawCircle(((screenWidth/circlesDifficulty) * (hanger + 1)) - ((screenWidth/circlesDifficulty) / 2), previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)/ 2), 11, paint);
				}
				
				// Schedules the next blink 3 to 8 s ahead once the previous blink is over and
				// there has been no press for 3 s.
				if ((!preview) && (blinkEye + 100 < gameClock) && ((gameClock - lastClick) > 3000)) {
					blinkEye = gameClock + random.nextInt(5000) + 3000;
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
				// Eyes are half height in preview and during the 100 ms blink window starting at
				// blinkEye; between 25 and 75 ms into it the whites are not drawn at all.
				if ((preview) || (!((blinkEye > gameClock) || (blinkEye + 100 < gameClock)))) {	// Half-closed eyes in preview and while blinking
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop + offsetEyeWhite, eyeLeftRight, eyeLeftBottom - offsetEyeWhite);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop + offsetEyeWhite, eyeRightRight, eyeRightBottom - offsetEyeWhite);
				} else {
					dottyEyeLeft = new RectF(eyeLeftLeft, eyeLeftTop, eyeLeftRight, eyeLeftBottom);
					dottyEyeRight = new RectF(eyeRightLeft, eyeRightTop, eyeRightRight, eyeRightBottom);
				}
				// Pupils go back to rest only when clickDelay has run out; until then they keep
				// last frame's shifted position.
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
				
				if (blinkEye + 25 > gameClock || blinkEye + 75 < gameClock) {
						paint.setColor(Color.WHITE);
						offscreenCanvas.drawOval(dottyEyeLeft, paint);
						offscreenCanvas.drawOval(dottyEyeRight, paint);
				}
				
				// Pupils shift toward the touch: touch and pupil centre are taken as fractions of
				// the screen and scaled to -1..1 on each side of the pupil centre, then to 6.6% of
				// Dotty's width sideways, 17.16% (times at most 0.7) up or 10.65% down. E.g. a
				// touch at the far left moves them 6.6% of Dotty's width left.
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
						pupilClickXOffset = ((1 - (pupilClickX / pupilCenterX)) * -1);
					} else {
						pupilClickXOffset = ((pupilClickX - pupilCenterX) / (1 - pupilCenterX));
					}
					pupilEyeLeftXOffset = 0.0663F * pupilClickXOffset * dottyWidth;
					pupilCenterY = (((dottyPupilLeft.bottom - dottyPupilLeft.top) / 2) + dottyPupilLeft.top) / screenHeight;
					pupilClickY = (float)clickY / screenHeight;
					if (pupilClickY < pupilCenterY) {
						pupilClickYOffset = ((1 - (pupilClickY / pupilCenterY)) * -0.7F);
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
				// Colour picture in preview or once solved; otherwise the greyscale base the
				// pieces are placed on.
				if (preview || isPuzzleSolved) {
					offscreenCanvas.drawBitmap(puzzleFullBitmap, offsetLeft, offsetTop, paint);
				} else {
					offscreenCanvas.drawBitmap(circlesGreyscaleBitmap, offsetLeft, offsetTop, paint);
				}
				paint.setAntiAlias(true);
				
				if (!isPuzzleSolved) {
					CircleTile CurrentCircle = circlesFirstTile;
					int circlesCurrentIndex = 0;
					// Draw the circles
					
					for (int currentCircle = 0; currentCircle < circlesDifficulty; currentCircle++) {
						// Solved pieces rest at their targets and are drawn first so unplaced
						// pieces show above them.
						if (circlesCircleTile[currentCircle].solved) {
							offscreenCanvas.drawBitmap(circlesBitmap[currentCircle], null, circlesCircleTile[currentCircle].currentRect, paint);
						}
					}
					
					while (CurrentCircle != null) {
						// The held piece is skipped in the list walk and drawn last, over
						// everything.
						if (circlesTilePickedUp && CurrentCircle == circlesCurrentCircleTile) {
							circlesCurrentIndex = CurrentCircle.index; // This tile is being picked up, don't draw it right now
						} else if (!CurrentCircle.solved) {
							offscreenCanvas.drawBitmap(circlesBitmap[CurrentCircle.index], null, CurrentCircle.currentRect, paint);
							// In preview only pieces outside the drop area get outlines, so the
							// picture inside stays clear.
							if (!preview || (preview && !puzzleRect.contains(CurrentCircle.currentRect))) {
								paint.setColor(Color.BLACK);
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(4);
								offscreenCanvas.drawCircle(CurrentCircle.x, CurrentCircle.y, (circlesDiameter/2) - 6, paint);
								// Outline colour hints distance to target for pieces inside the
								// drop area: yellow within one radius, orange within radius * 100
								// / 57 (about 1.75 radii), red beyond; e.g. radius 38 gives limits
								// of 38 and 66 px.
								if (puzzleRect.contains(CurrentCircle.currentRect)) {
									int circleDiffX = CurrentCircle.targetRect.centerX() - CurrentCircle.currentRect.centerX();
									int circleDiffY = CurrentCircle.targetRect.centerY() - CurrentCircle.currentRect.centerY();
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
				
			// Draws the colour picture, then unless previewing or solved every cell's tile cut
			// from puzzleTilesBitmap with a black and a state-coloured border; then square
			// buttons, readouts, a square-eyed Dotty, and the finish panel with time and moves
			// once solved.
			case SCREEN_PLAY_SQUARES: {
				// Shown alone in preview and when solved; during play the tiles are drawn over it.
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
						if (squaresBorders[i] == BORDER_NEAR) {
							paint.setColor(0xffffd800);
						} else if (squaresBorders[i] == BORDER_FAR) {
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
				paint.setColor(COLOR_BUTTON_CLICK);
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
				
				if ((!preview) && (blinkEye + 100 < gameClock) && ((gameClock - lastClick) > 3000)) {
					blinkEye = gameClock + random.nextInt(5000) + 3000;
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
						pupilClickXOffset = ((1 - (pupilClickX / pupilCenterX)) * -1);
					} else {
						pupilClickXOffset = ((pupilClickX - pupilCenterX) / (1 - pupilCenterX));
					}
					pupilEyeLeftXOffset = 0.0663F * pupilClickXOffset * dottyWidth;
					pupilCenterY = (((dottyPupilLeft.bottom - dottyPupilLeft.top) / 2) + dottyPupilLeft.top) / screenHeight;
					pupilClickY = (float)clickY / screenHeight;
					if (pupilClickY < pupilCenterY) {
						pupilClickYOffset = ((1 - (pupilClickY / pupilCenterY)) * -0.7F);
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
					
				if (isPuzzleSolved && (!preview)) {
					paint.setAlpha(255);
					paint.setStyle(Style.FILL);
					paint.setAntiAlias(true);
					
					paint.setColor(0xaaffffff); // Popup border
					offscreenCanvas.drawRoundRect(popupLevelCompleteOuter, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					paint.setColor(0xdd000000); // Popup inside
					offscreenCanvas.drawRoundRect(popupLevelCompleteInner, popupLevelCompleteCorner, popupLevelCompleteCorner, paint);
					
					paint.setAlpha(255);
					
					// The panel reuses timerRect and movesRect: each icon is drawn at the left
					// inside edge and again mirrored to the right with screenWidth - right, with
					// text centred between. They go back beside the next button when a shuffle
					// ends or a game loads.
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
				    paint.setTextSize(scoreFontSize * 1.2F);
	                paint.setTextAlign(Paint.Align.CENTER);
	                offscreenCanvas.drawText("Level completed!", screenWidth / 2, popupLevelCompleteOuter.top + (scoreFontSize * 1.7F), paint);

	                paint.setTextSize(scoreFontSize);
					if (scoreNewTimeRecord) {
						paint.setColor(0xffffff00);
		                // Finish time shown as mm:ss with zero padding, in yellow when it is a new
		                // record.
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
				
			// Draws the picture preview, the column icons (star for the challenge best in circles
			// mode, moves, timer), the CHALLENGE row in circles mode, and five difficulty rows
			// with this level's best moves and times from PuzzleSettings.
			case SCREEN_DIFFICULTY: {
				offscreenCanvas.drawBitmap(puzzleOriginalBitmap, null, difficultyPreviewTarget, paint);

				paint.setAntiAlias(true);
				
				if (gameMode == PLAY_CIRCLES) {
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
				if (gameMode == PLAY_CIRCLES) {
					paint.setTextSize((difficultyFontSize/4) * 3);
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth(2);
					
					// challengeClock restarts every 1.2 s; the label is yellow during the second
					// 0.6 s of each cycle when unlocked, dark grey when locked.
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
					if (gameMode == PLAY_CIRCLES) {
						int _remaining;
						offscreenCanvas.drawText("" + (PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty] == -1 ? "-" : PuzzleSettings.highscoresCircles[levelToLoad][currentDifficulty]), screenWidth/8*5, diffOffsetTop + ((difficultyFontSize + 2) * (currentDifficulty + 1)) + difficultyFontSize, paint);
						// Stored times are seconds, shown as h:mm:ss; e.g. 3725 gives 1:02:05, and
						// -1 shows '-:--:--'.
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
					} else if (gameMode == PLAY_SQUARES) {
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
				
			// Draws the menu: white sky, three tiling strips scrolling at rising speed with flake
			// layers between them, the black lower area, then exactly one overlay: the buttons
			// with rotating labels and fading shapes, the rolling credits, or the intro.
			case SCREEN_MENU_NEW: {
				offscreenCanvas.drawColor(Color.WHITE);
				// Scrolling background layer
				_currentToDraw = screenWidth;
				// Tiling: a scrolled strip's remaining part is drawn first from x 0, whole copies
				// follow and the last is cut at the screen edge. E.g. strip 300 px, offset 100,
				// screen 480: source 100..300 fills 0..200, leaving 280, so source 0..280 fills
				// 200..480.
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
					// Each set is drawn between two strips so it sits at that depth. No flakes are
					// drawn during the intro.
					for (int snowFlake = 0; snowFlake < SNOW_FLAKE_BACK_COUNT; snowFlake++) {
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
					for (int snowFlake = 0; snowFlake < SNOW_FLAKE_MIDDLE_COUNT; snowFlake++) {
						if (snowFlakesMiddle[snowFlake].redraw()) {
							paint.setColor(snowFlakesMiddle[snowFlake].getColor());
							if (snowFlakesMiddle[snowFlake].isCircle()) {
								offscreenCanvas.drawOval(snowFlakesMiddle[snowFlake].getFlake(), paint);
							} else {
								offscreenCanvas.drawRect(snowFlakesMiddle[snowFlake].getFlake(), paint);
							}
						}
					}
				
					for (int snowFlake = 0; snowFlake < SNOW_FLAKE_FRONT_COUNT; snowFlake++) {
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
				// Black area from one third down; the logo, buttons, credits and intro draw on top
				// of it.
				offscreenCanvas.drawRect(0, screenHeight / 3, screenWidth, screenHeight, paint);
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
						
					// Angle grows from 0 to 359 over the 5 s period, e.g. 2.5 s in gives 179
					// degrees.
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
						
					// Inner shape half-size is the radius less 4 times cos 45, so the square's
					// corners stay inside the button; e.g. radius 60 gives 39.
					int _offset = (int)(0 + ((menuPlaySquaresRect.width()/2 - 4) * Math.cos(Math.PI / 4)));
						
					// Fade the shapes in and out, moving to the next colour each cycle
					paint.setColor(difficultyColor[menuColorRotation]);
					// Alpha rises 0 to 255 over the first half of the period and falls back as 510
					// - value in the second.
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
					
				if (creditsShow) {
					// Credits scroll up through the black area: lines whose offsets lie between
					// the scroll less the visible height and the scroll are drawn, and the roll
					// restarts from the bottom when it ends.
					int _credits_size_max = screenHeight - (screenHeight / 3);
					int _credits_stop, _credits_start, _currentCredit, _credits_offset_top;
					if (creditsStartTime == -1) {
						creditsStartTime = gameClock;
						creditsEndTime = gameClock + ((creditsFullSize * 1000) / creditsPixelsPerSecond);
					} else if (gameClock > creditsEndTime) {
						// Start rolling credits again
						creditsStartTime = gameClock;
						creditsEndTime = gameClock + ((creditsFullSize * 1000) / creditsPixelsPerSecond);
					}
					// Scroll grows linearly to creditsFullSize over the roll's duration, i.e. 45
					// px per second.
					creditsCurrentScroll = (int) ((creditsFullSize * (gameClock - creditsStartTime)) / (creditsEndTime - creditsStartTime));
					
					if (creditsCurrentScroll > _credits_size_max) {
						_credits_start = creditsCurrentScroll - _credits_size_max;
					} else {
						_credits_start = 0;
					}
					_credits_stop = creditsCurrentScroll;
					
					// Until the roll fills the visible area text enters from the bottom edge;
					// after that lines are placed relative to _credits_start, so older lines move
					// up under the gradient.
					if (_credits_start == 0)
						_credits_offset_top = screenHeight - _credits_stop + creditsFontSize;
					else
						_credits_offset_top = screenHeight - _credits_size_max + creditsFontSize;
					
					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);
					for (_currentCredit = 0; _currentCredit < creditData.length; _currentCredit++) {
						if ((((_credits_start <= creditSize[_currentCredit])) && ((creditSize[_currentCredit] <= _credits_stop)))) {
							if (creditInfo[_currentCredit] == TITLE) {
								paint.setColor(0xff0083ff);
								paint.setTextSize(creditsFontSize);
							} else if (creditInfo[_currentCredit] == CATEGORY) {
								paint.setColor(0xffffffff);
								paint.setTextSize(creditsFontSize);
							} else {
								paint.setColor(0xff999999);
								paint.setTextSize(creditsFontSizeSmall);
							}
							// SPACER and END lines count in the offsets but draw no text.
							if ((creditInfo[_currentCredit] == TITLE) ||
							    (creditInfo[_currentCredit] == VERSION) ||
							    (creditInfo[_currentCredit] == COPYRIGHT) ||
							    (creditInfo[_currentCredit] == CATEGORY) ||
							    (creditInfo[_currentCredit] == NAME)
								){
								offscreenCanvas.drawText(creditData[_currentCredit], screenWidth / 2, creditSize[_currentCredit] + _credits_offset_top - _credits_start, paint);
							}
						}
					}
					
					offscreenCanvas.drawBitmap(creditsGradientBitmap, null, creditsGradientRect, paint);
					
					paint.setColor(Color.WHITE);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius, paint);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawCircle(menuMuteRect.exactCenterX(), menuMuteRect.exactCenterY(), menuMuteRadius - 2, paint);
					offscreenCanvas.drawBitmap(menuBitmap, ((menuMuteRect.width() - menuBitmap.getWidth()) / 2) + menuMuteRect.left, ((menuMuteRect.height() - menuBitmap.getHeight()) / 2) + menuMuteRect.top, paint);
							
					break;
				}
					
				// Intro state machine over introStartTime and introEndTime windows: the name is
				// typed over 1.5 s, 'presents' holds 0.5 s, the logo fades in over 1.5 s, and a
				// 0.5 s pause ends it. Later states fall through to redraw what earlier ones
				// showed; the next button in the about corner skips ahead.
				if (introShow) {
					switch (introCurrentState) {
						case INTRO_START:
							introStartTime = gameClock;
							introEndTime = introStartTime + 1500;
							introCurrentState = INTRO_DRAW_NAME;
							// fall through
						case INTRO_DRAW_NAME:
							// Counts half-letters: each letter is outlined one step and filled the
							// next, e.g. an 11-character name gives 22 steps over 1500 ms.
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
								introCurrentState = INTRO_DRAW_PRESENTS;
								introStartTime = gameClock;
								introEndTime = introStartTime + 500;
							}
							break;
						case INTRO_PAUSE:
							if (gameClock >= introEndTime) {
								introShow = false;
							}
							// fall through
						case INTRO_TITLE_FADE_IN:
							if (introCurrentState == INTRO_TITLE_FADE_IN) {
								int _alpha = (int)(255 * (gameClock - introStartTime) / (introEndTime - introStartTime));
								if (_alpha > 255) {
									_alpha = 255;
								}
								titlePaint.setAlpha(_alpha);
							}
							offscreenCanvas.drawBitmap(menuLogoBitmap, (screenWidth - menuLogoBitmap.getWidth()) / 2, (screenHeight - menuLogoBitmap.getHeight()) / 2, titlePaint);
							titlePaint.setAlpha(255);
							if (introCurrentState == INTRO_TITLE_FADE_IN && gameClock >= introEndTime) {
								introCurrentState = INTRO_PAUSE;
								introStartTime = gameClock;
								introEndTime = introStartTime + 500;
							}
							// fall through
						case INTRO_DRAW_PRESENTS:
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
							if (introCurrentState == INTRO_DRAW_PRESENTS && gameClock >= introEndTime) {
								introCurrentState = INTRO_TITLE_FADE_IN;
								introStartTime = gameClock;
								introEndTime = introStartTime + 1500;
							}
							break;
						default:
							break;
					}
					paint.setColor(Color.WHITE);
					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius, paint);
					paint.setColor(Color.BLACK);
					offscreenCanvas.drawCircle(menuAboutRect.exactCenterX(), menuAboutRect.exactCenterY(), menuMuteRadius - 2, paint);
					offscreenCanvas.drawBitmap(nextBitmap, ((menuAboutRect.width() - nextBitmap.getWidth()) / 2) + menuAboutRect.left, ((menuAboutRect.height() - nextBitmap.getHeight()) / 2) + menuAboutRect.top, paint);
				}
				break;
			}
				
			// Draws the challenge: round buttons, one hook under the puzzle, the greyscale base
			// with stamped patches, the countdown or remaining time, the score, and only the front
			// piece with a hint of what a drop would earn; when time runs out it records the best
			// score, saves and shows the panel.
			case SCREEN_PLAY_CIRCLE_CHALLENGE: {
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
				paint.setColor(COLOR_BUTTON_CLICK);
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
				
				// During the countdown the clock reads 1:30; the whole seconds left pick the digit
				// and colour, and the digit is drawn only while no piece is current.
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
							circleChallengeActive = true;
							break;
						case 1:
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
					if (circlesCurrentCircleTile == null) {
						offscreenCanvas.drawText(_countDownString, (screenWidth/2) + 2, (screenHeight/2) + 2 + 2, paint);
						paint.setColor(Color.WHITE);
						offscreenCanvas.drawText(_countDownString, (screenWidth/2) - 2, (screenHeight/2) + 2 - 2, paint);
						paint.setColor(_colorCountdown);
						offscreenCanvas.drawText(_countDownString, (screenWidth/2), (screenHeight/2) + 2, paint);
					}
				} else if (circleChallengeClock > gameClock) {
					// Remaining time rounded up by the added 1000 ms, e.g. 89,400 ms left shows
					// 01:30.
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
                
				// Only the list head is shown and playable; its hint uses the same tests as the
				// drop code: +5 inside the grown target, +3 within a radius, +1 within radius *
				// 100 / 57, otherwise a 1 s penalty.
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

				    movesRect.offsetTo((int)(popupLevelCompleteOuter.left + (scoreFontSize / 2)), (scoreFontSize > movesBitmap.getHeight() ? (int)(popupLevelCompleteOuter.top + (scoreFontSize * 2.5F) + 2) : (int)(popupLevelCompleteOuter.top + (scoreFontSize * 1.5F) + 2) + movesBitmap.getHeight()));
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);
			        movesRect.offsetTo(screenWidth - movesRect.right, movesRect.top);
			        offscreenCanvas.drawBitmap(movesBitmap, null, movesRect, paint);

					paint.setStyle(Style.FILL);
					paint.setColor(Color.WHITE);
				    paint.setTextSize(scoreFontSize * 1.2F);
	                paint.setTextAlign(Paint.Align.CENTER);
	                offscreenCanvas.drawText("Challenge completed!", screenWidth / 2, popupLevelCompleteOuter.top + (scoreFontSize * 1.7F), paint);

	                paint.setTextSize(scoreFontSize);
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
	
			// Frames per second is 1000 over this frame's gap in ms.
			if (showFps) {
				paint.setTextSize(12);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setStyle(Style.FILL);
				paint.setColor(0xffff00ff);
				offscreenCanvas.drawText("" + (1000 / (gameClockNow - gameClockLast)), 10, 22, paint);
			}
			canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
			// Marks the screen as shown; onTouch ignores events until this matches screenCurrent
			// after a switch.
			screenDisplayed = screenCurrent;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only accept events if current screen is displayed
		if (screenDisplayed != screenCurrent) return true;
		
		int x;
		int y;
		int counter;
		CircleTile tempCircleTile;
		
		switch (screenCurrent) {
		case SCREEN_PLAY_CIRCLES: // Circles puzzle
			if (!buttonClickDisabled) {
				
				// Release of a circles gesture: restore the panel after a preview, end the
				// preview, start the pupil rest delay, then settle any held piece.
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == SCREEN_PLAY_CIRCLES) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					//Show puzzle done message again after preview
					if (isPuzzleSolved && preview) {
						View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
						if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.VISIBLE);
					}
					
					preview = false;
					
					clickX = -1;
					clickY = -1;
					clickDelay = 10;
					
					//Check what to do with picked up tile
					if (circlesTilePickedUp) {
						//Move tile to release position
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
												
						//Check if tile is inside puzzle area if not put it back to start position.
						if (!puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesCurrentCircleTile.reset();
							
						} else {
							//Tile is inside puzzle, put at top of stack
							if (circlesCurrentCircleTile.prev == null) {								
								//Put current tile last in stack
								circlesCurrentCircleTile.next.prev = null;
																	
								circlesFirstTile = circlesCurrentCircleTile.next;
									
								circlesLastTile.next = circlesCurrentCircleTile;
								circlesCurrentCircleTile.prev = circlesLastTile;
								circlesLastTile = circlesCurrentCircleTile;
								circlesLastTile.next = null;
							} else {
								if (circlesCurrentCircleTile.next != null) {
									//Put current tile last in stack
									circlesCurrentCircleTile.prev.next = circlesCurrentCircleTile.next;
									circlesCurrentCircleTile.next.prev = circlesCurrentCircleTile.prev;
									
									circlesLastTile.next = circlesCurrentCircleTile;
									circlesCurrentCircleTile.prev = circlesLastTile;
									circlesLastTile = circlesCurrentCircleTile;
									circlesLastTile.next = null;
								}
							}
							
							moves++;
						}
						
						//Check if tile is now placed correctly
						circlesCurrentCircleTile.checkSolved();
						
						//No tile is picked up anymore
						circlesTilePickedUp = false;
						
						//Check if puzzle solved
						isPuzzleSolved = isCirclesSolved();
						
						//If solved then check and save high score, show next button and unlock next level
						if (isPuzzleSolved) {
							// Finish time in seconds, from the values onDraw last computed.
							int _timer = timerMins * 60 + timerSecs;
							boolean challengeUnlocked = true;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							// challengeUnlocked stays true only if no difficulty had a score
							// before this finish, i.e. this finish unlocks the challenge, so the
							// popup keeps its unlocked line.
							for (int i = 0; i < 5; i++) {
								if (PuzzleSettings.highscoresCircles[levelToLoad][i] != -1) {
									challengeUnlocked = false;
									break;
								}
							}
							
							// Scores live at circlesDifficulty - CIRCLES_EASY, 0..4; fewer moves
							// and less time are better, and -1 means none yet.
							if (PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] == -1 || PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] > moves) {
								scoreNewMovesRecord = true;
								PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] = moves;
							}	
							
							if (PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] == -1 || PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] > _timer) {
								scoreNewTimeRecord = true;
								PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] = _timer;
							}
							
							// Unlocks the next of the 20 levels; finishing the last unlocks
							// nothing.
							if (levelToLoad + 1 < 20) PuzzleSettings.circlesUnlocked[levelToLoad + 1] = true;
																					
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
							
							// The popup is added hidden, filled through the activity's
							// findViewById, measured again after text changes, re-added at the
							// centred position and only then shown.
							LinearLayout scorePopup = (LinearLayout)layoutInflater.inflate(R.layout.level_completed, mainLayout, false);
							scorePopup.measure(screenWidth, screenHeight);
							AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							scorePopup.setVisibility(View.GONE);
							mainLayout.addView(scorePopup, params);
							TextView tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves);
							tmpTextView.setText("" + moves);
							tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time);
							// Shown as hh:mm:ss with hours and minutes taken from timerMins, e.g.
							// 75 min 5 s shows 01:15:05.
							tmpTextView.setText(((timerMins / 60 < 10) ? "0" : "") + (timerMins / 60) + ":" + ((timerMins % 60 < 10) ? "0" : "") + (timerMins % 60) + ":" + ((timerSecs < 10) ? "0" : "") + timerSecs);
							if (!scoreNewMovesRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves_record);
								tmpTextView.setText("");
							}
							if (!scoreNewTimeRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time_record);
								tmpTextView.setText("");
							}
							
							if (!challengeUnlocked) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge_unlocked);
								tmpTextView.setText("");
								scorePopup.removeView(tmpTextView);
							}
							
							scorePopup.invalidate();
													
							Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_next);
							tmpButton.setOnClickListener(this);
							
							tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge);
							tmpButton.setOnClickListener(this);
							
							scorePopup.measure(screenWidth, screenHeight);
							params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							mainLayout.removeView(scorePopup);
							mainLayout.addView(scorePopup, params);
							scorePopup.setVisibility(View.VISIBLE);
						}
					}
					
					//If menu button was pressed
					if (clickMenu < 0) {
						clickMenu = 4;
					}
					
					//Check if next was pushed, puzzle should be solved
					if (clickNext < 0) {
						clickNext = 4;
					}
					
					if (clickPreview < 0) {
						clickPreview = 4;
					}

					if (clickRestart < 0) {
						clickRestart = 4;
					}

					if (clickWallpaper < 0) {
						clickWallpaper = 4;
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && eventSource == SCREEN_PLAY_CIRCLES) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					
					// While dragging, the piece follows the finger offset upward, and
					// circlesInsidePuzzle records whether it lies wholly inside the drop area.
					if (circlesTilePickedUp) {
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
						
						if (puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesInsidePuzzle = true;
						} else {
							circlesInsidePuzzle = false;
						}
					}						
									
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventSource = SCREEN_PLAY_CIRCLES;
					
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					clickDelay = 0;
					lastClick = gameClock;
					
					//Check if a tile is being tapped
					tempCircleTile = circlesLastTile;
					while(tempCircleTile != null) {
						if (!tempCircleTile.solved && tempCircleTile.currentRect.contains(x, y)) {
							circlesTilePickedUp = true;			
							circlesCurrentCircleTile = tempCircleTile;
							circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
							break;
						}
						tempCircleTile = tempCircleTile.prev;
					}
					
					 //If no tile was picked up
					if (!circlesTilePickedUp) {
						
						//Check if <Exit> has been pushed
						if (menuRect.contains(x, y)) {
							
							// A solved game leaves at once; an unsolved one asks through the
							// confirm popup, whose buttons call onClick.
							if (isPuzzleSolved) {								
								clickMenu = -1;
								
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
									
								//Return to menu
								screenNext = SCREEN_LOADING;
								screenSwitchToNext = true;
								releaseCircles(true);
								messageHandler.post(loadMenuRunnable);
								
								clickMenu = 0;
							} else {
								 buttonClickDisabled = true;
								
								View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
								confirmPopup.measure(screenWidth, screenHeight);
								AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
										confirmPopup.getMeasuredWidth(),
										confirmPopup.getMeasuredHeight(),
										(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
										(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
								mainLayout.addView(confirmPopup, params);
								
								buttonClicked = BUTTON_MENU;
								
								Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
								tmpButton.setOnClickListener(this);
								tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
								tmpButton.setOnClickListener(this);
								
								clickMenu = -1;
							}
							
						}
						
						//Check if <Next> was pushed, puzzle should be solved
						if (isPuzzleSolved && nextActive && nextRect.contains(x, y)) {
								
								//Remove puzzle done message
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
							
								//Load next level
								if (levelToLoad + 1 < 20) {
									clickNext = -1;
									levelToLoad++;									
									screenNext = SCREEN_LOADING;
									screenSwitchToNext = true;
									releaseCircles(true);
									messageHandler.post(loadDifficultyCirclesRunnable);
								} else {
									//world completed, show credits in menu
									creditsShow = true;
									creditsStartTime = -1;
									clickNext = -1;
									screenNext = SCREEN_LOADING;
									screenSwitchToNext = true;
									releaseCircles(true);
									messageHandler.post(loadMenuRunnable);						
								}
						}
						
						//Check if <Preview> was pushed
						if (previewRect.contains(x, y)) {
							preview = true;
							clickPreview = -1;
							if (!isPuzzleSolved) moves += 1;
								else {
									//Hide puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.GONE);
								}
						}
						
						//Check if <Restart> has been pushed
						if (restartRect.contains(x, y)) {
							if (isPuzzleSolved) {
								clickRestart = -1;
								
								//Remove puzzle done message
								View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
								if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
								
								//Pause redrawing until the drawing side reports it has paused
								synchronized(this) {
									// Waits on this view until onDraw acknowledges the pause, so
									// resetCircles runs while frames only repeat the last image.
									redrawState = REDRAW_PAUSE_REQUESTED;
									while(true) {
										if (redrawState != REDRAW_PAUSED) {
											try {
												this.wait();
											} catch (InterruptedException e) {}
										} else break;
									}
								}
								
								//Do actual puzzle reset
								resetCircles();
								
								//Continue redrawing
								redrawState = REDRAW_REDRAW;															
								
							} else {
								buttonClickDisabled = true;
								
								View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
								confirmPopup.measure(screenWidth, screenHeight);
								AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
										confirmPopup.getMeasuredWidth(),
										confirmPopup.getMeasuredHeight(),
										(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
										(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
								mainLayout.addView(confirmPopup, params);
								
								buttonClicked = BUTTON_RESTART;
								
								Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
								tmpButton.setOnClickListener(this);
								tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
								tmpButton.setOnClickListener(this);
								
								clickRestart = -1;
							}
							
						}
					}
				}
				
			}
			break;
		// Board buttons of SCREEN_MAIN_MENU; about and settings have no action. Play and help both
		// open world select, and play also stops the music when it is on.
		case SCREEN_MAIN_MENU: // Main screen
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = SCREEN_MAIN_MENU;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				boolean stopMusic = false;
				
				if (mainAboutRect.contains(x, y)) { //ABOUT PRESSED
					
				} else if (mainHelpRect.contains(x, y)) { //HELP PRESSED
					screenNext = SCREEN_LOADING;
					screenSwitchToNext = true;
					messageHandler.post(loadWorldSelectRunnable);
				} else if (mainMuteRect.contains(x, y)) { //MUTE PRESSED
					// Unmuting here starts the faster theme; muting stops and releases the player.
					if (musicMuted) {
						//Unmute music
						mediaPlayer = MediaPlayer.create(getContext(), R.raw.themefast);
						mediaPlayer.setLooping(true);
						mediaPlayer.start();
						
						musicMuted = false;
						musicPlaying = true;
					} else {
						//Mute music
						mediaPlayer.stop();
						mediaPlayer.release();
						
						musicMuted = true;
						musicPlaying = false;
					}
				} else if (mainPlayRect.contains(x, y)) { //PLAY PRESSED
					//Open world select
					screenNext = SCREEN_LOADING;
					screenSwitchToNext = true;
					stopMusic = true;
					messageHandler.post(loadWorldSelectRunnable);
				} else if (mainSettingsRect.contains(x, y)) { //SETTINGS PRESSED
					
				}
				
				if (!musicMuted && stopMusic) {
					mediaPlayer.stop();
					mediaPlayer.release();
					musicPlaying = false;
				}
			}
			break;
		case SCREEN_WORLD_SELECT: // World select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				int selected = -1;
				eventSource = SCREEN_WORLD_SELECT;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				if (worldSelectOneRect.contains(x, y)) selected = 0;
				else if (worldSelectTwoRect.contains(x, y)) selected = 1;
				else if (worldSelectThreeRect.contains(x, y)) selected = 2;
				
				// PuzzleSettings.selectWorld switches the level set before the level select
				// decodes its previews.
				if (selected >= 0) {
					PuzzleSettings.selectWorld(selected);
					screenNext = SCREEN_LOADING;
					screenSwitchToNext = true;
					releaseWorldSelect(true);
					messageHandler.post(loadLevelSelectRunnable);
				}
			}
			break;
		case SCREEN_LEVEL_SELECT: // Level select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = SCREEN_MAIN_MENU;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				// The first preview rect containing the touch decides; a locked level is ignored
				// but still ends the search.
				for (counter = 0; counter < 20; counter++) {
					if (previewLevelRect[counter].contains(x, y)) {
						if ((gameMode == PLAY_CIRCLES && PuzzleSettings.circlesUnlocked[counter] == true) || (gameMode == PLAY_SQUARES && PuzzleSettings.squaresUnlocked[counter] == true)) {
							levelToLoad = counter;
							screenNext = SCREEN_LOADING;
							screenSwitchToNext = true;
							releaseLevelSelect(true);
							if (gameMode == PLAY_CIRCLES) messageHandler.post(loadDifficultyCirclesRunnable);
							else messageHandler.post(loadDifficultySquaresRunnable);
						}
						break;
					}
				}
			}
			break;
		case SCREEN_DIFFICULTY: // Difficulty select
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = SCREEN_MAIN_MENU;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				// The challenge always uses CIRCLES_NORMAL, arrays of 4 pieces, and releases with
				// forward true so the decoded picture is kept for its load.
				if (gameMode == PLAY_CIRCLES && circleChallengeUnlocked && difficultyChallengeRect.contains(x, y)) { //CHALLENGE MODE PRESSED
					circlesDifficulty = CIRCLES_NORMAL;
					screenNext = SCREEN_LOADING;
					screenSwitchToNext = true;
					releaseDifficulty(true, true);
					messageHandler.post(loadCircleChallengeRunnable);
				}
				
				// Row index 0..4 becomes 3..7 pieces or tiles per side; the row rects do not
				// overlap, so at most one matches.
				for (counter = 0; counter < 5; counter++) {
					if (difficultyRect[counter].contains(x, y)) {
						if (gameMode == PLAY_CIRCLES) {
							circlesDifficulty = counter + CIRCLES_EASY;
							screenNext = SCREEN_LOADING;
							screenSwitchToNext = true;
							releaseDifficulty(true, true);
							messageHandler.post(loadCirclesRunnable);
						} else if (gameMode == PLAY_SQUARES) {
							difficulty = counter + TILES_EASY;
							screenNext = SCREEN_LOADING;
							screenSwitchToNext = true;
							releaseDifficulty(true, true);
							messageHandler.post(loadSquaresRunnable);
						}
					}
				}
			}
			break;
		// Squares play: UP or CANCEL ends highlights and preview, MOVE only steers Dotty's pupils,
		// and DOWN slides a tile next to the empty cell, checks for a solve, then tests the
		// buttons.
		case SCREEN_PLAY_SQUARES: // Squares puzzle
			if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == SCREEN_PLAY_SQUARES) {
				preview = false;
				
				clickX = -1;
				clickY = -1;
				clickDelay = 10;
				
				//If menu button was pressed
				if (clickMenu < 0) {
					clickMenu = 4;
				}
				
				//Check if next was pushed, puzzle should be solved
				if (clickNext < 0) {
					clickNext = 4;
				}
				
				if (clickPreview < 0) {
					clickPreview = 4;
				}

				if (clickRestart < 0) {
					clickRestart = 4;
				}

				if (clickWallpaper < 0) {
					clickWallpaper = 4;
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE  && eventSource == SCREEN_PLAY_SQUARES) {
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				clickX = x;
				clickY = y;
								
									
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				eventSource = SCREEN_PLAY_SQUARES;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				clickX = x;
				clickY = y;
				clickDelay = 0;
				lastClick = gameClock;
				
				if (!isPuzzleSolved) {
					// Converts the touch to a cell; one orthogonally next to the empty cell swaps
					// with it and counts a move. E.g. empty at (3,3), tap at (3,2): diffX 0 and
					// diffY 1, so the tile slides down.
					if (x > puzzleOffsetLeft && x < puzzleOffsetLeft + puzzleWidth && y > puzzleOffsetTop + offsetTop && y < puzzleOffsetTop + offsetTop + puzzleHeight) {
						int tx = (x - puzzleOffsetLeft) / tileWidth;
						int ty = (y - puzzleOffsetTop - offsetTop) / tileHeight;
						
						if (tx != emptyTileX || ty != emptyTileY) {
							int diffX = (tx - emptyTileX) * (tx - emptyTileX);
							int diffY = (ty - emptyTileY) * (ty - emptyTileY);
							
							// It was a click next to the empty tile
							if ((diffX == 1 && diffY == 0) || (diffX == 0 && diffY == 1)) {
								squaresLevel[emptyTileX + emptyTileY * difficulty] = squaresLevel[ty * difficulty + tx];
								squaresLevel[ty * difficulty + tx] = (difficulty * difficulty - 1);
								emptyTileX = tx;
								emptyTileY = ty;
								
								moves++;
							}
						}
						
						// Checked on any tap inside the board, even without a move, which also
						// refreshes the border colours.
						isPuzzleSolved = isSquaresSolved();
						
						if (isPuzzleSolved) {
							int _timer = timerMins * 60 + timerSecs;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							if (PuzzleSettings.highscoresSquares[levelToLoad][difficulty - TILES_EASY] == -1 || PuzzleSettings.highscoresSquares[levelToLoad][difficulty - TILES_EASY] > moves) {
								PuzzleSettings.highscoresSquares[levelToLoad][difficulty - TILES_EASY] = moves;
								scoreNewMovesRecord = true;
							}	
							
							if (PuzzleSettings.timersSquares[levelToLoad][difficulty - TILES_EASY] == -1 || PuzzleSettings.timersSquares[levelToLoad][difficulty - TILES_EASY] > _timer) {
								PuzzleSettings.timersSquares[levelToLoad][difficulty - TILES_EASY] = _timer;
								scoreNewTimeRecord = true;
							}
							
							if (levelToLoad + 1 < 20) PuzzleSettings.squaresUnlocked[levelToLoad + 1] = true;
																				
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
						}
					}
				}
				
				//Check if <Exit> has been pushed
				if (menuRect.contains(x, y)) {
					clickMenu = -1;
					
					//Return to menu
					screenNext = SCREEN_LOADING;
					screenSwitchToNext = true;
					releaseSquares(true);
					messageHandler.post(loadMenuRunnable);
					
					clickMenu = 0;
				}
				
				
				//Check if next was pushed, puzzle should be solved
				if (nextActive && nextRect.contains(x, y)) {
					//Load next level			
					if (levelToLoad + 1 < 20) {
						clickNext = -1;
						levelToLoad++;
						
						screenNext = SCREEN_LOADING;
						screenSwitchToNext = true;
						releaseSquares(true);
						messageHandler.post(loadDifficultySquaresRunnable);
					} else {
						//world completed, show credits in menu
						creditsShow = true;
						creditsStartTime = -1;
						clickNext = -1;
						screenNext = SCREEN_LOADING;
						screenSwitchToNext = true;
						releaseSquares(true);
						messageHandler.post(loadMenuRunnable);						
					}
				}
				
				if (previewRect.contains(x, y)) {
					preview = true;
					clickPreview = -1;
					if (!isPuzzleSolved) moves += 1;
				}
				
				//Check if <Restart> has been pushed
				if (restartRect.contains(x, y)) {
					// Restart reshuffles from the current board; timer and moves reset when that
					// shuffle ends.
					startShuffle();
					clickRestart = -1;
				}
			}
			break;
		// Menu taps: while credits show, the menu corner closes them and the about corner counts
		// taps for the frame rate toggle; during the intro the about corner skips it; otherwise
		// mute toggles music, about starts credits, and the play buttons set gameMode and open
		// world select with the music stopped.
		case SCREEN_MENU_NEW: // Menu
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean stopMusic = false;
				eventSource = SCREEN_MENU_NEW;
				
				x = (int)event.getRawX();
				y = (int)event.getRawY();
				
				if (creditsShow) {
					if (menuMuteRect.contains(x, y)) {
						creditsShow = false;
					}
					
					//Tapping about three times toggles the FPS display
					if (menuAboutRect.contains(x, y)) {
						if (++debugCounter == 3) {
							if (showFps) showFps = false;
							else showFps = true;
													
							debugCounter = 0;
						}
					}
					
				} else {
					if (introShow) {
						if (menuAboutRect.contains(x, y)) { //ABOUT PRESSED
							introShow = false;
						}
					} else {
						if (menuMuteRect.contains(x, y)) { //MUTE PRESSED
							if (musicMuted) {
								//Unmute music
								mediaPlayer = MediaPlayer.create(getContext(), R.raw.theme4);
								mediaPlayer.setLooping(true);
								mediaPlayer.start();
								
								musicMuted = false;
								musicPlaying = true;
							} else {
								//Mute music
								mediaPlayer.stop();
								mediaPlayer.release();
								
								musicMuted = true;
								musicPlaying = false;
							}
						} else if (menuAboutRect.contains(x, y)) { //ABOUT PRESSED
							creditsShow = true;
							creditsStartTime = -1;
						} else if (menuPlayCirclesRect.contains(x, y)) { //PLAY CIRCLES PRESSED
							//Open world select
							gameMode = PLAY_CIRCLES;
							screenNext = SCREEN_LOADING;
							screenSwitchToNext = true;
							stopMusic = true;
							releaseMenu(true);
							messageHandler.post(loadWorldSelectRunnable);
						} else if (menuPlaySquaresRect.contains(x, y)) { //PLAY SQUARES PRESSED
							//Open world select
							gameMode = PLAY_SQUARES;
							screenNext = SCREEN_LOADING;
							screenSwitchToNext = true;
							stopMusic = true;
							releaseMenu(true);
							messageHandler.post(loadWorldSelectRunnable);
						}
					}
				}
				
				if (!musicMuted && stopMusic) {
					mediaPlayer.stop();
					mediaPlayer.release();
					musicPlaying = false;
				}
			}
			break;
		case SCREEN_PLAY_CIRCLE_CHALLENGE: // Circle challenge
			if (!buttonClickDisabled) {

				// The challenge gesture reuses SCREEN_PLAY_CIRCLES as its eventSource, set on DOWN
				// below, so these UP and MOVE tests match.
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && eventSource == SCREEN_PLAY_CIRCLES) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					//Show puzzle done message again after preview
					if (isPuzzleSolved && preview) {
						View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
						if (tmpView != null && mainLayout != null) tmpView.setVisibility(View.VISIBLE);
					}
					
					preview = false;
					
					clickX = -1;
					clickY = -1;
					clickDelay = 10;
					
					//Check what to do with picked up tile
					if (circlesTilePickedUp) {
						//Move tile to release position
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
												
						//Check if tile is inside puzzle area if not put it back to start position.
						if (!puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesCurrentCircleTile.reset();
							
						} else {
							//Score by distance to target; a miss costs a second
							int circleDiffX = circlesFirstTile.targetRect.centerX() - circlesFirstTile.currentRect.centerX();
							int circleDiffY = circlesFirstTile.targetRect.centerY() - circlesFirstTile.currentRect.centerY();
							int circleDistance = (int)Math.sqrt(circleDiffX * circleDiffX + circleDiffY * circleDiffY);
							
							// E.g. radius 38: wholly inside the grown target gives +5, centre
							// within 38 px +3, within 66 px +1, further costs 1 s of round time.
							if (circlesFirstTile.targetRect.contains(circlesFirstTile.currentRect)) circleChallengeScore += 5; 
								else if (circleDistance <= circlesFirstTile.radius) circleChallengeScore += 3; 
								else if (circleDistance <= circlesFirstTile.radius * 100 / 57) circleChallengeScore += 1;
								else circleChallengeClock -= 1000;
														
							circlesCurrentCircleTile.solved = true;
							
							messageHandler.postDelayed(showNextCircleChallengeRunnable, 500);
							
							loadNextCircleChallengeTile();
						}
						
						//No tile is picked up anymore
						circlesTilePickedUp = false;
						
						//If solved then check and save high score, show next button and unlock next level
						if (isPuzzleSolved) {
							int _timer = timerMins * 60 + timerSecs;
							boolean challengeUnlocked = true;
							
							scoreNewMovesRecord = false;
							scoreNewTimeRecord = false;
							
							for (int i = 0; i < 5; i++) {
								if (PuzzleSettings.highscoresCircles[levelToLoad][i] != -1) {
									challengeUnlocked = false;
									break;
								}
							}
							
							if (PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] == -1 || PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] > moves) {
								scoreNewMovesRecord = true;
								PuzzleSettings.highscoresCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] = moves;
							}	
							
							if (PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] == -1 || PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] > _timer) {
								scoreNewTimeRecord = true;
								PuzzleSettings.timersCircles[levelToLoad][circlesDifficulty - CIRCLES_EASY] = _timer;
							}
							
							if (levelToLoad + 1 < 20) PuzzleSettings.circlesUnlocked[levelToLoad + 1] = true;
																					
							PuzzleSettings.saveSettinsToFile();
							nextActive = true;
							wallpaperActive = true;
							
							LinearLayout scorePopup = (LinearLayout)layoutInflater.inflate(R.layout.level_completed, mainLayout, false);
							scorePopup.measure(screenWidth, screenHeight);
							AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							scorePopup.setVisibility(View.GONE);
							mainLayout.addView(scorePopup, params);
							TextView tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves);
							tmpTextView.setText("" + moves);
							tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time);
							tmpTextView.setText(((timerMins / 60 < 10) ? "0" : "") + (timerMins / 60) + ":" + ((timerMins % 60 < 10) ? "0" : "") + (timerMins % 60) + ":" + ((timerSecs < 10) ? "0" : "") + timerSecs);
							if (!scoreNewMovesRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_moves_record);
								tmpTextView.setText("");
							}
							if (!scoreNewTimeRecord) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_time_record);
								tmpTextView.setText("");
							}
							
							if (!challengeUnlocked) {
								tmpTextView = (TextView)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge_unlocked);
								tmpTextView.setText("");
								scorePopup.removeView(tmpTextView);
							}
							
							scorePopup.invalidate();
													
							Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_next);
							tmpButton.setOnClickListener(this);
							
							tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.level_complete_challenge);
							tmpButton.setOnClickListener(this);
							
							scorePopup.measure(screenWidth, screenHeight);
							params = new AbsoluteLayout.LayoutParams(
									 scorePopup.getMeasuredWidth(),
									 scorePopup.getMeasuredHeight(),
									 (screenWidth - scorePopup.getMeasuredWidth()) / 2,
									 (screenHeight - scorePopup.getMeasuredHeight()) / 2);
							mainLayout.removeView(scorePopup);
							mainLayout.addView(scorePopup, params);
							scorePopup.setVisibility(View.VISIBLE);
						}
					}
					
					//If menu button was pressed
					if (clickMenu < 0) {
						clickMenu = 4;
					}
					
					//Check if next was pushed, puzzle should be solved
					if (clickNext < 0) {
						clickNext = 4;
					}
					
					if (clickPreview < 0) {
						clickPreview = 4;
					}

					if (clickRestart < 0) {
						clickRestart = 4;
					}

					if (clickWallpaper < 0) {
						clickWallpaper = 4;
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_MOVE && eventSource == SCREEN_PLAY_CIRCLES) {
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					
					if (circlesTilePickedUp) {
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
						
						if (puzzleRect.contains(circlesCurrentCircleTile.currentRect)) {
							circlesInsidePuzzle = true;
						} else {
							circlesInsidePuzzle = false;
						}
					}						
									
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventSource = SCREEN_PLAY_CIRCLES;
					
					x = (int)event.getRawX();
					y = (int)event.getRawY();
					
					clickX = x;
					clickY = y;
					clickDelay = 0;
					lastClick = gameClock;
					
					//Check if a tile is being tapped
					if (circleChallengeActive && !circlesFirstTile.solved && circlesFirstTile.currentRect.contains(x, y)) {
						circlesTilePickedUp = true;			
						circlesCurrentCircleTile = circlesFirstTile;
						circlesCurrentCircleTile.moveTo(x, y - circlesCurrentCircleTile.radius - circlesPickupOffsetY);
					} else {
						 //If no tile was picked up
						if (!circlesTilePickedUp) {
							
							//Check if <Exit> has been pushed
							if (menuRect.contains(x, y)) {
								
								if (isPuzzleSolved) {								
									clickMenu = -1;
									
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
										
									//Return to menu
									screenNext = SCREEN_LOADING;
									screenSwitchToNext = true;
									releaseCircleChallenge(true);
									messageHandler.post(loadMenuRunnable);
									
									clickMenu = 0;
								} else {
									 buttonClickDisabled = true;
									
									View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
									confirmPopup.measure(screenWidth, screenHeight);
									AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
											confirmPopup.getMeasuredWidth(),
											confirmPopup.getMeasuredHeight(),
											(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
											(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
									mainLayout.addView(confirmPopup, params);
									
									buttonClicked = BUTTON_MENU;
									
									Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
									tmpButton.setOnClickListener(this);
									tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
									tmpButton.setOnClickListener(this);
									
									clickMenu = -1;
								}
								
							}
							
							//Check if <Next> was pushed, puzzle should be solved
							if (isPuzzleSolved && nextActive && nextRect.contains(x, y)) {
									
									//Remove puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
								
									//Load next level
									if (levelToLoad + 1 < 20) {
										clickNext = -1;
										levelToLoad++;									
										screenNext = SCREEN_LOADING;
										screenSwitchToNext = true;
										releaseCircleChallenge(true);
										messageHandler.post(loadDifficultyCirclesRunnable);
									} else {
										//world completed go to menu
										creditsShow = true;
										creditsStartTime = -1;
										clickNext = -1;
										screenNext = SCREEN_LOADING;
										screenSwitchToNext = true;
										releaseCircleChallenge(true);
										messageHandler.post(loadMenuRunnable);						
									}
							}
							
							//Check if <Restart> has been pushed
							if (restartRect.contains(x, y)) {
								if (isPuzzleSolved) {
									clickRestart = -1;
									
									//Remove puzzle done message
									View tmpView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
									if (tmpView != null && mainLayout != null) mainLayout.removeView(tmpView);
									
									//Pause redrawing until the drawing side reports it has paused
									synchronized(this) {
										redrawState = REDRAW_PAUSE_REQUESTED;
										while(true) {
											if (redrawState != REDRAW_PAUSED) {
												try {
													this.wait();
												} catch (InterruptedException e) {}
											} else break;
										}
									}
									
									//Do actual puzzle reset
									resetCircleChallenge();
									
									//Continue redrawing
									redrawState = REDRAW_REDRAW;															
									
								} else {
									buttonClickDisabled = true;
									
									View confirmPopup = layoutInflater.inflate(R.layout.confirm_choice, mainLayout, false);
									confirmPopup.measure(screenWidth, screenHeight);
									AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
											confirmPopup.getMeasuredWidth(),
											confirmPopup.getMeasuredHeight(),
											(screenWidth - confirmPopup.getMeasuredWidth()) / 2,
											(screenHeight - confirmPopup.getMeasuredHeight()) / 2);
									mainLayout.addView(confirmPopup, params);
									
									buttonClicked = BUTTON_RESTART;
									
									Button tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.confirm);
									tmpButton.setOnClickListener(this);
									tmpButton = (Button)PuzzleSettings.applicationContext.findViewById(R.id.cancel);
									tmpButton.setOnClickListener(this);
									
									clickRestart = -1;
								}
								
							}
						}
					}
				}
				
			}
			break;
		default:
			break;
		}
		
		return true;
	}

    /**
     * One falling flake of a menu layer: it waits a random number of frames, then moves left and
     * down by its layer's speed on each frame it is asked to redraw, and starts again above the
     * screen with new size, shape and colour once its bottom passes _endY.
     */
    private class SnowFlake {
        private boolean _circle;
        private int _color;

        private int _draw;

        private int _radius;

        private RectF _flake = null;

        private final int _layer;
        private final int _nr;
        private final int _of;
        private final int _endY;

        /**
         * nr / of sets the starting x as a fraction of the screen width; endY is the bottom of the
         * back strip, plus 10 px so flakes leave it fully before resetting.
         */
        public SnowFlake(int nr, int of, int endY, int layer)
        {
            _layer = layer;
            _nr = nr;
            _of = of;
            _endY = endY + 10;
            reset();
        }

        public boolean isCircle()
        {
            return _circle;
        }

        public int getColor()
        {
            return _color;
        }

        public RectF getFlake()
        {
            return _flake;
        }

        /**
         * Returns whether to draw this frame: false while waiting and on the reset frame. Per
         * frame the back layer moves 1 px left and 0.5 down, middle 2 and 1, front 3 and 1.5.
         */
        private boolean redraw()
        {
            if(_draw > 0)
            {
                _draw--;
                return false;
            }

            if(_flake.bottom >= _endY)
            {
                reset();
                return false;
            }

            if(_layer == LAYER_BACK)
            {
                _flake.offset(-1, 0.5f);
                return true;
            }

            if(_layer == LAYER_MIDDLE)
            {
                _flake.offset(-2, 1);
                return true;
            }

            _flake.offset(-3, 1.5f);
            return true;
        }

        public void reset()
        {
            // The wait of 0 to _endY - 1 frames staggers restarts; radius is 2..5 at the back,
            // 4..7 in the middle and 6..9 in front.
            _draw = random.nextInt(_endY);
            _circle = random.nextBoolean();
            _radius = random.nextInt(4);

            switch (_layer) {
                case LAYER_FRONT:
                    _radius += 6;
                    _color = snowColorFore[random.nextInt(snowColorFore.length)];
                    break;
                case LAYER_MIDDLE:
                    _radius += 4;
                    _color = snowColorMid[random.nextInt(snowColorMid.length)];
                    break;
                case LAYER_BACK:
                    _radius += 2;
                    _color = snowColorBack[random.nextInt(snowColorBack.length)];
                    break;
            }

            // x is the integer fraction of the screen width; y starts one radius above the top so
            // the flake begins wholly out of view.
            float _x = (screenWidth * _nr) / _of;
            float _y = 0 - _radius;

            if(_flake != null)
                _flake.set(_x - _radius, _y - _radius, _radius + _x, _radius + _y);
            else
                _flake = new RectF(_x - _radius, _y - _radius, _radius + _x, _radius + _y);
        }
    }

    /**
     * A circles piece: currentRect is where it is drawn, originalRect where it hangs, and
     * targetRect where it belongs grown by the error margin. x and y track its centre, prev and
     * next link it into the draw-order list, and index is its array slot at creation.
     */
    private static class CircleTile {
        public Rect currentRect;
        public Rect targetRect;
        public int x;
        public int y;

        public CircleTile prev = null;
        public CircleTile next = null;

        public boolean solved = false;

        public int index;

        private Rect originalRect;

        private int radius;
        private int margin;

        public CircleTile(Rect inCurrentRect, Rect inTargetRect, int diameter, int errorMargin, int inIndex) {
            currentRect = new Rect(inCurrentRect);
            originalRect = new Rect(inCurrentRect);
            targetRect = new Rect(inTargetRect);
            targetRect.left -= errorMargin;
            targetRect.top -= errorMargin;
            targetRect.right += errorMargin;
            targetRect.bottom += errorMargin;
            margin = errorMargin;
            radius = diameter / 2;
            x = currentRect.left + radius;
            y = currentRect.top + radius;
            prev = null;
            next = null;
            index = inIndex;
        }

        /**
         * Places the centre at (inX, inY), with y clamped so the centre stays at or below the top
         * edge, and moves the drawn rect with it.
         */
        public void moveTo(int inX, int inY) {
            x = inX;
            if (inY < 0) y = 0;
            else y = inY;
            currentRect.offsetTo(x - radius, y - radius);
        }

        /**
         * Returns the piece to its hanging slot.
         */
        public void reset() {
            moveTo(originalRect.left + radius, originalRect.top + radius);
        }

        /**
         * Solved when the drawn square lies wholly within the grown target, i.e. each edge within
         * the margin of its exact place; it then snaps there. E.g. margin 20: up to 20 px off on
         * each axis still snaps.
         */
        public void checkSolved() {
            solved = targetRect.contains(currentRect);
            if (solved) moveTo(targetRect.left + margin + radius, targetRect.top + margin + radius);
        }
    }

    /**
     * Handles buttons of popups added to mainLayout: the level-complete next and challenge
     * buttons, and confirm and cancel. Each removes its popup; a screen change releases whichever
     * circles screen is current and posts the next load, confirm acts on buttonClicked, and
     * confirm and cancel both let touches through again.
     */
    @Override
    public void onClick(View v) {
        View parent;
        // screenCurrent 6 is the circles game, 12 the circle challenge
        switch (v.getId()) {
            case R.id.level_complete_next:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                if ((levelToLoad + 1) < 20) {
                    clickNext = -1;
                    levelToLoad++;
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadDifficultyCirclesRunnable);
                }
                else
                {
                    creditsShow = true;
                    creditsStartTime = -1;
                    clickNext = -1;
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadMenuRunnable);
                }
                break;
            case R.id.level_complete_challenge:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                screenNext = SCREEN_LOADING;
                screenSwitchToNext = true;
                if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                    releaseCircles(true);
                }
                else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                    releaseCircleChallenge(true);
                }
                // The piece count is changed only after the release, because the release loops
                // free circlesDifficulty entries and must match the arrays being freed.
                circlesDifficulty = CIRCLES_NORMAL;
                messageHandler.post(loadCircleChallengeRunnable);
                break;
            case R.id.cancel:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.confirm_popup);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                // Cancel clears highlights held at -1 and the pupil target, and lets touches
                // through again.
                clickMenu = clickRestart = 0;
                clickX = clickY = -1;
                clickDelay = 10;
                buttonClicked = BUTTON_NONE;
                buttonClickDisabled = false;
                break;
            case R.id.confirm:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.confirm_popup);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                if (buttonClicked == BUTTON_MENU) {
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadMenuRunnable);
                    clickMenu = 0;
                } else if (buttonClicked == BUTTON_RESTART) {
                    // ask the drawing side to pause and wait until it has done so
                    synchronized (this) {
                        redrawState = REDRAW_PAUSE_REQUESTED;
                        while (redrawState != REDRAW_PAUSED)
                            try {
                                this.wait();
                            } catch (InterruptedException e) {
                            }
                    }
                    // resetCircles or resetCircleChallenge runs while frames only repeat the last
                    // image, then REDRAW resumes normal drawing.
                    if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                        resetCircles();
                    }
                    else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                        resetCircleChallenge();
                    }
                    redrawState = REDRAW_REDRAW;
                    clickRestart = 0;
                } else if (buttonClicked == BUTTON_BACK) {
                    screenNext = SCREEN_LOADING;
                    screenSwitchToNext = true;
                    if (screenCurrent == SCREEN_PLAY_CIRCLES) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == SCREEN_PLAY_CIRCLE_CHALLENGE) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadDifficultyCirclesRunnable);
                }
                clickX = clickY = -1;
                clickDelay = 10;
                buttonClicked = BUTTON_NONE;
                buttonClickDisabled = false;
                break;
        }
    }
}
