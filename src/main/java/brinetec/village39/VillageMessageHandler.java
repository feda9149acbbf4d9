/*
 * Routes village request responses by code. 9709 refreshes the panels of a MainScene parent. 9701,
 * the addMsg reply, rebuilds the list and resets input and scroll. 9702, the delMsg reply, removes
 * the message with the returned id from the profile's messages and rebuilds. 9703 only rebuilds.
 * The screen must be assigned before any response arrives.
 */
package brinetec.village39;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.profile.MainScene;
import brinetec.player.ChatMessage;
import brinetec.player.PlayerProfile;
import brinetec.protocol.DataResponse;
import brinetec.util.TextString;

/**
 * Applies responses from village requests to the screen it was given.
 */
public final class VillageMessageHandler extends Action {
    public GameState2 state = (GameState2) nullElement;
    public VillageScreen screen = (VillageScreen) nullElement;

    public VillageMessageHandler() {
        state = GameState2.getInstance();
    }

    @Override
    public final void onStep(int newStep) {
    }

    @Override
    public final void onResponse(Response resp) {
        // The 9709 branch casts the screen's parent to MainScene, so it works only when the board
        // sits inside one.
        switch (resp.code) {
            case 9709:
                ((MainScene)this.screen.parent).refreshPanels();

                break;
            case 9701:
                // After addMsg succeeds, the list is rebuilt, the typed text is cleared, and the
                // screen returns to step 0 at the top. buildMessageList guarantees messageList exists.
                this.screen.buildMessageList();
                // A fresh object is assigned rather than cleared in place, because placeholder may
                // refer to emptyText or to the game's pendingInput, and those objects must stay as
                // they are.
                this.screen.placeholder = new TextString();
                // Step 0 ends the waiting step 2 that sent addMsg and lets the board accept a new
                // click on command 24.
                this.screen.nextStep = 0;
                this.screen.messageList.scrollOffset = 0;
                break;
            case 9702:{
                DataResponse response = (DataResponse)resp;
                TextString key = new TextString();
                key.setValue("delMsg");
                // Without a "delMsg" field nothing is removed and the list is not rebuilt.
                if(response.data.contains(key)) {
                    int id = response.data.getInt(key);
                    PlayerProfile profile = this.screen.Game.composeState;
                    if(profile.messages != null){
                        int size = profile.messages.size();
                        // The scan runs from the end and stops at the first match, so only one
                        // message with that id is removed.
                        while(--size >= 0) {
                            ChatMessage msg = (ChatMessage) profile.messages.get(size);
                            if (msg.id == id) {
                                profile.messages.remove(msg);
                                break;
                            }
                        }
                    }
                    // The rebuild runs even when no message matched or the list was null.
                    this.screen.buildMessageList();
                }
            }
            break;
            case 9703:
                this.screen.buildMessageList();
                break;

        }

    }
}
