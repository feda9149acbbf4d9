/*
 * Gathers touch and key input between frames and publishes it as one snapshot per frame in static
 * fields. press, release and the three point methods only write the pending masks (pressed,
 * released, state) and the target point. Each call to update copies the pending masks into
 * pressedMask, heldMask and releasedMask and clears the pending ones. It also derives position,
 * delta, drag, click and idle. The query methods read only that snapshot, and they answer false
 * while input is disabled or after deactivate until the next update. Bit 0x8000000, also written
 * 134217728, is the touch bit.
 */
package brinetec.util;

public final class InputState extends brinetec.base.AppBase
{
    /**
     * Pointer position as of the last update, copied from targetX/targetY there. Coordinates are
     * narrowed to short, so values outside -32768..32767 wrap.
     */
    public static short curX;
    public static short curY;
    /**
     * Movement reported by update. In the frame the touch goes down it is measured from the
     * touch-down point. While the touch is held, and in its release frame, it is measured from the
     * previous update. With no touch activity it is 0.
     */
    public static short deltaX;
    public static short deltaY;
    /**
     * True when at least 500 ms lay between lastEventTime and the last update.
     */
    public static boolean idle;
    /**
     * Latches to true once the touch moves more than 8 units on either axis from its touch-down
     * point. It stays true through the release frame and is cleared by the first update with no
     * touch activity.
     */
    public static boolean dragged;
    /**
     * The touch ended in this frame without becoming a drag.
     */
    public static boolean clicked;
    /**
     * While true, update publishes empty masks for the frame.
     */
    public static boolean suspended;

    /**
     * Set only by press and setPoints. updatePoints and release leave it alone, so idle measures
     * the time since the last touch-down or key press, not since the last move.
     */
    public static long lastEventTime;
    /**
     * setEnabled switches it and it stays as set. By contrast, active is cleared by deactivate and
     * set back to true by every update, so deactivate swallows input only for the rest of the
     * current frame.
     */
    public static boolean enabled = true;
    public static boolean active = true;
    public static int mode;
    public static int state;
    /**
     * Pending bits collected since the last update: pressed and released only accumulate, while
     * state is the live held set, which press sets and release clears.
     */
    public static int pressed;
    public static int released;
    public static int heldMask;
    /**
     * Snapshot masks, written only by update and resetState.
     */
    public static int pressedMask;
    public static int releasedMask;
    /**
     * Points added by setPoints, matched by id in updatePoints and removePoints, and emptied by
     * resetState.
     */
    public static ObjectList touchPoints = new ObjectList();

    /**
     * Latest position given by the point methods; update copies it into curX/curY.
     */
    public static short targetX;
    public static short targetY;
    /**
     * Touch-down point, set only by setPoints.
     */
    public static short baseX;
    public static short baseY;
    /**
     * Reference point that the latest update measured deltaX/deltaY from.
     */
    public static short prevBaseX;
    public static short prevBaseY;
    
    public static final boolean isActive()
    {
        return enabled && active;
    }
    public static final boolean isEnabled()
    {
        return enabled;
    }
    public static final void setEnabled(boolean enabled1)
    {
        enabled = enabled1;
    }
    
    public static final void deactivate()
    {
        active = false;
    }
    public static final boolean isPressed(int mask)
    {
        return enabled && active && (pressedMask & mask) != 0;
    }
    public static final boolean isHeld(int mask)
    {
        return enabled && active && (heldMask & mask) != 0;
    }
    public static final boolean isPressedOrHeld(int mask)
    {
        return enabled && active && ((pressedMask | heldMask) & mask) != 0;
    }
    public static final boolean isReleased(int mask)
    {
        return enabled && active && (releasedMask & mask) != 0;
    }
    /**
     * Acts like a repeating key. It is true in the frame a bit is pressed, then false until the
     * 500 ms idle threshold passes, then true on each update while the bit is still held. Example:
     * a key pressed at t=0 and held reads true at the first update, false up to t=500, and true
     * from then on.
     */
    public static final boolean isTapped(int mask)
    {
        return enabled && active && ((pressedMask & mask) != 0 || idle && (heldMask & mask) != 0);
    }

    public static final boolean isClicked()
    {
        return enabled && active ? clicked : false;
    }

    public static final boolean isDragged()
    {
        return enabled && active ? dragged : false;
    }

