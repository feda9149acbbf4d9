/*
 * Runs one trade visitor on the village scene: it walks until clicked or until posX passes 2400
 * (state 0), on a click accepts the pending trade and plays a short burst (state 1), then fades
 * out and is removed (state 2). Accepting sends an accepttrade request, credits the income
 * locally, advances quest, script and view goals, and spawns a burst showing the money; when the
 * game has pending events it asks for a manor refresh instead of accepting. tick applies a queued
 * nextState with its entry action before the current state's step. render draws the board, the
 * trader's avatar and name, and a slot widget above the board.
 */
package brinetec.actors;

import brinetec.avatar.AvatarLoadTask;
import brinetec.condition.ProgressGoal;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.island.VillageScene;
import brinetec.island.Viewport;
import brinetec.player.PlayerData;
import brinetec.quest.QuestEntry;
import brinetec.scripts.NpcScript;
import brinetec.requests.ServerRequests;
import brinetec.trade.TradeAmountHandler;
import brinetec.trade.TradeInvite;
import brinetec.trade.TradeState;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class TradeActor extends ActorState
{
    /**
     * Widget positioned and drawn above the board's second sprite on each render.
     */
    public Layout slot;
    public Banner avatarBanner;
    public Label nameLabel;
    /**
     * Invite on offer; render shows its player, and the accept step reads its fuId and npcId.
     */
    public TradeInvite trade;
    public GameState2 sceneView;
    public VillageScene context;
    public Board actor;

    public TradeActor()
    {
        sceneView = (GameState2) nullElement;
        context = (VillageScene) nullElement;
        actor = null;
    }

    @Override
    public final void tick()
    {
        // All work waits for the board's queue; animation 2 is set and advanced on every ready
        // tick whatever the state.
        if (actor.queue.isReady())
        {
            actor.setAnimation(2);
            actor.update();
            // A state queued during a step is applied here on the next ready tick, with frame
            // reset to 0.
            if (actor.nextState >= 0)
            {
                actor.state = actor.nextState;
                actor.nextState = -1;
                actor.frame = 0;
                switch (actor.state)
                {
                    case 1:
                        {
                            // bound is the listener given to the reply handler, with index 0 and
                            // this actor as parent.
                            BoundState bound = new BoundState();
                            bound.parent = this;
                            bound.index = 0;
                            TradeState tradeState = sceneView.tradeState;
                            TradeInvite invite = this.trade;
                            GameState2 gameState = GameState2.getInstance();
                            // With pending events the trade is not accepted here; only a manor
                            // refresh is requested, while the burst, sound and activity progress
                            // below still run.
                            if (!gameState.hasPendingEvents())
                            {
                                // Accept the trade on the server, then update local quest progress
                                tradeState.tradeInvite = null;
                                // Income is worked out from the invite's npcId before the request;
                                // the same amount is sent as money and credited through
                                // addCounter3.
                                int money = gameState.tradeState.calcInviteIncome(invite.npcId);
                                TradeAmountHandler handler = new TradeAmountHandler();
                                handler.listener = bound;
                                int fuId = invite.fuId;
                                GameState2 gameState2 = GameState2.getInstance();
                                TextString moduleName = new TextString("villagecp");
                                TextString serviceName = new TextString("trade");
                                TextString methodName = new TextString("accepttrade");
                                DataNode params = new DataNode();
                                // One key object is reused, its value set again before each put:
                                // fuid, money, opdate (today from calendarEnd) and c = 1.
                                TextString key = new TextString();
                                key.setValue("fuid");
                                params.put(key, fuId);
                                key.setValue("money");
                                params.put(key, money);
                                int today = gameState2.calendarEnd.getToday();
                                key.setValue("opdate");
                                params.put(key, today);
                                key.setValue("c");
                                params.put(key, 1);
                                GameState gameRoot = GameState.getInstance();
                                // Request code 5502; the reply goes to TradeAmountHandler with
                                // bound as its listener.
                                gameState2.mapNodes.sendRequest(gameRoot.serverHost, moduleName, serviceName, methodName, 5502, params, true, true, false, handler);
                                // Credited locally at once, without waiting for the reply.
                                gameState.addCounter3(money);
                                GuideManager guides = gameState.missionState;
                                // Each quest's mode-0 conditions are advanced; any advance
                                // returning true marks the quest completed, and nothing here
                                // clears that flag.
                                for (int i = guides.guides.size() - 1; i >= 0; i--)
                                {
                                    Quest quest = (Quest) guides.guides.get(i);
                                    int count = quest.conditions.size();
                                    for (int j = 0; j < count; j++)
                                    {
                                        ActionParser parser = (ActionParser) quest.conditions.get(j);
                                        // The cast to ProgressGoal happens only when mode is 0,
                                        // because && stops at a false first operand.
                                        if (parser.mode == 0 && ((ProgressGoal) parser).advance())
                                        {
                                            quest.completed = true;
                                        }
                                    }
                                }
                                // Mode-0 tasks of each active script are advanced and their
                                // results ignored.
                                for (int i = guides.activeGroups.size() - 1; i >= 0; i--)
                                {
                                    NpcScript script = (NpcScript) guides.activeGroups.get(i);
                                    int count = script.tasks.size();
                                    for (int j = 0; j < count; j++)
                                    {
                                        ActionParser parser = (ActionParser) script.tasks.get(j);
                                        if (parser.mode == 0)
                                        {
                                            ((ProgressGoal) parser).advance();
                                        }
                                    }
                                }
                                for (int i = guides.viewGroups.size() - 1; i >= 0; i--)
                                {
                                    QuestEntry entry = (QuestEntry) guides.viewGroups.get(i);
                                    // anyMet becomes 1 at the first advance returning true and
                                    // stays 1, while advance still runs on every remaining mode-0
                                    // condition; the entry is then saved once.
                                    int anyMet = 0;
                                    int count = entry.conditions.size();
                                    for (int k = 0; k < count; k++)
                                    {
                                        ActionParser parser = (ActionParser) entry.conditions.get(k);
                                        anyMet = parser.mode == 0 && ((ProgressGoal) parser).advance() ? 1 : anyMet;
                                    }
                                    if (anyMet != 0)
                                    {
                                        entry.save(true);
                                    }
                                }
                            }
                            else
                            {
                                ServerRequests.refreshManor();
                            }
                            // Runs in both branches; the income is recomputed here from
                            // sceneView's trade state for the burst.
                            int money = sceneView.tradeState.calcInviteIncome(trade.npcId);
                            Board sprite = (Board) actor.sprites.get(0);
                            int spawnX = sprite.offsetX + actor.posX;
                            int spawnY = actor.posY + sprite.offsetY;
                            context.spawnBuildings(0, money, spawnX, spawnY, actor.depth, context, 5);
                            sceneView.sound.playEffect(5);
                            // Counts one acceptance toward the activity under acceptTradeKey.
                            sceneView.activity.addProgress(sceneView.activity.acceptTradeKey, 1);
                        }
                }
            }
            switch (actor.state)
            {
                case 0:
                    // The move comes first, then the click test, then the bound; past 2400 the
                    // state 2 request overwrites a state 1 set by a click in the same tick.
                    actor.updatePosition();
                    if (InputState.isClicked())
                    {
                        Rect rect = context.camera.toScreenRect(actor);
                        if (InputState.hitsCurrent(rect.x, rect.y, rect.width, rect.height))
                        {
                            actor.nextState = 1;
                            InputState.deactivate();
                        }
                    }
                    if (actor.posX > 2400)
                    {
                        actor.nextState = 2;
                    }
                    break;
                case 1:
                    // frame starts at 0 on entry, so bursts fire at frames 0, 5 and 10, and at
                    // frame 11 state 2 is queued: three bursts in all.
                    if (actor.frame % 5 == 0)
                    {
                        Board sprite = (Board) actor.sprites.get(0);
                        int spawnX = actor.posX + sprite.offsetX;
                        int spawnY = actor.posY + sprite.offsetY;
                        context.spawnBuildings(0, 0, spawnX, spawnY, actor.depth, context, 5);
                        sceneView.sound.playEffect(5);
                    }
                    if (actor.frame > 10)
                    {
                        actor.nextState = 2;
                    }
                    break;
                case 2:
                    {
                        // Fades 20 per tick down to zero, then sets done and removes the board;
                        // from 60 that is 40, 20, 0, three ticks.
                        int delta = MathUtil.clamp(0, Canvas2.getAlpha(actor.alpha) - 20);
                        actor.alpha = Canvas2.setAlpha(actor.alpha, delta);

                        if (delta <= 0)
                        {
                            done = true;
                            actor.removed = true;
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
        // Nothing is drawn, slot included, until the queue is ready.
        if (actor.queue.isReady())
        {
            // The caller's alpha is combined for this draw only and the board's own restored
            // afterwards, so the tick fade is not applied twice; the slot also gets the combined
            // value.
            int newAlpha = Canvas2.mulAlpha(actor.alpha, alpha);
            int savedAlpha = actor.alpha;
            actor.alpha = newAlpha;
            int left = context.camera.worldX - context.camera.offsetX;
            int top = context.camera.worldY - context.camera.offsetY;
            actor.render(canvas, context.camera.drawX, context.camera.drawY, left, top, context.camera.zoom, context.camera.zoomDenominator);
            actor.alpha = savedAlpha;

            // Avatar and name follow the invite's fuId; with no invite they keep whatever they
            // last showed.
            if (trade != null)
            {
                PlayerData player = GameState.getInstance().dataStore.getPlayer(trade.fuId);
                AvatarLoadTask avatar = sceneView.formationData.loadAvatar(player.avatar, avatarBanner.image);
                avatarBanner.image = avatar.process();
                nameLabel.text = player.userName;
            }
            // Place the slot centred above the second sprite
            Board sprite = (Board) actor.sprites.get(1);
            int spawnX = sprite.offsetX + actor.posX;
            // Half the width is subtracted: a screen x of 300 with width 80 gives a left edge of
            // 260.
            int screenX = context.camera.toScreenX(spawnX) - slot.width / 2;
            // Depth is subtracted so the anchor rises with the board; subtracting slot.height puts
            // the slot's bottom at the anchor, so y 400 and height 60 give a top of 340.
            int spawnY = sprite.offsetY + actor.posY - actor.depth;
            int screenY = context.camera.toScreenY(spawnY) - slot.height;
            slot.alpha = newAlpha;
            slot.setBounds(screenX, screenY, slot.width, slot.height);
            slot.draw(canvas);
        }
    }

    @Override
    public final boolean handleInput(Rect rect)
    {
        return Viewport.isOutside(actor, rect);
    }
}
