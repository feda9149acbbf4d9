/*
 * Sends the divorce request once the confirmation dialog reports back. With action 2 it puts fee
 * under "useFB", posts it as request 9817 on the user/couple/divorce path, and routes the reply to
 * a DivorceResponseHandler bound to the same screen. Any other action does nothing.
 */
package brinetec.divorce;

import brinetec.wedding2.WeddingApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class DivorceCallback extends Listener {

    /**
     * Only 2 leads to a request; DivorceScreen sets it together with fee before showing the
     * dialog.
     */
    public int action;
    public int fee;
    public DivorceScreen screen;

    public DivorceCallback() {
        this.screen = (DivorceScreen) DivorceCallback.context;
    }

    @Override
    public final void onResult(final Element result) {
        switch (this.action) {
            case 2: {
                final DivorceResponseHandler handler = new DivorceResponseHandler();
                handler.screen = this.screen;
                final WeddingApi weddingApi = this.screen.Game.mapNodes.weddingApi;
                final int useFb = this.fee;
                final GameState2 gameState2 = GameState2.getInstance();
                final TextString userKey = new TextString("user");
                final TextString coupleKey = new TextString("couple");
                final TextString divorceKey = new TextString("divorce");
                final DataNode node = new DataNode();
                // The fee reaches the server as useFB; DivorceScreen leaves it 0 when the
                // partner's last login is five or more days back.
                node.putInt(new TextString("useFB"), useFb);
                final GameState gameState = GameState.getInstance();
                gameState2.mapNodes.sendRequest(gameState.serverHost, userKey, coupleKey, divorceKey, 9817, node, true, true, true, handler);
                break;
            }
            default:
                break;
        }
    }
}
