/*
 * Plays a board animation once at a fixed screen point. setup stores the listener, board, target
 * point and end sound, and looks up the MapScene. update waits for the board's trigger, plays
 * endSound if it is zero or more, places the board, starts animation soundId, and finishes when
 * the board reports done. Nothing is drawn until the animation has started.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;

// Plays a board animation at a fixed point, with an optional sound when it starts.
public final class MoveEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int soundId;

    public int targetX;

    public int targetY;

    public int endSound;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (this.started) {

            if (this.body.isDone()) {
                this.finished = true;
            }

        } else {

            // Waiting for the image to load.

            if (this.body.trigger.isReady()) {

                // A negative endSound means no sound; StarBurstEffect passes -1 for its sparks.
                if (this.endSound >= 0) {
                    GameState2.getInstance().sound.playEffect(this.endSound);
                }

                this.body.setPosition(this.targetX, this.targetY);
                this.started = true;
                this.body.play(this.soundId);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.body.draw(canvas, 0, 0);

    }

    public final void setup(Listener listener, Board sprite, int targetX, int targetY, int endSound) {

        this.listener = listener;
        this.body = sprite;
        // soundId is the animation index later passed to play. Because it is reset to 0 here,
        // index 0 plays unless the field is changed after setup.
        this.soundId = 0;
        this.endSound = endSound;
        GameState2 gameState = GameState2.getInstance();
        this.assets = (MapScene)Scene.lookup(gameState.dialogLayer, gameState.cfgSlotI, false);
        this.targetX = targetX;
        this.targetY = targetY;

    }

};
