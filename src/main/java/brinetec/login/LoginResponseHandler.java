/*
 * Turns the server's reply to a login request (code 13) or a registration request (code 16) into
 * LoginScreen state. On success it stores the returned session data or the new credentials in the
 * shared game state; on failure it shows a popup. Either way it sets `screen.nextMode`, which
 * LoginScreen.update acts on in its next frame. The screen must assign itself to `screen` before
 * passing the handler to the account API. Every handled path ends by flushing `game.mapNodes`,
 * which the screen prepared before sending the request.
 */
package brinetec.login;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;

public final class LoginResponseHandler
    extends Action {
    public GameState2 game;
    /**
     * Back-reference that each callback reads and writes; it stays null until the requesting
     * screen sets it.
     */
    public LoginScreen screen;

    public LoginResponseHandler() {
        this.game = (GameState2)nullElement;
        this.screen = (LoginScreen)nullElement;
        // The cast null placeholders are overwritten here, so `game` always ends up as the shared
        // GameState2 instance.
        this.game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int n) {
        switch (n) {
        default: {
            return;
        }
        case 13: {
            TextString textString = TextLookup.lookup(1161569);
            new CardPopup().showVariant(textString, 6, 1, null);
            this.screen.nextMode = 0;
            this.game.mapNodes.flush();
            return;
        }
        // Code 16 falls out of the switch to the statements below. The default branch returns, so
        // those statements run only for 16.
        case 16: 
        }
        TextString textString = TextLookup.lookup(1161574);
        new CardPopup().showVariant(textString, 6, 1, null);
        this.screen.nextMode = 0;
        this.game.mapNodes.flush();
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
        default: {
            return;
        }
        case 13: {
            // Stored on the screen because update's mode 3 and onShow later read its `status` and
            // `path`.
            this.screen.response = (ScreenModelC)response;
            // A negative status marks a failed login.
            if (this.screen.response.status >= 0) {
                // One TextString serves as the lookup key for every field, with its value reset
                // before each lookup.
                TextString textString = new TextString();
                textString.setValue("auth");
                GameState.getInstance().deviceId = this.screen.response.controller.getString(textString);
                textString.setValue("userInfo");
                DataNode dataNode = this.screen.response.controller.getNode(textString);
                this.game.playerData.applyDataMap(dataNode, false);
                textString.setValue("nation_ver");
                // The nation version is optional in the reply; when it is absent, the previous
                // value is kept.
                if (this.screen.response.controller.hasKey(textString)) {
                    this.game.friendList.nationVer = this.screen.response.controller.getString(textString);
                }
                textString.setValue("uid");
                this.game.playerData.uid = this.screen.response.controller.getInt(textString);
                // Remembers the credentials that just worked, so a new LoginScreen starts with
                // them filled in.
                this.game.friendList.lastUid = this.screen.accountName;
                this.game.friendList.lastPsd = this.screen.password;
                this.game.friendList.save();
                // Mode 3 makes update record the account in AccountStore and fire the screen's
                // finish listener.
                this.screen.nextMode = 3;
            } else {
                TextString textString = new TextString("message");
                TextString textString2 = this.screen.response.controller.getString(textString);
                new CardPopup().showVariant(textString2, 6, 1, null);
                this.screen.nextMode = 0;
            }
            this.game.mapNodes.flush();
            return;
        }
        case 16: 
        }
        // Registration reply; it shares the same `response` slot that login uses.
        this.screen.response = (ScreenModelC)response;
        if (this.screen.response.status >= 0) {
            // Copying the registered credentials into the login fields lets the mode 1 login that
            // follows use them.
            this.screen.accountName = this.screen.registerName;
            this.screen.password = this.screen.registerPassword;
            this.game.friendList.lastUid = this.screen.registerName;
            this.game.friendList.lastPsd = this.screen.registerPassword;
            // The gender toggle (0–2) and the nation code sent with the request become the
            // player's values.
            this.game.playerData.sex = (byte)this.screen.toggleState;
            this.game.playerData.nation = this.screen.settings;
            this.game.friendList.save();
            // Mode 1 makes update send a login request straight away.
            this.screen.nextMode = 1;
        } else {
            // A registration failure shows `response.path` as the popup text, whereas a login
            // failure reads the "message" key.
            TextString textString = this.screen.response.path;
            new CardPopup().showVariant(textString, 6, 1, null);
            this.screen.nextMode = 0;
        }
        this.game.mapNodes.flush();
    }
}
