/*
 * Shows a grid of choices in a modal scene and reports the selected id to its listener when
 * disposed. The constructor pushes a tile layer and creates a layout container; dispose releases
 * the container and pops the layer, so each panel needs exactly one dispose. selectedId is written
 * from outside, as SelectionHandler does, and update closes the panel with a fade on widget result
 * 62 or 38.
 */
package brinetec.selection;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Listener;
import brinetec.ui.dialog.GridPanel;
import brinetec.widget.Layout;

public final class SelectionPanel extends Scene
{
    public Layout widget;
    public GridPanel grid;
    public Listener listener;
    /**
     * Any negative value means there is no result to report.
     */
    public int selectedId;
    public brinetec.widget.Container layouts;
    
    public SelectionPanel() {
        final GameState2 gameState = GameState2.getInstance();
        gameState.tileLayer.pushLayer();
        this.layouts = gameState.createContainer();
    }
    
    @Override
    public final Rect getChildBounds(final int id) {
        return this.widget.getChildBounds(id);
    }
    
    @Override
    public final View2 find(final TextString name, final boolean deep) {
        return null;
    }
    
    @Override
    public final void dispose() {
        // Only a non-negative id is reported, wrapped in an IntValue, so closing with 38 sends
        // nothing.
        if (this.listener != null && this.selectedId >= 0) {
            final IntValue result = new IntValue();
            result.value = this.selectedId;
            this.listener.onResult(result);
        }
        this.layouts.release();
        Scene.defaultDispose(this);
        // Popped last, matching the push in the constructor.
        this.game.tileLayer.popLayer();
    }
    
    @Override
    public final void draw(final Canvas2 g) {
        this.widget.x = (short)View2.screenX(this);
        this.widget.y = (short)View2.screenY(this);
        this.widget.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        this.widget.draw(g);
        Scene.drawChildren(this, g);
    }
    
    @Override
    public final void applyAnimation(final Event animation) {
        View2.defaultApplyAnimation(this, animation);
    }
    
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        final int clicked;
        switch (clicked = this.widget.update()) {
            case 62:
            case 38: {
                // 38 closes without a selection
                if (clicked == 38) {
                    this.selectedId = -1;
                }
                // A closing transition from 255 to 0 with length 6, handed to the parent to remove
                // this panel.
                final Transition fade = new Transition();
                Transition.init(fade, this, true, 6, 255, 0);
                this.parent.closeChild(this, fade);
                break;
            }
        }
        Scene.endUpdate(this);
    }
    
    @Override
    public final void openChild(final View2 child, final Event animation) {
        Scene.defaultOpenChild(this, child, animation);
    }
    
    @Override
    public final void closeChild(final View2 child, final Event animation) {
        Scene.defaultCloseChild(this, child, animation);
    }
    
    @Override
    public final boolean isActive() {
        return View2.defaultIsActive(this);
    }
}
