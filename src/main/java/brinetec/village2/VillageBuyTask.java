/*
 * Click handler for the stuff grid, driven by the grid's selected index. Picking the index at or
 * beyond the owned slot count offers to buy another slot. It computes the same clamped price as
 * BuyStuffTask, fills it into a confirmation text and passes a mode-1 BuyStuffTask as the confirm
 * action. Picking a slot with known stuff instead builds and opens a VillageStuffScreen. It fills
 * every field that screen later reads, including a slider that feeds the chosen amount back
 * through a mode-0 BuyStuffTask.
 */
package brinetec.village2;

import brinetec.transition.Transition;
import brinetec.evolve.Counter;
import brinetec.evolve.StuffInfo;
import brinetec.base.Element;
import brinetec.slider.SliderWidget;
import brinetec.slots.StringTable;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;

/**
 * Task run when clicking a stuff slot.
 */
public final class VillageBuyTask extends Listener {
    /**
     * Set to 0 by the menu; handle does not read it.
     */
    public int mode;
    public VillageStuffMenu menu = (VillageStuffMenu) VillageBuyTask.nullElement; // parent menu

    @Override
    public final void handle(Element element) {
        VillageStuffMenu menu = this.menu;
        // Assumes selectedIndex is a valid child index of the grid.
        StuffItemView clickedItem = (StuffItemView) menu.grid.children.get(menu.grid.selectedIndex);
        int ownedStuff = menu.game.playerData.attributes.get(17);
        // Indices 0..owned-1 are slots and index owned is the buy position; with 4 slots owned,
        // index 4 takes this branch.
        if (menu.grid.selectedIndex >= ownedStuff) {
            // Buy new slot
            BuyStuffTask buyTask = new BuyStuffTask();
            buyTask.menu = menu;
            buyTask.mode = 1;
            int buyCount = ownedStuff - menu.game.giftStore.freeNum;
            int basePrice = menu.game.giftStore.fbPrice;
            int price = buyCount * menu.game.giftStore.fbPriceSpan + basePrice;
            if (price > menu.game.giftStore.fbPriceMax) {
                price = menu.game.giftStore.fbPriceMax;
            } else if (price < menu.game.giftStore.fbPrice) {
                price = menu.game.giftStore.fbPrice;
            }
            // Shown for confirmation only. BuyStuffTask computes the price again when confirmed,
            // from the slot count at that moment.
            TextString priceText = TextString.valueOf(price);
            TextString buyMsg = StringTable.get(949173).replace(menu.game.valueToken, priceText);
            new DialogWindow().showWithCancel(StringTable.get(949174), buyMsg, 6, buyTask, null);
        } else if (clickedItem.stuff != null) {
            Counter clickedStuff = clickedItem.stuff;
            if (Counter.getStuff(clickedItem.stuff.id) != null) {
                // Open the sell dialog for this stuff
                VillageStuffScreen stuffScreen = new VillageStuffScreen();
                stuffScreen.menu = menu;
                // Page 4 of layout 84 is the sell dialog; the grid tiles use pages 1 to 3 of the
                // same layout.
                stuffScreen.container.load(84, -1);
                stuffScreen.layout = stuffScreen.container.getLayout(84);
                stuffScreen.layout.page = 4;
                stuffScreen.layout.width = (short) stuffScreen.width;
                stuffScreen.layout.height = (short) stuffScreen.height;
                stuffScreen.item = (StuffItemView) menu.grid.children.get(menu.grid.selectedIndex);
                // A sale can take at most the whole stack, and the amount starts at 1.
                stuffScreen.maxAmount = stuffScreen.item.stuff.getValue();
                stuffScreen.sliderRect = stuffScreen.layout.getRect(16);
                stuffScreen.amount = 1;
                BuyStuffTask useTask = new BuyStuffTask();
                useTask.screen = stuffScreen;
                useTask.mode = 0;
                stuffScreen.slider = new SliderWidget();
                // Bounds the slider to 1..maxAmount. Moves are reported to useTask, which copies
                // the value into stuffScreen.amount and refreshes the total.
                stuffScreen.slider.configure(1, stuffScreen.maxAmount, 1, 1, useTask);
                View2.setBounds(stuffScreen.slider, stuffScreen.sliderRect.x, stuffScreen.sliderRect.y,
                    stuffScreen.sliderRect.width, stuffScreen.sliderRect.height);
                Scene.addChild(stuffScreen, stuffScreen.slider, null);
                ((Label) stuffScreen.layout.getWidget(10)).text = stuffScreen.game.buildingNameTable.getName(stuffScreen.item.stuff.id);
                stuffScreen.icon = (Button2) stuffScreen.layout.getWidget(8);
                ((Label) stuffScreen.layout.getWidget(9)).text = TextString.valueOf(stuffScreen.maxAmount);
                TextString stuffIdStr = TextString.valueOf(stuffScreen.item.stuff.id);
                stuffScreen.icon.image = stuffScreen.item.game.tileLayer.getDesc(stuffIdStr, null);
                stuffScreen.icon.inited = false;
                stuffScreen.totalLabel = (Label) stuffScreen.layout.getWidget(11);
                // Kept so updateCountLabel can rebuild the total text from this format each time
                // the amount changes.
                stuffScreen.totalFormat = StringTable.get(949171);
                Counter shownStuff = stuffScreen.item.stuff;
                StuffInfo stuffInfo = Counter.getStuff(stuffScreen.item.stuff.id);
                Label priceLabel = (Label) stuffScreen.layout.getWidget(18);
                TextString priceValue = TextString.valueOf(stuffInfo.price);
                // Unit price, taken from the StuffInfo looked up by the stuff id.
                priceLabel.text = StringTable.get(949172).replace(stuffScreen.game.valueToken, priceValue);
                ((CardSprite) stuffScreen.layout.getWidget(12)).image =
                    stuffScreen.game.tileLayer.load(stuffInfo.stuffId, null);
                Transition t = new Transition();
                // Fades the dialog in from alpha 0 to 255.
                Transition.init(t, stuffScreen, false, 6, 0, 255);
                View2.open(stuffScreen, t,
                    (stuffScreen.width - stuffScreen.layout.width) / 2,
                    (stuffScreen.height - stuffScreen.layout.height) / 2,
                    stuffScreen.layout.width, stuffScreen.layout.height);
                // Must run last because it reads item, amount, totalLabel and totalFormat, all set
                // above. With amount 1 and a unit price of 30, the total shows 30.
                stuffScreen.updateCountLabel();
            }
        }
    }
}
