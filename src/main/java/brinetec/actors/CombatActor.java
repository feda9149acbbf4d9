/*
 * Drives one clickable actor on the village scene through numbered states: its height falls from
 * speed to zero (0), it waits up to 900 frames for a click (1), on a click it asks the server for
 * an amount while spawning bursts (2), if never clicked it drifts away (3), and once the reply
 * arrives it fades out (4). The Board in actor holds state, nextState and frame; tick applies a
 * queued nextState with its entry action, then runs the current state's step. AmountReplyHandler
 * receives the reply and ends state 2 by setting nextState to 4. render draws the board through
 * the scene camera, plus the avatar and name of player counter.
 */
package brinetec.actors;

import brinetec.avatar.AvatarLoadTask;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.island.Viewport;
import brinetec.player.PlayerData;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Label;

public final class CombatActor extends ActorState
{
    public GameState2 sceneView;
    public VillageScene context;
    public Board actor;
    public Banner avatarBanner;
    public Label nameLabel;
    /**
     * Player id whose avatar and name render shows; 0 shows neither.
     */
    public int counter;
    /**
     * Starting height set on entering state 0, and the second input with the height when state 0
     * derives alpha.
     */
    public short speed;

    public CombatActor()
    {
        sceneView = (GameState2) nullElement;
        context = (VillageScene) nullElement;
        actor = null;
    }

    /**
     * Turns a click inside the board's screen rectangle into a move to state 2 and deactivates the
     * input so the same click is not handled again; returns true only in that case.
     */
    private boolean checkHit()
    {
        if (InputState.isClicked())
        {
            Rect rect = context.camera.toScreenRect(actor);
            if (InputState.hitsCurrent(rect.x, rect.y, rect.width, rect.height))
            {
                actor.nextState = 2;
                InputState.deactivate();
                return true;
            }
        }
        return false;
    }

    private void moveBack()
    {
        // Alpha steps down by 20 per call and not below zero; from 50 it goes 30, 10, 0, so the
        // third call sets done and removed.
        int delta = MathUtil.clamp(0, Canvas2.getAlpha(actor.alpha) - 20);
        actor.alpha = Canvas2.setAlpha(actor.alpha, delta);
        if (delta <= 0)
        {
            done = true;
            actor.removed = true;
        }
    }

    @Override
    public final void tick()
    {
        // Nothing advances, frame included, until the board's queue is ready.
        if (actor.queue.isReady())
        {
            // A queued state is applied before the step with frame reset to 0, so a nextState set
            // during a step takes effect on the next ready tick.
            if (actor.nextState >= 0)
            {
                actor.state = actor.nextState;
                actor.nextState = -1;
                actor.frame = 0;
                switch (actor.state)
                {
                    case 0:
                        actor.height = speed;
                        break;

                    case 2:
                        {
                            // Ask the server for the amount; the handler finishes this actor
                            context.game.sound.playEffect(5);
                            AmountReplyHandler handler = new AmountReplyHandler();
                            handler.owner = this;
                            GameState2 gameState = GameState2.getInstance();
                            TextString moduleName = new TextString("villagecp");
                            TextString userKey = new TextString("user");
                            TextString amountKey = new TextString("onlineAmt");
                            DataNode params = new DataNode();
                            GameState gameRoot = GameState.getInstance();
                            // Code 1095 is the one AmountReplyHandler matches; the actor stays in
                            // state 2 until that reply sets nextState.
                            gameState.mapNodes.sendRequest(gameRoot.serverHost, moduleName, userKey, amountKey, 1095, params, true, true, false, handler);
                        }
                        break;

                    case 3:
                        actor.height = 0;
                        break;
                }
            }
            switch (actor.state)
            {
                case 0:
                    {
                        // Height changes by a random step each tick; once below zero it is pinned
                        // at 0 and state 1 is queued.
                        short delta = (short) FastMath.randomRange(0, -200);
                        Board board = actor;
                        board.height = (short) (delta + board.height);
                        if (actor.height < 0)
                        {
                            actor.height = 0;
                            actor.nextState = 1;
                        }
                        actor.updatePosition();
                        // Alpha is derived from the current height and speed, kept within 0 to
                        // 255.
                        int value = MathUtil.clampValue(actor.height, speed, 0, 0, 255);
                        actor.alpha = Canvas2.setAlpha(actor.alpha, value);
                    }
                    break;

                case 1:
                    actor.update();
                    // checkHit runs first, so a click wins; without one, the actor leaves through
                    // state 3 after 900 frames.
                    if (!checkHit() && actor.frame > 900)
                    {
                        actor.nextState = 3;
                    }
                    break;

                case 2:
                    // A zero-amount burst at frames 0, 15, 30 and so on while the reply is
                    // pending.
                    if (actor.frame % 15 == 0)
                    {
                        context.spawnBuildings(0, 0, actor.posX, actor.posY, actor.depth, context, 6);
                    }
                    break;
                case 3:
                    // A click is still accepted while the actor drifts away.
                    if (!checkHit())
                    {
                        short delta = (short) FastMath.randomRange(0, 200);
                        Board board = actor;
                        board.height = (short) (delta + board.height);
                        actor.updatePosition();
                        // Fading starts only once depth passes 200 and continues on each later
                        // tick.
                        if (actor.depth > 200)
                        {
                            moveBack();
                        }
                    }
                    break;
                case 4:
                    moveBack();
                    break;
            }
            actor.frame++;
        }
    }

    @Override
    public final void render(Canvas2 canvas, int alpha)
    {
        // The caller's alpha is combined for this draw only and the board's own alpha restored
        // afterwards, so the fade kept by tick is not compounded from frame to frame.
        int newAlpha = Canvas2.mulAlpha(actor.alpha, alpha);
        int savedAlpha = actor.alpha;
        actor.alpha = newAlpha;
        int left = context.camera.worldX - context.camera.offsetX;
        int top = context.camera.worldY - context.camera.offsetY;
        actor.render(canvas, context.camera.drawX, context.camera.drawY, left, top, context.camera.zoom, context.camera.zoomDenominator);
        actor.alpha = savedAlpha;
        // Avatar and name are refreshed on every render while counter is non-zero.
        if (counter != 0)
        {
            PlayerData player = GameState.getInstance().dataStore.getPlayer(counter);
            AvatarLoadTask avatar = sceneView.formationData.loadAvatar(player.avatar, avatarBanner.image);
            avatarBanner.image = avatar.process();
            nameLabel.text = player.userName;
        }
    }

    @Override
    public final boolean handleInput(Rect rect)
    {
        return Viewport.isOutside(actor, rect);
    }
}
