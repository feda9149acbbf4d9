/*
 * Shows one gem in a grid tile: a grade label, the gem's icon, an effect sprite for high grades,
 * and a count. bindView must run first; it rebuilds page 38 and takes children 11, 12, 13 and 17
 * as the label, effect, icon and count. setData only stores the gem. On each draw, savedX and
 * savedY, which hold the gem id and count from the last onShow, are compared with the current
 * item, and onShow runs when they differ. onShow hides every part, and applyTimeouts reveals the
 * icon and effect on a later frame, once their frames have loaded.
 */
package brinetec.slot2;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.gem2.GemItem;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.widget.TextItem;

public final class ItemSlot extends Tile {
    public TextItem label;
    public Button icon;
    public Button effect;
    public Container builder;
    public Header countText;
    public GemItem item;
    public Layout view;
    /**
     * The count at the last onShow; -1 when that onShow had no item.
     */
    public int savedY;
    /**
     * The gem id at the last onShow; -1 when that onShow had no item. Both fields start at 0, so
     * the first draw of an empty slot runs onShow, because 0 differs from -1.
     */
    public int savedX;

    public ItemSlot() {
    }

    /**
     * Each hidden sprite is revealed on the first call that finds its frames loaded, and its
     * loopTime and timeLeft are both set to 5000. The effect is checked only when onShow gave it
     * an image, which it does for grades 4 to 6 only.
     */
    private void applyTimeouts() {
        if (!effect.visible && effect.image != null) {
            if (effect.image.frames.isLoaded()) {
                effect.image.loopTime = 5000;
                effect.image.timeLeft = 5000;
                effect.visible = true;
            }
        }
        if (!icon.visible) {
            if (icon.image.frames.isLoaded()) {
                icon.image.loopTime = 5000;
                icon.image.timeLeft = 5000;
                icon.visible = true;
            }
        }
    }

    @Override
    public final Rect getChildBounds(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean typeOnly) {
        return Scene.findViewIn(this, name, typeOnly);
    }

    @Override
    public final void dispose() {
        Container c = builder;
        if (c != null) {
            c.release();
        }
        Scene.disposeScene(this);
    }

    @Override
    public final void setData(Element data) {
        // No rebuild here; the next draw sees the changed id or count and runs onShow.
        item = (GemItem) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.width = (short) viewWidth;
        view.height = (short) viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        // rebuild the slot when the shown item changed
        if (item == null) {
            // An empty slot reruns onShow until both saved values are -1; e.g. after a gem with id
            // 7 is cleared, savedX is still 7, so one onShow runs and resets both to -1.
            if (savedX != -1) {
                onShow();
            } else if (savedY != -1) {
                onShow();
            }
        } else {
            if (savedX != item.gemId) {
                onShow();
            } else if (savedY != item.count) {
                onShow();
            }
        }
        label.visible = true;
        if (item == null) {
            effect.visible = false;
            icon.visible = false;
            countText.visible = false;
        } else {
            applyTimeouts();
            countText.visible = true;
            // The count text is rebuilt on every draw, e.g. count 5 gives ">:5".
            TextString txt = new TextString(">:");
            txt = txt.appendInt(item.count);
            countText.setText(txt, '0');
        }
        // Hovering hides the icon, effect and count for this frame only. The next frame's
        // applyTimeouts finds them hidden but loaded, shows them again and restarts their 5000
        // timers.
        if (hovered) {
            effect.visible = false;
            icon.visible = false;
            countText.visible = false;
        }
        view.draw(canvas);
    }

    @Override
    public final void drawAt(Canvas2 canvas, int x, int y) {
        // Centers the slot on the given point, e.g. viewWidth 60 at x 100 puts view.x at 70.
        view.x = (short) (x - viewWidth / 2);
        view.y = (short) (y - viewHeight / 2);
        view.width = (short) viewWidth;
        view.height = (short) viewHeight;
        view.alpha = Canvas2.mixColor(parentAlpha, alpha);
        // The label is hidden here and the count text is not refreshed, so the count shows
        // whatever text draw last set.
        label.visible = false;
        if (item == null) {
            effect.visible = false;
            icon.visible = false;
            countText.visible = false;
        } else {
            applyTimeouts();
            countText.visible = true;
        }
        view.draw(canvas);
    }

    public final void bindView(Layout layout) {
        view = layout;
        view.page = 38;
        view.rebuild();
        viewWidth = view.width;
        viewHeight = view.height;
        label = (TextItem) view.child(11);
        effect = (Button) view.child(12);
        icon = (Button) view.child(13);
        countText = (Header) view.child(17);
        // Set once here; onShow does not touch spacing.
        countText.spacing = -1;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 parent, Event event) {
        Scene.attachChild(this, parent, event);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void removeChild(View2 parent, Event event) {
        Scene.detachChild(this, parent, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        // Only a slot that holds a gem can be selected.
        return item != null;
    }

    @Override
    public final Element getData() {
        return item;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a copy of the layout but no gem and no builder, so its dispose releases no
        // container and setData is needed before it shows anything.
        Layout v = view.copy();
        ItemSlot slot = new ItemSlot();
        slot.bindView(v);
        return slot;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // Every part starts hidden, and draw reveals them again. Clearing effect.image means only
        // the grade 4 to 6 case below gives the slot an effect.
        label.visible = false;
        effect.visible = false;
        icon.visible = false;
        countText.visible = false;
        effect.image = null;
        if (item == null) {
            savedX = -1;
            savedY = -1;
            TextString lbl = TextString.ofInt(0);
            label.setText(lbl);
        } else {
            savedX = item.gemId;
            savedY = item.count;
            TextString txt;
            // Grades 1 to 3 are shown as their own number, grades 4, 5 and 6 all show 4 and get
            // the "baoshieffect" sprite, and any other grade shows 0.
            switch (item.getGemInfo().grade) {
                case 1:
                    txt = TextString.ofInt(1);
                    break;
                case 2:
                    txt = TextString.ofInt(2);
                    break;
                case 3:
                    txt = TextString.ofInt(3);
                    break;
                case 4:
                case 5:
                case 6: {
                    txt = TextString.ofInt(4);
                    TextString fx = new TextString("baoshieffect");
                    effect.image = game.tileLayer.getDesc(fx, null);
                    break;
                }
                default:
                    txt = TextString.ofInt(0);
                    break;
            }
            label.setText(txt);
            // The icon sprite is taken by gem id as an index into the tile layer.
            icon.image = game.tileLayer.getDescByIndex(item.gemId, null);
        }
    }
}
