/*
 * Hosts a scroll area of SlotEntry tiles over a backdrop layout from container entry 19 with page
 * 4 selected. It mirrors the horizontal slot scene but sets no name and stretches the scroll area
 * vertically. findBounds returns where the entry whose value matches an id is drawn, or null. draw
 * paints the layout, then the children on top.
 */
package brinetec.village37;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VerticalSlot extends Scene {

    public ElasticScrollArea scrollArea;
    public Container container;
    public Layout layout;

    public VerticalSlot() {
        this.backdrop = game.verticalSkin;
        this.container = game.createContainer();
        // Loaded here and disposed again in release.
        this.container.load(19, -1);
        this.layout = this.container.getLayout(19);
        this.layout.page = 4;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final View2 findView(TextString key, boolean flag) {
        return Scene.findViewIn(this, key, flag);
    }

    @Override
    public final Rect findBounds(int id) {
        // Hidden scenes and unmatched ids both yield null; when values are duplicated, the first
        // entry in child order wins.
        if (!this.hidden) {
            int count = this.scrollArea.children.size();

            for (int index = 0; index < count; ++index) {
                SlotEntry entry = (SlotEntry)this.scrollArea.children.get(index);
                if (entry.data.value == id) {
                    // A new Rect is made on each call, positioned with View2.relativeX and
                    // relativeY at offset 0 and sized like the entry.
                    Rect bounds = new Rect();
                    bounds.x = View2.relativeX(entry, 0);
                    bounds.y = View2.relativeY(entry, 0);
                    bounds.width = entry.width;
                    bounds.height = entry.height;
                    return bounds;
                }
            }
        }
        return null;
    }

    @Override
    public final void release() {
        this.container.dispose();
        Scene.releaseView(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.layout.x = (short)View2.screenX(this);
        this.layout.y = (short)View2.screenY(this);
        this.layout.width = (short)this.width;
        this.layout.height = (short)this.height;
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        this.layout.draw(canvas);
        // Children are drawn after the layout so they paint over it.
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event) {
        Scene.dispatchChildEvent(this, child, event);
    }

    @Override
    public final void updateLayout() {
        Scene.beginLayout(this);
        // scrollArea.y serves as equal top and bottom margins: a scene height of 600 with y 30
        // gives a scroll height of 540.
        this.scrollArea.height = this.height - this.scrollArea.y * 2;
        Scene.endLayout(this);
    }

    @Override
    public final void onChildEventDone(View2 child, Event event) {
        Scene.dispatchChildEventDone(this, child, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }
}
