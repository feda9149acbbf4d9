/*
 * Handles a village row's button press: with state 1 it sends request 11000, carrying the
 * village's pId, to the server. A GiftHandler linked to the map screen receives the reply.
 */
package brinetec.gift;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.village9.Village;

public final class VillageSelectAction extends Listener {

    /**
     * Starts as the shared null element; MapScreen assigns itself before any row can fire.
     */
    public MapScreen screen = (MapScreen) VillageSelectAction.nullElement; // 地图场景
    public int state; // 状态

    @Override
    public final void handle(Element event) {
        switch (state) {
            case 1: { // 发送消息:修改当前选中的小村子
                Village village = (Village) event;
                GiftHandler handler = new GiftHandler();
                handler.player = screen;
                int pId = village.pId;
                GameState2 gameState2 = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString project = new TextString("dragon");
                TextString action = new TextString("clone");
                GameState gameState = GameState.getInstance();
                DataNode params = new DataNode();
                TextString key = new TextString();
                key.setValue("pId");
                params.put(key, pId);
                // 发送网络消息
                gameState2.mapNodes.request(gameState.serverHost, module, project, action, 11000, params, true, true, true, handler);
                break;
            }
        }
    }
}
