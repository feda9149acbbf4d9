/*
 * One title row of the stage selector's tab list. setup binds a layout on page 32 and records the
 * prepared width as minWidth, and createCopy passes the highlighted flag on to each copy. setData
 * writes the title into label 70 and, for highlighted panels, widens the panel to fit the text.
 * update refreshes the label when the title object changes and shows page 31 while the row is
 * selected, page 32 otherwise.
 */
package brinetec.stageselect;

import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class StageEntryPanel extends Tile
{
    /**
     * When true, setData resizes the panel to its title. StageSelectScreen builds its prototype
     * with false, so those rows keep the layout width.
     */
    public boolean highlighted;
    public TextString title;
    public TextString previousTitle;
    /**
     * Only the prototype has a container; copies leave it null, hence the null check in onExit.
     */
    public Container resources;
    public Layout layout;
    public int minWidth;

    public StageEntryPanel() {}

    @Override
    public final Rect getBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean recursive)
    {
        return Scene.findView(this, text, recursive);
    }

    @Override
    public final void onExit()
    {
        if (this.resources != null)
        {
            this.resources.release();
        }
        Scene.exit(this);
    }

    @Override
    public final void setData(Element data)
    {
        this.title = (TextString)data;
        Label lbl = (Label)this.layout.find(70);
        lbl.text = this.title;
        if (this.highlighted)
        {
            // Widen the panel to fit the title, but never below its initial width.
            Canvas2 temp = new Canvas2();
            // The label's font is set on Canvas2 before measuring, so the measured width uses the
            // font the label is drawn with.
            Canvas2.setFont(lbl.font);
            int w = Canvas2.measureText(this.title);
            Rect rect = this.layout.getRect(70);
            // The new width is the text width plus the part of the layout outside label 70. For
            // example, a 120-pixel title in a 200-wide layout whose label rect is 80 wide gives
            // 120 + 200 - 80 = 240.
            this.width = w + this.layout.width - rect.width;
            if (this.width < this.minWidth)
            {
                this.width = this.minWidth;
            }
        }
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {}

    public final void setup(Layout layout, boolean highlighted)
    {
        this.highlighted = highlighted;
        this.layout = layout;
        this.layout.page = 32;
        this.layout.prepare();
        this.width = this.layout.width;
        this.height = this.layout.height;
        // minWidth keeps the prepared width, so setData can widen the panel but never shrink it
        // below this width.
        this.minWidth = this.width;
    }

    @Override
    public final void onDraw(Canvas2 canvas)
    {
        Scene.draw(this, canvas);
        this.layout.x = (short)View2.getX(this);
        this.layout.y = (short)View2.getY(this);
        // The width comes from the panel, so any widening done by setData reaches the rendered
        // layout.
        this.layout.width = (short)this.width;
        this.layout.height = (short)this.height;
        this.layout.size = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.layout.render(canvas);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 handler, Event event)
    {
        Scene.showView(this, handler, event);
    }

    @Override
    public final void onChildEvent(View2 child, Event event)
    {
        Scene.onEvent(this, child, event);
    }

    @Override
    public final void update()
    {
        Scene.update(this);
        this.layout.update();
        // The titles are compared by reference, so only a new title object triggers onShow.
        if (this.previousTitle != this.title)
        {
            this.onShow();
        }
        // This page choice runs after onShow, which sets page 32, so a selected row still ends the
        // frame on page 31.
        if (this.selected)
        {
            this.layout.page = 31;
        } else
        {
            this.layout.page = 32;
        }
        Scene.lateUpdate(this);
    }

    @Override
    public final boolean isBusy()
    {
        return View2.isBusy(this);
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }

    @Override
    public final Element getData()
    {
        return this.title;
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onShow()
    {
        this.previousTitle = this.title;
        if (this.title != null)
        {
            this.layout.page = 32;
            ((Label)this.layout.find(70)).text = this.title;
        }
    }

    @Override
    public final Tile createCopy()
    {
        Layout layoutCopy = this.layout.copy();
        StageEntryPanel copy = new StageEntryPanel();
        copy.setup(layoutCopy, this.highlighted);
        return copy;
    }
}
