/*
 * Listener for abandoning a breeding cell. When onResult runs with actionId 1, it marks the owner
 * menu's cell inactive, sends a villagecp/breed/abandon request with event 7704 carrying the
 * one-based cell index, and fades the owner menu out. Other actionId values do nothing.
 */
package brinetec.scene;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.server.ResponseHandler;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.village4.PetCell;

public final class AbandonAction extends Listener {
    public int actionId;
    /**
     * Must be set before onResult runs; the initial value is the shared nullElement cast to the
     * menu type.
     */
    public BreedingMenuScene owner = (BreedingMenuScene) AbandonAction.nullElement;

    @Override
    public final void onResult(Element item) {
        BreedingMenuScene menu;
        PetCell cell;
        GameState gs;
        GameState2 gs2;
        ResponseHandler response;
        int cellIndex;
        TextString villageCpStr;
        TextString breedStr;
        TextString claimStr;
        DataNode cellData;

        switch (this.actionId) {
            case 1:
                menu = this.owner;
                cell = menu.cell;

                // The cell is cleared locally before the request goes out, so it no longer counts
                // as active.
                cell.setActive(false);

                response = menu.game.mapNodes.responseHandler;
                cellIndex = cell.index;
                gs2 = GameState2.getInstance();
                villageCpStr = new TextString("villagecp");
                breedStr = new TextString("breed");
                claimStr = new TextString("abandon");
                cellData = new DataNode();
                // The request carries the index counted from 1, so cell index 0 is sent as 1.
                cellData.put(new TextString("cellIndex"), cellIndex + 1);

                gs = GameState.getInstance();
                gs2.mapNodes.sendRequest(
                    gs.serverHost, villageCpStr, breedStr, claimStr,
                    7704, cellData,
                    true, true, true, null);

                menu.closeWithFade();
                break;
        }
    }
}