    /**
     * Writes both the pending and the live bit. A press followed by a release before the next
     * update therefore shows as pressed and released in that snapshot, but not as held.
     */
    public static final void press(int mask)
    {
        pressed |= mask;
        state |= mask;
        lastEventTime = System.currentTimeMillis();
    }

    public static final void release(int mask)
    {
        released |= mask;
        state &= ~mask;
    }

    public static final void update()
    {
        boolean quietPeriod;
        EntryRegistry.releaseAll();
        active = true;
        if (suspended)
        {
            pressedMask = 0;
            heldMask = 0;
            releasedMask = 0;
        }
        else
        {
            pressedMask = pressed;
            heldMask = state;
            releasedMask = released;
        }
        // The pending bits are cleared even while suspended, so input that arrives during a
        // suspension is dropped rather than delayed.
        pressed = 0;
        released = 0;

        // Touch went down this frame. baseX/baseY already hold the touch-down point from
        // setPoints, so the delta is the movement since touch-down within this same frame.
        if ((pressedMask & 0x8000000) != 0)
        {
            prevBaseX = baseX;
            prevBaseY = baseY;
            curX = targetX;
            curY = targetY;
            // Example: setPoints at (100,100) and updatePoints to (105,110) before the update give
            // a delta of (5,10), and dragged becomes true because 10 > 8.
            deltaX = (short)(curX - prevBaseX);
            deltaY = (short)(curY - prevBaseY);
            dragged = Math.abs(deltaX) > 8 || Math.abs(deltaY) > 8;
            // Here a click needs the touch to have also ended before this update, meaning down and
            // up within one frame.
            clicked = !dragged && (releasedMask & 0x8000000) != 0;
        }
        else
        {
            // No new touch-down, so the delta is the movement since the previous update.
            prevBaseX = curX;
            prevBaseY = curY;
            curX = targetX;
            curY = targetY;
            if ((heldMask & 0x8000000) != 0)
            {
                // The distance is measured from the touch-down point, not from the last frame, so
                // slow movement adds up. Three frames of 3 units each reach 9 > 8 and start a
                // drag.
                if (!dragged)
                    dragged = Math.abs(curX - baseX) > 8|| Math.abs(curY - baseY) > 8;
                
                deltaX = (short)(curX - prevBaseX);
                deltaY = (short)(curY - prevBaseY);
            }
            else if ((releasedMask & 0x8000000) != 0)
            {
                deltaX = (short)(curX - prevBaseX);
                deltaY = (short)(curY - prevBaseY);
                clicked = !dragged;
            }
            else
            {
                // No touch activity at all, so every touch-derived value is cleared.
                deltaX = 0;
                deltaY = 0;
                dragged = false;
                clicked = false;
            }
        }

        // idle is recomputed on every update, whichever branch ran above.
        quietPeriod = System.currentTimeMillis() - lastEventTime >= 500L;
        idle = quietPeriod;
    }
    
    
    /**
     * Starts a touch. It appends points to touchPoints, marks the touch bit as pressed and held,
     * and puts both the target and the base at the first of points. points must not be empty, or
     * get(0) throws, and each entry is read as a TouchPoint.
     */
    public static final void setPoints(ObjectList points)
    {
        touchPoints.addAll(points);
        ObjectList foucusPoints = touchPoints;
        
        //重设 获得焦点的精灵
        EntryRegistry.clearAll();

        pressed |= 0x8000000;
        state |= 0x8000000;
        TouchPoint firstPoint = (TouchPoint) points.get(0);
        InputState.targetX = (short)firstPoint.x ;
        InputState.targetY = (short)firstPoint.y ;
        baseX = InputState.targetX;
        baseY = InputState.targetY;
        lastEventTime = System.currentTimeMillis();
    }
    /**
     * Copies x and y from each incoming point onto every tracked point with the same id; incoming
     * ids with no match are ignored. The target follows the first incoming point. Masks, base and
     * lastEventTime stay untouched, so a move never counts as a new press.
     */
    public static final void updatePoints(ObjectList p_new_points)
    {
        int i;
        for (i = p_new_points.size() - 1; i >= 0; i--)
        {
            TouchPoint naPoint = (TouchPoint) p_new_points.get(i);
            for (int y = touchPoints.size() - 1; y >= 0; y--)
            {
                TouchPoint elem = (TouchPoint) touchPoints.get(y);
                if (elem.id == naPoint.id)
                {
                    elem.x = naPoint.x ;
                    elem.y = naPoint.y ;
                }
            }
        }
        
        ObjectList item_list = touchPoints ;        
        //重算精灵焦点
        EntryRegistry.clearAll();
        TouchPoint firstPoint = (TouchPoint) p_new_points.get(0);
        targetX = (short)firstPoint.x ;
        targetY = (short)firstPoint.y ;
    }
    
    
    
    
    /**
     * For each incoming id, removes one tracked point: the last match, because the scan runs from
     * the end. It then marks the touch as released.
     */
    public static final void removePoints(ObjectList p_new_points)
    {
        int i;
        for (i = p_new_points.size() - 1; i >= 0; i--)
        {
            TouchPoint naPoint = (TouchPoint) p_new_points.get(i);
            for (int y = touchPoints.size() - 1; y >= 0; y--)
            {
                TouchPoint elem = (TouchPoint) touchPoints.get(y);
                if (elem.id == naPoint.id)
                {
                    touchPoints.removeAt(y) ;
                    break;
                }
            }
        }
        
        ObjectList item_list = touchPoints ;        
        //重算精灵焦点
        EntryRegistry.clearAll();

        // 0xf7ffffff is the complement of the touch bit, so the held bit is cleared even if other
        // tracked points remain.
        released |= 0x8000000;
        state &= 0xf7ffffff;
        // The target moves to the first lifted point, so the release frame in update measures its
        // delta up to the lift-off position.
        TouchPoint firstPoint = (TouchPoint) p_new_points.get(0);
        targetX = (short)firstPoint.x ;
        targetY = (short)firstPoint.y ;
    }
    
