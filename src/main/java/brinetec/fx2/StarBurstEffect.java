/*
 * Flies a board from a start point to an end point, leaving a trail of sparks, then copies a
 * placed object's cost into its value. update waits for the board's trigger, starts animation
 * delay at the start point with its tint alpha at 0, and counts age. Phase 0 holds the board until
 * age exceeds spawnFrame*2, so a larger spawnFrame waits longer. Phase 1 sets alpha 255, then
 * moves and spins the board each update, queues three MoveEffect sparks, and finishes when elapsed
 * reaches duration. Phase changes go through pendingPhase, which is applied at the top of the next
 * update.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.dungeon.PlacedObject;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

// Moves a board along a line while scattering little stars behind it.
public final class StarBurstEffect extends Event {

    public MapScene sprite = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int delay;

    public int startX;

    public int startY;

    public int endX;

    public int endY;

    public int duration;

    public int elapsed;

    public int phase;

    public int pendingPhase;

    public int spawnFrame;

    public int age;

    public GameState2 assets = (GameState2)nullElement;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (!this.started) {

            // Waiting for the image to load.

            if (this.body.trigger.isReady()) {
                this.started = true;
                this.body.play(this.delay);
                this.body.setPosition(this.startX, this.startY);
                this.body.tint = Canvas2.blend(this.body.tint, 0);
            }

            // age also counts while the image is loading, so loading time counts toward the phase
            // 0 wait.
            this.age++;
            return;
        }

        // State transition portion.

        if (this.pendingPhase != -1) {
            // The tint is changed only when a phase is entered, not on every update.
            this.phase = this.pendingPhase;
            this.pendingPhase = -1;
            switch (this.phase) {
                case 0:
                    this.body.tint = Canvas2.blend(this.body.tint, 0);
                    break;
                case 1:
                    this.body.tint = Canvas2.blend(this.body.tint, 255);
                    break;
            }
        }

        // Animation portion.

        switch (this.phase) {

            case 0: {
                int waitTime = this.spawnFrame * 2;
                // Example: spawnFrame 3 gives a wait of 6, so phase 1 is queued when age has
                // reached 7 and applied on the following update.
                if (this.age > waitTime) {
                    this.pendingPhase = 1;
                }
                break;
            }

            case 1: {

                int currentX = MathUtil.interpolate(this.elapsed, 0, this.startX, this.duration, this.endX);
                int currentY = MathUtil.interpolate(this.elapsed, 0, this.startY, this.duration, this.endY);

                this.body.setPosition(currentX, currentY);

                // The rotation advances 100000 per frame and wraps into 0..3599999, giving one full
                // cycle every 36 frames.
                this.body.rotation += 100000;
                if (this.body.rotation >= 3600000) {
                    this.body.rotation -= 3600000;
                } else if (this.body.rotation < 0) {
                    this.body.rotation += 3600000;
                }

                // Spawn tiny sparks.
                for (int i = 0; i < 3; ++i) {

                    // Each spark is offset up to about 10 pixels on each axis from the board's
                    // current point.
                    int sparkX = currentX + assets.timeTracker.randRange(-10, 10);
                    int sparkY = currentY + assets.timeTracker.randRange(-10, 10);

                    MoveEffect fx = new MoveEffect();
                    TextString sparkKey = new TextString("tmeffect_littlestar");
                    // The -1 end sound makes each spark silent, and setup gives it the dialog
                    // layer's MapScene.
                    fx.setup(null, assets.tileLayer.getDesc(sparkKey, null), sparkX, sparkY, -1);
                    View2.queueEvent(this.sprite, fx);

                }

                // spawnFrame doubles as the index of the placed object whose value is set to its
                // cost on arrival.
                if (this.elapsed == this.duration) {
                    PlacedObject state = (PlacedObject)assets.seedState.mapBoard.objects.getAt(this.spawnFrame);
                    state.value = state.cost;
                    this.finished = true;
                }

                // elapsed is still incremented after finishing, but update returns early from then
                // on, so it is not read again.
                this.elapsed++;
                break;
            }
        }

        this.age++;
        
    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.body.draw(canvas, 0, 0);

    }

};
