/*
 * Shows one hunt target in layout 104 as a non-selectable tile. A tile gets its frame from
 * loadScene, which uses its own container, or from createCopy, which uses a copied frame and no
 * container. It then gets its HuntTarget through setData. onShow picks page 2 and loads "<id>.pak"
 * as the sprite image when the target is active, or page 1 otherwise. draw centres the sprite once
 * that image loads, and onHide drops the image so the next show starts fresh.
 */
package brinetec.battle3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.graphics.Music;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class HuntSubScene extends Tile {
    
    public Layout frame;
    public HuntTarget target;
    
    public Button2 sprite;
    public Header label;

    public Label icon;
    
    public Container container;

    /**
     * Must run before onShow or draw, which dereference frame, icon and sprite without null
     * checks.
     */
    private void bindFrame(Layout frame) {
        this.frame = frame;
        this.frame.page = 2;
        this.frame.layout();

        icon = (Label) frame.getChild(8);
        
        sprite = (Button2) frame.getChild(2);
        sprite.visible = false;
        sprite.inited = false;
        
        width = this.frame.width;
        height = this.frame.height;
    }
    
    @Override
    public final Rect getClipRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString eventName, boolean shouldNotify) {
        return Scene.findViewIn(this, eventName, shouldNotify);
    }
    
    @Override
    public final void dispose() {
        // Tiles made by createCopy never get a container, hence the null check.
        if (null != container) {
            this.container.release();
        }
        
        Scene.disposeScene(this);
    }

    @Override
    public final void setData(Element user) {
        // Throws ClassCastException if given any Element that is not a HuntTarget.
        target = (HuntTarget) user;
    }

    @Override
    public final void draw(Canvas2 g2d) {
        Scene.drawScene(this, g2d);

        // The frame is repositioned and resized from this tile on every draw, after the children
        // are drawn.
        frame.x = (short) View2.getScreenX(this);
        frame.y = (short) View2.getScreenY(this);
        frame.width = (short) width;
        frame.height = (short) height;
        
        frame.alpha = Canvas2.mixColor(alpha, parentAlpha);
        
        // The sprite is centred only for an active target, once its image has loaded; the inited
        // flag stops repeat centring.
        if (target.active && !sprite.inited && sprite.image.resource.isLoaded()) {

            Rect rect = frame.getRect(2);
            GameState2.centerCameraTopY(sprite, rect, 3);

            sprite.inited = true;
        }
        
        frame.draw(g2d);
    }

    @Override
    public final void drawExtra(Canvas2 g2d, int offsetX, int offsetY) {
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChildTo(this, view, event);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        frame.getPressedId();
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChildFrom(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isViewActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return target;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets a copied frame but no container and no target, so it needs setData before
        // onShow.
        Layout frame2 = frame.copy();
        
        HuntSubScene newTile = new HuntSubScene();
        newTile.bindFrame(frame2);

        return newTile;
    }

    @Override
    public final void onHide() {
        // Clearing inited means the image loaded by the next onShow is centred again.
        sprite.image = null;
        sprite.inited = false;
    }

    @Override
    public final void onShow() {
        if (target.active) {

            this.frame.page = 2;
            
            // For example, id 507 gives the path "507.pak", which is loaded into a Music and
            // wrapped by Board.create as the sprite image.
            TextString path = TextString.ofInt(target.target.id).appendString(".pak");
            Music am = new Music();
            
            am.load(path, null);
            sprite.image = Board.create(am);

            icon.text = game.buildingNameTable.getName(target.target.id);
            
            label = (Header) frame.getChild(15);
            TextString title = TextString.ofInt(target.target.code);
            label.setDigits(title, '0');
        } else {
            this.frame.page = 1;
        }
    }

    /**
     * Loads the same layout id, 104, that HuntScene loads, but into this tile's own container,
     * which dispose releases.
     */
    public final void loadScene() {
        container = game.createContainer();
        container.load(104, -1);
        bindFrame(container.getLayout(104));
    }
    
}
