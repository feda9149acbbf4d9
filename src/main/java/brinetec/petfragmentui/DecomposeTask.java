/*
 * Carries a confirmed decompose action from a PetStatePage to the server. PetStatePage.update
 * creates the task, sets owner and step 0, and hands it to DialogWindow.showWithCancel. When the
 * dialog reports back, onResult reads the pet held by owner and sends one request carrying the
 * pet's own id and its type id. It then drops that pet from the parent grid's source list.
 */
package brinetec.petfragmentui;

import brinetec.petsync.RequestBuilder;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.data.DataNode;

public final class DecomposeTask extends brinetec.view.Listener {
    public PetStatePage owner;
    public int step;

    /**
     * owner starts as the inherited nullElement, so a caller sets owner and step before the dialog
     * can call onResult.
     */
    public DecomposeTask() {
        this.owner = (PetStatePage)nullElement;
    }

    @Override
    public void onResult(Element result) {
        switch(this.step) {
        case 0:
        	PetStatePage page = this.owner;
            RequestBuilder builder = page.game.mapNodes.requestBuilder;
            int myPetId = page.target.petId;
            int templateId = page.target.item.id;
            GameState2 gameState2 = GameState2.getInstance();
            TextString villagecp = new TextString("villagecp");
            TextString petfragment = new TextString("petfragment");
            TextString decompose = new TextString("decompose");
            DataNode dataNode = new DataNode();
            dataNode.put(new TextString("mypId"), myPetId);
            dataNode.put(new TextString("pId"), templateId);
            GameState gameState1 = GameState.getInstance();
            gameState2.mapNodes.sendRequest(gameState1.serverHost, villagecp, petfragment, decompose, 8101, dataNode, true, true, true, null);
            // The exchange list holds the bag's pets as they were when its tab opened: the pet
            // leaves it at once, as the exchange's counts change before the answer.
            ((brinetec.ui.dialog.ScrollGridView) page.parent).source.remove(page.target);
            break;
        default:
            break;
        }
    }
}
