package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

/**
 * Game surface that also handles touches and clicks. screenCurrent picks which release method
 * frees resources on back press or shutdown. Threads wait for screen changes on
 * waitForScreenChange.
 */
public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {

    //ref to puzzle thread
    PuzzleThread puzzleThread;

    //a generator for random numbers
    Random random;

    //the random puzzle piece offset
    int puzzleOffsetTop;
    int puzzleOffsetLeft;

    Bitmap offscreenBitmap;
    Canvas offscreenCanvas;

    //the randomized puzzle tiles in a bitmap
    Bitmap puzzleTilesBitmap;
    Canvas puzzleTilesCanvas;
    //the solved full puzzle in a bitmap
    Bitmap puzzleFullBitmap;
    //the full image
    Bitmap puzzleOriginalBitmap;
    Canvas puzzleFullCanvas;
    //the bitmap for next button
    Bitmap nextBitmap;
    //the bitmap for menu button
    Bitmap menuBitmap;
    //the bitmap for restart button
    Bitmap restartBitmap;
    //the bitmap for wall paper button
    Bitmap wallpaperBitmap;
    //highlight for the selected difficulty
    Bitmap difficultyHighlightBitmap;
    //the paint used to draw the puzzle
    Paint paint;
    //the main view for buttons
    AbsoluteLayout mainLayout = null;
    //inflater for showing layouts
    LayoutInflater layoutInflater = null;

    //set size for ad banner
    public static int BANNER_WIDTH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, PuzzleSettings.metrics);
    /**
     * Like BANNER_WIDTH, this is computed from dp when the class loads, so PuzzleSettings.metrics
     * must be set by then. At density 1.5, 320 dp is 480 pixels.
     */
    public static int BANNER_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, PuzzleSettings.metrics);
    //size of the full screen
    int screenWidth;
    int screenHeight;
    //banner display
    Rect bannerRect;
    //offset of the puzzle bitmap
    int offsetTop;
    int offsetLeft;

    //ad handling
    private AdView adView;
    private AdRequest adRequest;
    void loadAds() {

        adView = new AdView(PuzzleSettings.applicationContext, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        if((mainLayout != null) && (adView != null)) {
            mainLayout.addView(adView);
            hideAds();
            adRequest = new AdRequest();
            adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        }
    }

    void hideAds() {
        // Acts only on a visible banner, so repeated calls do nothing. loadAds relies on this to
        // hide the newly added view. adView must already exist.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
            adView.stopLoading();
        }
    }

    void showAds() {
        // Loads an ad only on the change from hidden to visible, so repeated calls send no new
        // request.
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        }
    }

    void unloadAds() {
    }

    //game time/score
    boolean preview;
    boolean isPuzzleSolved;
    boolean nextActive;
    boolean wallpaperActive;
    long gameClock = 0;
    long gameClockNow = 0;
    int clickX;
    int clickY;
    int clickDelay;
    long timerStart;
    long timerNow;
    int moves;
    int buttonWidth;
    Bitmap movesBitmap;
    Bitmap scoreBitmap;
    Rect previewRect;
    Rect nextRect;
    Rect movesRect;
    Bitmap timerBitmap;
    Rect timerRect;
    //MediaPlayer for music
    boolean musicPlaying;
    MediaPlayer mediaPlayer;
    //the state of the view
    int screenCurrent;
    int screenNext;
    boolean screenSwitchToNext;
    //game mode
    int gameMode;
    //messages between threads
    Handler messageHandler;
    //lock for waiting on screen changes
    Object waitForScreenChange;

    //selecting puzzle button
    int buttonClicked = -1;
    boolean buttonClickDisabled = false;
    //game mode to show credits
    boolean creditsShow = false;

    CircleTile circlesFirstTile = null;
    CircleTile circlesLastTile = null;
    CircleTile[] circlesCircleTile;
    int circlesDiameter;
    int circlesErrorMargin;
    int circlesDifficulty;
    Bitmap[] circlesBitmap;
    Canvas[] circlesCanvas;
    Path circlesPath;
    Bitmap circlesGreyscaleBitmap;
    int difficultyFontSize = -1;
    int difficultyFontHeight = -1;

    Runnable loadDifficultyCirclesRunnable;
    Runnable loadDifficultySquaresRunnable;
    Runnable loadLevelSelectRunnable;
    Runnable loadWorldSelectRunnable;
    Runnable loadMenuRunnable;

    /**
     * Waits first so these bitmaps are recycled only after screen 10 is no longer current. The
     * original picture is kept when forward is true and recycled otherwise.
     */
    void releaseDifficulty(boolean waitForNext, boolean forward) {
        if(waitForNext) {
            waitForNextScreen(10);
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
     * Waits until screen 7 is no longer current before recycling. Each canvas reference is dropped
     * along with the bitmap it draws into.
     */
    void releaseSquares(boolean waitForNext) {
        if(waitForNext) {
            waitForNextScreen(7);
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

    String[] difficultyString;

    public void handleStop() {

        // musicPlaying is cleared after release, so a later stop or shutdown leaves the released
        // player alone.
        if(musicPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            musicPlaying = false;
        }

        boolean retry = true;
        // The running flag is cleared before resuming, so a paused thread wakes with the flag
        // already off. join is retried after an interruption until the thread has ended.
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


    public void handlePause() {
        puzzleThread.pauseThread();
        if(musicPlaying) {
            mediaPlayer.pause();
        }
    }

    public void handleResume() {
        gameClockNow = System.currentTimeMillis();
        puzzleThread.resumeThread();
        if(musicPlaying) {
            mediaPlayer.start();
        }
    }

    public void handleShutdown() {

        if(musicPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
            musicPlaying = false;
        }

        // Frees only the current screen's resources and does not wait for a screen change. Both
        // screen fields are then set to -1.
        switch (screenCurrent) {
            case 3:
                releaseWorldSelect(false);
                break;
            case 4:
                releaseLevelSelect(false);
                break;
            case 6:
                releaseCircles(false);
                break;
            case 7:
                releaseSquares(false);
                break;
            case 10:
                releaseDifficulty(false, false);
                break;
            case 11:
                releaseMenu(false);
                break;
            default:
                break;
        }
        screenNext = -1;
        screenCurrent = -1;
        if(offscreenCanvas != null) {
            offscreenCanvas = null;
        }
        if(offscreenBitmap != null) {
            offscreenBitmap.recycle();
            offscreenBitmap = null;
        }
    }

    /**
     * Returns true when the press is handled here. False lets the activity act on it, as on screen
     * 11 once the menu is released.
     */
    public boolean handleBackButton() {
        switch (screenCurrent) {
            case 0:
                //do nothing
                return true;

            case 3:
                screenNext = 0;
                screenSwitchToNext = true;
                releaseWorldSelect(true);
                messageHandler.post(loadMenuRunnable);
                return true;

            case 4:
                screenNext = 0;
                screenSwitchToNext = true;
                releaseLevelSelect(true);
                messageHandler.post(loadWorldSelectRunnable);
                return true;

            case 6:

                if(isPuzzleSolved) {
                    //release everything!
                    View confirmView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                    if((confirmView != null) && mainLayout != null) {
                        mainLayout.removeView(confirmView);
                    }
                    screenNext = 0;
                    screenSwitchToNext = true;
                    releaseCircles(true);
                    messageHandler.post(loadDifficultyCirclesRunnable);
                    return true;
                } else {
                    // Other clicks are turned off while the confirmation is shown. Its confirm and
                    // cancel buttons report to this view's onClick.
                    buttonClickDisabled = true;
                    View confirmChoiceView = layoutInflater.inflate(R.layout.confirm_choice,mainLayout,false);
                    confirmChoiceView.measure(screenWidth, screenHeight);
                    // The dialog is centred: a 480 screen with a 300 wide view gives left 90.
                    AbsoluteLayout.LayoutParams pauseParams = new AbsoluteLayout.LayoutParams(confirmChoiceView.getMeasuredWidth(),
                            confirmChoiceView.getMeasuredHeight(), (screenWidth-confirmChoiceView.getMeasuredWidth())/2,
                            (screenHeight-confirmChoiceView.getMeasuredHeight())/2);
                    mainLayout.addView(confirmChoiceView, pauseParams);
                    buttonClicked = 2;
                    Button tmpButton;
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.confirm);
                    tmpButton.setOnClickListener(this);
                    tmpButton = (Button) PuzzleSettings.applicationContext.findViewById(R.id.cancel);
                    tmpButton.setOnClickListener(this);
                    return true;
                }

            case 7:
                screenNext = 0;
                screenSwitchToNext = true;
                releaseSquares(true);
                messageHandler.post(loadDifficultySquaresRunnable);
                return true;

            case 10:
                screenNext = 0;
                // screenNext and screenSwitchToNext are set before releaseDifficulty(true, ...),
                // which waits until screenCurrent leaves 10. Nothing in this method ends that
                // wait, so the switch must be requested first. The other cases keep the same
                // order.
                screenSwitchToNext = true;
                releaseDifficulty(true, false);
                messageHandler.post(loadLevelSelectRunnable);
                return true;

            case 11:
                if(creditsShow) {
                    creditsShow = false;
                    return true;
                }
                screenNext = -1;
                screenSwitchToNext = true;
                releaseMenu(true);
                return false;

            case 12:
                if(isPuzzleSolved) {
                    //release everything!
                    View confirmView = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                    if((confirmView != null) && mainLayout != null) {
                        mainLayout.removeView(confirmView);
                    }
                    screenNext = 0;
                    screenSwitchToNext = true;
                    releaseCircleChallenge(true);
                    messageHandler.post(loadDifficultyCirclesRunnable);
                    return true;
                } else {
                    buttonClickDisabled = true;
                    View confirmChoiceView = layoutInflater.inflate(R.layout.confirm_choice,mainLayout,false);
                    confirmChoiceView.measure(screenWidth, screenHeight);
                    AbsoluteLayout.LayoutParams pauseParams = new AbsoluteLayout.LayoutParams(confirmChoiceView.getMeasuredWidth(),
                            confirmChoiceView.getMeasuredHeight(), (screenWidth-confirmChoiceView.getMeasuredWidth())/2,
                            (screenHeight-confirmChoiceView.getMeasuredHeight())/2);
                    mainLayout.addView(confirmChoiceView, pauseParams);
                    buttonClicked = 2;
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

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    private void createBannerRect() {
        if(bannerRect == null) {
            // Created once and centred at the top. A 480 screen with a 320 banner gives left 80
            // and right 400.
            bannerRect = new Rect((screenWidth-BANNER_WIDTH)/2, 0, ((screenWidth-BANNER_WIDTH)/2) + BANNER_WIDTH, BANNER_HEIGHT);
        }
    }
    /**
     * Blocks while screenCurrent still equals screenWaiting, so another thread must change it and
     * notify waitForScreenChange. Interruptions are ignored and the wait resumes, so this returns
     * only once the screen has changed.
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
     * Row height per difficulty entry: gameMode 1 fits 8 rows after 12 pixels, other modes fit 6
     * rows after 8. For example, maxHeight 800 gives 98 or 132.
     */
    public void prepareDifficulty(int maxHeight) {
        int _max_width = (screenWidth / 2);
        int _max_height;
        if(gameMode == 1) {
            _max_height = (maxHeight - 12) / 8;
        } else {
            _max_height = (maxHeight - 8) / 6;
        }
        int _current_font_size = _max_height;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextSize(_current_font_size);
        // The size only shrinks from one string to the next, so the final size fits every string
        // within half the screen width.
        for(int currentString = 0; currentString < difficultyString.length; currentString++) {
            while((paint.measureText(difficultyString[currentString]) > _max_width) || (_current_font_size > _max_height)) {
                _current_font_size--;
                paint.setTextSize(_current_font_size);
            }
        }

        fontMetrics = paint.getFontMetrics();
        difficultyFontSize = _current_font_size;
        // ascent is negative, so difficultyFontHeight is zero or below.
        difficultyFontHeight = (int)fontMetrics.ascent;
    }

    int scoreFontDescent;
    /**
     * Shrinks from maxHeight until the full line height fits maxHeight and the sample string fits
     * maxWidth. The line height is bottom - top, since top is negative. The sample reserves width
     * for the longest score line. Returns 0 if no size fits, and scoreFontDescent holds the
     * descent of the returned size.
     */
    int calculateScoreFontSize(int maxHeight, int maxWidth) {
        int _current_font_size = maxHeight + 1;
        Paint.FontMetrics _fontMetrics;
        int _fontSize;

        do {
            _current_font_size--;
            paint.setTextSize(_current_font_size);
            _fontMetrics = paint.getFontMetrics();
            _fontSize = (int)(_fontMetrics.top - _fontMetrics.bottom) * -1;
        } while((_current_font_size != 0) && ((_fontSize > maxHeight) || (paint.measureText("00:00:00 New Record! Sp") > maxWidth)));
        scoreFontDescent = (int)_fontMetrics.descent;
        return _current_font_size;
    }
    void resetCircles() {
        clickX = -1;
        clickY = -1;
        clickDelay = 0;
        circlesFirstTile = null;
        circlesLastTile = null;

        if(circlesBitmap != null) {
            // Frees circlesDifficulty entries of the existing arrays, so circlesDifficulty must
            // not exceed their length when this runs.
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

        // The moves and timer boxes share an x of nextRect.right minus half a button width, plus 2
        // pixels. The timer sits buttonWidth/2 + 2 below the moves box.
        movesRect.offsetTo(((nextRect.right - (buttonWidth / 2)) + 2), nextRect.top);
        timerRect.offsetTo(((nextRect.right - (buttonWidth / 2)) + 2), (nextRect.top + (buttonWidth / 2) + 2));

        circlesBitmap = new Bitmap[circlesDifficulty];
        circlesCanvas = new Canvas[circlesDifficulty];
        circlesCircleTile = new CircleTile[circlesDifficulty];
        for(int currentCircle = 0; currentCircle < circlesDifficulty; currentCircle++) {

            // Picks x in [puzzleOffsetLeft, width - circlesDiameter - 1] so the whole circle lies
            // inside the picture. For example, width 400, diameter 100 and offset 20 give
            // nextInt(280) + 20, that is 20 to 299. The bound must be positive or nextInt throws.
            int circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() - circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
            int circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() - circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;

            boolean _circleLocationFound = false;

            //pick new random positions until the circle is not too close to an earlier one
            while(!_circleLocationFound) {

                _circleLocationFound = true;

                for(int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {

                    int _circleDiffX;
                    int _circleDiffY;
                    int _circleDistance;

                    _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() - ((circlesDiameter / 2) + circlesTileRandomX);
                    _circleDiffY = circlesCircleTile[checkCircle].targetRect.centerY() - ((circlesDiameter / 2) + circlesTileRandomY);
                    _circleDistance = (int) Math.sqrt((_circleDiffX * _circleDiffX) + (_circleDiffY * _circleDiffY));

                    // A candidate is rejected only when its centre is within one radius of an
                    // earlier centre, so circles may partly overlap. After a rejection the check
                    // restarts from the first circle with the new position.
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

            // Circles are spread evenly across the screen, each centred in its own slot. Width 480
            // with 4 circles gives slots of 120 and centres at 60, 180, 300 and 420.
            int tmpX = ((screenWidth / circlesDifficulty) * (currentCircle + 1)) - ((screenWidth / circlesDifficulty) / 2);
            // Centred halfway between the bottom of the greyscale picture and previewRect.top. Top
            // 700, height 500 and offsetTop 50 give 700 - 150/2 = 625.
            int tmpY = (previewRect.top - ((previewRect.top - circlesGreyscaleBitmap.getHeight() - offsetTop)) / 2);

            paint.setAlpha(255);

            Path circlesPath = new Path();
            // The clip radius is 6 pixels inside the tile's edge.
            circlesPath.addCircle(circlesDiameter / 2, circlesDiameter / 2, circlesDiameter / 2 - 6, Path.Direction.CW);
            circlesCanvas[currentCircle].clipPath(circlesPath);

            // Source and destination are both circlesDiameter square, so the piece is copied
            // unscaled.
            circlesCanvas[currentCircle].drawBitmap(puzzleFullBitmap, tmpTargetRect, new Rect(0, 0, circlesDiameter, circlesDiameter), paint);

            // The rect is shifted into screen coordinates only after it served as the source
            // rectangle in picture coordinates. CircleTile receives the shifted rect as its
            // target.
            tmpTargetRect.offset(offsetLeft, offsetTop);
            Rect tmpCurrentRect = new Rect(tmpTargetRect);
            tmpCurrentRect.offsetTo(tmpX - (circlesDiameter / 2), tmpY - (circlesDiameter / 2));
            circlesCircleTile[currentCircle] = new CircleTile(tmpCurrentRect, tmpTargetRect, circlesDiameter, circlesErrorMargin, currentCircle);

            // Tiles form a doubly linked list in creation order. The first has no prev and the
            // last has no next.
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

}
