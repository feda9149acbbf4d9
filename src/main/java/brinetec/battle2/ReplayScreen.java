/*
 * Renders one queued record as a list tile. setData takes a QueuedAction, onShow builds its reward
 * text and grows the tile to fit, and draw sizes the layout from offsetX and offsetY. bindState
 * must run before showing or drawing, since it switches the layout to page 2 and takes the
 * starting size from it. createCopy gives a new tile a cloned layout but no data, so setData must
 * follow before its text is built.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.text4.TextLookup;
import brinetec.text.Arranger;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class ReplayScreen extends Tile {
    public Container renderer;
    public Layout layout;
    /**
     * Null until setData is called, and onShow builds no text without it.
     */
    public QueuedAction pending;

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 createView(TextString msg, boolean showCancel) {
        return Scene.createView(this, msg, showCancel);
    }

    @Override
    public final void onExit() {
        if (this.renderer != null) {
            this.renderer.dispose();
        }

        Scene.release(this);
    }

    @Override
    public final void setData(Element data) {
        this.pending = (QueuedAction) data;
    }

    @Override
    public final void draw(Canvas2 g) {
        Layout st = this.layout;
        st.x = (short) View2.getX(this);
        st.y = (short) View2.getY(this);
        // Width and height come from the offsets that bindState and onShow set, so a grown height
        // takes effect on the next draw.
        st.width = (short) this.offsetX;
        st.height = (short) this.offsetY;
        st.size = Canvas2.packSize(this.screenWidth, this.screenHeight);
        st.render(g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {}

    /**
     * Takes the layout size as the tile's starting offsets after switching to page 2.
     */
    public final void bindState(Layout st) {
        this.layout = st;
        this.layout.page = 2;
        this.layout.refresh();
        this.offsetX = this.layout.width;
        this.offsetY = this.layout.height;
    }

    @Override
    public final void onEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void dispatchEvent(View2 widget, Event e) {
        Scene.dispatchEvent(this, widget, e);
    }

    @Override
    public final void update() {
        Scene.update(this);
        Scene.postUpdate(this);
    }

    @Override
    public final void onReleased(View2 widget, Event e) {
        Scene.onReleased(this, widget, e);
    }

    @Override
    public final boolean canHandleInput() {
        return View2.isEnabled(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.pending;
    }

    @Override
    public final Tile createCopy() {
        // Only the layout is copied; the new tile has no pending entry until setData.
        Layout clone = this.layout.cloneLayout();
        ReplayScreen newTile = new ReplayScreen();
        newTile.bindState(clone);
        return newTile;
    }

    @Override
    public final void onHide() {}

    @Override
    public final void onShow() {
        // Each show resets the layout to page 2 before finding text widget 5 and its rect.
        this.layout.page = 2;
        this.layout.refresh();

        CardSprite sprite = (CardSprite) this.layout.findWidget(5);
        Rect rect = this.layout.findRect(5);

        if (this.pending != null) {
            TextString msg = TextLookup.getTextById(1050367);
            TextString countText = TextString.ofInt(this.pending.count);
            // Each occurrence of the player name token in the template is replaced by the entry's
            // 1-based count.
            TextString formatted = msg.replaceAll(game.playerNameText, countText);
            GiftEntry act = this.pending.action;
            TextString gifts = new TextString();
            TextString detailStr = TextTable.getTextByIndex(922063);
            TextString expStr = TextTable.getTextByIndex(922122);
            TextString amtStr = TextTable.getTextByIndex(922044);
            TextString libStr = TextTable.getTextByIndex(922100);
            // Experience and amount are always listed. yueLi and freeBattleAmt are added only when
            // positive, and gift items only when present, each group after a "| " mark with its
            // own prefix string.
            gifts = gifts.appendString("`c06a411").append2(expStr).appendString(" +").appendInt(act.exp).appendString(" ").append2(amtStr).appendString(" +").appendInt(act.amount);
            if (act.yueLi > 0) {
                gifts = gifts.appendString(" ").append2(libStr).appendString(" +").appendInt(act.yueLi);
            }

            if (act.freeBattleAmt > 0) {
                gifts = gifts.appendString("| ").appendString("`cf76f09").append2(detailStr).appendString(" +").appendInt(act.freeBattleAmt);
            }

            if (act.giftStuff != null) {
                int entryCount = act.giftStuff.size();
                if (entryCount > 0) {
                    gifts = gifts.appendString("| ").appendString("`c0606c9");
                    ObjectList keys = act.giftStuff.keys();

                    // Each giftStuff key is read as an id that names a building, followed by + and
                    // its stored amount.
                    for (int i = 0; i < entryCount; i++) {
                        TextString key = (TextString) keys.get(i);
                        TextString amount = (TextString) act.giftStuff.valueOf(key);
                        GameState2 gameState = GameState2.getInstance();
                        int targetId = key.toInt();
                        TextString itemName = gameState.buildingNameTable.getName(targetId);
                        gifts = gifts.append2(itemName).appendString("+").append2(amount).appendString(" ");
                    }
                }
            }

            formatted = formatted.append2(gifts);
            // A separator is added only when at least one percentage line follows.
            if (act.isWs > 0 || act.actExp > 0) {
                formatted = formatted.appendString("|");
            }

            if (act.isWs > 0) {
                TextString wsLabel = TextLookup.getTextById(1050368);
                formatted = formatted.append2(wsLabel).appendInt(act.isWs).appendString("%");
            }

            if (act.actExp > 0) {
                TextString expLabel = TextLookup.getTextById(1050369);
                formatted = formatted.append2(expLabel).appendInt(act.actExp).appendString("%");
            }

            // lay out the text to grow the tile to the height it needs
            Arranger arranger = new Arranger();
            arranger.setOrigin(this.offsetX, this.offsetY);
            arranger.addSprite(sprite.font, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height, sprite.align);
            arranger.appendText(formatted);
            arranger.layout();
            // The new height is the text height plus the layout space outside the text rect. For
            // example, layout 120, rect 40 and text 75 give 155.
            this.offsetY = arranger.totalHeight + (this.layout.height - rect.height);
            this.layout.height = (short) this.offsetY;
            sprite.text = formatted;
        }
    }
}
