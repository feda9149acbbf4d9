/*
 * Shows page 18 on layer 17 with one action on cell 25. A click plays effect 0 and then tests
 * GameState's region with GameState2.isEmpty. An empty region leads to DebugAction.doNothing();
 * any other region is passed to ErrorReporter.report. No widget mirrors game state, so refresh()
 * is empty and the constructor does not call it.
 */
package brinetec.panel;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.action4.DebugAction;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class ItemUsePanel extends BaseScreen {
    public ItemUsePanel() {
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getContainer(17);
        this.container.page = 18;
        this.container.rebuild();
        // The origin is captured after rebuild() so draw() can restore the left/top the layout
        // produced.
        this.savedX = this.container.left;
        this.savedY = this.container.top;
    }

    @Override
    public final Rect getSlot(int index) {
        return null;
    }

    @Override
    public final View2 createWindow(TextString text, boolean flag) {
        return null;
    }

    @Override
    public final void close() {
        this.stage.dispose();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position tracks the view each frame, and left/top are reset to the saved origin,
        // overriding any change made since the last draw.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.computeBounds(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final void loadState(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        int selected = this.container.getSelectedId();
        if (InputState.isClicked()) {
            switch(selected) {
                case 25:
                    // The effect plays before the region check, so it sounds in both branches.
                    GameState2.getInstance().sound.playEffect(0);
                    GameState state = GameState.getInstance();
                    if (GameState2.isEmpty(state.region)) {
                        DebugAction.doNothing();
                    } else {
                        ErrorReporter.report(state.region);
                    }
                default:
            }
        }

        if (InputState.isReleased(134217728)) {
        }

    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void refresh() {
    }
}