    public static final int getDeltaX()
    {
        return deltaX;
    }

    public static final int getDeltaY()
    {
        return deltaY;
    }

    public static final int getBaseX()
    {
        return baseX;
    }

    public static final int getBaseY()
    {
        return baseY;
    }

    public static final int getCurX()
    {
        return curX;
    }

    public static final int getCurY()
    {
        return curY;
    }

    /**
     * True only in the touch-down frame, and only when Rect.contains accepts the base point for
     * the given rectangle arguments.
     */
    public static final boolean hitsBase(int x1, int y1, int x2, int y2)
    {
        return isPressed(134217728) && Rect.contains(x1, y1, x2, y2, baseX, baseY);
    }

    /**
     * True only in the release frame, testing the lift-off position.
     */
    public static final boolean hitsCurrent(int x1, int y1, int x2, int y2)
    {
        return isReleased(134217728) && Rect.contains(x1, y1, x2, y2, curX, curY);
    }

    /**
     * The press frame tests the touch-down point; any later frame in which the touch is held tests
     * the current point.
     */
    public static final boolean hitsEither(int x1, int y1, int x2, int y2)
    {
        return isPressed(134217728) && Rect.contains(x1, y1, x2, y2, baseX, baseY) || isHeld(134217728) && Rect.contains(x1, y1, x2, y2, curX, curY);
    }
    
    /**
     * Clears the points, the pending and snapshot masks and the three flags. enabled, active,
     * suspended, positions, mode and lastEventTime keep their values, so the next update
     * recomputes idle from the old lastEventTime.
     */
    public static final void resetState()
    {
        touchPoints.clear();
        pressed = 0;
        state = 0;
        released = 0;
        pressedMask = 0;
        heldMask = 0;
        releasedMask = 0;
        dragged = false;
        clicked = false;
        idle = false;
    }

    public static final int getMode()
    {
        return mode;
    }
    /**
     * Example: a touch that went down and stayed held with no later setPoints or press for 500 ms.
     */
    public static final boolean isLongPressed()
    {
        return enabled && active && idle && (heldMask & 0x8000000) != 0;
    }

    public static final boolean isSuspended()
    {
        return enabled && active ? suspended : false;
    }

    // The members below are the other names callers use for the ones above. Forms without a
    // mask mean the touch bit, 0x8000000; forms with a rectangle x, y, w, h ask about the touch.

