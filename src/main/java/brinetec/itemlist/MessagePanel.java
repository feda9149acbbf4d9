/*
 * Lets the user set an amount and, on confirm, hands the checked entries of its list to a
 * listener. The constructor pushes a tile layer and creates a layout container; dispose releases
 * that container and pops the layer, so each panel must be disposed once to keep the layers
 * balanced. update runs two states: state 0 polls the widget, closing on result 57 or 39 or
 * opening a text input for the amount on 18, and state 1 waits for that input's result in
 * game.dialogResult. The reply string is built in dispose, and only when the panel was closed with
 * result 57.
 */
package brinetec.itemlist;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.input.TextInput;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Listener;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MessagePanel extends Scene
{
    public Layout widget;
    public ElasticScrollArea list;
    public Listener listener;
    /**
     * Shown in amountLabel on every draw and replaced by the value typed into the text input.
     */
    public int amount;
    public Label amountLabel;
    /**
     * Set from the widget result just before closing; dispose reads it to decide whether to reply.
     */
    public int closeAction;
    public brinetec.widget.Container layouts;
    
    public MessagePanel() {
        final GameState2 gameState = GameState2.getInstance();
        // Matched by popLayer in dispose.
        gameState.tileLayer.pushLayer();
        this.layouts = gameState.createContainer();
    }
    
    @Override
    public final void dispose() {
        if (this.listener != null) {
            switch (this.closeAction) {
                case 57: {
                    // "1,<amount>,<checked count>" followed by ",<id>,<count>" for every checked item
                    TextString reply = new TextString().append(1).append(",").append(this.amount);
                    // Two passes over the data source: the first counts checked items, since that
                    // count must come before their pairs. With amount 5, item id 7 count 2 checked
                    // and item id 9 unchecked, the reply is "1,5,1,7,2".
                    final int size = this.list.dataSource.size();
                    int checked = 0;
                    for (int j = 0; j < size; ++j) {
                        final ListItem item = (ListItem)this.list.dataSource.get(j);
                        if (item.checked) {
                            ++checked;
                        }
                    }
                    reply = reply.append(",").append(checked);
                    for (int k = 0; k < size; ++k) {
                        final ListItem item = (ListItem)this.list.dataSource.get(k);
                        if (item.checked) {
                            reply = reply.append(",").append(item.info.id).append(",").append(item.count);
                        }
                    }
                    this.listener.onResult(reply);
                    break;
                }
            }
        }
        // Released after the listener has read the list, then the tile layer pushed in the
        // constructor is popped last.
        this.layouts.release();
        Scene.defaultDispose(this);
        this.game.tileLayer.popLayer();
    }
    
    @Override
    public final void draw(final Canvas2 g) {
        this.widget.x = (short)View2.screenX(this);
        this.widget.y = (short)View2.screenY(this);
        this.widget.alpha = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        this.amountLabel.text = TextString.valueOf(this.amount);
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
        done: {
            switch (this.state) {
                case 0: {
                    final int clicked;
                    switch (clicked = this.widget.update()) {
                        case 57:
                        case 39: {
                            // Any other result is ignored in this state.
                            this.closeAction = clicked;
                            this.close();
                            break;
                        }
                        case 18: {
                            // The input starts with the current amount as its text.
                            TextInput.open(1, false, TextString.valueOf(this.amount));
                            this.state = 1;
                            break;
                        }
                    }
                    break;
                }
                // waiting for the amount input dialog
                case 1: {
                    switch (this.game.dialogResult) {
                        // Result 8 accepts the typed value, trimmed and parsed as an integer.
                        case 8: {
                            this.amount = this.game.dialogValue.trim().toInt();
                            break;
                        }
                        case 9: {
                            // Result 9 leaves the amount unchanged.
                            break;
                        }
                        default: {
                            // No result yet: the reset below is skipped, so the state stays 1 and
                            // the check repeats next update.
                            break done;
                        }
                    }
                    // Cleared to -1 so the same result is not read again.
                    this.game.dialogResult = -1;
                    this.state = 0;
                    break;
                }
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
    
    public void close() {
        final Transition fade = new Transition();
        // A closing transition from 255 to 0 with length 6, handed to the parent to remove this
        // panel.
        Transition.init(fade, this, true, 6, 255, 0);
        this.parent.closeChild(this, fade);
    }
    
    @Override
    public final Rect getChildBounds(final int id) {
        return this.widget.getChildBounds(id);
    }
    
    @Override
    public final View2 find(final TextString name, final boolean deep) {
        return null;
    }
}
