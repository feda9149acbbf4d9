/*
 * Moves a pet's body around a zone of its object. It waits for the body to load, idles, then walks
 * to a random point inside the entity frame picked by the pet's item type. State changes are
 * requested by writing nextState; the next update applies the change at the top, resets body.ticks
 * and runs the entry work of the new state. posX and posY hold the position in fixed point
 * relative to the entity's view origin, and each tick the body is moved to that point plus the
 * origin. Pets of item type 2 never go idle after walking; they pick a new target instead.
 */
package brinetec.island;

import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.graphics.Board;

/**
 * Waits for the body to load, then alternates between idling and walking
 * to random points inside the frame chosen by the pet's zone.
 */
public final class WanderController extends ActorBase {

	public brinetec.nodes.SettlementNode actor;
	public brinetec.companion.Pet pathFinder;

	/** 0=init, 1=idle, 2=walking */
	public int state;
	public int nextState;
	public Point2 targetPoint;

    public brinetec.task.MapObject context;
    public brinetec.config.GameState2 game;

    public WanderController() {
        context = (brinetec.task.MapObject) nullElement;
        game  = (brinetec.config.GameState2) nullElement;
    }

    @Override
    public final void update() {
        // -1 means no pending change. Unless other code sets it, nextState starts at Java's
        // default of 0, so the first update enters state 0.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            body.ticks = 0;

            switch (state) {
                case 1: {    // idle -> play idle anim
                    body.setAnim(0);
                    break;
                }
                case 2: {    // walking -> choose random target
                    // targetPoint is not created here, so it must be assigned before the first
                    // walk.
                    var frame = (Board) context.entity.frames.get(pathFinder.item.type);
                    int endX = frame.x + frame.width;
                    int endY = frame.y + frame.height;
                    int targetX = game.rng.nextInt(frame.x, endX);
                    int targetY = game.rng.nextInt(frame.y, endY);
                    targetPoint.x = FastMath.toFixed(targetX);
                    targetPoint.y = FastMath.toFixed(targetY);
                    // Each axis gets the same speed, signed towards the target, or 0 when already
                    // level. The path therefore runs diagonally until one axis arrives. Facing is
                    // set to 0 for a target on the left and 2 for one on the right.
                    body.velocityX = (short) FastMath.toFixedFraction(0, 400);
                    if (targetPoint.x < posX) {
                        body.velocityX = (short) (body.velocityX * -1);
                        body.setFacing(0);
                    } else if (targetPoint.x == posX) {
                        body.velocityX = 0;
                    } else {
                        body.setFacing(2);
                    }
                    body.velocityY = (short) FastMath.toFixedFraction(0, 400);
                    if (targetPoint.y < posY) {
                        body.velocityY = (short) (body.velocityY * -1);
                    } else if (targetPoint.y == posY) {
                        body.velocityY = 0;
                    }
                    if (body.mode != 2) {
                        body.setAnim(2);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        switch (state) {
            case 0: {    // init -> start idle once loaded
                if (body.data.isLoaded()) {
                    nextState = 1;
                }
                break;
            }
            case 1: {    // idle -> update body, maybe start walking
                body.update();
                int baseX = context.entity.viewX;
                int i = posX + baseX;
                int baseY = context.entity.viewY;
                int i1 = posY + baseY;
                int x = context.entity.x;
                int i2 = x;
                // For zone type 2, the third moveTo argument is raised by 30 converted to fixed
                // point.
                if (pathFinder.item.type == 2) {
                    int b = FastMath.toFixed(30);
                    i2 += b;
                }
                body.moveTo(i, i1, i2);
                // A new limit is drawn every tick, so the idle time varies rather than ending at
                // one fixed count.
                int idleLimit = game.rng.nextInt(40, 80);
                if (body.ticks > idleLimit) {
                    nextState = 2;
                }
                break;
            }
            case 2: {    // walking -> move toward target, stop if close enough
                body.update();
                posX += body.velocityX;
                posY += body.velocityY;
                int baseX = context.entity.viewX;
                int i = posX + baseX;
                int baseY = context.entity.viewY;
                int i1 = posY + baseY;
                int x = context.entity.x;
                int i2 = x;
                if (pathFinder.item.type == 2) {
                    int b = FastMath.toFixed(30);
                    i2 += b;
                }
                body.moveTo(i, i1, i2);
                int dx = targetPoint.x - posX;
                int dy = targetPoint.y - posY;
                int distX = MathUtil.abs(dx);
                int distY = MathUtil.abs(dy);
                int tolerance = FastMath.toFixed(1);
                // Each axis stops on its own once it is within one fixed-point unit of the target.
                if (distX <= tolerance) {
                    body.velocityX = 0;
                }
                if (distY <= tolerance) {
                    body.velocityY = 0;
                }

                // Stopping on either axis ends the walk: type 2 starts a new walk, and all other
                // types return to idle.
                if (pathFinder.item.type == 2) {
                    if (body.velocityX == 0) {
                        nextState = 2;
                        break;    // pick new random target
                    }
                    if (body.velocityY == 0) {
                        nextState = 2;
                    }
                    break;
                } else {
                    if (body.velocityX == 0) {
                        nextState = 1;
                        break;    // back to idle
                    }
                    if (body.velocityY == 0) {
                        nextState = 1;
                    }
                    break;
                }
            }
            default:
                break;
        }

        // Counted after the state work, so the first tick in a state ends with ticks at 1.
        body.ticks++;
    }
}
