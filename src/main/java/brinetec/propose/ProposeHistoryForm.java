/*
 * Scene listing received proposals: showHistory loads layout page 2, rebuilds an ElasticScrollArea
 * over game.lifeSkillState.beProposes using a ProposeDetailForm as item template, opens the scene,
 * then sends the list request. WeddingApi.requestBePropose clears the list and sends code 9812,
 * and ProposeHistoryResponseHandler calls syncItems on the scroll area when that reply succeeds.
 * The constructor pushes a tile layer and destroy pops it, releases the container and notifies
 * dialogHost.
 */
package brinetec.propose;

import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.wedding2.WeddingApi;
import brinetec.ui.dialog.ElasticScrollArea;

/**
 * Scene listing the received proposals held in game.lifeSkillState.beProposes. ProposeResponseHandler
 * finds it by its tag.
 */
public final class ProposeHistoryForm extends Scene {

    public Listener dialogHost;

    public Layout layout;

    public ElasticScrollArea historyView;

    public Container resources;

    public ProposeHistoryForm() {
        game.tileLayer.pushLayer();

        this.resources = game.createContainer();
        // The name must equal the tag string ProposeResponseHandler searches mainSceneLayer with;
        // otherwise agree and refuse replies cannot reach this form.
        this.name = new TextString("BeProposesHistoryForm");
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
        this.resources.release();

        Scene.destroyChildren(this);

        game.tileLayer.popLayer();
        if( this.dialogHost != null ) {
            this.dialogHost.onClosed(null);
        }
    }

    @Override
    public final void draw(final Canvas2 canvas) {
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

        // Only id 43 is handled: it plays sound effect 0 and closes with a fade.
        switch(this.layout.getClickedId()) {
        case 43: {
            game.sound.playEffect(0);
            closeWithFade();
            break;
        }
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

    public final void closeWithFade() {
        final Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    /**
     * Clears lifeSkillState.hasPendingAnswer, rebuilds the list view, opens with a 0 to 255 transition, then
     * requests the list.
     */
    public final void showHistory() {
        game.lifeSkillState.hasPendingAnswer = false;
        this.dialogHost = null;
        this.resources.load(162, -1);
        this.layout = this.resources.getLayout(162);
        this.layout.page = 2;
        this.layout.width = (short) width;
        this.layout.height = (short) height;
        // Any scroll area from an earlier showHistory call is detached first, so repeated calls
        // leave one list view.
        if( this.historyView != null ) {
            Scene.detach(this, this.historyView, null);
            this.historyView = null;
        }
        final Rect listRect = this.layout.getRect(15);
        final ObjectList proposeList = game.lifeSkillState.beProposes;
        // The template gets its own container so its destroy has one to release, and bind sets
        // historyForm to this scene so rows can close it.
        final ProposeDetailForm itemTemplate = new ProposeDetailForm();
        itemTemplate.resources = itemTemplate.game.createContainer();
        itemTemplate.resources.load(162, -1);
        itemTemplate.bind(this, itemTemplate.resources.getLayout(162));
        // The scroll area is given the shared beProposes list object itself, which
        // requestBePropose clears and the 9812 reply path resyncs.
        ElasticScrollArea.init(this.historyView = new ElasticScrollArea(), false, proposeList, itemTemplate, null);
        this.historyView.scrollPosition = 0;
        this.historyView.spacing = 2;
        // The list fills the rectangle that the layout holds under id 15.
        View2.setBounds(this.historyView, listRect.x, listRect.y, listRect.width, listRect.height);
        Scene.attach(this, this.historyView, null);
        final Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.openWith(this, transition, 0, 0, this.layout.width, this.layout.height);
        final ProposeHistoryResponseHandler action = new ProposeHistoryResponseHandler();
        action.setForm(this);
        final WeddingApi api = game.mapNodes.weddingApi;
        // The request goes out after the scene is opened.
        WeddingApi.requestBePropose(action);
    }
}
