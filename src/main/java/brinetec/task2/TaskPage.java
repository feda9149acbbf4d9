/*
 * Tile that shows one Reward entry as a layout row: a label shows its name, and clicking a layout
 * item hands the entry to a listener. bindData must run first: it builds the layout on page 66 and
 * saves the layout's left and top offsets, which every draw restores. Each update ticks the layout
 * and calls listener.onResult with node only when the tick returns 77 and InputState reports a
 * click. createCopy gives the new tile a copied layout and the same listener. The copy's node
 * arrives through setData.
 */
package brinetec.task2;

import brinetec.base.Element;
import brinetec.player.Reward;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class TaskPage extends Tile {
         /**
          * Set by the creator, or left null as in copies made by createCopy; dispose checks for
          * null.
          */
         public Container taskQueue;
    public Layout taskData;
    public Reward node;
    public Listener listener;
    public TaskPage() {
    }

        @Override
        public final Rect findItem(int id)
        {
            return null;
        }

        @Override
        public final void dispose()
        {
            if(this.taskQueue != null)
                this.taskQueue.clear();
            Scene.disposeViews(this);
        }

        @Override
        public final void setData(Element data)
        {
            // The cast throws ClassCastException for any element that is not a Reward.
            this.node = (Reward) data;
        }

        @Override
        public final View2 openItem(TextString text,boolean recursive)
        {
            return Scene.openView(this,text,recursive);
        }

        @Override
        public final void draw(Canvas2 canvas)
        {
            // Child views are drawn before the layout here, so the layout paints over them.
            Scene.drawViews(this,canvas);
            this.taskData.x = (short)View2.getX(this);
            this.taskData.y = (short)View2.getY(this);
            this.taskData.left = (short)this.savedOffsetX;
            this.taskData.top = (short)this.savedOffsetY;
            this.taskData.size = Canvas2.makeRect(this.viewWidth,this.viewHeight);
            this.taskData.draw(canvas);
        }

        @Override
        public final void setCallback(Event callback)
        {
            View2.queueEvent(this,callback);
        }

        @Override
        public final void attachTask(View2 task,Event callback)
        {
            Scene.attachView(this,task,callback);
        }

        @Override
        public final void onDraw(Canvas2 tex,int int1,int int2)
        {

        }

        public final void bindData(Layout layout,Listener listener) {
            this.taskData = layout;
            this.listener = listener;
            // Page 66 is fixed at binding; draw never changes it.
            this.taskData.page = 66;
            this.taskData.build();
            this.savedOffsetX = this.taskData.left;
            this.savedOffsetY = this.taskData.top;
        }

    @Override
    public final void update()
        {
            Scene.beginStep(this);
            int tickResult = this.taskData.tick();
            // Both conditions must hold in the same step: a tick result of 77 without a click, or
            // a click with another result, does nothing.
            if (InputState.isClicked()) {
                switch (tickResult) {
                    case 77:
                    {
                        // A tile bound with a null listener ignores clicks.
                        if(this.listener != null)
                        {
                            this.listener.onResult(this.node);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            Scene.endStep(this);
        }

        @Override
        public final void detachTask(View2 task,Event callback)
        {
            Scene.detachView(this,task,callback);
        }

        @Override
        public final boolean isSelectable()
        {
            return false;
        }

        @Override
        public final boolean isDone()
        {
            return View2.isActive(this);
        }

        @Override
        public final Element getData()
        {
            return this.node;
        }

        @Override
        public final Tile createCopy()
        {


            Layout layout = this.taskData.copy();
            TaskPage copy = new TaskPage();
            // Every copy reports its clicks to the same listener. node and taskQueue stay unset on
            // the copy.
            copy.bindData(layout,this.listener);

            return copy;
        }

    @Override
    public final void onShow() {
        // node must be set before onShow; child 78's label takes the Reward's name.
        Label textElement = (Label) this.taskData.getChild(78);
        textElement.text = this.node.name;
    }

    @Override
    public final void onHide() {
    }
}
