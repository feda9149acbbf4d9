/*
 * Shows the inventory gem grid on the main viewport, with a page label and an item-count label
 * drawn over a layout. findRect maps numeric ids to layout rects or to slot widget bounds. update
 * turns layout button presses into page changes or new dialog scenes. release frees the container
 * created in the constructor before the default release.
 */
package brinetec.gemfusion;

import brinetec.ui.dialog.ScrollGridView;
import brinetec.companion.Pet;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class PetInventoryScreen extends Scene {

    /**
     * A paged grid of GemSlotWidget children. findRect checks it for null, but draw does not.
     */
    public ScrollGridView pets = (ScrollGridView) PetInventoryScreen.nullElement;
    public Layout layout;
    public Header frameA;
    public Header frameB;
    public brinetec.widget.Container widgets;
    /**
     * The displayed count, passed through MathUtil.approach with the inventory count as the target
     * on every draw, rather than set directly.
     */
    public int gemSlot;
    public Pet target;

    public PetInventoryScreen() {
        layer = game.mainViewport;
        // Created here and released in release.
        widgets = game.createContainer();
    }

    // ids below 1000 are layout rects, 1000-1999 grid slots, 2000 and above the first slot holding a gem
    @Override
    public final Rect findRect(int vp) {
        // Returns a new Rect copied from the widget's layout, or null when pets is null, the slot
        // index is past the last child, or no slot holds a gem. Ids below 1000, including negative
        // ones, go straight to the layout.
        Rect result = null;
        if (vp < 1000) {
            result = layout.rectOf(vp);
        } else if (vp < 2000) {
            int idx = vp - 1000;
            if (pets != null && pets.children.size() > idx) {
                GemSlotWidget w = (GemSlotWidget) pets.children.get(idx);
                result = new Rect();
                result.x = w.layout.x;
                result.y = w.layout.y;
                result.width = w.layout.width;
                result.height = w.layout.height;
            }
        } else if (pets != null) {
            int count = pets.children.size();
            for (int i = 0; i < count; i++) {
                GemSlotWidget w = (GemSlotWidget) pets.children.get(i);
                if (w.gemData != null) {
                    result = new Rect();
                    result.x = w.layout.x;
                    result.y = w.layout.y;
                    result.width = w.layout.width;
                    result.height = w.layout.height;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public final View2 findChild(TextString text, boolean highlight) {
        return Scene.defaultFindChild(this, text, highlight);
    }

    @Override
    public final void release() {
        widgets.release();
        Scene.defaultRelease(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout follows the scene's on-screen position and combined alpha on every frame.
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.alpha = Canvas2.blend(alpha, parentAlpha);

        // The page label is one-based: pageIndex 0 of pageTotal 3 reads "1:=:3".
        TextString label = new TextString("").append(pets.pageIndex + 1).append(":=:").append(pets.pageTotal);
        frameA.setText(label, '0');

        gemSlot = MathUtil.approach(gemSlot, game.gemData.inventory.count, Integer.MAX_VALUE, 3);
        TextString label2 = TextString.valueOf(gemSlot);
        frameB.setText(label2, '0');

        // The layout is drawn before the children, so the children paint over it.
        layout.draw(canvas);
        Scene.defaultDraw(this, canvas);
    }

    @Override
    public final void attachTo(Event container) {
        View2.defaultAttachTo(this, container);
    }

    @Override
    public final void addChild(View2 control, Event container) {
        Scene.defaultAddChild(this, control, container);
    }

    @Override
    public final void update() {
        Scene.defaultUpdate(this);
        // The pressed id is read after defaultUpdate and acted on before finishUpdate, so a press
        // takes effect in the same update.
        switch (layout.pressedId()) {
            case 20:
                pets.nextPage();
                break;
            case 21:
                pets.previousPage();
                break;
            case 24:
                game.sound.playEffect(0);
                game.dialogLayer.createScene(47, 1, false);
                break;
            case 25:
                game.sound.playEffect(0);
                game.dialogLayer.createScene(36, 1, false);
                break;
            default:
                break;
        }
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 control, Event container) {
        Scene.defaultRemoveChild(this, control, container);
    }

    @Override
    public final boolean isActive() {
        return View2.defaultIsActive(this);
    }
}
