/*
 * Shows the friend ladder ranking as one of the stage selector's pages. onUpdate loads layout 171
 * lazily on its first call and then runs a small state machine. A value requested in nextState
 * becomes currentState once, and that state's entry work runs; the per-state work then runs every
 * frame. Entering state 1 sends the topFriend request with a TopFriendHandler, which refills
 * entries and requests state 2. Entering state 2 builds the scrolling list over entries.
 */
package brinetec.pvp;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ladderapi.ServerRequests;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Ladder top-friend screen driven by nextState. State 0 asks for state 1 when parent.isReady()
 * is false, state 1 sends the topFriend request, and state 2 shows the result list.
 */
public final class PvpScreen extends Scene
{
    public boolean initialized;
    public Listener pageHandler;
    public ElasticScrollArea battlePanel;
    public Rect buttonBounds;
    public ObjectList entries;
    public Container resources;
    public Layout layout;

    public PvpScreen()
    {
        this.entries = null;
        // The container is created here but is filled only on the first onUpdate.
        this.resources = Game.createContainer();
        this.entries = new ObjectList();
    }

    @Override
    public final Rect getBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean recursive)
    {
        return Scene.findView(this, text, recursive);
    }

    @Override
    public final void onExit()
    {
        if (this.battlePanel != null)
        {
            this.battlePanel.onExit();
        }
        this.resources.release();
        if (this.pageHandler != null)
        {
            this.pageHandler.handle(null);
        }
        Scene.exit(this);
    }

    @Override
    public final void onDraw(Canvas2 canvas)
    {
        // Unlike the row tiles, this screen renders its layout before its child views, so the list
        // is drawn over the layout.
        int flags = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.layout.x = (short)View2.getX(this);
        this.layout.y = (short)View2.getY(this);
        this.layout.size = flags;
        this.layout.render(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 handler, Event event)
    {
        Scene.showView(this, handler, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event)
    {
        Scene.onEvent(this, child, event);
    }

    @Override
    public final void onUpdate()
    {
        if (!this.initialized)
        {
            this.initialized = true;
            this.resources.load(171, -1);
            this.layout = this.resources.createLayout(171);
            // Page 46 is selected before prepare; rect 81 of the prepared layout becomes the list
            // area.
            this.layout.page = 46;
            this.layout.prepare();
            this.buttonBounds = this.layout.getRect(81);
        }
        Scene.update(this);
        // -1 means no pending change. A pending value is consumed once, so each request runs a
        // state's entry work a single time.
        if (this.nextState != -1)
        {
            this.currentState = this.nextState;
            this.nextState = -1;
            switch (this.currentState)
            {
                case 2:
                {
                    // The list is built only the first time state 2 is entered; any later entry
                    // into state 2 reuses it.
                    if (this.battlePanel == null)
                    {
                        ObjectList data = this.entries;
                        // This prototype row has its own container and is passed to the scroll
                        // area together with entries.
                        BattleResultScreen entryTile = new BattleResultScreen();
                        entryTile.resources = Game.createContainer();
                        entryTile.resources.load(171, -1);
                        Layout tileLayout = entryTile.resources.createLayout(171);
                        entryTile.bindLayout(tileLayout);
                        this.battlePanel = new ElasticScrollArea();
                        ElasticScrollArea.init(this.battlePanel, false, data, entryTile, null);
                        this.battlePanel.scrollPosition = 0;
                        this.battlePanel.spacing = 4;
                        View2.layoutAt(this.battlePanel, this.buttonBounds.x, this.buttonBounds.y, this.buttonBounds.width, this.buttonBounds.height);
                        Scene.showView(this, this.battlePanel, null);
                    }
                    break;
                }
                case 1:
                {
                    TopFriendHandler action = new TopFriendHandler();
                    action.pvpScreen = this;
                    ServerRequests requests = Game.mapNodes.villageServerRequests;
                    GameState2 ownerRef = GameState2.getInstance();
                    TextString moduleKey = new TextString("villagecp");
                    TextString actionKey = new TextString("ladder");
                    TextString methodKey = new TextString("topFriend");
                    GameState config = GameState.getInstance();
                    DataNode params = new DataNode();
                    // The first flag is false here, while the search request passes true.
                    // action.pvpScreen lets the reply reach this screen.
                    ownerRef.mapNodes.sendRequest(config.serverHost, moduleKey, actionKey, methodKey, 11108, params, false, true, true, action);
                    break;
                }
            }
        }
        switch (this.currentState)
        {
            case 0:
            {
                // The request is queued only while parent.isReady() returns false. After that,
                // nothing moves the screen past state 1 until TopFriendHandler sets nextState to
                // 2.
                if (!parent.isReady())
                {
                    this.nextState = 1;
                }
                break;
            }
            case 2:
            {
                this.layout.update();
                if (this.battlePanel != null)
                {
                    Rect rect = this.layout.getRect(81);
                    // The position stays at the rect read on init, but the size follows the
                    // current rect 81, so a layout change resizes the list without moving it.
                    View2.layoutAt(this.battlePanel, this.buttonBounds.x, this.buttonBounds.y, rect.width, rect.height);
                }
                break;
            }
        }
        Scene.lateUpdate(this);
    }

    @Override
    public final boolean isBusy()
    {
        return View2.isBusy(this);
    }
}
