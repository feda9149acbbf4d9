/*
 * Sell dialog for one stuff stack, opened by VillageBuyTask, which fills its public fields before
 * opening it. The slider, through a mode-0 BuyStuffTask, sets amount and calls updateCountLabel to
 * show unit price times amount. Each update polls the layout: result 7 closes the dialog with a
 * fade-out, and 17 sells the chosen amount. A sale pays out gold, reports the sale, reduces the
 * store, rebuilds the parent menu's list and closes the dialog.
 */
package brinetec.village2;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.evolve.Counter;
import brinetec.evolve.StuffInfo;
import brinetec.config.TextTable;
import brinetec.reserved.Stub;
import brinetec.slider.SliderWidget;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Village stuff detail dialog scene.
 */
public final class VillageStuffScreen extends Scene {
    public Layout layout;           // dialog layout
    /**
     * Used to rebuild the list after a sale.
     */
    public VillageStuffMenu menu;   // parent menu
    public StuffItemView item;      // selected item
    public Label totalLabel;        // total price label
    /**
     * Kept within 1..maxAmount by the slider; after a sale it holds the negated amount.
     */
    public int amount;              // amount to sell
    public int maxAmount;           // max available
    public Button2 icon;            // stuff icon
    public TextString totalFormat;  // total label format
    public Rect sliderRect;         // slider area
    public SliderWidget slider = (SliderWidget) VillageStuffScreen.nullElement;
    /**
     * Created with the screen so VillageBuyTask can load layout 84 into it before opening; release
     * frees it.
     */
    public Container container = game.createContainer();

    @Override
    public final Rect rectAt(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean useFormat) {
        return Scene.findView(this, text, useFormat);
    }

    @Override
    public final void release() {
        container.release();
        Scene.release(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.alpha = Canvas2.applyAlpha(alpha, parentAlpha);
        layout.draw(canvas);

        // Fit the icon into its slot once its image has loaded
        if (icon != null && !icon.inited && icon.image.source.isLoaded()) {
            Rect touchArea = layout.getRect(8);
            GameState2.centerCameraY(icon, touchArea, 3);
            icon.inited = true;
        }

        Scene.draw(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // Results other than 7 and 17 leave the dialog as it is.
        switch (layout.pollTouch()) {
            case 7: {
                game.sound.playEffect(0);
                Transition t = new Transition();
                Transition.init(t, this, true, 6, 255, 0);
                parent.close(this, t);
                break;
            }
            case 17: {
                game.sound.playEffect(0);
                Counter selected = item.stuff;
                // Non-null because VillageBuyTask opens this screen only for stuff whose getStuff
                // lookup succeeded.
                StuffInfo info = Counter.getStuff(item.stuff.id);
                int count = amount;
                // For example, a unit price of 30 and an amount of 4 give 120 gold.
                int totalPrice = info.price * count;
                game.addGold(totalPrice);
                TextString floatText = TextTable.get(1438183).append(":").append(TextString.valueOf(totalPrice));
                new CardPopup().playHeal(floatText, 1, null);
                // Record stuff sell
                Stub nodeStub = game.mapNodes.stub;
                int stuffId = item.stuff.id;
                int sellAmount = amount;
                GameState2 requestState = GameState2.getInstance();
                TextString villageCp = new TextString("villagecp");
                TextString stuffKey = new TextString("stuff");
                TextString sellKey = new TextString("sell");
                DataNode data = new DataNode();
                TextString key = new TextString();
                key.set("giftStuffId");
                data.put(key, stuffId);
                key.set("num");
                data.put(key, sellAmount);
                key.set("amt");
                data.put(key, totalPrice);
                GameState gameState1 = GameState.getInstance();
                // Sends the stuff id, count and gold total before the local store is changed.
                requestState.mapNodes.request(gameState1.serverHost, villageCp, stuffKey, sellKey, 6700, data, true, true, false, null);
                // Remove the sold amount from the store
                amount = 0 - amount;
                game.giftStore.adjust(item.stuff.id, amount);
                // Refresh list
                menu.populateItems();
                Transition t = new Transition();
                Transition.init(t, this, true, 6, 255, 0);
                parent.close(this, t);
                break;
            }
            default:
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isAnimating() {
        return View2.isAnimating(this);
    }

    /** Updates the total price label from the chosen amount. */
    public final void updateCountLabel() {
        Counter selected = item.stuff;
        // Reads item, amount, totalLabel and totalFormat, so it must not run before VillageBuyTask
        // has set them.
        TextString totalVal = TextString.valueOf(Counter.getStuff(item.stuff.id).price * amount);
        totalLabel.text = totalFormat.replace(game.valueToken, totalVal);
    }
}
