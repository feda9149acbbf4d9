/*
 * Listener that the village attack screen creates with an action code: code 1 refreshes the
 * screen, and code 2 runs the gold purchase of missing ingredients after the player confirms the
 * dialog opened by button 23.
 */
package brinetec.forge2;

import brinetec.artifact.ArtifactRequests;
import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class VillageAttackAction extends Listener {
    public int action;
    /**
     * Starts as nullElement, so setOwnerAndAction must be called before onAction fires.
     */
    public VillageAttackScreen owner = (VillageAttackScreen) VillageAttackAction.nullElement;

    public final void setOwnerAndAction(VillageAttackScreen screen, int actionId) {
        owner = screen;
        action = actionId;
    }

    @Override
    public final void onAction(Element element) {
        int required;
        int available;
        switch (action) {
            case 1:
                owner.refreshDisplay();
                return;
            case 2:
                VillageAttackScreen screen = owner;
                // The price is shortage times stuffPrice; for example, 3 missing items at 20 each
                // cost 60. Player attribute 0 must cover that amount, or a popup shows and nothing
                // is sent. When it is covered, the forge request goes out with useGold 1.
                required = screen.shortage * screen.game.artifactsData.stuffPrice;
                available = screen.game.playerData.attributes.get(0);
                if (available < required) {
                    TextString insufficientMessage = TextTable.getTextByIndex(922050);
                    new CardPopup().showVariant(insufficientMessage, 6, 1, null);
                } else {
                    VillageAttackResultHandler handler = new VillageAttackResultHandler();
                    handler.screen = screen;
                    ArtifactRequests.requestForge(handler, 1, screen.selectedRecipe.forgeId);
                }
                return;
            default:
                return;
        }
    }
}
