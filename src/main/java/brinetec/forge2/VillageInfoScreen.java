/*
 * Row tile for the forge recipe list. VillageAttackScreen builds one instance with its own loaded
 * view, and createCopy returns a new tile holding a copy of that layout. setData stores the row's
 * ForgeRecipe, and onShow writes its name and icon into the layout. draw shows layout page 3 when
 * the row is selected and page 2 otherwise.
 */
package brinetec.forge2;

import brinetec.base.Element;
import brinetec.forge.ForgeRecipe;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageInfoScreen extends Tile {
    public Container view;
    public Layout page;
    public ForgeRecipe model;

    @Override
    public final Rect getChildBounds(int i) {
        return null;
    }

    @Override
    public final View2 findChild(TextString text, boolean isRecursive) {
        return Scene.findChild(this, text, isRecursive);
    }

    @Override
    public final void dispose() {
        // Only the instance built by VillageAttackScreen gets a view; copies from createCopy get
        // only a page, so their view is null.
        if (view != null) {
            view.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void setData(Element data) {
        model = (ForgeRecipe) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawChildren(this, canvas);
        if(selected) {
            page.page = 3;
        } else {
            page.page = 2;
        }
        page.x = (short) View2.screenX(this);
        page.y = (short) View2.screenY(this);
        page.width = (short) width;
        page.height = (short) height;
        page.size = Canvas2.packSize(clipWidth, clipHeight);
        page.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {
    }

    /**
     * Resets the layout to page 2 and measures it, then takes the tile's width and height from the
     * measured layout. The tile therefore needs its page before it is sized or drawn.
     */
    public final void setPage(Layout newPage) {
        page = newPage;
        page.page = 2;
        page.measure();
        width = page.width;
        height = page.height;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final boolean isBlocked() {
        return View2.checkBlocked(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return model;
    }

    @Override
    public final Tile createCopy() {
        // The copy has no model until setData is called, and onShow reads model.forgeId.
        Layout newPage = page.copy();
        VillageInfoScreen screen = new VillageInfoScreen();
        screen.setPage(newPage);
        return screen;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Child 5 gets the recipe name and child 4 its icon, keyed by forgeId just like the
        // screen's own recipe icon.
        Label forgeNameLabel = (Label) page.getChild(5);
        forgeNameLabel.text = game.buildingNameTable.getName(model.forgeId);
        Button2 forgeIdButton = (Button2) page.getChild(4);
        TextString formattedId = TextString.ofInt(model.forgeId);
        forgeIdButton.image = game.tileLayer.getDesc(formattedId, null);
    }
}
