package brinetec.dragonvein2;

import brinetec.base.Element;
import brinetec.dragon.KeyPair;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Row of the dragon vein text lists: a KeyPair's first key as the label and its second key as the
 * value, from page 22 of layout 174 (the layout of the vein panel and its stats popup).
 */
public final class VeinInfoRow extends Tile {
    public Container ui;
    public Layout layout;
    public KeyPair pair;
    public Label keyLabel;
    public Label valueLabel;

    public final void setup() {
        ui = game.createContainer();
        ui.load(174, -1);
        bindLayout(ui.getLayout(174));
    }

    private void bindLayout(Layout lay) {
        layout = lay;
        layout.page = 22;
        layout.build();
        width = layout.width;
        height = layout.height;
        keyLabel = (Label) layout.findWidget(1);
        valueLabel = (Label) layout.findWidget(2);
    }

    @Override
    public final Element getData() {
        return pair;
    }

    @Override
    public final void setData(Element data) {
        pair = (KeyPair) data;
    }

    // GridPanel copies the template for each row; copies share the template's container, so only
    // the template releases it.
    @Override
    public final Tile duplicate() {
        VeinInfoRow row = new VeinInfoRow();
        row.bindLayout(layout.duplicate());
        return row;
    }

    @Override
    public final void dispose() {
        if (ui != null) {
            ui.release();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.alpha = Canvas2.mixColor(alpha, parentAlpha);
        if (pair != null) {
            keyLabel.text = pair.firstKey;
            valueLabel.text = pair.secondKey;
        }
        layout.draw(canvas);
    }
}
