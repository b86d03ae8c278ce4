package se.rx.gameofshapes;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Random;

/*
 * This file is one piece of the larger PuzzleSurface class. It holds the click handling for
 * the puzzle screens, the circle tile logic, and the falling snow particles. It relies on the
 * following members declared in the other pieces:
 *
 *   void resetCircles()
 *   void releaseCircles(boolean waitForNext)
 *   void resetCircleChallenge()
 *   void releaseCircleChallenge(boolean waitForNext)
 */
public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        View.OnClickListener {
    private static final int[] snowColorFore = {-16737844, -16737844, -3407872, -30208, -12968558, -9098737, -15752749,
            -9066496, -9066496, -26359, -11064101, -5292266};

    private static final int[] snowColorMid = {-14833190, -8145408, -1497305, -22765, -9618689, -2929122, -13848095,
            -7158528, -509382, -18916, -8631809, -1944027};

    private static final int[] snowColorBack = {-11484951, -5713116, -41121, -14783, -7710721, -1024468, -7678480,
            -3808659, -27500, -9856, -6723841, -39373};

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
         * Starts the flake at once through reset(); nr/of places it across the screen, and layer
         * picks its size, speed and colour set.
         */
        public SnowFlake(int nr, int of, int endY, int layer)
        {
            _layer = layer;
            _nr = nr;
            _of = of;
            // The extra 10 lets a flake pass fully below endY before it is reset. reset() calls
            // nextInt(_endY), so endY + 10 must be above 0.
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
         * Returns true only on frames where the flake moved. The waiting frames and the frame it
         * restarts at the top return false.
         */
        private boolean redraw()
        {
            // A countdown of idle frames from reset() that staggers when flakes start falling.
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

            // Layer 2 drifts slowest (left 1, down 0.5), layer 1 at double that, and layer 0 or
            // any other value at triple.
            if(_layer == 2)
            {
                _flake.offset(-1, 0.5f);
                return true;
            }

            if(_layer == 1)
            {
                _flake.offset(-2, 1);
                return true;
            }

            _flake.offset(-3, 1.5f);
            return true;
        }

        public void reset()
        {
            // Delay is 0 to _endY - 1 frames.
            _draw = random.nextInt(_endY);
            _circle = random.nextBoolean();
            // Base radius is 0..3, so layer 0 gets 6..9, layer 1 gets 4..7 and layer 2 gets 2..5.
            // Any other layer keeps 0..3 and its previous colour.
            _radius = random.nextInt(4);

            switch (_layer) {
                case 0:
                    _radius += 6;
                    _color = snowColorFore[random.nextInt(snowColorFore.length)];
                    break;
                case 1:
                    _radius += 4;
                    _color = snowColorMid[random.nextInt(snowColorMid.length)];
                    break;
                case 2:
                    _radius += 2;
                    _color = snowColorBack[random.nextInt(snowColorBack.length)];
                    break;
            }

            // The product is divided as ints before widening, so the fraction is dropped: width
            // 1080, nr 3, of 7 gives 3240 / 7 = 462. of must not be 0.
            float _x = (screenWidth * _nr) / _of;
            // The centre sits one radius above the top, so the rect spans -2r..0 and the flake
            // enters from just off screen.
            float _y = 0 - _radius;

            // Reuses the existing RectF, so a reference from getFlake() stays current.
            if(_flake != null)
                _flake.set(_x - _radius, _y - _radius, _radius + _x, _radius + _y);
            else
                _flake = new RectF(_x - _radius, _y - _radius, _radius + _x, _radius + _y);
        }
    }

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
            // Grows the target by errorMargin on every side, so a tile counts as placed within
            // that tolerance. A 100..160 target with margin 5 becomes 95..165.
            targetRect.left -= errorMargin;
            targetRect.top -= errorMargin;
            targetRect.right += errorMargin;
            targetRect.bottom += errorMargin;
            margin = errorMargin;
            // x and y are the tile centre; an odd diameter loses its half pixel here.
            radius = diameter / 2;
            x = currentRect.left + radius;
            y = currentRect.top + radius;
            prev = null;
            next = null;
            index = inIndex;
        }

        public void moveTo(int inX, int inY) {
            x = inX;
            // Only y is clamped at 0; x is taken as given.
            if (inY < 0) y = 0;
            else y = inY;
            currentRect.offsetTo(x - radius, y - radius);
        }

        public void reset() {
            moveTo(originalRect.left + radius, originalRect.top + radius);
        }

        public void checkSolved() {
            solved = targetRect.contains(currentRect);
            // Snaps a solved tile so its rect lines up with the unexpanded target.
            if (solved) moveTo(targetRect.left + margin + radius, targetRect.top + margin + radius);
        }
    }

    int levelToLoad;

    AbsoluteLayout mainLayout;
    boolean buttonClickDisabled;
    int buttonClicked = -1;

    boolean creditsShow;
    double creditsStartTime = -1.0;

    Random random;

    int screenWidth;

    Handler messageHandler;

    boolean screenSwitchToNext;

    int screenCurrent;
    int screenNext;

    int redrawState;

    int circlesDifficulty;

    int clickDelay;
    int clickX;
    int clickY;

    int clickNext;
    int clickMenu;
    int clickRestart;

    Runnable loadDifficultyCirclesRunnable;
    Runnable loadCircleChallengeRunnable;
    Runnable loadMenuRunnable;

    @Override
    public void onClick(View v) {
        View parent;
        // screenCurrent 6 is the circles game, 12 the circle challenge
        switch (v.getId()) {
            case R.id.level_complete_next:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                // Levels run from index 0 to 19; finishing the last one shows the credits and
                // returns to the menu.
                if ((levelToLoad + 1) < 20) {
                    clickNext = -1;
                    levelToLoad++;
                    screenNext = 0;
                    screenSwitchToNext = true;
                    // The current game's circles are released before the next screen's load is
                    // posted.
                    if (screenCurrent == 6) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == 12) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadDifficultyCirclesRunnable);
                }
                else
                {
                    creditsShow = true;
                    // Back to -1, the field's initial value.
                    creditsStartTime = -1;
                    clickNext = -1;
                    screenNext = 0;
                    screenSwitchToNext = true;
                    if (screenCurrent == 6) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == 12) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadMenuRunnable);
                }
                break;
            case R.id.level_complete_challenge:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.level_completed);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                screenNext = 0;
                screenSwitchToNext = true;
                if (screenCurrent == 6) {
                    releaseCircles(true);
                }
                else if (screenCurrent == 12) {
                    releaseCircleChallenge(true);
                }
                // Set before the load is posted, so the challenge is loaded at difficulty 4.
                circlesDifficulty = 4;
                messageHandler.post(loadCircleChallengeRunnable);
                break;
            case R.id.cancel:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.confirm_popup);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                clickMenu = clickRestart = 0;
                // Clears the pending click and waits 10 before the next one is handled, then
                // re-enables the buttons.
                clickX = clickY = -1;
                clickDelay = 10;
                buttonClicked = -1;
                buttonClickDisabled = false;
                break;
            case R.id.confirm:
                parent = PuzzleSettings.applicationContext.findViewById(R.id.confirm_popup);
                if (parent != null && mainLayout != null) mainLayout.removeView(parent);
                if (buttonClicked == 0) {
                    screenNext = 0;
                    screenSwitchToNext = true;
                    if (screenCurrent == 6) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == 12) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadMenuRunnable);
                    clickMenu = 0;
                } else if (buttonClicked == 1) {
                    // ask the drawing side to pause and wait until it has done so
                    synchronized (this) {
                        // Another thread must set redrawState to 2 and call notify; otherwise this
                        // blocks. Interrupts are swallowed and the condition is checked again.
                        redrawState = 1;
                        while (redrawState != 2)
                            try {
                                this.wait();
                            } catch (InterruptedException e) {
                            }
                    }
                    // The circles are reset while drawing is paused, and setting redrawState to 0
                    // lets it resume.
                    if (screenCurrent == 6) {
                        resetCircles();
                    }
                    else if (screenCurrent == 12) {
                        resetCircleChallenge();
                    }
                    redrawState = 0;
                    clickRestart = 0;
                } else if (buttonClicked == 2) {
                    screenNext = 0;
                    screenSwitchToNext = true;
                    if (screenCurrent == 6) {
                        releaseCircles(true);
                    }
                    else if (screenCurrent == 12) {
                        releaseCircleChallenge(true);
                    }
                    messageHandler.post(loadDifficultyCirclesRunnable);
                }
                clickX = clickY = -1;
                clickDelay = 10;
                buttonClicked = -1;
                buttonClickDisabled = false;
                break;
        }
    }
}
