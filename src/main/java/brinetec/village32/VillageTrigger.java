/*
 * Confirms the paid NPC changes offered by VillageScreen's dialogs. Mode 0 buys an ordinary
 * refresh, mode 1 buys the top NPC, and any other mode does nothing. Each mode defers to a manor
 * refresh while events are pending, and shows text 922050 when attribute 0 is below the price.
 * Otherwise it calls requestNpcRefresh with a VillageResponseHandler, so the screen refreshes when
 * the reply arrives. The boolean passed to requestNpcRefresh is false for mode 0 and true for mode
 * 1.
 */
package brinetec.village32;

import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class VillageTrigger
extends Listener {
    public int mode;
    public VillageScreen owner = (VillageScreen)nullElement;

    /**
     * Must be called before execute, because owner starts as nullElement.
     */
    public final void configure(VillageScreen villageScreen, int n) {
        this.owner = villageScreen;
        this.mode = n;
    }

    @Override
    public final void execute(Element element) {
        switch (this.mode) {
            case 0: {
                VillageScreen villageScreen = this.owner;
                if (villageScreen.game.hasPendingEvents()) {
                    villageScreen.game.mapNodes.serverRequests.refreshManor();
                    return;
                }
                // The price is recomputed at confirm time, so it can differ from the figure shown
                // in the dialog.
                int n = villageScreen.game.escortState.refreshCost();
                if (villageScreen.game.playerData.attributes.getAmount(0) < n) {
                    CardPopup cardPopup = new CardPopup();
                    TextString s = TextTable.getTextByIndex(922050);
                    cardPopup.showVariant(s, 6, 1, null);
                    return;
                }
                VillageResponseHandler villageResponseHandler = new VillageResponseHandler();
                villageResponseHandler.owner = villageScreen;
                villageScreen.game.mapNodes.escortActions.requestNpcRefresh(villageResponseHandler, false);
                return;
            }
            case 1: {
                VillageScreen villageScreen = this.owner;
                if (villageScreen.game.hasPendingEvents()) {
                    villageScreen.game.mapNodes.serverRequests.refreshManor();
                    return;
                }
                // This fixed price is the same value the dialog displayed.
                int n = villageScreen.game.escortState.settings.fbPriceHighNpc;
                if (villageScreen.game.playerData.attributes.getAmount(0) < n) {
                    CardPopup cardPopup = new CardPopup();
                    TextString s = TextTable.getTextByIndex(922050);
                    cardPopup.showVariant(s, 6, 1, null);
                    return;
                }
                VillageResponseHandler villageResponseHandler = new VillageResponseHandler();
                villageResponseHandler.owner = villageScreen;
                villageScreen.game.mapNodes.escortActions.requestNpcRefresh(villageResponseHandler, true);
                return;
            }
            default:
        }
    }
}