    public static final boolean isDragging() { return isDragged(); }
    public static final boolean isClick() { return isClicked(); }
    public static final void consume() { deactivate(); }
    public static final void reset() { resetState(); }
    public static final boolean isKeyPressed(int mask) { return isPressed(mask); }
    public static final boolean wasPressed(int mask) { return isPressed(mask); }
    public static final boolean isKeyHeld(int mask) { return isHeld(mask); }
    public static final boolean isDown(int mask) { return isHeld(mask); }
    public static final boolean pollKey(int mask) { return isTapped(mask); }
    /** A tap that has ended (released, not dragged): its callers hit-test where it was let go. */
    public static final boolean isTapped() { return isClicked(); }
    public static final boolean isTouched() { return isHeld(0x8000000); }
    public static final boolean isInputFree() { return isActive(); }
    public static final boolean isEventDue() { return enabled && active && idle; }
    public static final int getX() { return getCurX(); }
    public static final int getY() { return getCurY(); }
    public static final int currentX() { return getCurX(); }
    public static final int currentY() { return getCurY(); }
    public static final int getPointerX() { return getCurX(); }
    public static final int getPointerY() { return getCurY(); }
    public static final int startX() { return getBaseX(); }
    public static final int startY() { return getBaseY(); }
    public static final int dragX() { return getDeltaX(); }
    public static final int dragY() { return getDeltaY(); }
    public static final int dragDeltaY() { return getDeltaY(); }
    public static final int pointerX() { return getCurX(); }
    public static final int pointerY() { return getCurY(); }
    public static final int getDropX() { return getCurX(); }
    public static final int getDropY() { return getCurY(); }
    public static final int getDragPos() { return getCurY(); }
    public static final int pressX() { return getBaseX(); }
    public static final int pressY() { return getBaseY(); }
    public static final boolean wasReleased(int mask) { return isReleased(mask); }
    public static final void disable() { deactivate(); }
    public static final void clear() { resetState(); }
    public static final boolean hasClick() { return isClicked(); }
    public static final boolean isTap() { return isClicked(); }
    public static final boolean isKeyDown(int mask) { return isHeld(mask); }
    public static final boolean isIdle() { return enabled && active && idle; }

    /** The back key (mapped to 131072) went down this frame. */
    public static final boolean backRequested() { return isPressed(131072); }

    /** A drag ended this frame: the touch was let go after moving. */
    public static final boolean isDragEnded() { return isReleased(0x8000000) && isDragged(); }

    /** The touch was let go this frame, wherever it was. */
    public static final boolean isReleased() { return isReleased(0x8000000); }

    /** The touch went down inside the rectangle this frame. */
    public static final boolean isPressed(int x, int y, int w, int h) { return hitsBase(x, y, w, h); }

    /** The touch is held and now inside the rectangle. */
    public static final boolean isHeld(int x, int y, int w, int h)
    {
        return isHeld(0x8000000) && Rect.contains(x, y, w, h, curX, curY);
    }

    /** The touch was let go inside the rectangle this frame. */
    public static final boolean isReleased(int x, int y, int w, int h) { return hitsCurrent(x, y, w, h); }
    public static final boolean isTapInRect(int x, int y, int w, int h) { return hitsCurrent(x, y, w, h); }

    /** The pointer is inside the rectangle now. */
    public static final boolean isInside(int x, int y, int w, int h)
    {
        // Reads curX/curY even when no touch is held, so after a release it tests the last known
        // position.
        return isActive() && Rect.contains(x, y, w, h, curX, curY);
    }

    public static final boolean isPointerIn(int x, int y, int w, int h) { return isInside(x, y, w, h); }
    public static final boolean inRect(int x, int y, int w, int h) { return isInside(x, y, w, h); }
    public static final boolean inBox(int x, int y, int w, int h) { return isInside(x, y, w, h); }
    public static final boolean tappedIn(int x, int y, int w, int h) { return hitsCurrent(x, y, w, h); }
    public static final boolean isTapped(int x, int y, int w, int h) { return hitsCurrent(x, y, w, h); }

    /** The touch went down this frame, wherever it was. */
    public static final boolean isPressed() { return isPressed(0x8000000); }

    /** Two fingers are down: PinchTracker suspends the touch input meanwhile. */
    public static final boolean isPinching() { return isSuspended(); }

    /** The pinch scale PinchTracker keeps in mode, 10000 meaning unchanged. */
    public static final int pinchScale() { return getMode(); }
    public static final int getPinchScale() { return pinchScale(); }
}
