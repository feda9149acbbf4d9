/*
 * Draws one gem slot tile of the build panel from page 15 or 16 of layout 33. It shows a gem's
 * tier label, icon, level caption and effect animations, or an empty or locked state. draw
 * compares the held gem's id and level against savedX and savedY and calls rebuild when either
 * changed, so widgets are reloaded only on change. lacksFunds and rebuild share one cost rule
 * based on animCount and the wallet pet's level.
 */
package brinetec.gemfusion;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class BuildSlot extends Tile {

    /**
     * Must be set before draw or lacksFunds run, since both read its level.
     */
    public Pet wallet;

    public GemItem item;

    public Container stage;
    public Layout view;

    public Header label;
    public Button2 timerA;
    public Button2 timerB;
    public Label indicator;
    public Header caption;

    /**
     * Cache of the gemId and level used by the last rebuild, or -1 for both after an empty slot
     * was built.
     */
    public int savedX;
    public int savedY;

    // Shows each effect once its frames are loaded.
    private void startEffects() {
        // timerA has an image only for quality 4 to 6 gems, hence the extra null test. Delay and
        // period are 7000 for A and 5000 for B.
        if (!timerA.visible && timerA.image != null
                && timerA.image.frames.isLoaded()) {
            timerA.image.delay = 7000;
            timerA.image.period = 7000;
            timerA.visible = true;
        }
        if (!timerB.visible && timerB.image.frames.isLoaded()) {
            timerB.image.delay = 5000;
            timerB.image.period = 5000;
            timerB.visible = true;
        }
    }

    @Override
    public final Rect pageAt(int index) {
        return null;
    }

    @Override
    public final View2 render(TextString text, boolean visible) {
        return Scene.findChild(this, text, visible);
    }

    @Override
    public final void refresh() {
        if (stage != null) {
            stage.release();
        }
        Scene.releaseChildren(this);
    }

    @Override
    public final void setContent(Element content) {
        item = (GemItem) content;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short) View2.absoluteX(this);
        view.y = (short) View2.absoluteY(this);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        if (item == null) {
            // An empty slot rebuilds until both caches are -1. A held gem rebuilds when its id or
            // level differs, e.g. savedY 2 against a gem now at level 3.
            if (savedX != -1) { rebuild(); }
            else if (savedY != -1) { rebuild(); }
        } else if (savedX != item.gemId) { rebuild(); }
        else if (savedY != item.level) { rebuild(); }

        label.visible = true;
        if (item != null) {
            startEffects();
            indicator.visible = true;
            caption.visible = true;
            // The caption text is set again on every frame from the current level.
            TextString capText = new TextString(">:").appendInt(item.level);
            caption.setText(capText, (char) 48);
        } else {
            timerA.visible = false;
            timerB.visible = false;
            indicator.visible = false;
            caption.visible = false;
        }

        // A dragged (hovered) slot hides the gem decorations even while it holds a gem; only the label stays.
        if (hovered) {
            timerA.visible = false;
            timerB.visible = false;
            indicator.visible = false;
            caption.visible = false;
        }

        view.draw(canvas);
    }

    // Draws the slot centred on (x, y).
    @Override
    public final void drawAt(Canvas2 canvas, int x, int y) {
        // Unlike draw, this hides the tier label and runs no rebuild check, so the widgets show
        // whatever the last rebuild set.
        view.x = (short) (x - width / 2);
        view.y = (short) (y - height / 2);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        label.visible = false;
        if (item != null) {
            startEffects();
            indicator.visible = true;
            caption.visible = true;
        } else {
            timerA.visible = false;
            timerB.visible = false;
            indicator.visible = false;
            caption.visible = false;
        }
        view.draw(canvas);
    }

    // True while the wallet is below this slot's threshold.
    public final boolean lacksFunds() {
        // e.g. animCount 2 gives cost 30, so a wallet at level 25 lacks funds; animCount 0 gives
        // cost 0.
        int cost = animCount > 0 ? (animCount + 1) * 10 : 0;
        return wallet.getLevel() < cost;
    }

    @Override
    public final void play(Event evt) {
        View2.runEffect(this, evt);
    }

    @Override
    public final void addChild(View2 child, Event evt) {
        Scene.attach(this, child, evt);
    }

    @Override
    public final void exit() {
        Scene.exitChildren(this);
        Scene.removeNow(this);
    }

    @Override
    public final void removeChild(View2 child, Event evt) {
        Scene.detach(this, child, evt);
    }

    @Override
    public final boolean isFinished() {
        return View2.checkFinished(this);
    }

    @Override
    public final boolean isOccupied() {
        return item != null;
    }

    @Override
    public final Element getContent() {
        return item;
    }

    @Override
    public final Tile copy() {
        // The copy gets a duplicated layout and the same wallet but no item. It never calls
        // initialize, so it has no stage, which refresh's null check allows for.
        Layout pages = view.duplicate();
        BuildSlot slotCopy = new BuildSlot();
        slotCopy.loadView(pages);
        slotCopy.wallet = wallet;
        return slotCopy;
    }

    @Override
    public final void tick() {
    }

    @Override
    public final void rebuild() {
        // Hides every widget first; draw turns the needed ones back on after this returns.
        label.visible = false;
        timerA.visible = false;
        timerB.visible = false;
        indicator.visible = false;
        caption.visible = false;
        timerA.image = null;
        view.page = 15;
        if (item == null) {
            savedX = -1;
            savedY = -1;
            TextString zero = TextString.ofInt(0);
            label.setText(zero, (char) 48);
            // Uses the same cost rule as lacksFunds; when the slot is locked, page 16 is shown
            // with the cost written into header 2.
            int cost = (animCount > 0) ? (animCount + 1) * 10 : 0;
            if (wallet.getLevel() < cost) {
                view.page = 16;
                ((Header) view.find(2)).setText(new TextString(">:").appendInt(cost), (char) 48);
            }
        } else {
            savedX = item.gemId;
            savedY = item.level;
            TextString tierName = null;
            // Qualities 1 to 3 give labels 1 to 3. Qualities 4 to 6 share label 4 and also load
            // the effect animation into timerA. Any other quality gives 0.
            switch (item.getGemInfo().quality) {
                case 1:
                    tierName = TextString.ofInt(1);
                    break;
                case 2:
                    tierName = TextString.ofInt(2);
                    break;
                case 3:
                    tierName = TextString.ofInt(3);
                    break;
                case 4:
                case 5:
                case 6:
                    tierName = TextString.ofInt(4);
                    TextString animKey = new TextString("baoshieffect");
                    timerA.image = game.tileLayer.getDesc(animKey, null);
                    break;
                default:
                    tierName = TextString.ofInt(0);
                    break;
            }
            label.setText(tierName, (char) 48);
            // Both the effect frames and the icon are looked up by gemId.
            timerB.image = game.tileLayer.getDescByIndex(item.gemId, null);
            indicator.image = game.tileLayer.get(item.gemId);
        }
    }

    public final void initialize() {
        stage = game.createContainer();
        stage.load(33, -1);
        Layout page = stage.getLayout(33);
        loadView(page);
    }

    /**
     * Sets the tile's width and height from page 15 and binds the widgets by their ids; copy
     * reuses this on a duplicated layout.
     */
    private void loadView(Layout v) {
        view = v;
        view.page = 15;
        view.build();
        width = view.width;
        height = view.height;
        label = (Header) view.find(18);
        timerA = (Button2) view.find(10);
        timerB = (Button2) view.find(9);
        indicator = (Label) view.find(4);
        caption = (Header) view.find(1);
        caption.color = -1;
    }

}
