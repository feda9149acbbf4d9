package brinetec.fx2;

import brinetec.battle6.BattleMapRenderer;
import brinetec.battle6.BattleScene;
import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;
import brinetec.view.Listener;
import brinetec.view.View2;

// Scrolls the battle view so that a point ends up in the middle of the screen.
public final class PathEffect extends FrameAnimation {

    /**
     * Set by casting the parent in setup, so the parent must be a BattleScene.
     */
    public BattleScene assets = (BattleScene)nullElement;

    public BattleMapRenderer path;

    public int startX;

    public int x;

    public int startY;

    public int y;

    public int halfWidth;

    public int halfHeight;

    public int nextState;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        final int screenWidth = ScreenMetrics.getLayoutWidth();
        final int screenHeight = ScreenMetrics.getLayoutHeight();

        // 2 Find the camera position that will put the item in the center of the screen.
        this.x = screenWidth / 2 - this.halfWidth;
        this.y = screenHeight / 2 - this.halfHeight;

        // 3.5 Add on any value to offset the camera from the middle.
        this.x += 0;
        this.y += 0;

        // 3.6 Crop the screen position to keep the map in frame.
        Point2 clamped = assets.clampOffset(this.x, this.y);
        this.x = clamped.x;
        this.y = clamped.y;

        // 4 Interpolate the correct position.
        final int offsetX = MathUtil.interpolate(this.frame, this.phase, this.startX, this.duration, this.x);
        final int offsetY = MathUtil.interpolate(this.frame, this.phase, this.startY, this.duration, this.y);
        this.assets.setOffset(offsetX, offsetY);

        // 5 Mark the action as finished when we reach the end of the interpolation.
        boolean done = false;
        // Finishes at the last frame, or earlier once both offsets already equal the target. frame
        // only advances when the effect is not finishing.
        if (this.frame == this.duration) {
            done = true;
        } else {
            // Also finish once the target position has been reached.
            if (offsetX == this.x && offsetY == this.y) {
                done = true;
            }
            this.frame++;
        }

        if (done) {
            IntValue result = new IntValue();
            // Reports nextState to the listener as an IntValue.
            result.value = this.nextState;
            this.callbackData = result;
            this.finished = true;
        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

    }

    /**
     * finalX is stored as the duration in frames. The start point is the parent's current
     * position.
     */
    public final void setup(Listener listener, View2 parent, BattleMapRenderer path, int finalX, int halfWidth, int halfHeight, int nextState) {

        this.listener = listener;
        this.assets = (BattleScene)parent;
        this.path = path;
        this.frame = 0;
        this.phase = 0;
        this.duration = finalX;
        this.nextState = nextState;
        this.startX = parent.x;
        this.startY = parent.y;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;

    }

};
