/*
 * Serves as the row template for the popup option list: it draws its layout on page 1 and stores
 * one option text per row. setAnimation takes its size from the layout, and createCopy builds each
 * row from a layout copy without a container. onShow writes the row's text into button child 1's
 * tag.
 */
package brinetec.popup3;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;

public final class ChatScene extends Tile {
    public TextString target;
    public Layout animation;
    public Container resources;

    @Override
    public final void dispose() {
        // Rows made by createCopy never get a container, so only the template has one to release.
        if (resources != null)
            resources.release();
        Scene.disposeChildren(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void addChild(View2 sender, Event event) {
        Scene.addChild(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        animation.update();
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 sender, Event event) {
        Scene.removeChild(this, sender, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.defaultIsVisible(this);
    }

    @Override
    public final Rect getRect(int tag) {
        // The row exposes no rects, for any tag.
        return null;
    }

    @Override
    public final View2 findView(TextString tag, boolean searchParents) {
        return Scene.findChild(this, tag, searchParents);
    }

    @Override
    public final void drawExtra(Canvas2 canvas2, int tag, int xOffset) {

    }

    public final void setAnimation(Layout layout) {
        animation = layout;
        // Page 1 is selected and refreshed before the size is read, so the view and row sizes are
        // page 1's.
        animation.page = 1;
        animation.refresh();
        viewWidth = animation.width;
        viewHeight = animation.height;
        // The option list lays its rows out by width and height.
        width = viewWidth;
        height = viewHeight;
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        // Children are drawn first, so the row's layout is painted over them.
        Scene.drawChildren(this, canvas2);

        animation.x = (short) View2.getScreenX(this);
        animation.y = (short) View2.getScreenY(this);
        // The size is reapplied every frame, so a resized row stretches its layout to match.
        animation.width = (short) viewWidth;
        animation.height = (short) viewHeight;
        animation.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        animation.draw(canvas2);
    }

    @Override
    public final void setData(Element data) {
        // Data must be a TextString, or the cast throws.
        target = (TextString) data;
    }

    @Override
    public final Element getData() {
        return target;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Tile createCopy() {
        // Each new row gets the layout returned by copy() and no container, leaving its resources
        // null.
        Layout animationCopy = animation.copy();

        ChatScene chatScene = new ChatScene();
        chatScene.setAnimation(animationCopy);

        return chatScene;
    }

    @Override
    public final void onHide() {
        shown = false;
    }

    @Override
    public final void onShow() {
        shown = true;

        // Child 1 must be a Button. Its tag takes this row's text, which stays null if setData has
        // not run before the row is shown.
        Button selectButton = (Button) animation.getChild(1);
        selectButton.tag = target;
    }
}
