/*
 * Callback for forge requests started from the village attack screen: on a reply with code 7300 it
 * shows a popup naming the forged artifact and then refreshes the screen. Step notifications do
 * nothing.
 */
package brinetec.forge2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.forge.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class VillageAttackResultHandler extends Action {
    /**
     * Must point at the requesting screen before the request goes out; both VillageAttackScreen
     * and VillageAttackAction set it right after construction.
     */
    public VillageAttackScreen screen = (VillageAttackScreen) VillageAttackResultHandler.nullElement;

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        int commandId = response.code;
        switch(commandId) {
            case 7300:
                VillageAttackScreen screen = this.screen;
                CardPopup popup = new CardPopup();
                TextString baseText = TextLookup.getText(1079380);
                // Reads currentArtifact, which the 7300 branch of processResponse sets. Other codes are
                // ignored.
                TextString artifactName = screen.game.buildingNameTable.getName(screen.game.artifactsData.currentArtifact.artifactId);
                TextString msg = baseText.replaceAll(screen.game.placeholder, artifactName);
                popup.showVariant(msg, 6, 1, null);
                // Refreshing recomputes the owned-versus-needed ingredient counts from giftStore,
                // which the 7300 reply has just updated.
                screen.refreshDisplay();
                return;
            default:
                return;
        }
    }
}
