package brinetec.exchange;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * List tile of the exchange window (page 1 of layout 100): the building's name (label 2) and the
 * owned and required counts (label 4).
 */
public final class ExchangeItem extends Tile {
    public Container loader;
    public Layout view;
    public ExchangeEntry entry;

    /** Binds the tile to its layout page; the tile takes the page's size. */
    public final void setLayout(Layout view) {
        this.view = view;
        this.view.page = 1;
        this.view.build();
        width = this.view.width;
        height = this.view.height;
    }

    @Override
    public final void setData(Element value) {
        entry = (ExchangeEntry) value;
    }

    @Override
    public final Element getData() {
        return entry;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void update() {
        view.update();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        view.x = (short) View2.absoluteX(this);
        view.y = (short) View2.absoluteY(this);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        ((Label) view.getChild(2)).text = entry.item.nameText;
        // e.g. 3 owned of 5 required shows "3/5"
        ((Label) view.getChild(4)).text = TextString.valueOf(entry.owned).append("/").append(TextString.valueOf(entry.required));
        view.draw(canvas);
    }

    @Override
    public final Tile createCopy() {
        ExchangeItem copy = new ExchangeItem();
        copy.setLayout(view.copy());
        return copy;
    }

    @Override
    public final void dispose() {
        if (loader != null) {
            loader.release();
        }
    }
}
