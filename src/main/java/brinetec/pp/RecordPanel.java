package brinetec.pp;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Tab tile of the map scene; the tab's value selects the layout variant.
 */
public final class RecordPanel extends Tile {
    public Container sceneData;
    /**
     * Layout of the tab.
     */
    public Layout buffer;
    /**
     * Tab value, used as layout variant.
     */
    public IntValue item;
    /**
     * Button node of the layout, highlighted while the tab is selected.
     */
    public Button listNode;
    /**
     * Value the layout was last set up for.
     */
    public int lastIndex;

    @Override
    public final Rect getBounds(int index) {
        return null;
    }

    @Override
    public final View2 findByName(TextString name, boolean recursive) {
        return Scene.findByName(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (sceneData != null) {
            sceneData.dispose();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element item) {
        this.item = (IntValue) item;
    }

    @Override
    public final void draw(Canvas2 bg) {
        // lastIndex starts at 0 and tab values are 15, 18 and 21, so the first draw always runs
        // onShow(). item must be set before drawing.
        if (lastIndex != item.value) {
            onShow();
        }
        // listNode is only known after onShow(). Its active state follows the selection on every
        // draw.
        if (listNode != null) {
            listNode.enabled = selected;
        }
        buffer.x = (short) View2.screenX(this);
        buffer.y = (short) View2.screenY(this);
        buffer.width = (short) width;
        buffer.height = (short) height;
        buffer.alpha = Canvas2.blend(alpha, parentAlpha);
        buffer.draw(bg);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int widthHint, int heightHint) {
    }

    /**
     * Attaches the tab layout and takes its size.
     */
    public final void attach(Layout layoutBuffer) {
        buffer = layoutBuffer;
        int xsize = 15;
        // The size is taken from variant 15, the first tab's value, whichever tab this tile shows.
        buffer.page = (short) xsize;
        buffer.layout();
        width = buffer.width;
        height = buffer.height;
    }

    @Override
    public final void handle(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return item;
    }

    /**
     * Creates a copy backed by a copy of the layout.
     */
    @Override
    public final Tile createCopy() {
        Layout buf = buffer.copy();
        RecordPanel panel = new RecordPanel();
        // The copy has no item, so setData() must run before draw().
        panel.attach(buf);
        return panel;
    }

    @Override
    public final void onHide() {
    }

    /**
     * Switches the layout to the variant given by the tab value.
     */
    @Override
    public final void onShow() {
        lastIndex = item.value;
        // The tab value is used directly as the layout variant. Node 3 is looked up again after
        // the variant changes.
        buffer.page = (short) lastIndex;
        listNode = (Button) buffer.getNode(3);
    }
}
