/*
 * Handles the server replies to the account scene's login (code 13) and registration (code 16)
 * requests and moves that scene's state machine. A successful login stores the "auth" text as the
 * device id and applies "userInfo" to player data. It also records the nation version if present
 * and the uid, saves the credentials to the friend list, and sets state 3. A successful
 * registration adopts the new credentials and mode, saves them, and sets state 1 so the scene logs
 * in with them. Failures show a popup and return the scene to state 0. Each handled code ends with
 * endBusy, matching the beginBusy the scene calls before sending.
 */
package brinetec.account2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class AuthPacketHandler extends Action
{
    public GameState2 game;
    /**
     * Must be set before the request is sent, because every handled branch writes to it.
     */
    public AccountScene scene;
    
    public AuthPacketHandler() {
        super();
        this.game = (GameState2)AuthPacketHandler.nullElement;
        this.scene = (AccountScene)AuthPacketHandler.nullElement;
        this.game = GameState2.getInstance();
    }
    
    @Override
    public final void onResponse(final Response response) {
        // The code is the request code the scene passed to login or register.
        switch (response.code) {
            case 13: {
                // Stored on the scene so that onExit can check for status 22 and show the message.
                this.scene.response = (ScreenModelC)response;
                // A non-negative status is success. One TextString is reused as the lookup key for
                // "auth", "userInfo", the optional "nation_ver" and "uid".
                if (this.scene.response.status >= 0) {
                    final TextString textString = new TextString();
                    textString.setValue("auth");
                    GameState.getInstance().deviceId = this.scene.response.controller.getText(textString);
                    textString.setValue("userInfo");
                    final DataNode userInfo = this.scene.response.controller.getNode(textString);
                    this.game.playerData.applyDataMap(userInfo, false);
                    textString.setValue("nation_ver");
                    if (this.scene.response.controller.has(textString)) {
                        this.game.friendList.nationVer = this.scene.response.controller.getText(textString);
                    }
                    textString.setValue("uid");
                    this.game.playerData.uid = this.scene.response.controller.getInt(textString);
                    // Credentials are saved only after a successful login, so a failed attempt
                    // keeps the previously saved ones.
                    this.game.friendList.lastUid = this.scene.account;
                    this.game.friendList.lastPsd = this.scene.password;
                    this.game.friendList.save();
                    this.scene.nextState = 3;
                }
                else {
                    // A login failure reads its text from the reply's "message" field; a
                    // registration failure uses response.message instead.
                    final TextString textString2 = new TextString("message");
                    new CardPopup().showVariant(this.scene.response.controller.getText(textString2), 6, 1, null);
                    this.scene.nextState = 0;
                }
                this.game.mapNodes.endBusy();
                break;
            }
            case 16: {
                this.scene.response = (ScreenModelC)response;
                if (this.scene.response.status >= 0) {
                    // The scene and the friend list now hold the same TextString objects as the
                    // registration fields, and state 1 then logs in with them.
                    this.scene.account = this.scene.newAccount;
                    this.scene.password = this.scene.newPassword;
                    this.game.friendList.lastUid = this.scene.newAccount;
                    this.game.friendList.lastPsd = this.scene.newPassword;
                    this.game.playerData.mode = (byte)this.scene.mode;
                    this.game.playerData.channel = this.scene.channel;
                    this.game.friendList.save();
                    this.scene.nextState = 1;
                }
                else {
                    new CardPopup().showVariant(this.scene.response.message, 6, 1, null);
                    this.scene.nextState = 0;
                }
                this.game.mapNodes.endBusy();
                break;
            }
        }
    }
    
    @Override
    public final void onStep(final int n) {
        // Handles the same two request codes without a reply object: it shows a fixed text,
        // returns the scene to state 0 and ends the busy mark.
        switch (n) {
            case 13: {
                new CardPopup().showVariant(TextLookup.lookup(1161569), 6, 1, null);
                this.scene.nextState = 0;
                this.game.mapNodes.endBusy();
                break;
            }
            case 16: {
                new CardPopup().showVariant(TextLookup.lookup(1161574), 6, 1, null);
                this.scene.nextState = 0;
                this.game.mapNodes.endBusy();
                break;
            }
        }
    }
}
