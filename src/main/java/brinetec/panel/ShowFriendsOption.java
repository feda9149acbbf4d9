/*
 * Shows an option page of layout 17 with a check box at child 38 tied to the global sound.musicOn
 * flag. A click on that child inverts the flag in update(), and refresh() later copies the flag
 * back into the box. The constructor calls refresh() once so the box matches the flag when the
 * page opens, and close() releases the loaded stage.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.view.Event;
import brinetec.view.View2;

/**
 * Layout 17 in mode 7. The check box at child 38 mirrors sound.musicOn.
 */
public final class ShowFriendsOption extends BaseScreen {

    /**
     * The layout must be loaded and the page selected before refresh(), which reads child 38 from
     * container.
     */
    public ShowFriendsOption() {
        super();
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        this.stage.load(17, -1);
        this.container = this.stage.getLayout(17);
        this.container.page = 7;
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
        // Syncs the layout's position and size with this view before each draw; the short casts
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
        // The event id is read before the click check; ids other than 38 are ignored.
        int id = this.container.getEventId();
        if(InputState.isClicked()) {
            switch(id) {
            // A click on 38 inverts sound.musicOn; the check box is not touched here.
            case 38:
                GameState2 state = GameState2.getInstance();
                // The if/else flips the flag both ways: true becomes false and false becomes true.
                if(state.sound.musicOn) {
                    state.sound.musicOn = false;
                } else {
                    state.sound.musicOn = true;
                }
                break;
            }
        }

        // The check box is only resynced when this input check reports a release, so until then it
        // can show the old value.
        if(InputState.isReleased(134217728)) {
            this.refresh();
        }
    }

    @Override
    public final boolean isActive() {
        return View2.isFinished(this);
    }

    @Override
    public final void refresh() {
        final GameState2 state = GameState2.getInstance();
        Button button = ((Button)this.container.getChild(38));
        // Copies the flag straight into the button, overwriting any checked state the widget set
        // itself.
        button.checked = state.sound.musicOn;
    }
}
