/*
 * Grid tile that wraps a built layout and plays a buff-icon effect tied to an EffectCounter.
 * bindLayout must run first: it stores the layout, hides the effect button and takes the tile's
 * size from the built layout. onShow fetches the effect image and clears effectPlaying. Each draw
 * copies the tile's screen position, size and alpha into the layout, and starts the effect once
 * the image resource has loaded. setData supplies the counter whose type picks the frame played.
 */
package brinetec.fight2;

import brinetec.base.Element;
import brinetec.map.EffectCounter;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * buff 图标格：绑定布局，特效资源就绪后播放 tmeffect_bufficon。
 */
public final class BattleScene extends Tile {
    public EffectCounter battleField;
    public Layout sceneNode;
    public Button2 effectNode;
    public boolean effectPlaying;
    public Container overlay;

    /**
     * Page 42 is set before build and element 28 becomes the effect button, kept hidden and
     * disabled until draw starts the effect.
     */
    public final void bindLayout(Layout gridLayout) {
        this.sceneNode = gridLayout;
        this.sceneNode.page = 42;

        this.effectNode = (Button2) gridLayout.findById(28);
        this.effectNode.enabled = false;
        this.effectNode.visible = false;

        this.sceneNode.build();
        // Size comes from the built layout here; draw writes the tile's size back into the layout
        // every frame.
        this.width = this.sceneNode.width;
        this.height = this.sceneNode.height;
    }

    @Override
    public final void setData(Element data) {
        this.battleField = (EffectCounter) data;
    }

    @Override
    public final Element getData() {
        return this.battleField;
    }

    @Override
    public final void onShow() {
        // Clearing the flag lets the effect start again after each show; the image descriptor is
        // assigned here, and draw reads it, so onShow must precede the first draw.
        this.effectPlaying = false;
        TextString resId = new TextString("tmeffect_bufficon");
        this.effectNode.image = game.tileLayer.getDesc(resId, null);
        this.effectNode.visible = false;
    }

    @Override
    public final void onHide() {
        this.visible = false;
    }

    @Override
    public final void onDispose() {
        // overlay is released only if something assigned it.
        if (this.overlay != null) {
            this.overlay.release();
        }
        Scene.onDispose(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is positioned at this tile's screen coordinates, so it follows the tile as
        // parents move.
        this.sceneNode.x = (short) View2.screenX(this);
        this.sceneNode.y = (short) View2.screenY(this);
        this.sceneNode.width = (short) this.width;
        this.sceneNode.height = (short) this.height;
        this.sceneNode.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        // Starts at most once per show; battleField must be set through setData before this point,
        // as its type picks the frame played.
        if (!this.effectPlaying && this.effectNode.image.resource.isLoaded()) {
            this.effectNode.visible = true;
            this.effectPlaying = true;
            this.effectNode.image.playFrame(0, this.battleField.type);
        }

        this.sceneNode.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
    }

    @Override
    public final Rect getBounds(int d) {
        return null;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a copied layout but no data; setData must be called on it before its
        // effect starts in draw.
        Layout gl = this.sceneNode.copy();
        BattleScene copy = new BattleScene();
        copy.bindLayout(gl);
        return copy;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final void notify(View2 sender, Event e) {
        Scene.notify(this, sender, e);
    }

    @Override
    public final void dispatch(View2 sender, Event e) {
        Scene.dispatch(this, sender, e);
    }

    @Override
    public final void attachScene(Event e) {
        View2.attachScene(this, e);
    }

    @Override
    public final void tick() {
        // Only the layout ticks; the tile's own per-frame state is just the effect flag handled in
        // draw.
        this.sceneNode.tick();
    }

    @Override
    public final View2 findChild(TextString id, boolean recursive) {
        return Scene.findChild(this, id, recursive);
    }
}
