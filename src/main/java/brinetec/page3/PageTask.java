/*
 * Tile that shows one of three texts, chosen by an IntValue node. bindLayout must run before the
 * tile is used: it builds the layout on page 2 and saves the layout's left and top offsets. Every
 * draw restores those offsets and switches the page to 3 while the tile is selected and back to 2
 * otherwise. createCopy binds a copied layout to a new instance. The node of the copy arrives
 * later through setData, and the copy's taskQueue stays null.
 */
package brinetec.page3;

import brinetec.base.Element;
import brinetec.player.TextLookupOne;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PageTask extends Tile {
    public Layout pageData;
    public IntValue node;

    @Override
    public final Rect findItem(int id) {
        return null;
    }

    @Override
    public final View2 openItem(TextString text, boolean visible) {
        return Scene.openView(this, text, visible);
    }

    @Override
    public final void onShow() {
        // node must be set before onShow. A value outside 0..2 leaves child 3's label with
        // whatever text it already had.
        Label label = (Label) this.pageData.getChild(3);
        switch (this.node.value) {
            case 0:
                label.text = TextLookupOne.lookupText(1456228);
                break;
            case 1:
                label.text = TextLookupOne.lookupText(1456237);
                break;
            case 2:
                label.text = TextLookupOne.lookupText(1456236);
                break;
            default:
                break;
        }

    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void runStep() {
        // The tick result is discarded, so no layout action on this tile triggers anything.
        this.pageData.tick();
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return View2.isActive(this);
    }

    @Override
    public final Element getData() {
        return this.node;
    }

    @Override
    public final void setData(Element data) {
        // The cast throws ClassCastException for any element that is not an IntValue.
        this.node = (IntValue) data;
    }

    @Override
    public final void setCallback(Event callback) {
        View2.queueEvent(this, callback);
    }

    @Override
    public final Tile createCopy() {
        // The copy is bound to a copy of the layout, not to this one. node and taskQueue are not
        // carried over.
        Layout newLayout = this.pageData.copy();
        PageTask newTask = new PageTask();
        newTask.bindLayout(newLayout);
        return newTask;
    }


    @Override
    public final void dispose() {
        // taskQueue is null for copies made by createCopy, hence the check.
        if(this.taskQueue != null)
            this.taskQueue.clear();
        Scene.disposeViews(this);
    }

    public Container taskQueue;

    public final void bindLayout(Layout layout) {
        this.pageData = layout;
        // Page 2 is the unselected look that draw also returns to.
        this.pageData.page = 2;
        this.pageData.build();
        // These offsets are the values draw writes back into the layout every frame.
        this.savedOffsetX = this.pageData.left;
        this.savedOffsetY = this.pageData.top;
    }

        @Override
        public final void draw(Canvas2 tex)
        {
            this.pageData.x = (short)View2.getX(this);
            this.pageData.y = (short)View2.getY(this);
            // Rewriting left and top each frame undoes any change made to them since bindLayout.
            this.pageData.left = (short)this.savedOffsetX;
            this.pageData.top = (short)this.savedOffsetY;
            this.pageData.size = Canvas2.makeRect(this.viewWidth,this.viewHeight);
            if (this.selected) {
                this.pageData.page = 3;
            } else {
                this.pageData.page = 2;
            }
            this.pageData.draw(tex);

        }
        @Override
        public final void onDraw(Canvas2 tex,int int1,int int2)
        {

        }
        @Override
        public final void attachTask(View2 task,Event callback)
        {
            Scene.attachView(this,task,callback);
        }
        @Override
        public final void detachTask(View2 task,Event callback)
        {
            Scene.detachView(this,task,callback);
        }



}
