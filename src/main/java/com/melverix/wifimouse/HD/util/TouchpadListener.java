/*
 * Turns raw touch events on a touchpad view into remote mouse, scroll, drag and slide commands on
 * a MouseControl, and draws a marker image under each finger. onTouch picks a mode from the finger
 * count: one finger moves the cursor or taps, two fingers scroll or right-click, three fingers
 * drag, and four fingers step presentation slides. The mode and the last finger positions live in
 * fields, so each move is compared with the previous one. A two-finger scroll can end in a
 * ScrollThread that keeps scrolling after the lift until a new touch stops it. setSize, setControl
 * and setPointerViews must all be called before touches arrive.
 */
package com.melverix.wifimouse.HD.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class TouchpadListener implements View.OnTouchListener
{
    
    /**
     * Receives every command; it is also called from ScrollThread's background thread during a
     * fling.
     */
    private MouseControl control;
    /**
     * Needs at least four entries, because indexes 0 to 3 are always touched when hiding markers.
     */
    private ImageView[] pointerViews;
    
    /**
     * Set through setSize; the shorter side sets the marker size, and while both are 0 the markers
     * get zero size.
     */
    private int viewWidth;
    private int viewHeight;
    
    // -1: nothing pending, 0: left button held after a long press, 1: finger moved soon after touch
    private int tapState = -1;
    /**
     * A value of 1 multiplies each two-finger scroll amount by 4; any other value leaves it
     * unchanged.
     */
    private int speedMode = 0;
    
    /**
     * Finger 0's position at the touch or lift; the four-finger code also overwrites it with the
     * current position on each move.
     */
    float pressX = 0.0f;
    float pressY = 0.0f;
    
    /**
     * Last applied position of finger 0; each move is measured from here, and -1 marks no gesture
     * after a lift.
     */
    public float anchorX = 0.0f; 
    public float anchorY = 0.0f; 
    
    public float downX = 0.0f;
    public float downY = 0.0f;
    
    /**
     * Last applied positions of fingers 1 to 3, used the same way as the anchor; -1 means not yet
     * seen.
     */
    public float secondX = -1.0f; 
    public float secondY = -1.0f;
    
    public float thirdX = -1.0f;
    public float thirdY = -1.0f;
    
    public float fourthX = -1.0f;
    public float fourthY = -1.0f;
    
    // 0: one finger, moving the cursor
    // 1: scrolling with 2 fingers
    // 2: dragging (with 3 fingers)
    // 4: use slide presentation
    int gestureState = 0;
    // Swipe direction for slide presentation
    // 1: down   2: up
    private int swipeDirection = 0;
    
    /**
     * Largest Manhattan distance, in pixels, between the lift point and the last anchor that still
     * counts as a single tap.
     */
    public float tapRadius = 1.6f;
    
    /**
     * Copy of downTime, the clock time of the first finger's touch; tap, long-press and
     * right-click timing all measure from it.
     */
    public long downTimestamp = 0;
    public long lastMoveTime = 0; // Time of last two-finger scroll move or slide action
    public long lastUpTime = 0; // Time of last single-finger release
    
    /**
     * Scroll speed gathered during fast two-finger moves; at the lift, a value beyond ±20 starts a
     * fling in its sign's direction.
     */
    private int vertMomentum = 0;
    private int horizMomentum = 0;
    
    private long downTime;
    private long upTime;
    
    /**
     * Fling threads from the previous gesture, kept so that the next touch can stop them.
     */
    private ScrollThread verticalFling = null;
    private ScrollThread horizontalFling = null;
    
    public TouchpadListener(int speedMode) {
        super();
        this.speedMode = speedMode;
    }
    
    /**
     * Stores the view size used to size and centre the finger markers.
     */
    public void setSize(int w, int h)
    {
        this.viewWidth = w;
        this.viewHeight = h;
    }
    
    public void setControl(MouseControl control) {
        this.control = control;
    }
    
    /**
     * The array is kept by reference, and onTouch shows, hides and moves its entries directly.
     */
    public void setPointerViews(ImageView[] pointerViews) {
        this.pointerViews = pointerViews;
    }
    
    public void reloadSettings()
    {
        control.loadSettings();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false declines events with more than four pointers, since there are only four
        // markers.
        if (event.getPointerCount() > 4)
            return false;
        
        // Disable all fingers that are not used
        for (int i=event.getPointerCount(); i<4; i++)
        {
            pointerViews[i].setVisibility(View.INVISIBLE);
        }
        
        // Each marker is a square one shorter-side × 194/800 wide, shifted up and left by half
        // that so it centres on the finger. With a 400 × 800 view it is 97 px, shifted by 400 × 97
        // / 800 = 48 px.
        for (int i=0; i<event.getPointerCount(); i++)
        {
            if (pointerViews[i].getVisibility() != View.VISIBLE)
                pointerViews[i].setVisibility(View.VISIBLE);
            
            int ptrX = (int) event.getX(i);
            int ptrY = (int) event.getY(i);
            
            if (viewWidth < viewHeight) {
                ptrX = ptrX - viewWidth * 97 / 800;
                ptrY = ptrY - viewWidth * 97 / 800;
                pointerViews[i].setLayoutParams(new AbsoluteLayout.LayoutParams(viewWidth * 194/800,
                        viewWidth * 194/800, ptrX, ptrY));
            }else {
                ptrX = ptrX - viewHeight * 97 / 800;
                ptrY = ptrY - viewHeight * 97 / 800;
                pointerViews[i].setLayoutParams(new AbsoluteLayout.LayoutParams(viewHeight * 194/800,
                        viewHeight * 194/800, ptrX, ptrY));
            }
        }
        
        // getAction also carries the pointer index, so only the plain down, move and up actions
        // and the second pointer's down match a case. Other pointers' down and up events fall
        // through unhandled.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        
            // A new touch starts a fresh gesture: it records the press point, stops any fling
            // still running and resets the mode to one-finger cursor.
            downTime = System.currentTimeMillis();
            
            pressX = event.getX(0);
            pressY = event.getY(0);
            
            downX = pressX;
            downY = pressY;
            
            downTimestamp = downTime;

                anchorX = pressX;
                anchorY = pressY;
        
            if (horizontalFling != null) {
                horizontalFling.requestStop();
                horizontalFling = null;
            }
        
            if (verticalFling != null) {
                verticalFling.requestStop();
                verticalFling = null;
            }
            
            // tapState 1 is cleared here, but tapState 0 is left as it is; ACTION_UP normally
            // resets both.
            gestureState = 0;
            if (tapState == 1) tapState = -1;
            
            break;
            
        // Seeds the anchor and second position so the first two-finger move has a reference. This
        // happens only from cursor mode, so a drag or slide mode is kept.
        case MotionEvent.ACTION_POINTER_2_DOWN:
            
            if (gestureState == 0)
            {
                // Two fingers are down, this might be a gesture
                gestureState = 1;
                anchorX = event.getX(0);
                anchorY = event.getY(0);
                
                secondX = event.getX(1);
                secondY = event.getY(1);
            }
            
            break;
            
        case MotionEvent.ACTION_MOVE:
        
            // The first four-finger move only enters slide mode, ending a running drag first.
            // Later moves compare each finger with its stored position.
            if (event.getPointerCount() == 4)
            {
                // Hint previous dragging state that gesture has changed
                
                if (gestureState != 4)
                {
                    if (gestureState == 2) {
                        control.dragEnd();
                    }
                }
                
                // Gesture: use slide presentation
                // 4 Fingers on screen -> make the user be able to slide in presentation
                
                    if (gestureState != 4) {
                        control.slideBeginEnd(true);
                        gestureState = 4;
                    }
                    else {
                    
                    pressX = event.getX(0);
                    
                    pressY = event.getY(0);
                    
                        int dx0 = (int) (pressX - anchorX);
                        
                        int dy0 = (int) (pressY - anchorY);
                    
                        int dx1 = (int) (event.getX(1) - secondX);
                        int dy1 = (int) (event.getY(1) - secondY);
                        
                    int dx2 = (int) (event.getX(2) - thirdX);
                        int dy2 = (int) (event.getY(2) - thirdY);
                    
                        int dx3 = (int) (event.getX(3) - fourthX);
                        int dy3 = (int) (event.getY(3) - fourthY);
                        
                    // Keep the finger that moved the most
                    if (Math.abs(dx0) + Math.abs(dy0) >= Math.abs(dx1) + Math.abs(dy1)) {
                            dx1 = dx0;
                            dy1 = dy0;
                        }
                    
                        // The three comparisons are a knockout: 0 against 1 into dx1, 2 against 3
                        // into dx3, then the winners into dx3. So dx3 ends up as the largest move
                        // by |dx| + |dy|.
                        if (Math.abs(dx2) + Math.abs(dy2) >= Math.abs(dx3) + Math.abs(dy3)) {
                            dx3 = dx2;
                            dy3 = dy2;
                        }
                        
                    if (Math.abs(dx1) + Math.abs(dy1) >= Math.abs(dx3) + Math.abs(dy3)) {
                            dx3 = dx1;
                            dy3 = dy1;
                        }

                        boolean doAction = false;
        
                        // Horizontal slides need x to dominate y by more than 10 px. Beyond 40 px
                        // the count is (int)(1.2*dx3)/40, so dx3 = 100 gives 120/40 = 3 slides.
                        if(Math.abs(dx3) > Math.abs(dy3) + 10) {
                            // A small move of 21 to 40 px sends a single slide. These single
                            // slides are throttled to one per 1200 ms through lastMoveTime, which
                            // the two-finger scroll also writes.
                            if (dx3 > 40) {
                                control.slideHorizontal(true, (int)(1.2 * dx3) / 40);
                            doAction = true;
                            }else if (dx3 < -40) {
                                control.slideHorizontal(false, (int)(-dx3 * 1.2) / 40);
                            doAction = true;
                            }else if (dx3 > 20) {
                                if (System.currentTimeMillis() - lastMoveTime >= 1200) {
                                    lastMoveTime = System.currentTimeMillis();
                                    control.slideHorizontal(true, 1);
                                doAction = true;
                                }
                            }else if (dx3 < -20) {
                                if (System.currentTimeMillis() - lastMoveTime >= 1200) {
                                lastMoveTime = System.currentTimeMillis();
                                    control.slideHorizontal(false, 1);
                                doAction = true;
                                }
                            }
                        }
        
                        // Vertical swipes only record a direction here, using the winner of
                        // fingers 0 and 1 and finger 0's own drift. The slide is sent on lift, and
                        // only if finger 0 moved more than 55 px up or down.
                        if (Math.abs(dy1) > Math.abs(dx1) + 55) {
                            if ((pressY - anchorY) > 55) {
                                swipeDirection = 1;
                                doAction = true;
                            }
                            if ((pressY - anchorY) < -55) {
                                swipeDirection = 2;
                                doAction = true;
                            }
                        }
                    
                        if (doAction)
                            lastMoveTime = System.currentTimeMillis();
                    }
                
                // A stored position is replaced only when the whole-pixel change is nonzero.
                // Sub-pixel moves therefore add up instead of being dropped: three moves of 0.4 px
                // give a delta of 1 on the third.
                if ((int) (event.getX(0) - anchorX) != 0)
                    anchorX = event.getX(0);
                
                if ((int) (event.getY(0) - anchorY) != 0)
                    anchorY = event.getY(0);
                
                if ((int) (event.getX(1) - secondX) != 0)
                    secondX = event.getX(1);
                
                if ((int) (event.getY(1) - secondY) != 0)
                    secondY = event.getY(1);
                
                if ((int) (event.getX(2) - thirdX) != 0)
                    thirdX = event.getX(2);
                
                if ((int) (event.getY(2) - thirdY) != 0)
                    thirdY = event.getY(2);
                
                if ((int) (event.getX(3) - fourthX) != 0)
                    fourthX = event.getX(3);
                
                if ((int) (event.getY(3) - fourthY) != 0)
                    fourthY = event.getY(3);
            }
            
            // Slide mode is left only at ACTION_UP or a new ACTION_DOWN. Once four fingers have
            // been down, moves with fewer fingers do nothing.
            if (gestureState != 4) {
                if (event.getPointerCount() == 3)
                {
                    if (gestureState != 2) {
                        if (gestureState == 4) {
                            control.slideBeginEnd(false);
                        }
                    }
                
                    // Gesture: dragging
                    // 3 fingers on screen -> drag and drop
                    
                    if (gestureState != 2) {
                        // The first three-finger move only starts the drag. Later moves send
                        // finger 0's whole-pixel delta from the anchor.
                        control.dragStart();
                        gestureState = 2;
                    }
                    else {
                        int deltax = (int) (event.getX() - anchorX);
                        int deltay = (int) (event.getY() - anchorY);
                        control.dragMove(deltax, deltay);
                    }
                    
                    if ((int) (event.getX() - anchorX) != 0) {
                        anchorX = event.getX();
                    }
                    
                    if ((int) (event.getY() - anchorY) != 0) {
                        anchorY = event.getY();
                    }
                    if ((int) (event.getX(1) - secondX) != 0) {
                        secondX = event.getX(1);
                    }
                    
                    if ((int) (event.getY(1) - secondY) != 0) {
                        secondY = event.getY(1);
                    }
                }
            
                // Once a drag has begun, the two- and one-finger branches are skipped, so lifting
                // fingers keeps the drag held but stops it moving until every finger is up.
                if (gestureState != 2) {
                if (event.getPointerCount() == 2) {
                    
                    if (gestureState != 1) {
                        if (gestureState == 4) {
                        control.slideBeginEnd(false);
                    }
                        else if (gestureState == 2) {
                            control.dragEnd();
                        }
                    }
                
                        if (gestureState != 1)
                        {
                            horizMomentum = 0;
                            vertMomentum = 0;
                            gestureState = 1;
                        }
                        else {
                            
                            // Finger 0 and finger 1 deltas since their last applied positions;
                            // scrolling needs finger 0 to move more than 3 px and finger 1 to move
                            // the same way.
                            float ax = event.getX(0) - anchorX;
                            float ay = event.getY(0) - anchorY;
                    
                            float bx = event.getX(1) - secondX;
                            float by = event.getY(1) - secondY;
                            
                            // Momentum only builds over an unbroken run of moves: a gap of more
                            // than 25 ms, or finger 0 nearly still (under 2 px on both axes),
                            // starts it again from zero.
                            if (System.currentTimeMillis() - lastMoveTime > 25) {
                                horizMomentum = 0;
                                vertMomentum = 0;
                            }
                            lastMoveTime = System.currentTimeMillis();
                            
                            if (Math.abs(ax) < 2 && Math.abs(ay) < 2) {
                                horizMomentum = 0;
                                vertMomentum = 0;
                            }
                            
                            // Horizontal scrolling: both fingers going left
                            if (ax < -3 && bx < 0)
                            {
                                // Each delta is cut to whole pixels before summing. For ax = -12.7
                                // and bx = -9.2 this gives (12 + 9) / 6 = 3, or 12 in speed mode
                                // 1. Only amounts above 10 feed momentum, so 12 subtracts 4 here.
                                int amount = ((int) Math.abs(ax) + (int) Math.abs(bx)) / 6;
                                if (speedMode == 1) amount *= 4;
                                if (amount > 10) horizMomentum -= amount / 3;
                                control.scrollHorizontal(false, amount);
                            }
                            // Horizontal scrolling: both fingers going right
                            else if (ax > 3 && bx > 0)
                            {
                                int amount = ((int) Math.abs(ax) + (int) Math.abs(bx)) / 6;
                                if (speedMode == 1) amount *= 4;
                                if (amount > 10) horizMomentum += amount / 2;
                                control.scrollHorizontal(true, amount);
                            }
                            
                            // Vertical scrolling: both fingers going up
                            if (ay < -3 && by < 0)
                            {
                                int amount = ((int) Math.abs(ay) + (int) Math.abs(by)) / 6;
                                if (speedMode == 1) amount *= 4;
                                if (amount > 10) vertMomentum -= amount / 2;
                                control.scrollVertical(false, amount);
                            }
                            // Vertical scrolling: both fingers going down
                            else if (ay > 3 && by > 0)
                            {
                                int amount = ((int) Math.abs(ay) + (int) Math.abs(by)) / 6;
                                if (speedMode == 1) amount *= 4;
                                if (amount > 10) vertMomentum += amount / 3;
                                control.scrollVertical(true, amount);
                            }
                        }
                        
                        // Positions move only after a change of 3 px or more, the same threshold
                        // the scroll tests use, so slow moves build up until they scroll.
                        if (Math.abs(event.getX(0) - anchorX) >= 3)
                            anchorX = event.getX(0);
                        
                        if (Math.abs(event.getY(0) - anchorY) >= 3)
                            anchorY = event.getY(0);
                        
                        if (Math.abs(event.getX(1) - secondX) >= 3)
                            secondX = event.getX(1);
                        
                        if (Math.abs(event.getY(1) - secondY) >= 3)
                            secondY = event.getY(1);
                    }
                    
                        // When two-finger mode has begun, a remaining single finger does not move
                        // the cursor until all fingers are lifted.
                        if (gestureState != 1 && event.getPointerCount() == 1)
                    {
                        // One finger on screen -> move cursor                    
                        gestureState = 0;
                        
                        // A move of more than 4 px (Manhattan distance from the touch point)
                        // within 300 ms marks the touch as a plain move. If no such early move
                        // happened, the first move after 300 ms presses and holds the left button,
                        // so the finger then drags.
                        if (System.currentTimeMillis() - downTimestamp < 300)
                        {
                            if (Math.abs(event.getX() - downX)
                                    + Math.abs(event.getY() - downY) > 4) {
                                tapState = 1;
                            }
                        }
                        else if (tapState == -1) {
                            tapState = 0;
                            control.pressLeftButton();
                        }
                        
                        // The cursor gets the whole-pixel delta from the anchor, and the anchor is
                        // updated in the same way as above so fractions carry over.
                        control.moveCursor((int) (event.getX() - anchorX), (int) (event.getY() - anchorY));
                        
                        if ((int) (event.getX() - anchorX) != 0) {
                            anchorX = event.getX();
                        }
                        
                        if ((int)  (event.getY() - anchorY) != 0) {
                            anchorY = event.getY();
                        }
                    }
                }
            }
            
            break;
            
        case MotionEvent.ACTION_UP:
            // Fingers up, hide all pointerViews
            for (int i=0; i<4; i++)
            {
                // Every marker is hidden, not just those in use, because the last finger's lift
                // ends the whole gesture.
                pointerViews[i].setVisibility(View.INVISIBLE);
            }
            
            // The swipe direction recorded during the gesture picks the vertical slide sent now: 1
            // sends slideVertical(false) and 2 sends slideVertical(true).
            if (gestureState == 4)
            {
                // End gesture: slide presentation
                if (swipeDirection == 1)
                    control.slideVertical(false);
                else if (swipeDirection == 2)
                    control.slideVertical(true);
                
                control.slideBeginEnd(false);
                anchorX = -1;
                anchorY = -1;
                
                secondX = -1;
                secondY = -1;
                
                thirdX = -1;
                thirdY = -1;
            }
            else if (gestureState == 2)
            {
                // End gesture: drag and drop
                control.dragEnd();
                
                anchorX = -1;
                anchorY = -1;
                
                secondX = -1;
                secondY = -1;
                
                thirdX = -1;
                thirdY = -1;
            }
            else if (gestureState == 1)
            {
                // End gesture: scrolling, or a two-finger tap
                if (Math.abs(anchorX - downX) + Math.abs(anchorY - downY) < 20) {
                    // Counts as a right click when finger 0's last applied position is within 20
                    // px of the touch point and the lift comes within 180 ms. That position can
                    // trail the finger by under 3 px.
                    upTime = System.currentTimeMillis();
                    if (upTime - downTimestamp < 180) {
                        control.pressRightButton();
                        control.releaseRightButton();
                    }
                }
                else
                {
                    // Only momentum beyond ±20 flings; for example, vertMomentum 24 starts a
                    // vertical thread with 24 / 3 = 8 steps.
                    if (vertMomentum > 20 || vertMomentum < -20) {
                        verticalFling = new ScrollThread(false, vertMomentum);
                        verticalFling.start();
                    }
                    if (horizMomentum > 20 || horizMomentum < -20) {
                        horizontalFling = new ScrollThread(true, horizMomentum);
                        horizontalFling.start();
                    }
                }
                
                horizMomentum = 0;
                vertMomentum = 0;
                
                anchorX = -1;
                anchorY = -1;
                
                secondX = -1;
                secondY = -1;
            }
            else {
                
                // A single tap needs a lift within 150 ms, no early move (tapState 1), and a lift
                // point within tapRadius of the anchor. The anchor follows the finger, so this
                // measures movement since the last applied move, not since the touch.
                upTime = System.currentTimeMillis();
                
                pressX = event.getX();
                pressY = event.getY();
                
                // Within the tap interval limit
                if (upTime - downTimestamp < 150 && tapState != 1)
                {
                    // Little enough movement -> a tap
                    if (Math.abs(pressX - anchorX)
                            + Math.abs(pressY - anchorY) < tapRadius)
                    {
                        control.pressLeftButton();
                        control.releaseLeftButton();
                    }
                }
                anchorX = -1;
                anchorY = -1;
                
                lastUpTime = upTime;
                
                secondX = -1;
                secondY = -1;
            }
            
            // Releases the left button held since the long-press in the move handler, also when
            // more fingers joined before the lift.
            if (tapState == 0)
                control.releaseLeftButton();
            
            // Leaving tapState at -1 and the mode at cursor makes the next touch start clean
            // whichever gesture just ended.
            tapState = -1;
            
            gestureState = 0;
            break;
            
        }
        
        return true;
    }
    
    /**
     * Keeps scrolling after a two-finger lift, with shrinking steps, in the direction given by the
     * momentum's sign.
     */
    private class ScrollThread extends Thread {
        private int amount;
        private int steps;
        
        private volatile boolean stopped = false;
        
        private boolean horizontal = true;
        
        public ScrollThread(boolean horizontal, int amount) {
            this.amount = amount;
            // With amount 60, steps is 20, so the scrolls are 20, 17, 14, then 13 down to 1: 16
            // scrolls about 45 ms apart.
            this.steps = Math.abs(this.amount) / 3;
            this.horizontal = horizontal;
        }
        
        public void requestStop() {
            stopped = true;
        }
        
        public void run()
        {
            // The stop flag is volatile so the UI thread's requestStop is seen here. It is checked
            // before each scroll, so a stop takes effect within one sleep.
            while (!stopped && steps > 0)
            {
                if (!horizontal)
                    control.scrollVertical(amount > 0, steps);
                else
                    control.scrollHorizontal(amount > 0, steps);
                // Steps shrink by 3 while at 15 or more and by 1 below that, which eases the fling
                // out; the loop ends when steps reaches 0.
                if (steps < 15)
                    steps--;
                else
                    steps -= 3;
                
                // An interrupted sleep is caught and ignored, so an interrupt alone does not end
                // the loop; only requestStop or running out of steps does.
                try {
                    Thread.sleep(45);
                }
                catch (Exception err)
                {
                    
                }
            }
        }
    }
}
