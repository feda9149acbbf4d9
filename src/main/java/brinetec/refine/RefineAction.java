/*
 * Carries out a confirmed refine-stone purchase for a RefineScene. With action 2 it lowers
 * gift-store entry 900 by the scene's stoneCost. It then sends a buyRefineStone request that
 * carries that count under "num", with request code 7305.
 */
package brinetec.refine;

import brinetec.artifact.ArtifactRequests;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class RefineAction extends Listener {
    public RefineScene owner;
    public int action;

    public RefineAction() {
        // The owner starts as the shared null element. RefineScene.confirmPurchase sets owner and
        // action before it hands the listener to its dialog.
        this.owner = (RefineScene)RefineAction.nullElement;
    }

    /**
     * The element argument is never read; only the action field picks the branch, and any value
     * other than 2 does nothing.
     */
    public final void onResult(final Element element) {
        switch (this.action) {
            case 2: {
                final RefineScene owner = this.owner;
                // The local count is changed before the request goes out, and nothing here waits
                // for a server reply.
                owner.game.giftStore.adjust(900, -owner.stoneCost);
                final ArtifactRequests requests = owner.game.mapNodes.artifactRequests;
                final int stoneCost = owner.stoneCost;
                final GameState2 gameState = GameState2.getInstance();
                final TextString module = new TextString("villagecp");
                final TextString controller = new TextString("artifacts2");
                final TextString command = new TextString("buyRefineStone");
                final DataNode params = new DataNode();
                final TextString key = new TextString();
                key.setValue("num");
                params.put(key, stoneCost);
                final GameState serverState = GameState.getInstance();
                gameState.mapNodes.sendRequest(serverState.serverHost, module, controller, command, 7305, params, true, true, true, null);
                break;
            }
        }
    }
}
