/*
 * A listener whose mode, fixed by setup, picks one of four village actions. Mode 0 requests
 * name-card messages for the viewed profile at grade plus one. Mode 1 stores the clicked message
 * as selectedMessage and opens a confirmation dialog whose confirm callback is a new mode 2
 * instance. Mode 2 blacklists the sender of selectedMessage, and mode 3 sends a delMsg request
 * with code 9702. Every request is answered through a VillageMessageHandler bound to the same
 * screen. Modes outside 0 to 3 do nothing.
 */
package brinetec.village39;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.player.ChatMessage;
import brinetec.player.TextLookupTwo;
import brinetec.village27.NameCardApi;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class VillageCallback extends Listener {
    /**
     * Stays nullElement until setup, so setup must run before onEvent.
     */
    public VillageScreen screen = (VillageScreen) nullElement;
    public int mode;

    public final void setup(VillageScreen target, int k) {
        this.screen = target;
        this.mode = k;
    }

    @Override
    public final void onEvent(Element element) {
        VillageMessageHandler go;
        switch (this.mode) {
            case 0:
                go = new VillageMessageHandler();
                go.screen = this.screen;

                NameCardApi.getNameCardMessages(go, GameState2.getInstance().composeState.profile.serverId, GameState2.getInstance().composeState.profile.uid, GameState2.getInstance().composeState.grade + 1);
                // hasRank is set as soon as the request is sent, without waiting for the response.
                GameState2.getInstance().composeState.hasRank = true;

                break;
            case 1:
                ChatMessage message = (ChatMessage)element;
                // Mode 2 reads the message from the screen rather than from its own argument, so
                // it is stored here before the dialog opens.
                this.screen.selectedMessage = message;
                VillageCallback callback = new VillageCallback();
                callback.setup(this.screen, 2);

                TextString title0 = TextLookupTwo.lookupTextAlt(1456256);
                TextString text0= TextLookupTwo.lookupTextAlt(1456244);
                // The sender's user name replaces placeholder0 in the confirmation text.
                TextString value0 = text0.replaceAll(this.screen.Game.placeholder0, message.userName);
                DialogWindow card0 = new DialogWindow();
                card0.showWithCancel(title0, value0, 6, callback, null);
                break;
            case 2:
                go = new VillageMessageHandler();
                go.screen = this.screen;
                // Blacklists by the server id, user id and user name of the message confirmed in
                // mode 1.
                GameState2.getInstance().mapNodes.nameCardApi.addBlacklist(go, this.screen.selectedMessage.serverId, this.screen.selectedMessage.userId, this.screen.selectedMessage.userName);
                break;

            case 3:
                ChatMessage message1 = (ChatMessage)element;
                go = new VillageMessageHandler();
                go.screen = this.screen;
                int id = message1.id;
                GameState2 game = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString group = new TextString("nameCard");
                TextString action = new TextString("delMsg");
                DataNode params = new DataNode();
                TextString key = new TextString("");
                key.setValue("Id");
                params.put(key, id);
                // The response code 9702 routes to the handler branch that removes the message
                // with the returned id and rebuilds the list.
                game.mapNodes.sendRequest(GameState.getInstance().serverHost, module, group, action, 9702, params, true, true, true, go);
                break;

        }
    }
}
