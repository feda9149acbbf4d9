/*
 * A list tile that shows a PlacedObject as an icon, a name label and a bar whose filled width
 * follows the object's value against its cost. init binds the page 39 layout and records the bar's
 * full width. onShow snapshots the value and cost, loads the icon and sizes the bar, and update
 * calls onShow again whenever either number has changed since that snapshot. draw keeps the layout
 * on the tile's position and, once the icon frames are ready, centres and enables the icon. After
 * that, draw uses page 40 while the value is 0.
 */
package brinetec.battle6;

import brinetec.config.GameState2;
import brinetec.dungeon.PlacedObject;
import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class HpBarEffect extends Tile {
    public Container effectSprite;
    public Layout effectAnimation;
    public PlacedObject effectTarget;
    public Button2 effectNode;
    public boolean hasTriggered;
    /**
     * These hold the value and cost seen by the last onShow, and update compares against them.
     */
    public int lastHp;
    public int lastMp;
    public int baseValue;
    public Board savedFrame;

    public HpBarEffect() {
        this.savedFrame = null;
    }

    @Override
    public final Rect getBounds(int position) {
        return null;
    }

    @Override
    public final View2 createView(TextString name, boolean recursive) {
        return Scene.findView(this, name, recursive);
    }

    @Override
    public final void dispose() {
        if (this.effectSprite != null) {
            this.effectSprite.release();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element val) {
        this.effectTarget = (PlacedObject) val;
    }

    @Override
    public final void drawExtra(Canvas2 surface, int drawX, int row) {
    }

    public final void init(Layout e) {
        this.effectAnimation = e;
        this.effectAnimation.page = 39;
        this.effectNode = (Button2) this.effectAnimation.getChildView(26);
        this.effectNode.locked = false;
        this.effectNode.enabled = false;
        // Keeps the layout's original icon image before onShow replaces it.
        this.savedFrame = this.effectNode.image;
        this.effectAnimation.layoutAll();
        // Full width of the bar, used to scale it in onShow()
        Rect rect = this.effectAnimation.getRect(22);
        this.baseValue = rect.width;
        this.width = this.effectAnimation.width;
        this.height = this.effectAnimation.height;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 view, Event event) {
        Scene.dispatch(this, view, event);
    }

    @Override
    public final void update() {
        this.effectAnimation.refresh();
        // For example, if the value drops from 30 to 20, lastHp still holds 30, so the tile is
        // rebuilt and lastHp becomes 20.
        if (this.effectTarget.value != this.lastHp) {
            this.invalidated = false;
            this.onShow();
        } else if (this.effectTarget.cost != this.lastMp) {
            this.invalidated = false;
            this.onShow();
        }
    }

    @Override
    public final void handle(View2 view, Event event) {
        Scene.handle(this, view, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.effectTarget;
    }

    @Override
    public final Tile createCopy() {
        Layout copy = this.effectAnimation.copyLayout();
        HpBarEffect effect = new HpBarEffect();
        effect.init(copy);
        return effect;
    }

    @Override
    public final void onHide() {
        this.invalidated = false;
    }

    @Override
    public final void onShow() {
        this.lastHp = this.effectTarget.value;
        this.lastMp = this.effectTarget.cost;
        // Clearing hasTriggered makes draw wait for the new icon's frames before showing the icon
        // again.
        this.hasTriggered = false;
        this.effectNode.image = this.game.tileLayer.create(this.effectTarget.template.id, null);
        this.effectNode.image.clipEnabled = false;

        int hp = this.effectTarget.value;
        // The cost serves as the maximum; when it is 0 or less, the filled width is 0 and
        // MathUtil.scale is not called.
        int maxHp = this.lastMp;
        Rect rect = this.effectAnimation.getRect(22);
        // Rect 22's width is reset to the full width recorded in init before scaling, so the fill
        // is always measured against that width.
        rect.width = this.baseValue;

        int baseWidth = maxHp > 0 ? MathUtil.scale(hp, 0, 1, maxHp, rect.width) : 0;

        Rect temp = new Rect();
        temp.x = this.effectAnimation.x;
        temp.y = this.effectAnimation.y;
        temp.width = this.effectAnimation.width;
        temp.height = this.effectAnimation.height;
        // dx and dy place the bar relative to the layout's own position.
        int dx = rect.x - temp.x;
        int dy = rect.y - temp.y;

        ButtonView mask = (Banner) this.effectAnimation.getChildView(22);
        mask.setLayout(temp.width, temp.height, dx, dy, baseWidth, rect.height);

        Banner bar = (Banner) this.effectAnimation.getChildView(22);
        // A value of 0 hides the bar.
        if (this.effectTarget.value == 0) {
            bar.enabled = false;
        } else {
            bar.enabled = true;
        }

        Label label = (Label) this.effectAnimation.getChildView(25);
        label.text = this.game.texts.get(this.effectTarget.template.id);
    }

    @Override
    public final void draw(Canvas2 surface) {
        this.effectAnimation.x = (short) View2.getX(this);
        this.effectAnimation.y = (short) View2.getY(this);
        this.effectAnimation.width = (short) this.width;
        this.effectAnimation.height = (short) this.height;

        this.effectAnimation.size = Canvas2.fitSize(this.viewWidth, this.viewHeight);
        // Once the icon is shown, page 40 is used while the value is 0 and page 39 otherwise.
        if (this.hasTriggered) {
            if (this.effectTarget.value == 0) {
                this.effectAnimation.page = 40;
            } else {
                this.effectAnimation.page = 39;
            }
        } else if (this.effectNode.image.frames.hasFrames()) {
            // Show the icon once its frames are available and centre it on its slot
            this.effectNode.enabled = true;
            this.hasTriggered = true;
            // Rect 26 is the slot the icon is centred in.
            Rect r = this.effectAnimation.getRect(26);
            GameState2.centerCameraTopY(this.effectNode, r, 3);
        }

        this.effectAnimation.draw(surface);
    }

}
