/*
 * Sends the fight request for the stage picked in a door world popup. DoorWorldScreen creates this
 * listener with step 1 and assigns it as the popup's onSelect. On an event, step 1 reads the stage
 * id from the IntValue and posts it as DunId under code 11203. The reply goes to a
 * DoorResponseHandler bound to the same scene.
 */
package brinetec.screen5;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.server2.ResponseHandler;
import brinetec.util.IntValue;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class DunFightEnterAction extends Listener
{
    /**
     * Only step 1 does anything, and events for any other value are ignored.
     */
    public int step;
    public DoorWorldScreen scene;
    
    public DunFightEnterAction() {
        this.scene = (DoorWorldScreen)DunFightEnterAction.nullElement;
    }
    
    @Override
    public final void onEvent(final Element element) {
        switch (this.step) {
            case 1: {
                final IntValue stageValue = (IntValue)element;
                final DoorResponseHandler doorResponseHandler = new DoorResponseHandler();
                doorResponseHandler.scene = this.scene;
                final ResponseHandler handler = this.scene.game.mapNodes.serverResponseHandler;
                final int dunId = stageValue.value;
                final GameState2 state = GameState2.getInstance();
                final TextString module = new TextString("villagecp");
                final TextString service = new TextString("dragon");
                final TextString action = new TextString("fight");
                final DataNode params = new DataNode();
                params.put(new TextString("DunId"), dunId);
                final GameState gameState = GameState.getInstance();
                state.mapNodes.request(gameState.serverHost, module, service, action, 11203, params, true, true, true, doorResponseHandler);
                // canOpen is cleared as soon as the request goes out, before any reply arrives.
                this.scene.game.worldState.canOpen = false;
                break;
            }
        }
    }
}
