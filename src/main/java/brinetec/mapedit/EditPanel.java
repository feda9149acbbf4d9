/*
 * Shows one EditOption as a list tile drawn through its own Layout. initLayer takes the sprite
 * holders and caption from pages 63, 62 and 60 and sizes the tile to the packed layout, while
 * setData binds the option. Each paint compares the option's type and value with the pair last
 * shown and calls onShow on a change. onShow puts the type's sprite from resource list 64 on both
 * holders and shows or hides the caption. The tile is not selectable.
 */
package brinetec.mapedit;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class EditPanel extends Tile {
    public Container sceneGraph;
    public Layout layer;
    public EditOption option;
    public int selectedType;
    public int selectedValue;
    public Counter listBox;
    public StatusItem dropdown;
    public Label caption;

    @Override
    public final Rect getRect(int i) {
        return null;
    }

    @Override
    public final View2 findChild(TextString textString, boolean z) {
        return Scene.defaultFindChild(this, textString, z);
    }

    @Override
    public final void dispose() {
        if (this.sceneGraph != null) {
            this.sceneGraph.dispose();
        }
        Scene.defaultDispose(this);
    }

    @Override
    public final void setData(Element element) {
        this.option = (EditOption) element;
    }

    /**
     * setData and initLayer must both have run before painting. A fresh panel remembers type 0 and
     * value 0, so an option of type 0 and value -1 differs on value and the first paint calls
     * onShow. onShow stores the pair, so later paints skip it until the option changes.
     */
    @Override
    public final void paint(Canvas2 canvas2) {
        // Refresh the visuals when the bound option changed
        if (this.selectedType != this.option.type) {
            onShow();
        } else if (this.selectedValue != this.option.value) {
            onShow();
        }
        this.layer.x = (short) View2.getScreenX(this);
        this.layer.y = (short) View2.getScreenY(this);
        this.layer.width = (short) this.width;
        this.layer.height = (short) this.height;
        this.layer.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
        this.layer.paint(canvas2);
    }

    @Override
    public final void drawExtra(Canvas2 canvas2, int i, int i2) {
    }

    public final void initLayer(Layout layout) {
        this.layer = layout;
        // Each element id is looked up with its own page selected; pack then runs with page 60 in
        // place.
        this.layer.page = 63;
        this.dropdown = (StatusItem) this.layer.getElement(85);
        this.layer.page = 62;
        this.listBox = (Counter) this.layer.getElement(88);
        this.layer.page = 60;
        this.caption = (Label) this.layer.getElement(89);
        this.layer.pack();
        this.width = this.layer.width;
        this.height = this.layer.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void addChild(View2 view2, Event event) {
        Scene.defaultAddChild(this, view2, event);
    }

    @Override
    public final void update() {
        // Clicks are polled and dropped; the tile acts on none of them.
        this.layer.pollClick();
    }

    @Override
    public final void removeChild(View2 view2, Event event) {
        Scene.defaultRemoveChild(this, view2, event);
    }

    @Override
    public final boolean isBusy() {
        return View2.defaultIsBusy(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.option;
    }

    @Override
    public final Tile createCopy() {
        // The new panel wraps layer.copy() and has no option yet, so setData must bind one before
        // it paints.
        Layout copy = this.layer.copy();
        EditPanel panel = new EditPanel();
        panel.initLayer(copy);
        return panel;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        this.selectedType = this.option.type;
        this.selectedValue = this.option.value;
        // The type indexes resource list 64 directly, so it has to fall within that list.
        Sprite sprite = (Sprite) this.layer.resources.getList(64).get(this.option.type);
        this.listBox.image = sprite;
        this.dropdown.image = sprite;
        // Example: value 3 shows the caption as 3; the default -1 hides it.
        if (this.option.value >= 0) {
            this.caption.visible = true;
            this.caption.text = TextString.ofInt(this.option.value);
            return;
        }
        this.caption.visible = false;
    }
}
