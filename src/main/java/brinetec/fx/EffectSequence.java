/*
 * Runs a one-shot sprite effect on a Board as a three-phase state machine, advanced one tick per
 * update call. Phase 0 keeps the sprite hidden for holdTicks, phase 1 launches it with a random
 * velocity and lets it bounce, and phase 2 damps the bounce and fades it until the effect
 * finishes. Phase changes are queued in nextPhase and applied at the start of the next update,
 * which resets tick to zero. render only draws the sprite while the owner is active.
 */
package brinetec.fx;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.view.Event;
import brinetec.graphics.Board;

public final class EffectSequence extends Event {
    public int tick;
    public int holdTicks;
    public int phase;
    /**
     * Pending phase, or -1 when none is queued. It is not set in the constructor, so it starts at
     * Java's default of 0 and the first update enters phase 0 unless a caller sets another value.
     */
    public int nextPhase;
    public int power;
    public int facing;
    /**
     * Added to the owner's speedZ on every moving tick. The bounce-stop test in phase 1 also
     * compares against four times this value.
     */
    public int drift;
    public int offset;
    public Board owner;

    public EffectSequence() {
        this.owner = null;
    }

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        GameState2 state = GameState2.getInstance();
        // The state is pushed again on every update once the loader is ready, not only once.
        if (this.owner.loader.isReady()) {
            this.owner.setState(this.power);
        }
        if (this.nextPhase != -1) {
            this.phase = this.nextPhase;
            this.nextPhase = -1;
            this.tick = 0;
            switch (this.phase) {
                case 0:
                    this.owner.active = false;
                    break;
                case 1: {
                    this.owner.active = true;
                    int x_min = FastMath.nextInt(20);
                    int x_max = FastMath.nextInt(25);
                    int y_min = FastMath.nextInt(1);
                    int y_max = FastMath.nextInt(3);
                    short randX = (short) state.random.randomBetween(x_min, x_max);
                    short randY = (short) state.random.randomBetween(y_min, y_max);
                    // Facing 4 mirrors the sideways speed by negating the random value.
                    short driftY = this.facing == 4 ? (short) (randY * -1) : randY;
                    this.owner.speedX = driftY;
                    this.owner.speedZ = randX;
                    // The launch starts partly opaque. Phase 1 then adds 400 per tick up to the
                    // 10000 cap, so it reaches full opacity after 10 moving ticks.
                    this.owner.alpha = 6000;
                    this.owner.alphaTarget = this.owner.alpha;
                    break;
                }
            }
        }
        // Phase 0 waits hidden, phase 1 launches the sprite and lets it bounce, phase 2 fades it out
        switch (this.phase) {
            case 0:
                if (this.tick >= this.holdTicks) {
                    this.nextPhase = 1;
                    break;
                }
                break;
            case 1: {
                // Tick 0 is the launch tick itself, so the sprite does not move or brighten on the
                // tick its velocity is set.
                if (this.tick > 0) {
                    Board sprite = this.owner;
                    sprite.alpha = sprite.alpha + 400;
                    if (this.owner.alpha > 10000) {
                        this.owner.alpha = 10000;
                    }
                    Board sprite2 = this.owner;
                    sprite2.alphaTarget = sprite2.alpha;
                    this.owner.step();
                    Board sprite3 = this.owner;
                    sprite3.speedZ = (short) (sprite3.speedZ + this.drift);
                    if (this.owner.height <= 0) {
                        this.owner.height = 0;
                        // Only a downward speed is reflected. Otherwise the sprite would be
                        // flipped again while it is already rising off the floor.
                        if (this.owner.speedZ < 0) {
                            // Reflects and keeps 3/5 of the speed. For example, a speedZ of -50
                            // becomes -(-150/5) = 30.
                            this.owner.speedZ = (short) (0 - ((this.owner.speedZ * 3) / 5));
                            // The bounce ends once the rebound is no faster than four drift steps.
                            // With a drift of -10, a rebound of 30 is at most 40, so phase 2 is
                            // queued.
                            if (MathUtil.abs(this.owner.speedZ) <= MathUtil.abs(this.drift * 4)) {
                                this.nextPhase = 2;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                this.owner.step();
                Board sprite4 = this.owner;
                sprite4.speedZ = (short) (sprite4.speedZ + this.drift);
                if (this.owner.height <= 0) {
                    this.owner.height = 0;
                    if (this.owner.speedZ < 0) {
                        // Phase 2 keeps more of each rebound (3/4) while the sprite fades.
                        this.owner.speedZ = (short) (0 - ((this.owner.speedZ * 3) / 4));
                    }
                }
                this.owner.tint = Canvas2.mix(-1, MathUtil.map(this.tick, 0, 255, 10, 0));
                // The tint above is computed over ticks 0 to 10, and the effect ends on tick 10.
                if (this.tick == 10) {
                    this.finished = true;
                    break;
                }
                break;
            }
        }
        this.tick++;
    }

    @Override
    public final void render(Canvas2 canvas) {
        if (this.owner.active) {
            this.owner.drawAt(canvas, 0, 0);
        }
    }
}
