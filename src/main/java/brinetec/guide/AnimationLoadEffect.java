/*
 * Invisible step that, on its first update, parses the first entry of a pack file and dispatches a
 * hidden, disabled StatsScreen carrying it. It ends once the farm world view can be found again.
 * While it runs, the whole layout area counts as the highlight: input passes only after a press on
 * screen, and anything else is swallowed. Each update promotes pendingState to state, runs the
 * entry action, polls for the end and then gates input.
 */
package brinetec.guide;

import brinetec.arena.LevelSlot;
import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.island.VillageScene;
import brinetec.resource.ResourcePack;
import brinetec.result2.StatsScreen;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class AnimationLoadEffect extends View2
{
    public Listener callback;
    public int timer;
    /**
     * Set by a press and cleared when the pointer leaves the screen rect; input can pass only
     * while it is set.
     */
    public boolean mouseActive;
    public GameState2 game = (GameState2)nullElement;

    public AnimationLoadEffect()
    {
        enabled = true;
        game = GameState2.getInstance();
        // pendingState 0 makes the first update run the loading entry step.
        pendingState = 0;
    }

    @Override
    public final Rect findRectAt(int idx)
    {
        return null;
    }

    @Override
    public final View2 findChildEffect(TextString name, boolean recursive)
    {
        return null;
    }

    @Override
    public final void draw(Canvas2 g)
    {
    }

    @Override
    public final void attachListener(Event msg)
    {
        View2.queueEvent(this, msg);
    }

    @Override
    public final void releaseCallback()
    {
        if (callback != null)
        {
            callback.onFinished(null);
        }
    }

    @Override
    public final void update()
    {
        View2.tick(this);
        // A pending step becomes current once per tick and runs its entry action once.
        if (pendingState >= 0)
        {
            state = pendingState;
            pendingState = -1;
            timer = 0;
            switch (state)
            {
                case 0:
                    TextString fname = new TextString("data/fightanimate.pak");
                    ResourcePack pak = new ResourcePack();
                    pak.open(fname);
                    // The pack's first entry is decoded as UTF-8 text and parsed into the DataNode
                    // that becomes the SessionData profile.
                    TextString file = TextString.decodeUtf8(pak.entryAt(0));
                    DataNode animNode = new DataNode();
                    animNode.parse(file);
                    LevelSlot sprite = new LevelSlot();
                    StatsScreen mainMenu = new StatsScreen();
                    mainMenu.stats = sprite;
                    // The StatsScreen is marked not visible and not enabled before being
                    // dispatched with the parsed session data attached.
                    mainMenu.visible = false;
                    SessionData info = new SessionData();
                    info.visible = true;
                    info.profile = animNode;
                    mainMenu.enabled = false;
                    mainMenu.info = info;
                    BattleSimulator.dispatchBattleEvent(mainMenu, null, true);
                    break;
            }
        }
        switch (state)
        {
            case 0:
                // The step ends no earlier than the fourth update after entry (timer 3), and only
                // when the farm world view exists.
                if (timer > 2)
                {
                    VillageScene farm = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    if (farm != null)
                    {
                        parent.finish(this, null);
                    }
                }
                break;
        }
        timer++;
        Rect rect;
        // do-while(false) works as a breakable block. The first failing guard leaves rect null,
        // and then all input this tick is swallowed.
        do
        {
            if (pendingState >= 0)
            {
                rect = null;
                break;
            }
            if (closed)
            {
                rect = null;
                break;
            }
            if (game.farmLayer.isFinished())
            {
                rect = null;
                break;
            }
            if (View2.isDone(game.dialogLayer))
            {
                rect = null;
                break;
            }
            switch (state)
            {
                case 0:
                    // Step 0 covers the full layout size, so a press anywhere on screen can pass.
                    rect = new Rect();
                    rect.x = 0;
                    rect.y = 0;
                    rect.width = ScreenMetrics.getLayoutWidth();
                    rect.height = ScreenMetrics.getLayoutHeight();
                    break;
                default:
                    rect = null;
                    break;
            }
        }
        while (false);
        if (rect != null)
        {
            if (InputState.isPressed(134217728))
            {
                mouseActive = true;
            }
            if (mouseActive)
            {
                int mx = InputState.getCurX();
                int my = InputState.getCurY();
                // Input passes only without a drag, with the pointer inside the rect and the mask
                // reporting released or held; any drag is swallowed.
                if (!Rect.contains(rect.x, rect.y, rect.width, rect.height, mx, my))
                {
                    mouseActive = false;
                }
                else if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728)))
                {
                    return;
                }
            }
        }
        // Input outside the highlighted area is swallowed.
        InputState.deactivate();
    }

    @Override
    public final boolean isFinished()
    {
        return View2.isDone(this);
    }
}
