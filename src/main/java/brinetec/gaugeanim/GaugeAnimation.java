package brinetec.gaugeanim;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.furnacescene.VillageScreen;
import brinetec.ui.dialog.CardPopup;

/**
 * Gauge animation driver.
 * Moves the current furnace floor value over 90 frames,
 * then displays a completion popup.
 */
public final class GaugeAnimation extends FrameAnimation {

    /** Frames elapsed so far. */
    public int elapsedFrames;
    /** Floor value at animation start. */
    public int gaugeTarget;

    /** Text to display in the completion popup. */
    public TextString completionText;

    /** Game logic context. */
    public VillageScreen game = (VillageScreen) GaugeAnimation.nullElement;

    @Override
    public final void step() {
        if (!finished) {
            // Input is deactivated on every step while the animation runs.
            InputState.deactivate();

            // Interpolate the floor value over 90 frames
            game.Game.furnaceTable.floorId = MathUtil.interpolate(
                    elapsedFrames, 0, gaugeTarget,
                    90, game.Game.furnaceTable.reserved);

            // Finishes on the step where elapsedFrames is 91, so 92 steps run in total.
            if (elapsedFrames > 90) {
                finished = true;
                game.refreshDisplay();
                // The popup appears only when a completion text was set.
                if (completionText != null) {
                    CardPopup popup = new CardPopup();
                    popup.showVariant(completionText, 6, 1, null);
                }
            }
            elapsedFrames++;
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
    }
}
