/*
 * Dialog that answers one received proposal; ProposeDetailForm fills its layout, widgets and
 * proposal before opening it. Its update reads the clicked layout id: 42 closes with a fade, 1
 * sends a "refuse" request (code 9804) and 4 sends an "agree" request (code 9803), both on route
 * user/couple with proposal.pageIndex as the id. The reply goes to a ProposeResponseHandler bound
 * to this form. The constructor pushes a tile layer and creates a container, and destroy releases
 * the container and pops that layer.
 */
package brinetec.propose;

import brinetec.transition.Transition;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.NumberLabel;
import brinetec.data.DataNode;
import brinetec.marriage.MatchState;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.wedding2.WeddingApi;

public final class ProposeForm extends Scene {

    /**
     * When not null, this host gets onClosed(null) at the end of destroy.
     */
    public Listener dialogHost;

    public Layout layout;

    public MatchState proposal;

    public NumberLabel titleField;

    public CardSprite infoField;

    public Banner avatarView;

    public CardSprite noteField;

    public Label statusLabel;

    public Container resources;

    /**
     * Each instance pushes a tile layer and destroy pops it, so every constructed form
     * must be destroyed exactly once to keep the layers balanced.
     */
    public ProposeForm() {
        game.tileLayer.pushLayer();

        this.resources = game.createContainer();
    }

    @Override
    public final Rect getChildRect(final int i) {
        return null;
    }

    @Override
    public final View2 findChild(final TextString tag, final boolean flag) {
        return Scene.findChildIn(this, tag, flag);
    }

    @Override
    public final void destroy() {
        // Teardown runs in reverse of construction: container released, children destroyed, layer
        // popped, and only then is the host told of the close.
        this.resources.release();

        Scene.destroyChildren(this);

        game.tileLayer.popLayer();
        if( this.dialogHost != null ) {
            this.dialogHost.onClosed(null);
        }
    }

    @Override
    public final void draw(final Canvas2 canvas) {
        // The layout follows the scene's screen position every frame and carries the combined
        // alpha; child views are drawn after the layout.
        int col = Canvas2.applyAlpha(alpha, parentAlpha);

        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.alpha = col;
        this.layout.draw(canvas);

        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(final View2 view, final Event event) {
        Scene.attach(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        switch(this.layout.getClickedId()) {
        case 42: {
            game.sound.playEffect(0);
            closeWithFade();
            break;
        }
        case 1:
            // With no proposal set, clicking refuse or agree sends nothing.
            if( this.proposal != null ) {
                final ProposeResponseHandler action = new ProposeResponseHandler();
                action.setForm(this);
                final WeddingApi api = game.mapNodes.weddingApi;
                final int nId = this.proposal.pageIndex;
                final GameState2 state1 = GameState2.getInstance();
                final TextString userRoot = new TextString("user");
                final TextString route = new TextString("couple");
                final TextString method = new TextString("refuse");
                final DataNode params = new DataNode();
                // Refuse sends the id as text under "Ids", while agree sends it as an int under
                // "Id"; the codes 9804 and 9803 are the ones ProposeResponseHandler switches on.
                params.putString(new TextString("Ids"), TextString.ofInt(nId));
                final GameState state2 = GameState.getInstance();
                state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9804, params, false, true, true, action);
            }
            break;
        case 4:
            if( this.proposal != null ) {
                final ProposeResponseHandler action = new ProposeResponseHandler();
                action.setForm(this);
                final WeddingApi api = game.mapNodes.weddingApi;
                final int nId = this.proposal.pageIndex;
                final GameState2 state1 = GameState2.getInstance();
                final TextString userRoot = new TextString("user");
                final TextString route = new TextString("couple");
                final TextString method = new TextString("agree");
                final DataNode params = new DataNode();
                params.putInt(new TextString("Id"), nId);
                final GameState state2 = GameState.getInstance();
                state1.mapNodes.send(state2.serverHost, userRoot, route, method, 9803, params, false, true, true, action);
            }
            break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(final View2 view, final Event event) {
        Scene.detach(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    /**
     * Fades from 255 to 0 and asks the parent to close this scene, so the form must already be
     * attached to a parent.
     */
    public final void closeWithFade() {
        final Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }
}
