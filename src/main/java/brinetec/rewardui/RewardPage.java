/*
 * A grid tile that shows one DailyReward through a bound Layout. setData only stores the entry.
 * The next paint sees it differs from the last shown entry and calls onShow, which picks layout
 * page 2 for an empty slot or page 3 with a "month.day" label. paint then moves the layout to the
 * tile's screen position and combined alpha before drawing it, so bindLayout has to run before
 * paint or update.
 */
package brinetec.rewardui;

import brinetec.base.Element;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.reward.DailyReward;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class RewardPage extends Tile
{
    public Container ticker;
    public Layout pageData;
    public DailyReward selectedEntry;
    public DailyReward lastEntry;


    @Override
    public final Rect getChildBounds(int index)
    {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep)
    {
        return Scene.findChild(this, name, deep);
    }


    @Override
    public final void destroy()
    {
        if (this.ticker != null)
        {
            this.ticker.dispose();
        }
        Scene.destroy(this);
    }

    @Override
    public final void setData(Element element)
    {
        this.selectedEntry = (DailyReward) element;
    }


    @Override
    public final void paint(Canvas2 canvas)
    {
        Scene.paint(this, canvas);
        // Comparing references rebuilds the date text once per change of entry instead of on every
        // frame.
        if (lastEntry != selectedEntry)
        {
            onShow();
        }

        pageData.x = (short) View2.getX(this);
        pageData.y = (short) View2.getY(this);
        pageData.width = (short) width;
        pageData.height = (short) height;

        pageData.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        pageData.paint(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y)
    {

    }

    /**
     * The tile starts on page 3 and measures it, so it takes the layout's size for a filled entry.
     */
    public final void bindLayout(Layout layout)
    {
        pageData = layout;
        pageData.page = 3;
        pageData.measure();
        width = pageData.width;
        height = pageData.height;
    }


    @Override
    public final void onEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onChildPressed(View2 view, Event event)
    {
        Scene.onChildPressed(this, view, event);
    }

    @Override
    public final void update()
    {
        Scene.beginUpdate(this);
        pageData.update();
        Scene.endUpdate(this);
    }


    @Override
    public final void onChildReleased(View2 view, Event event)
    {
        Scene.onChildReleased(this, view, event);
    }

    @Override
    public final boolean isActive()
    {
        return View2.isActive(this);
    }

    @Override
    public final boolean isSelectable()
    {
        return false;
    }

    @Override
    public final Element getData()
    {
        return selectedEntry;
    }

    @Override
    public final Tile createCopy()
    {
        // Only the layout is copied; the new tile has no entry until setData is called.
        Layout layout = this.pageData.copy();
        RewardPage page = new RewardPage();
        page.bindLayout(layout);
        return page;
    }


    @Override
    public final void onHide()
    {

    }

    /**
     * 显示条目日期(月.日)
     */
    @Override
    public final void onShow()
    {
        // Recording the entry first keeps paint from calling onShow again for the same entry.
        lastEntry = selectedEntry;
        if (selectedEntry == null)
        {
            pageData.page = 2;

        } else
        {
            pageData.page = 3;
            TextString dateStr = TextString.ofInt(selectedEntry.date);
            dateStr = dateStr.appendString("000");
            // Seconds become a millisecond string by adding three zeros, then the zone offset is
            // applied before the month and day are read.
            DateTime date1 = DateTime.fromMillis(dateStr);
            date1.addHours(DateTime.getZoneOffsetHours());

            int month = date1.getMonth() + 1;
            int day = date1.getDay();

            TextString title = TextString.ofInt(month);
            title = title.appendString(".");
            // With getMonth 2 and getDay 15 this gives "3.15", which goes into child 8 of the
            // layout.
            title = title.appendInt(day);
            ((Label) pageData.getChild(8)).text = title;
        }
    }
}
