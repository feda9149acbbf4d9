/*
 * Shows page 11 of layout 17, where label child 3 holds a server-name template. When pvpState is
 * locked, refresh() fills the label by replacing placeholder0 with the current selection;
 * otherwise it blanks the label. A click on child 23 plays a sound and opens either a LoginPage
 * (locked) or an EditorForm, both given an ActionTask with command 7 so they can call refresh()
 * back on this screen. update() also refreshes on every frame.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.login4.LoginPage;
import brinetec.editor.EditorForm;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.View2;

public final class ServerNameScreen extends BaseScreen {

    /**
     * Holds child 3's original text, captured on the first refresh, so each later replacement
     * starts from the template rather than from an already substituted string.
     */
    public TextString serverName;

    public ServerNameScreen() {
        this.visible = true;
        // The stage is loaded and the layout page chosen before refresh() runs, because refresh()
        // reads child 3 from container.
        this.stage = GameState2.getInstance().createContainer();
        this.stage.load(17, -1);
        this.container = this.stage.getLayout(17);
        this.container.page = 11;
        this.container.reset();
        this.width = this.container.width;
        this.height = this.container.height;
        this.refresh();
    }

    @Override
    public final Rect getSlot(int index) {
        return null;
    }

    @Override
    public final View2 createView(TextString path, boolean visible) {
        return null;
    }

    @Override
    public final void close() {
        this.stage.release();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Copies this view's position and size into the layout on every draw; the casts to short
        // cut off values outside the short range.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = (Canvas2.createRect(screenWidth, screenHeight));
        this.container.width = (short)width;
        this.container.height = (short)height;
        this.container.draw(canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        // The event id is read before the click check, and only id 23 is acted on.
        int id = this.container.getEventId();
        if(InputState.isClicked()) {
            switch(id) {
            case 23:
                final GameState2 state = GameState2.getInstance();
                state.sound.playEffect(0);

                ActionTask action = new ActionTask();
                // Command 7 makes the action call refresh() on this screen when it fires.
                action.setTarget(this, 7);

                if(state.pvpState.locked) {
                    LoginPage page = new LoginPage();
                    // The login page gets the action as its dialog; children 47 to 60 of layout
                    // 142, page 4, are wired to its fields before it is shown full size at 0,0.
                    page.dialog = action;
                    page.scene.load(142, -1);
                    page.view = page.scene.getLayout(142);
                    page.view.page = 4;
                    page.view.setBounds(0, 0, page.width, page.height);
                    page.passwordField = (Label)page.view.getChild(60);
                    page.zoneField = (Label)page.view.getChild(59);
                    page.accountField = (Label)page.view.getChild(48);
                    page.hintField = (Label)page.view.getChild(51);
                    page.phoneField = (Label)page.view.getChild(53);
                    page.serverField = (Label)page.view.getChild(47);
                    page.codeField = (Label)page.view.getChild(50);
                    page.submitButton = (Label)page.view.getChild(52);

                    Transition ti = new Transition();
                    Transition.apply(ti, page, false, 6, 0, 255);
                    View2.show(page, ti, 0, 0, page.width, page.height);
                } else {
                    EditorForm input = new EditorForm();
                    input.setListener(action);
                }
                break;
            }
        }

        // Runs on every update whether or not anything was clicked, so the label follows pvpState
        // changes made elsewhere.
        this.refresh();
    }

    @Override
    public final boolean isActive() {
        return View2.isFinished(this);
    }

    @Override
    public final void refresh() {
        CardSprite item = (CardSprite)this.container.getChild(3);
        // The template is read only once, while serverName is still null; later refreshes reuse
        // it.
        if(this.serverName == null) {
            this.serverName = item.text;
        }

        GameState2 state = GameState2.getInstance();
        if(state.pvpState.locked) {
            item.text = this.serverName.replaceAll(state.placeholder0, state.pvpState.selection);
        } else {
            // When not locked, the label gets a new empty TextString and serverName keeps the
            // template.
            item.text = new TextString("");
        }
    }
}
