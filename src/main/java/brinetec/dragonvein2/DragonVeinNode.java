/*
 * Draws one node of a dragon's vein route as a list tile and turns a tap on that node into a
 * selection. init binds the tile to a Layout and a listener, and it must run before draw or update
 * because it sets the size and the two sprite buttons. onShow loads both sprites and clears their
 * inited flags. draw places the vein sprite once its loader is ready, and only on later frames
 * picks an animation frame from the node's list position, its property key and the dragon's
 * current vein. update uses computeBounds for hit testing, and the node's state comes from
 * game.worldState.fusionSource and the dragon found by its petId.
 */
package brinetec.dragonvein2;

import brinetec.base.Element;
import brinetec.dragon.DragonStats;
import brinetec.dragon.PropertyEntry;
import brinetec.dragon.RequirementSlot;
import brinetec.graphics.Board;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class DragonVeinNode extends Tile {
    public Container loader;
    public Layout layout;
    /**
     * Set by setData; isSelectable reports false and draw or update would fail while this is still
     * null.
     */
    public RequirementSlot data;
    public Button2 backImage;
    public Button2 zhushouImage;
    public Listener listener;

    @Override
    public Rect getHitArea(int index) {
        return null;
    }

    @Override
    public View2 createLabel(TextString label, boolean flag) {
        return Scene.openChild(this, label, flag);
    }

    @Override
    public void release() {
        if (loader != null) {
            loader.dispose();
        }
        Scene.disposeScene(this);
    }

    @Override
    public void setData(Element data) {
        // The cast throws ClassCastException for any Element that is not a RequirementSlot.
        this.data = (RequirementSlot) data;
    }

    @Override
    public void draw(Canvas2 graphics) {
        // The layout is repositioned every frame, so it follows the tile when the parent area
        // scrolls.
        layout.x = (short) View2.getAbsoluteX(this);
        layout.y = (short) View2.getAbsoluteY(this);
        layout.width = (short) width;
        layout.height = (short) height;
        layout.size = Canvas2.pack(screenWidth, screenHeight);
        // index + 1 is the node's one-based position, which is compared with currentVein below.
        int index = ((ElasticScrollArea) parent).dataSource.indexOf(data);
        DragonStats myDragon = game.worldState.findDragon(game.worldState.fusionSource.petId);
        // The entry is chosen by the fusion source item's level, so the same slot can show a
        // different key at another level.
        PropertyEntry property = data.requirement.getEntry(game.worldState.fusionSource.item.level);
        TextString juezhao = new TextString("JueZhao");
        boolean isSpecial;
        if (property.propertyKey.equalsText(juezhao)) {
            isSpecial = true;
        } else {
            TextString beidong = new TextString("BeiDong");
            isSpecial = property.propertyKey.equalsText(beidong);
        }
        // Depends only on (index + 1) % 10, so the flagged pattern repeats every ten nodes.
        boolean flagged = MathUtil.isBitSet((index + 1) % 10, 1);
        int currentVein;
        // A zero shopResetTime uses the main vein id, otherwise the passive id minus 1000, the
        // same offset the panel uses.
        if (game.worldState.shopResetTime == 0) {
            currentVein = myDragon.venationId;
        } else {
            currentVein = myDragon.venationPassiveId - 1000;
        }
        if (!backImage.inited) {
            // once the sprite is ready, shift it by the slot's relative position
            if (backImage.image.imageLoader.isReady()) {
                Board sprite = (Board) backImage.image.children.get(0);
                // data.index places the sprite in ten-thousandths of the free height, e.g. height
                // 100, sprite 40, index 5000 gives shift 30 and offsetY 20 + 30 - 50 = 0
                // (centred); index 0 gives -30, top edge at the node's top.
                int shift = (height - sprite.height) * data.index / 10000;
                int offsetY = sprite.height / 2 + shift - height / 2;
                backImage.image.setPosition(0, offsetY);
                backImage.inited = true;
            }
        } else {
            // Base frame is 2 for JueZhao/BeiDong keys, 1 when flagged, else 0; nodes before the
            // current vein add 3 and a nonzero shopResetTime adds 7, e.g. a passed special node
            // gives 2 + 3 + 7 = 12.
            int frame;
            if (isSpecial) {
                frame = 2;
            } else {
                if (flagged) {
                    frame = 1;
                } else {
                    frame = 0;
                }
            }
            if ((index + 1) < currentVein) {
                frame += 3;
            }
            int anim = game.worldState.shopResetTime > 0 ? frame + 7 : frame;
            backImage.image.setAnim(anim, 0);
        }
        if (zhushouImage.image.imageLoader.isReady()) {
            // The highlight's inited flag is true only on the node whose one-based position equals
            // currentVein.
            if (currentVein == (index + 1)) {
                zhushouImage.inited = true;
            } else {
                zhushouImage.inited = false;
            }
            // Scale follows the back sprite's width, e.g. width 44 gives 10000 and width 88 gives
            // 20000; target equals current so both agree.
            zhushouImage.image.current = (backImage.image.size.width * 10000) / 44;
            zhushouImage.image.target = zhushouImage.image.current;
            zhushouImage.image.setPosition(backImage.image.offsetX, backImage.image.offsetY);
        }
        layout.draw(graphics);
    }

    @Override
    public void drawExtra(Canvas2 graphics, int x, int y) {
    }

    public void init(Layout layout, Listener listener) {
        this.layout = layout;
        this.listener = listener;
        // page and init() must be set before width and height are read from the layout.
        this.layout.page = 1;
        this.layout.init();
        width = this.layout.width;
        height = this.layout.height;
        backImage = (Button2) this.layout.findChild(1);
        zhushouImage = (Button2) this.layout.findChild(18);
    }

    @Override
    public void handleTouch(Event touchEvent) {
        View2.sendEvent(this, touchEvent);
    }

    @Override
    public void dispatch(View2 control, Event touchEvent) {
        Scene.handleEvent(this, control, touchEvent);
    }

    @Override
    public void dispatchRelease(View2 control, Event touchEvent) {
        Scene.releaseChild(this, control, touchEvent);
    }

    @Override
    public boolean isVisible() {
        return View2.isShown(this);
    }

    @Override
    public boolean isSelectable() {
        return data != null;
    }

    @Override
    public Element getData() {
        return data;
    }

    @Override
    public Tile createCopy() {
        // The copy gets its own duplicated layout but shares the listener; data and sprites are
        // not carried over, so setData and onShow must run on it.
        Layout layoutCopy = layout.duplicate();
        DragonVeinNode dragonVeinNode = new DragonVeinNode();
        dragonVeinNode.init(layoutCopy, listener);
        return dragonVeinNode;
    }

    @Override
    public void update() {
        if (InputState.isTapped()) {
            // The sound plays on any tap, even one outside this node.
            game.sound.playEffect(0);
            // Guards computeBounds, which returns null until the sprite is loaded.
            if (backImage.image.imageLoader.isReady()) {
                Rect bounds = computeBounds();
                if (InputState.hitsCurrent(bounds.x, bounds.y, bounds.width, bounds.height) && listener != null) {
                    PropertyEntry entry = data.requirement.getEntry(game.worldState.fusionSource.item.level);
                    // currentKey is set before the callback so the listener can read the selected
                    // key.
                    game.worldState.currentKey = entry.propertyKey;
                    listener.onSelected(data);
                }
            }
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        TextString spriteName = new TextString("sky_DragonVein");
        backImage.image = game.tileLayer.getDesc(spriteName, null);
        backImage.inited = false;
        spriteName.setValue("zhushouxiaoguo");
        zhushouImage.image = game.tileLayer.getDesc(spriteName, null);
        zhushouImage.inited = false;
    }

    /**
     * Screen area of the vein sprite, centred in this node and shifted by the
     * sprite's offset, or null while the sprite is not loaded.
     */
    public Rect computeBounds() {
        if (backImage.image.imageLoader.isReady()) {
            Board sprite = (Board) backImage.image.children.get(0);
            short absX = (short) View2.getAbsoluteX(this);
            short absY = (short) View2.getAbsoluteY(this);
            // Example: width 100, offsetX 0, sprite width 40, absX 200 gives 50 + 0 - 20 + 200 =
            // 230.
            int left = width / 2 + backImage.image.offsetX - sprite.width / 2 + absX;
            int top = absY + (height / 2 + backImage.image.offsetY - sprite.height / 2);
            Rect bounds = new Rect();
            bounds.x = left;
            bounds.y = top;
            bounds.width = sprite.width;
            bounds.height = sprite.height;
            return bounds;
        }
        return null;
    }
}
