package se.rx.gameofshapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

/**
 * Surface for level select, world select and the circle challenge; it also takes touch and click
 * callbacks. Bitmap fields stay null until loaded and go back to null when released.
 */
public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback,
        View.OnTouchListener, View.OnClickListener {
    long gameClock = 0;

    /* Level Select */

    boolean preview;

    Bitmap previewBackground;
    Bitmap previewPlay;
    Bitmap previewLocked;
    Bitmap[] previews;

    /* Circle Challenge */

    int circleChallengeScore = 0;
    long circleChallengeClock = 0;
    long circleChallengeCountdown = 0;

    boolean circleChallengeActive = false;

    /**
     * Head and tail of a doubly linked list of the challenge tiles, in the order they were
     * created.
     */
    CircleTile circlesFirstTile = null;
    CircleTile circlesLastTile = null;

    int circlesDiameter;
    /**
     * Number of circles, and the length of circlesBitmap, circlesCanvas and circlesCircleTile. The
     * cleanup loops count up to this value rather than the array length, so it must not change
     * while those arrays are allocated.
     */
    int circlesDifficulty;
    int circlesErrorMargin;

    /* Level */

    Bitmap puzzleOriginalBitmap;
    Bitmap puzzleFullBitmap;
    Bitmap circlesGreyscaleBitmap;
    Canvas puzzleFullCanvas;
    Canvas circlesGreyscaleCanvas;
    Paint paint;

    int screenWidth;

    boolean isPuzzleSolved;

    Random random;

    /* On Screen UI */

    boolean nextActive;

    Bitmap menuBitmap;
    Bitmap nextBitmap;
    Bitmap restartBitmap;
    Bitmap worldPlayBitmap;
    Bitmap worldSelectOneBitmap;
    Bitmap worldSelectTwoBitmap;
    Bitmap worldSelectThreeBitmap;
    Bitmap wallpaperBitmap;

    int buttonWidth;

    boolean wallpaperActive;

    int moves;

    Bitmap movesBitmap;
    Rect movesRect;

    Bitmap timerBitmap;

    int scoreFontDescent;
    long timerStart;
    long timerNow;

    Bitmap[] circlesBitmap;
    Canvas[] circlesCanvas;

    CircleTile circlesCurrentCircleTile;
    CircleTile[] circlesCircleTile;

    Path circlesPath;

    Rect nextRect;

    int offsetLeft; // padding on the left side
    int offsetTop; // padding at the top

    /**
     * Smallest x and y a circle's source square may start at inside puzzleFullBitmap.
     */
    int puzzleOffsetLeft;
    int puzzleOffsetTop;

    int clickX;
    int clickY;
    int clickDelay;

    /**
     * Frees every level bitmap. Null checks make a second call do nothing beyond the wait.
     */
    void releaseCircles(boolean waitForNext) {

        if (waitForNext == true) {
            waitForNextScreen(6);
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

        if (puzzleOriginalBitmap != null) {
            // Recycling inside the bitmap's own monitor waits for any code synchronized on the
            // same bitmap object. The lock stays on that object after the field is nulled.
            synchronized(puzzleOriginalBitmap) {
                puzzleOriginalBitmap.recycle();
                puzzleOriginalBitmap = null;
            }
        }

        if (puzzleFullBitmap != null) {
            // Canvases are dropped first so none still points at a recycled bitmap.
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
     * Returns the largest text size, at most maxHeight, at which "00:00" fits both limits, or 0 if
     * none does. The paint keeps that size afterwards.
     */
    int calculateCircleChallengeFontSize(int maxHeight, int maxWidth) {
        // Starts one above maxHeight because the loop pre-decrements, so maxHeight is the first
        // size tried.
        int index = maxHeight + 1;

        Paint.FontMetrics fm;
        int height;

        // shrink the text size until "00:00" fits in the given box
        do {
            paint.setTextSize(--index);
            fm = paint.getFontMetrics();
            // top is negative, so this is bottom - top. Example: top -30, bottom 8 gives 38.
            height =  (int) (fm.top - fm.bottom) * -1;
        } while (index != 0 && (height > maxHeight || paint.measureText("00:00") > maxWidth));

        // Descent taken from the size that was accepted, used to place the score text.
        scoreFontDescent = (int) fm.descent;

        return index;
    }

    /**
     * Rebuilds every circle and restarts score, moves and clocks. movesRect, nextRect,
     * puzzleFullBitmap and circlesGreyscaleCanvas must already exist.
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

        // A saturation of 0 turns the puzzle into a grey copy.
        circlesGreyscaleCanvas.drawBitmap(puzzleFullBitmap,
                0.0f, 0.0f, greyscalePaint);

        for (int currentCircle = 0; currentCircle < circlesDifficulty;
                currentCircle++) {
            // x falls in [puzzleOffsetLeft, width - diameter - 1], so the square stays inside the
            // bitmap. nextInt throws unless width > diameter + puzzleOffsetLeft; the same holds
            // for y.
            int circlesTileRandomX = random.nextInt(puzzleFullBitmap.getWidth() -
                    circlesDiameter - puzzleOffsetLeft) + puzzleOffsetLeft;
            int circlesTileRandomY = random.nextInt(puzzleFullBitmap.getHeight() -
                    circlesDiameter - puzzleOffsetTop) + puzzleOffsetTop;

            boolean _circleLocationFound = false;

            // Redraws and rechecks against all earlier circles until none is too close. It only
            // ends once such a spot exists.
            while (_circleLocationFound == false) {
                _circleLocationFound = true;

                for (int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {
                    int _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() -
                            (circlesDiameter / 2 + circlesTileRandomX);
                    int _circleDiffY =  circlesCircleTile[checkCircle].targetRect.centerY() -
                            (circlesDiameter / 2 + circlesTileRandomY);

                    int _circleDistance = (int) Math.sqrt((_circleDiffX * _circleDiffX) +
                            (_circleDiffY * _circleDiffY));

                    // Rejects centres no more than half a diameter apart (the distance is
                    // truncated). With diameter 100, a distance of 50 is rejected and 51 is
                    // accepted.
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
            // Radius is 6 pixels less than half the size: with diameter 100 the radius is 44,
            // leaving a clear 6-pixel ring.
            circlesPath.addCircle(circlesDiameter / 2, circlesDiameter / 2,
                    circlesDiameter / 2 - 6, Path.Direction.CW);
            circlesCanvas[currentCircle].clipPath(circlesPath);
            // The source rectangle is still in bitmap coordinates here. It has to be copied before
            // the offset below.
            circlesCanvas[currentCircle].drawBitmap(puzzleFullBitmap,
                    tmpTargetRect, new Rect(0, 0, circlesDiameter, circlesDiameter),
                    paint);

            // From here targetRect is in screen coordinates, shifted by the outer padding.
            tmpTargetRect.offset(offsetLeft, offsetTop);
            Rect tmpCurrentRect = new Rect(tmpTargetRect);
            // Each tile starts centred horizontally, just under the puzzle. Example: offsetTop 40,
            // height 600 and diameter 100 give a top of 642.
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

        // Both timer fields start at the current clock, so the shown elapsed time begins at zero.
        timerStart = gameClock;
        timerNow = gameClock;

        circlesCurrentCircleTile = null;

        circleChallengeScore = 0;
        // Countdown ends 4000 after the current gameClock, and the round ends 90000 after it. Both
        // use gameClock's unit.
        circleChallengeCountdown = gameClock + 4000L;
        circleChallengeClock = gameClock + 90000L;
        circleChallengeActive = false;

        moves = 0;
    }

    /**
     * Refills only the last slot, and only when it is empty. Slots before it must already hold
     * tiles, since the distance check reads their targetRect. The new tile is appended to the tail
     * of the list.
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

                for (int checkCircle = 0; checkCircle < currentCircle; checkCircle++) {
                    int _circleDiffX = circlesCircleTile[checkCircle].targetRect.centerX() -
                            (circlesDiameter / 2 + circlesTileRandomX);
                    int _circleDiffY =  circlesCircleTile[checkCircle].targetRect.centerY() -
                            (circlesDiameter / 2 + circlesTileRandomY);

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
     * Same cleanup as releaseCircles but with a longer wait.
     */
    void releaseCircleChallenge(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(12);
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

    void releaseLevelSelect(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(4);
        }

        if (previews != null) {
            // Assumes previews has at least 20 entries; a shorter array throws here.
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
     * Frees only the world-select artwork; level bitmaps are untouched.
     */
    void releaseWorldSelect(boolean waitForNext) {
        if (waitForNext == true) {
            waitForNextScreen(3);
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
}
