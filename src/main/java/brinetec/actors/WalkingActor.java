/*
 * Runs a walking figure on the village scene: it idles until frame 11 (state 0), walks until posX
 * passes 2400 or the trade state becomes 1 (state 1), then fades out and sets done (state 2). As
 * in the other actors, tick applies a queued nextState with frame reset before the current state's
 * step, and render draws through the scene camera.
 */
package brinetec.actors;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.island.Viewport;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Rect;

public final class WalkingActor extends ActorState
{
    public GameState2 sceneView;
    public VillageScene context;
    public Board actor;

    public WalkingActor()
    {
        sceneView = (GameState2) nullElement;
        context = (VillageScene) nullElement;
        actor = null;
    }

    @Override
    public final void tick()
    {
        int one = 1;
        if (actor.queue.isReady())
        {
            actor.setAnimation(2);
            actor.update();
            if (actor.nextState >= 0)
            {
                actor.state = actor.nextState;
                actor.nextState = -1;
                actor.frame = 0;
                switch (actor.state)
                {
                    case 1:
                        actor.velocityX = (short) FastMath.randomBelow(1);
                        actor.velocityY = 0;
                        break;
                }
            }
            switch (actor.state)
            {
                case 0:
                    // frame > 10 first holds at frame 11; state 1 then takes effect on the next
                    // ready tick.
                    if (actor.frame > 10)
                    {
                        actor.nextState = 1;
                    }
                    break;

                case 1:
                    actor.updatePosition();
                    // one is 1; the test is true, leaving state 1, when posX is over 2400 or the
                    // trade state is 1.
                    if ((actor.posX <= 2400 && sceneView.tradeState.getTradeState() != 1 ? 0 : one) != 0)
                    {
                        actor.nextState = 2;
                    }
                    break;

                case 2:
                    {
                        // Fade out, then mark as done
                        int delta = MathUtil.clamp(0, Canvas2.getAlpha(actor.alpha) - 20);
                        actor.alpha = Canvas2.setAlpha(actor.alpha, delta);
                        if (delta <= 0)
                        {
                            // Only done is set when the fade ends; actor.removed is not touched.
                            done = true;
                        }
                    }
                    break;
            }
            actor.frame++;
        }
    }

    @Override
    public final void render(Canvas2 canvas, int alpha)
    {
        int savedAlpha = actor.alpha;
        // An alpha of -1 draws with the board's own alpha unchanged; any other value is combined
        // for this draw only.
        if (alpha != -1)
        {
            actor.alpha = Canvas2.mulAlpha(savedAlpha, alpha);
        }
        int left = context.camera.worldX - context.camera.offsetX;
        int top = context.camera.worldY - context.camera.offsetY;
        actor.render(canvas, context.camera.drawX, context.camera.drawY, left, top, context.camera.zoom, context.camera.zoomDenominator);
        actor.alpha = savedAlpha;
    }

    @Override
    public final boolean handleInput(Rect rect)
    {
        return Viewport.isOutside(actor, rect);
    }
}
