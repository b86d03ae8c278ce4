package se.rx.gameofshapes;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {

	public static final int COLOR_BACKGROUND = 0xFF111319;
	/**
	 * The top byte is alpha. 0x79 is 121 of 255, so this border is about 47% opaque.
	 */
	public static final int COLOR_BORDER = 0x79000000;
	public static final int COLOR_TEXT = 0xFFFFFFFF;
	public static final int COLOR_TILE = 0xFF000000;
	public static final int COLOR_ADD = 0xFF2A313F;

	public static final int COLOR_BUTTON = 0xFF000000;
	/**
	 * Alpha 0xE9 is 233 of 255, so inactive buttons are slightly see-through, while active buttons
	 * use a fully opaque 0xFF.
	 */
	public static final int COLOR_BUTTON_INACTIVE = 0xE9000000;
	public static final int COLOR_BUTTON_CLICK = 0xDF33B5E5;
	public static final int COLOR_BUTTON_BORDER = 0xFFFFFFFF;

	/**
	 * Converted from dp to pixels once, when the class loads, so PuzzleSettings.metrics must
	 * already be set by then. At density 2.0 this gives 640 by 100 pixels. The int cast truncates
	 * any fraction.
	 */
	public static int BANNER_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, PuzzleSettings.metrics);
	public static int BANNER_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, PuzzleSettings.metrics);

	// Snow flake colors per layer
	private static final int snowColorFore[] = {0xFF0099CC, 0xFF0099CC, 0xFFCC0000, 0xFFFF8A00, 0xFF3A1D92, 0xFF752A0F, 0xFF0FA1D3, 0xFF75A800, 0xFF75A800, 0xFFFF9909, 0xFF572CDB, 0xFFAF3F16};
	/**
	 * The three layer tables line up by index and each holds 12 entries, so an index valid for one
	 * layer is valid for all three.
	 */
	private static final int snowColorMid[] = {0xFF1DA9DA, 0xFF83B600, 0xFFE92727, 0xFFFFA713, 0xFF6D3AFF, 0xFFD34E1E, 0xFF2CB1E1, 0xFF92C500, 0xFFF83A3A, 0xFFFFB61C, 0xFF7C49FF, 0xFFE25625};
	private static final int snowColorBack[] = {0xFF50C0E9, 0xFFA8D324, 0xFFFF5F5F, 0xFFFFC641, 0xFF8A57FF, 0xFFF05E2C, 0xFF8AD5F0, 0xFFC5E26D, 0xFFFF9494, 0xFFFFD980, 0xFF9966FF, 0xFFFF6633};

	/**
	 * With 4 previews per row and 5 rows, one page holds 20 level previews.
	 */
	static final int previewPerRow = 4;
	static final int previewRows = 5;

	/**
	 * -1 lies outside the screen ids 0 to 12, so it can stand for no screen.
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


	public static final int PLAY_SQUARES = 0;
	public static final int PLAY_CIRCLES = 1;

	public static final int REDRAW_REDRAW = 0;
	public static final int REDRAW_PAUSE_REQUESTED = 1;
	public static final int REDRAW_PAUSED = 2;

	static final int LAYER_FRONT = 0;
	static final int LAYER_MIDDLE = 1;
	static final int LAYER_BACK = 2;

	/**
	 * Hard and insane both give a 6 by 6 square grid. Only the circle counts keep rising at
	 * insane.
	 */
	public static final int TILES_EASY = 3;
	public static final int TILES_NORMAL = 4;
	public static final int TILES_MEDIUM = 5;
	public static final int TILES_HARD = 6;
	public static final int TILES_INSANE = 6;
	public static final int CIRCLES_EASY = 3;
	public static final int CIRCLES_NORMAL = 4;
	public static final int CIRCLES_MEDIUM = 5;
	public static final int CIRCLES_HARD = 6;
	public static final int CIRCLES_INSANE = 7;

	static final int TITLE = 0;
	static final int VERSION = 1;
	static final int COPYRIGHT = 2;
	static final int NAME = 4;
	static final int SPACER = 5;

	public static final int BORDER_SOLVED = 0;
	public static final int BORDER_NEAR = 1;
	public static final int BORDER_FAR = 2;

	/**
	 * These share one number range with TITLE through SPACER, so together the codes 0 to 6 are
	 * each used once. A new code needs a value outside that range.
	 */
	static final int CATEGORY = 3;
    static final int END = 6;

    static final int INTRO_START = 0;
    static final int INTRO_DRAW_NAME = 1;
    static final int INTRO_DRAW_PRESENTS = 2;
    static final int INTRO_TITLE_FADE_IN = 3;
    static final int INTRO_PAUSE = 4;

	/**
	 * -1 lies outside the button ids 0 to 2, so it can stand for no button. It is also the
	 * starting value of buttonClicked.
	 */
	public static final int BUTTON_NONE = -1;
	public static final int BUTTON_MENU = 0;
	public static final int BUTTON_RESTART = 1;
	public static final int BUTTON_BACK = 2;


	/**
	 * These ids start at 2, not 0. MAIN_HELP shares the value 2 with BUTTON_BACK.
	 */
	public static final int MAIN_PLAY = 3;
	public static final int MAIN_HELP = 2;
	public static final int MAIN_SETTINGS = 4;
	public static final int MAIN_ABOUT = 5;
	public static final int MAIN_MUTE = 6;

	/**
	 * Nearer layers get fewer flakes: 12 at the back, 9 in the middle and 6 in front.
	 */
	static final int SNOW_FLAKE_BACK_COUNT = 12;
	static final int SNOW_FLAKE_MIDDLE_COUNT = 9;
	static final int SNOW_FLAKE_FRONT_COUNT = 6;

	/**
	 * At this speed a 10 second scroll moves the credits by 450 pixels.
	 */
	static final int creditsPixelsPerSecond = 45;

	static final int COLOR_FLAKE_FRONT = 0xFF000000;
	static final int COLOR_FLAKE_MIDDLE = 0xFF333333;
	static final int COLOR_FLAKE_BACK = 0xFF999999;

	/**
	 * Scaled once at class load. With a multiplier of 1.5 this is 90 pixels, and the int cast
	 * drops any fraction.
	 */
	static int circlesPickupOffsetY = (int) (60.0F * PuzzleSettings.ydpiMultiplier);

	/**
	 * Only gameClockNow is set explicitly, but the other two fields still start at 0L by Java's
	 * default.
	 */
	long gameClock, gameClockLast, gameClockNow = 0L;;

	AbsoluteLayout mainLayout = null;
	LayoutInflater layoutInflater = null;


	int buttonWidth;

	Path circlesPath, squaresPath;

	boolean buttonClickDisabled = false;
	int buttonClicked = BUTTON_NONE;

	// Challenge mode
	int circleChallengeScore = 0;
	long circleChallengeClock = 0L;
	long circleChallengeCountdown= 0L;
	boolean circleChallengeActive = false;
	boolean circleChallengeUnlocked = false;



	long challengeClock = 0;
	boolean scoreNewMovesRecord = false;
	boolean scoreNewTimeRecord = false;


	int debugCounter = 0;
	boolean showFps = false;

	Bitmap background;

	// Snowflakes
	SnowFlake[] snowFlakesBack,snowFlakesMiddle, snowFlakesFront;


	// Screen
	int screenWidth, screenHeight;
	Rect nextRect, previewTargetBackgroundRect, puzzleRect, previewPictureRect, previewBackgroundRect, previewTargetPictureRect, previewTargetPictureBorderRect, previewRect, previewInnerRect, menuTargetRect, movesRect, timerRect, worldSelectOneRect, worldSelectTwoRect, worldSelectThreeRect, difficultyPreviewTarget, difficultyChallengeRect, bannerRect;
	Rect[] previewLevelRect, difficultyRect;

	// Puzzle area
	int tileHeight, tileWidth;
	int puzzleOffsetLeft, puzzleOffsetTop, puzzleWidth, puzzleHeight, puzzleTrueWidth, puzzleTrueHeight, mainTileSize;
	int offsetTop, offsetLeft, originalOffsetLeft;
	int emptyTileX, emptyTileY;
    int circlesDiameter, circlesErrorMargin;

	// Circle tiles
	CircleTile[] circlesCircleTile;
	CircleTile circlesFirstTile = null;
	CircleTile circlesLastTile = null;
	CircleTile circlesCurrentCircleTile;

	// Main screen
	Rect mainPlayRect, mainHelpRect, mainSettingsRect, mainAboutRect, mainMuteRect;
	int mainOffsetIcon, mainOffsetLeft, mainOffsetTop, mainPadding, mainSize, mainSpacing;
	int mainPuzzleEmptyX, mainPuzzleEmptyY, mainPuzzleTimer;

	// Menu
	Rect menuPlaySquaresRect, menuPlayCirclesRect, menuMuteRect, menuRect, menuSourceRect, menuInnerRect, menuAboutRect;
	int _currentToDraw, _menuBackWidth, _menuForeWidth, _menuMiddleWidth, _menuForeHeight, _menuMiddleHeight, _menuBackHeight;
	int menuPlayRadius, menuMuteRadius;
	int menuBackXOffset, menuMiddleXOffset, menuForeXOffset, menuBackYOffset, menuMiddleYOffset, menuForeYOffset, menuBackCounter, menuMiddleCounter, menuForeCounter;
	int menuColorRotation = 0;
	boolean menuColorRotationIncrease = true;
	boolean menuColorRotationHigh = true;

	// Intro
	char[] introName = {'n', ' ', 'o', ' ', 'v', ' ', 'a', ' ', 'l', ' ', 'e'};
	double rotationTimeStart = -1.0;
	double rotationTimeEnd = -1.0;
	boolean introShow = false;
	int introCurrentState = INTRO_START;
	int introCurrentLetter = 0;
	long introStartTime = 0L;
	long introEndTime = 0L;
	int introFontSize = -1;
	int introOffsetTop = -1;
	int introOffsetLeft = -1;

	// Level select
	boolean preview;
	int previewScoreSize;
	int previewOffsetLeft, previewOffsetTop, previewSpacing, previewOuterPadding, previewSquaresXOffset, previewSquaresYOffset;
	int previewBackgroundWidth, previewPictureWidth, previewPictureHeight, previewPictureYOffset, previewOffsetLeftSmallPicture, previewBackgroundHeight;
	int levelUnlocked;

	// Sound
	MediaPlayer mediaPlayer;
	boolean musicMuted, musicPlaying;

	int[] squaresLevel, squaresBorders;

	int[] difficultyColor;
	String[] difficultyString;
	int diffOffsetLeft, diffOffsetTop, diffPadding, difficultyButtonSize;
	int difficultyFontSize = -1;
	int difficultyFontHeight = -1;
	int screenCurrent, screenDisplayed, screenNext, screenPrevious;
	int eventSource;
	boolean screenSwitchToNext;
	int[] loadingScreenAnimation;
	int loadingScreenAnimationIndex;
	int rotateDegrees;
	PuzzleThread puzzleThread;
	int levelToLoad, gameMode, shuffles, difficulty, circlesDifficulty;
	int circleChallengeFontSize;
	Random random;
	Bitmap offscreenBitmap;
	Canvas offscreenCanvas;
	Bitmap wallpaperBitmap, previewBackground, creditsGradientBitmap;
	Rect wallpaperRect, wallpaperInnerRect, nextInnerRect, restartRect, restartInnerRect, creditsGradientRect;
	Bitmap nextBitmap, restartBitmap, menuLogoBitmap, menuForeBitmap, menuMiddleBitmap, menuBackBitmap, difficultyPlayBitmap, difficultyHighlightBitmap;
	Bitmap menuBitmap, previewPlay, previewLocked, playBitmap, timerBitmap, movesBitmap, difficultyBitmap[], difficultyPlaysBitmap[];
	Bitmap[] previews, circlesBitmap;

	Bitmap worldPlayBitmap, scoreBitmap, worldSelectOneBitmap, worldSelectTwoBitmap, worldSelectThreeBitmap, puzzleFullBitmap, puzzleTilesBitmap;
	Bitmap puzzleOriginalBitmap, muteBitmap, unmuteBitmap, circlesGreyscaleBitmap, aboutBitmap;

	int scoreFontSize, scoreFontDescent;

	Canvas[] circlesCanvas;
	Canvas circlesGreyscaleCanvas, puzzleFullCanvas, puzzleTilesCanvas;

	boolean circlesTilePickedUp, circlesInsidePuzzle;

	Paint paint, loadPaint, titlePaint;

	private AdView adView;
	private AdRequest adRequest;


	// Game
	int[][] mainPuzzle;
	/**
	 * Being final, this must be assigned exactly once in every constructor.
	 */
	final int mainPuzzleTimerTimeout;
	int clickX, clickY, clickDelay;
	boolean nextActive, wallpaperActive;
	int clickMenu, clickNext, clickPreview, clickRestart, clickWallpaper, moves, timerMins, timerSecs;
	int redrawState;
	boolean isPuzzleSolved;
	long timerStart, timerNow, lastClick, blinkEye;

	// Dotty eye
	RectF dottyPupilLeft, dottyPupilRight;

	// Popup
	RectF popupLevelCompleteInner, popupLevelCompleteOuter;
	int popupLevelCompleteCorner;

	// Credits
	String creditData[];
	int creditInfo[];
	int creditSize[];
	boolean creditsShow = false;
	int creditsFontSize = -1;
	int creditsFontSizeSmall = -1;
	int creditsFullSize = -1;
	int creditsCurrentScroll = -1;
	double creditsStartTime = -1.0;
	double creditsEndTime = -1.0;

	// Animation
	Object waitForScreenChange;
	Handler messageHandler;

	Runnable loadDifficultyCirclesRunnable;
	Runnable loadDifficultySquaresRunnable;
	Runnable loadSquaresRunnable;
	Runnable loadCirclesRunnable;

	Runnable showNextCircleChallengeRunnable;
	Runnable loadCircleChallengeRunnable;

	Runnable loadTitleRunnable;
	Runnable loadLevelSelectRunnable;
	Runnable loadWorldSelectRunnable;
	Runnable loadMenuRunnable;
	Runnable loadMainRunnable;

	Runnable shuffleFrame;

	boolean mainPuzzleLastMoveX;

	/**
	 * Final like mainPuzzleTimerTimeout, so every constructor must assign it exactly once.
	 */
	final int padding;
	int titleOutline, titleInline, titlePresents, titleTitle, titlePause, titleLoadMenu;


}
