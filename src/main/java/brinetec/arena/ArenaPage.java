/*
 * Shows the arena top-ranking page as a layout drawn behind a scrolling list of ranking rows. Each
 * update first applies any pending state. Entering state 0 sends a toprank request, and its
 * RankingLoader callback fills rankings, builds renderer and sets pendingState to 1. In state 1
 * the update polls the layout's pressed id and closes the page with a fade when id 44 is pressed.
 */
package brinetec.arena;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ArenaPage extends Scene {

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean deep) {
        return Scene.findView(this, name, deep);
    }

    @Override
    public final void dispose() {
        // The owned container is disposed before the scene teardown, and any listener is then
        // called with a null event.
        this.stage.dispose();
        Scene.dispose(this);
        if (this.listener != null) {
            this.listener.onEvent(null);
        }
    }

    @Override
    public final void paint(Canvas2 canvas2) {

        int i = Canvas2.withAlpha(this.alpha, this.parentAlpha);
        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.alpha = i;
        this.layout.paint(canvas2);
        // Only RankingLoader assigns renderer, after a successful response, so until then only the
        // layout is painted.
        if (this.renderer != null)
            View2.setBounds(this.renderer, this.rect.x, this.rect.y, this.rect.width, this.rect.height);

        Scene.paint(this, canvas2);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attachChild(View2 child, Event event) {
        Scene.attachChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // A pending state of -1 means none, and clearing it here makes the state-0 request go out
        // once rather than every frame.
        if (this.pendingState >= 0) {
            this.state = this.pendingState;
            this.pendingState = -1;
            ((Button2) this.layout.getChild(21)).visible = false;
            switch (this.state) {
                case 0: {
                    // Request the top ranking list
                    RankingLoader loader = new RankingLoader();
                    loader.page = this;
                    brinetec.net.Listener connection = this.context.mapNodes.connection;
                    GameState2 game = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString section = new TextString("arena");
                    TextString action = new TextString("toprank");
                    DataNode params = new DataNode();
                    GameState gameState = GameState.getInstance();
                    // The loader holds this page and, on a non-negative status, moves it to state
                    // 1 through pendingState.
                    game.mapNodes.request(gameState.serverHost, module, section, action, 2003, params, false, true, true, loader);
                    break;
                }
                default:
                    break;
            }
        }

        // Only state 1 acts on the pressed id, so presses before the rankings arrive do nothing
        // here.
        int pressedId = this.layout.getPressedId();
        switch (this.state) {
            default:
                break;
            case 1: {
                switch (pressedId) {
                    default:
                        break;
                    case 44: {
                        Transition tran = new Transition();
                        Transition.init(tran, this, true, 6, 255, 0);
                        this.parent.close(this, tran);
                        // This path returns early, so it calls endUpdate itself to keep
                        // beginUpdate and endUpdate paired.
                        Scene.endUpdate(this);
                        return;
                    }
                }
            }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void detachChild(View2 child, Event event) {
        Scene.detachChild(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    /**
     * The scrolling list of ranking rows, which stays null until RankingLoader builds it.
     */
    public ElasticScrollArea renderer;

    /**
     * Entries sorted by ascending arena rank, or null before a successful response.
     */
    public ObjectList rankings = null;

    public Layout layout;

    public Container stage = context.createContainer();

    /**
     * These bounds are applied to renderer on every paint.
     */
    public Rect rect;

    public Listener listener;
}
