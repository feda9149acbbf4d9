/*
 * Drives a board through four states. State 0 moves on to 1 at once, and state 1 steers the board
 * toward targetX, targetY while speedY changes by velocity each tick, bouncing until it is slow
 * enough. State 2 plays the closing animation, and state 3 waits about ten updates before
 * finishing. Nothing happens until draw first sees the board's trigger ready and sets ready; after
 * that, draw paints the board's shadow each frame. A new state is queued in nextState and applied
 * at the top of the next update, with tick reset to 0 and that state's entry actions run.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;

// Throws a board toward a target, lets it bounce until it settles, then plays a closing animation.
public final class StateMachineEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public int tick;

    public int state;

    public int nextState;

    public int velocity;

    public boolean ready;

    public int targetX;

    public int targetY;

    public int hits;

    public int damageCount;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        if (!this.ready) {
            return;
        }

        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            this.tick = 0;
            switch (this.state) {
                case 0: {
                    break;
                }
                case 1: {
                    // One twentieth of the remaining distance: with the target 200 pixels right of
                    // the origin, offsetX is 10 before clampStep.
                    final int offsetX = (this.targetX - this.body.originX) / 20;
                    final int offsetY = (this.targetY - this.body.originY) / 20;
                    this.body.offsetX = (short)FastMath.clampStep(offsetX);
                    this.body.offsetY = (short)FastMath.clampStep(offsetY);
                    this.body.speedY = (short)FastMath.clampStep(25);
                    this.body.play(6);
                    break;
                }
                case 2: {
                    // hits selects the closing animation, using index hits - 1.
                    this.body.play(this.hits - 1);
                    break;
                }
            }
        }

        switch (this.state) {

            case 0: {
                this.nextState = 1;
                break;
            }

            case 1: {

                this.body.updateAnimation();

                final int deltaX = (this.targetX - this.body.originX) / 20;
                final int deltaY = (this.targetY - this.body.originY) / 20;
                this.body.offsetX = (short)FastMath.clampStep(deltaX);
                this.body.offsetY = (short)FastMath.clampStep(deltaY);
                this.body.speedY += this.velocity;
                this.body.tick();

                // Reaching a timer of 0 or below is the landing condition, and the timer is
                // clamped back to 0. Only a negative speedY at that moment counts as a bounce.
                if (this.body.timer <= 0) {

                    this.body.timer = 0;

                    // On landing, bounce back with four fifths of the speed until it is slow enough to stop.
                    if (this.body.speedY < 0) {

                        this.damageCount++;
                        // Sound 49 marks the first landing. Later bounces that continue play 50,
                        // and the bounce that stops the motion plays 51.
                        if (this.damageCount == 1) {
                            this.assets.gameState.sound.playEffect(49);
                        }

                        // Example: speedY -20 becomes 16, and a later -16 becomes 12, because
                        // integer division drops the fraction of 12.8. The bounce stops once the
                        // new speed is no larger in size than velocity.
                        this.body.speedY = (short)(0 - this.body.speedY * 4 / 5);
                        if (MathUtil.abs(this.body.speedY) <= MathUtil.abs(this.velocity)) {
                            this.assets.gameState.sound.playEffect(51);
                            this.nextState = 2;
                            break;
                        }

                        if (this.damageCount > 1) {
                            this.assets.gameState.sound.playEffect(50);
                        }
                    }

                }

                break;
            }

            case 2: {
                if (this.body.isDone()) {
                    this.nextState = 3;
                }
                break;
            }

            case 3: {
                // tick was reset to 0 on entering state 3 and rises once per update, so the effect
                // finishes on the twelfth update in this state.
                if (this.tick > 10) {
                    this.finished = true;
                }
                break;
            }

        }

        this.tick++;

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (this.finished) {
            return;
        }

        // ready is only ever set here, so update does nothing until the first draw after the image
        // loads.
        if (this.ready) {
            this.body.drawShadow(canvas, 0, 0);
        } else if (this.body.trigger.isReady()) {
            this.ready = true;
        }

    }

};
