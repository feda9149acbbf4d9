package brinetec.menu;

import brinetec.base.Element;
import brinetec.dragonvein.DragonVeinForm;
import brinetec.dragonvein.DragonVeinSelectListener;
import brinetec.slot2.MonsterCard;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.IntValue;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Listener of the tab that SkyBackgroundScreen opens over a tapped entry. In mode 1 it gets the
 * entry index when the tab's button is pressed; the tab then closes, the entry stays picked in
 * the host's hoveredIndex and the shop's entry opens the shop.
 */
public final class DragonVeinMenu extends Listener {
    public SkyBackgroundScreen host;
    public int mode;

    public DragonVeinMenu() {
        this.host = (SkyBackgroundScreen) nullElement;
    }

    @Override
    public final void onResult(Element value) {
        switch (this.mode) {
        case 1:
            {
                IntValue entry = (IntValue) value;
                if (this.host.shopWindow != null) {
                    Scene.removeChild(this.host, this.host.shopWindow, null);
                    this.host.shopWindow = null;
                }
                this.host.hoveredIndex = entry.value;
                // Entry 1 is the sky's shop.
                if (entry.value == 1) {
                    this.host.game.dialogLayer.createScene(68, 1, true);
                }
                // Entry 3 is the clone's: the pets it can clone (gift.MapScreen, whose way back is the sky).
                if (entry.value == 3) {
                    this.host.game.dialogLayer.createScene(65, 1, true);
                }
                // Entry 4 is the dragons': the player's dragons listed, the one picked shown with its evolution.
                if (entry.value == 4) {
                    openDragons();
                }
                break;
            }
        default:
            break;
        }
    }

    /**
     * The dragon form over the sky (layout 176 page 0): its list (rect 2) holds the player's
     * dragons as pet cards, a pick shows that dragon's evolution in its view (rect 3).
     */
    private void openDragons() {
        DragonVeinForm form = new DragonVeinForm();
        form.uiRoot.load(176, -1);
        form.map = form.uiRoot.getLayout(176);
        form.map.page = 0;
        form.map.setBounds(0, 0, this.host.screenWidth, this.host.screenHeight);
        form.map.layout();
        form.listRect = form.map.getBounds(2);
        form.viewRect = form.map.getBounds(3);
        form.maxHeight = form.listRect.height;
        MonsterCard card = new MonsterCard();
        card.builder = card.game.createContainer();
        card.builder.load(176, -1);
        card.bindView(card.builder.getLayout(176));
        DragonVeinSelectListener select = new DragonVeinSelectListener();
        select.form = form;
        select.state = 1;
        form.veinList = new SnapScrollArea();
        SnapScrollArea.init(form.veinList, false, this.host.game.petTable.getSpecialPets(), card, select);
        View2.setBounds(form.veinList, form.listRect.x, form.listRect.y, form.listRect.width, form.listRect.height);
        Scene.addChild(form, form.veinList, null);
        View2.placeAt(form, 0, 0, this.host.screenWidth, this.host.screenHeight);
        Transition t = new Transition();
        Transition.setup(t, form, false, 6, 0, 255);
        Scene.addChild(this.host, form, t);
    }
}
