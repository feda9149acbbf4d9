/*
 * Carries out the step a player confirmed in a dialog or popup raised from ArtifactUpgradeScreen.
 * setOwner must run before the callback is handed out, because action picks the branch and owner
 * supplies the game state. Actions 0 and 2 compare the player's attribute 0 with the unlock or
 * refresh price. They either play a sound and show a shortfall popup, or send an artifacts2
 * request keyed by the artifact's ownerArtifactId, with a VillageMessageHandler that points back
 * at the screen. Action 1 redraws the screen's labels, and actions 3 and 4 lead into startUpgrade.
 */
package brinetec.village38;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.data.DataNode;
import brinetec.artifact.ArtifactRequests;
import brinetec.text.TextHelper;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ArtifactActionCallback extends Listener {
    public ArtifactUpgradeScreen owner;
    /**
     * Branch selector: 0 unlock, 1 relabel, 2 refresh, 3 upgrade with a possible second prompt, 4
     * upgrade at once; any other value does nothing.
     */
    public int action;

    public ArtifactActionCallback() {
        // The owner starts as the shared placeholder element, so setOwner must be called before
        // onResult can reach the screen.
        this.owner = (ArtifactUpgradeScreen) nullElement;
    }

    public void setOwner(ArtifactUpgradeScreen screen, int action) {
        this.owner = screen;
        this.action = action;
    }

    @Override
    public void onResult(Element result) {
        switch (this.action) {
            case 0: {
                int unlockCost = this.owner.game.artifactsData.unlockPrice;
                // The check is strictly less-than, so a balance equal to the price passes; with a
                // price of 50 and a balance of 40 the popup shows and no request is sent.
                if (this.owner.game.playerData.attributes.get(0) < unlockCost) {
                    this.owner.game.sound.playEffect(13);
                    new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                    return;
                }
                this.owner.game.sound.playEffect(0);
                // The handler gets the screen so the server's reply can act on this same panel.
                VillageMessageHandler villageMessageHandler = new VillageMessageHandler();
                villageMessageHandler.upgradeScreen = this.owner;
                ArtifactRequests artifactRequests = this.owner.game.mapNodes.artifactRequests;
                int artifactId = this.owner.artifact.ownerArtifactId;
                GameState2 gameState = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString group = new TextString("artifacts2");
                TextString requestAction = new TextString("unlock");
                DataNode params = new DataNode();
                TextString key = new TextString();
                key.assign("myartifactsId");
                params.put(key, artifactId);
                GameState session = GameState.getInstance();
                // The reply for request 7302 goes to the handler built above, not to this
                // callback.
                gameState.mapNodes.sendRequest(session.serverHost, module, group, requestAction, 7302, params, true, true, true, villageMessageHandler);
                return;
            }
            case 1:
                // Used as the RefineScene ticker, so the labels are rebuilt from fresh counts when
                // that scene reports back.
                this.owner.refreshLabels();
                return;
            case 2: {
                int refreshCost = this.owner.game.artifactsData.refreshPrice;
                if (this.owner.game.playerData.attributes.get(0) < refreshCost) {
                    this.owner.game.sound.playEffect(13);
                    new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
                    return;
                }
                this.owner.game.sound.playEffect(0);
                VillageMessageHandler villageMessageHandler2 = new VillageMessageHandler();
                villageMessageHandler2.upgradeScreen = this.owner;
                ArtifactRequests artifactRequests = this.owner.game.mapNodes.artifactRequests;
                int artifactId = this.owner.artifact.ownerArtifactId;
                GameState2 gameState = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString group = new TextString("artifacts2");
                TextString requestAction = new TextString("refresh");
                DataNode params = new DataNode();
                TextString key = new TextString();
                key.assign("myartifactsId");
                params.put(key, artifactId);
                GameState session = GameState.getInstance();
                // Same flow as the unlock branch, but with the refresh action, the refresh price
                // and request id 7306.
                gameState.mapNodes.sendRequest(session.serverHost, module, group, requestAction, 7306, params, true, true, true, villageMessageHandler2);
                return;
            }
            case 3:
                // With the repeat flag set, confirming again goes through a new callback with
                // action 4, which calls startUpgrade directly instead of landing back in this
                // branch.
                if (this.owner.unlocking) {
                    ArtifactActionCallback artifactActionCallback = new ArtifactActionCallback();
                    artifactActionCallback.setOwner(this.owner, 4);
                    TextString text = TextHelper.getText(1362976);
                    new DialogWindow().showWithCancel(this.owner.game.netRequest.strings.safeUpgradeTitle, text, 6, artifactActionCallback, null);
                    return;
                }
                this.owner.startUpgrade();
                return;
            case 4:
                this.owner.startUpgrade();
                return;
            default:
                return;
        }
    }
}
