/*
 * A list tile that shows one WorshipInfo option. initialize binds a layout on page 20 and sets the
 * icon image, setData stores the option, and onShow writes its bonus exp, bonus coins, cost and
 * button label into layout nodes. render keeps the layout at the tile's screen position and size,
 * and reveals the icon, framed by the option level, once the image has loaded. Pressing node 22
 * plays a click and passes the option to the listener. createCopy builds new tiles by copying the
 * layout and initializing the copy with the same listener.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.worship.WorshipText;

public final class WorshipScene extends Tile {
    public Container view;
    public Layout villageData;
    public WorshipInfo info;
    public Button2 worshipNode;
    public Listener listener;
    /**
     * Text colour for the food-cost line; inactiveColor colours the gold-cost line instead.
     */
    public int activeColor;
    public int inactiveColor;

    @Override
    public final Rect getRect(int tag) {
        return null;
    }

    @Override
    public final View2 makeView(TextString name, boolean show) {
        return Scene.createView(this, name, show);
    }

    @Override
    public final void refresh() {
        // The check lets refresh run when no view was attached.
        if (view != null) {
            view.release();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element info) {
        this.info = (WorshipInfo) info;
    }

    @Override
    public final void render(Canvas2 canvas) {
        this.villageData.x = (short)View2.screenX(this);
        this.villageData.y = (short)View2.screenY(this);
        this.villageData.width = (short)width;
        this.villageData.height = (short)height;
        this.villageData.alpha = Canvas2.combineAlpha(alpha, parentAlpha);

        // Position the icon once its image has loaded
        if (!worshipNode.visible && worshipNode.image.resource.isLoaded()) {
            // Needs info set first; the frame index is the option level, so level 2 shows frame 2.
            worshipNode.image.setFrame(info.level);
            Rect rect = villageData.getBounds(26);
            GameState2.centerCameraTopY(worshipNode, rect, 3);
            worshipNode.visible = true;
        }
        villageData.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int y, int h) {
    }

    /**
     * Page 20 is selected before the first layout, and the second layout after the icon setup
     * gives the final size, which is copied into the tile's width and height.
     */
    public final void initialize(Layout villageData, Listener listener) {
        this.villageData = villageData;
        this.listener = listener;

        this.villageData.page = 20;
        this.villageData.layout();

        worshipNode = (Button2) villageData.getNode(26);
        activeColor = -15685509;
        inactiveColor = -15507030;
        TextString iconName = new TextString("juanzengicon");
        worshipNode.image = game.tileLayer.getDesc(iconName, null);
        worshipNode.visible = false;

        this.villageData.layout();

        width = this.villageData.width;
        height = this.villageData.height;
    }

    @Override
    public final void onEvent(Event val) {
        View2.queueEvent(this, val);
    }

    @Override
    public final void dispatch(View2 source, Event val) {
        Scene.defaultDispatch(this, source, val);
    }

    @Override
    public final void update() {
        // Node 22 is the button whose label onShow fills in. A null listener still plays sound
        // effect 0.
        if (this.villageData.getPressedId() == 22) {
            game.sound.playEffect(0);
            if (this.listener != null) {
                this.listener.onSelect(this.info);
            }
        }
    }

    @Override
    public final void handleEvent(View2 source, Event val) {
        Scene.defaultHandle(this, source, val);
    }

    @Override
    public final boolean isActive() {
        return View2.defaultActive(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.info;
    }

    /**
     * The copy leaves info unset, so setData must supply it before render or onShow use it.
     */
    @Override
    public final Tile createCopy() {
        Layout ty = this.villageData.copy();
        WorshipScene worshipScene = new WorshipScene();
        worshipScene.initialize(ty, this.listener);
        return worshipScene;
    }

    @Override
    public final void onHide() {
        shown = false;
    }

    @Override
    public final void onShow() {
        shown = true;

        Label label;
        // Bonus exp goes to node 25 and bonus coins to node 24, each substituted into its text
        // template.
        TextString mainName = TextString.ofInt(this.info.bonusExp);
        label = (Label)this.villageData.getNode(25);
        label.text = WorshipText.getString(1489299);
        label.text = label.text.localize(game.placeholder0, mainName);

        mainName = TextString.ofInt(this.info.bonusCoins);
        label = (Label)this.villageData.getNode(24);
        label.text = WorshipText.getString(1489298);
        label.text = label.text.localize(game.placeholder0, mainName);

        label = (Label)this.villageData.getNode(23);
        TextString mainName2;
        // The cost line shows food when food costs anything, otherwise gold; with both at 0, node
        // 23 keeps its previous text and colour.
        if (this.info.foodCost > 0) {
            mainName2 = WorshipText.getString(1489286);
            mainName = TextString.ofInt(this.info.foodCost);
            label.text = mainName2.localize(game.placeholder0, mainName);
            label.color = this.activeColor;
        } else if (this.info.goldCost > 0) {
            mainName2 = WorshipText.getString(1489300);
            mainName = TextString.ofInt(this.info.goldCost);
            label.text = mainName2.localize(game.placeholder0, mainName);
            label.color = this.inactiveColor;
        }
        Button btn = (Button)this.villageData.getNode(22);
        // The button text is the option's own label.
        btn.text = this.info.label;
        btn.color = -1;
    }
}
