package brinetec.battle6;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;
import brinetec.view.Listener;
import brinetec.view.View2;

/**
 * Pans the treasure map so that a map point comes to the middle of the screen, then hands its
 * value to the listener. Input is held while it runs.
 */
public final class PanTween extends FrameAnimation {
    public BattleMapRenderer anchor;
    public BattleScene assets = (BattleScene) PanTween.nullElement;

    public int startX;
    public int startY;
    public int centerX;
    public int centerY;
    public int x;
    public int y;

    public int targetId;

    @Override
    public final void update() {
        if (!finished) {
            InputState.deactivate();
            // The map offset that puts (centerX, centerY) in the middle, kept inside the map.
            Point2 target = assets.clampOffset(ScreenMetrics.getLayoutWidth() / 2 - centerX,
                    ScreenMetrics.getLayoutHeight() / 2 - centerY);
            x = target.x;
            y = target.y;
            int i = MathUtil.lerp(frame, phase, startX, duration, x);
            int j = MathUtil.lerp(frame, phase, startY, duration, y);
            assets.setOffset(i, j);
            boolean done;
            // Ends after duration frames, or earlier once the target is reached.
            if (frame == duration) {
                done = true;
            } else {
                done = i == x && j == y;
                frame += 1;
            }
            if (done) {
                IntValue value = new IntValue();
                value.value = targetId;
                callbackData = value;
                finished = true;
            }
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {}

    public final void init(Listener callback, View2 target, BattleMapRenderer renderer, int frames, int pointX, int pointY, int value) {
        listener = callback;
        assets = (BattleScene) target;
        anchor = renderer;
        frame = 0;
        phase = 0;
        duration = frames;
        targetId = value;
        startX = target.x;
        startY = target.y;
        centerX = pointX;
        centerY = pointY;
    }
}
