/*
 * Turns a claim click on a FlowerPanel row into a getFlowerReward request. In mode 0, the only
 * mode acted on, it sends the record's id under the key Id with code 9706. A FlowerRewardListener
 * pointing at the same VillagePage receives the reply, and its 9706 case shows the reward popup.
 */
package brinetec.village28;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.FlowerRecord;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.village27.NameCardApi;

public final class FlowerRewardHandler extends Listener
{

    @Override
    public final void handle(Element td)
    {
        switch(mode)
        {
            default:
                break;

            case 0: {
                FlowerRecord flowerLog = (FlowerRecord)td;
                FlowerRewardListener listener = new FlowerRewardListener();
                listener.page = page;
                NameCardApi nameCardApi = page.Game.mapNodes.nameCardApi;
                int id = flowerLog.id;
                GameState2 localState = GameState2.getInstance();
                TextString node = new TextString("villagecp");
                TextString key = new TextString("nameCard");
                TextString getFlowerReward = new TextString("getFlowerReward");
                DataNode param = new DataNode();
                TextString keyId = new TextString("");
                keyId.setValue("Id");
                param.put(keyId, id);
                GameState state2 = GameState.getInstance();
                localState.mapNodes.sendRequest(state2.serverHost, node, key, getFlowerReward, 9706, param, true, true, true, listener);
                break;
            }
        }
    }

    /**
     * VillagePage sets this to 0; any other value makes handle do nothing.
     */
    public int mode;

    public VillagePage page;


    public FlowerRewardHandler()
    {
        // page starts as nullElement cast to VillagePage and must be set before handle runs.
        page = (VillagePage)nullElement;
    }
}
