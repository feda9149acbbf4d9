/*
 * Draws one row of the master fight reward list: a tile that shows a RankReward's description,
 * gold, reputation and round number through its own layout. MasterFightScene builds a prototype
 * with bindLayout, and createCopy makes further rows from copies of that prototype's layout.
 * setData supplies the reward that onShow writes into the labels, so data must be set before the
 * tile is shown.
 */
package brinetec.village16;

import brinetec.base.Element;
import brinetec.contest.ContestLookup;
import brinetec.contest.RankReward;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.Header;

public final class VillageMapScene extends Tile {
    public Container root;
    public Layout layout;
    public RankReward model;

    @Override
    public final void setData(Element data) {
        this.model = (RankReward)data;
    }

    @Override
    public final Element getData() {
        return this.model;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a duplicated layout but no root, so dispose releases a container only for
        // a tile whose root was set, as the scene does for its prototype.
        Layout layoutCopy = this.layout.copy();
        VillageMapScene copy = new VillageMapScene();
        copy.bindLayout(layoutCopy);
        return copy;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void setListener(Event eventHandler) {
        View2.setListener(this, eventHandler);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Every frame the layout is moved to the tile's screen position and resized to the tile,
        // so the scroll area's placement decides where it draws.
        this.layout.x = (short)View2.getScreenX(this);
        this.layout.y = (short)View2.getScreenY(this);
        this.layout.width = (short)width;
        this.layout.height = (short)height;
        this.layout.alpha = Canvas2.combineStyles(alpha, parentAlpha);
        this.layout.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int offsetX, int offsetY) {
    }

    @Override
    public final View2 openChannel(TextString type, boolean create) {
        return Scene.openChannel(this, type, create);
    }

    @Override
    public final void onShow() {
        ((Label)this.layout.findChild(10)).text = this.model.shopDesc;
        Label goldLabel = (Label)this.layout.findChild(9);
        TextString goldFormat = ContestLookup.getConfig(1256717);
        TextString goldText = TextString.ofInt(this.model.gold);
        goldLabel.text = goldFormat.replaceAll(Game.placeholder0, goldText);
        Label reputationLabel = (Label)this.layout.findChild(8);
        TextString reputationFormat = ContestLookup.getConfig(1256702);
        TextString reputationText = TextString.ofInt(this.model.reputation);
        reputationLabel.text = reputationFormat.replaceAll(Game.placeholder0, reputationText);
        ((Header)this.layout.findChild(51)).setNumber(TextString.ofInt(this.model.round - 1), '0');
    }

    @Override
    public final void onHide() {
    }

    // Adopts the layout and takes its measured size as this tile's size.
    public final void bindLayout(Layout layout) {
        this.layout = layout;
        // The page is set before measure is called, and the tile's size is copied from the
        // measured layout, so the tile has no size until this method runs.
        this.layout.page = 6;
        this.layout.measure();
        this.width = this.layout.width;
        this.height = this.layout.height;
    }

    @Override
    public final void attach(View2 contextC, Event eventHandler) {
        Scene.attach(this, contextC, eventHandler);
    }

    @Override
    public final boolean isShown() {
        return View2.isShown(this);
    }

    @Override
    public final void update() {
        this.layout.update();
    }

    @Override
    public final void detach(View2 contextC, Event eventHandler) {
        Scene.detach(this, contextC, eventHandler);
    }

    @Override
    public final void dispose() {
        if (this.root != null) {
            this.root.release();
        }

        Scene.dispose(this);
    }

    @Override
    public final Rect findSprite(int elementId) {
        return null;
    }
}
