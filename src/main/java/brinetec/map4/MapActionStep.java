/*
 * Shows one Dungeon as a list tile, displaying its dunId text in label child 8 when shown. setData
 * stores the dungeon and getData returns it. setView lays the layout out at page 39 and takes the
 * tile's area size from it. On each update the page switches between 39 and 40 with the tile's
 * selection, and draw moves and sizes the layout to the tile before painting. setView must precede
 * draw, update, onShow and createCopy, and setData must precede onShow.
 */
package brinetec.map4;

import brinetec.base.Element;
import brinetec.dungeon2.Dungeon;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.ui.dialog.Tile;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MapActionStep extends Tile
{
    public Layout view;
    public Dungeon choice;
    public Container animator;

    @Override
    public Rect getSlot(int i)
    {
        // Any index yields no slot.
        return null;
    }

    @Override
    public View2 createRenderer(TextString v, boolean b)
    {
        return Scene.buildRenderer(this, v, b);
    }

    @Override
    public void release()
    {
        if (animator != null) {
            animator.release();
        }
        Scene.dispose(this);
    }

    @Override
    public void setData(Element data)
    {
        // Elements that are not Dungeon instances fail this cast with ClassCastException.
        choice = (Dungeon) data;
    }

    @Override
    public void draw(Canvas2 c)
    {
        // Position and size are cast to short on every frame, so out-of-range values wrap around.
        view.x = (short) View2.getX(this);
        view.y = (short) View2.getY(this);
        view.width = (short) this.areaWidth;
        view.height = (short) this.areaHeight;
        view.size = Canvas2.rectOf(this.screenWidth, this.screenHeight);
        view.draw(c);
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public void drawExtra(Canvas2 c, int i, int j)
    {
    }

    public void setView(Layout l)
    {
        view = l;
        view.page = 39;
        view.layout();
        // The area takes the layout's size as computed for page 39.
        areaWidth = view.width;
        areaHeight = view.height;
    }

    @Override
    public void attach(Event p)
    {
        View2.attachEvent(this, p);
    }

    @Override
    public void attachChild(View2 v, Event p)
    {
        Scene.addChild(this, v, p);
    }

    @Override
    public void update()
    {
        view.updateState();
        // Page 40 is used while the tile is selected and page 39 otherwise, matching the page that
        // setView starts with.
        if (this.selected) {
            view.page = 40;
        } else {
            view.page = 39;
        }
    }

    @Override
    public void detachChild(View2 v, Event p)
    {
        Scene.removeChild(this, v, p);
    }

    @Override
    public boolean isReady()
    {
        return View2.checkReady(this);
    }

    @Override
    public Element getData()
    {
        return choice;
    }

    @Override
    public Tile createCopy()
    {
        Layout nv = view.copy();
        MapActionStep nt = new MapActionStep();
        // The copy has its own copied layout but no dungeon, so onShow on it fails until setData
        // is called.
        nt.setView(nv);
        return nt;
    }

    @Override
    public void onHide()
    {
        visible = false;
    }

    @Override
    public void onShow()
    {
        visible = true;
        Label t = (Label) view.findChild(8);
        // Reads choice, so a tile shown before setData fails here.
        t.text = choice.dunId;
    }

}
