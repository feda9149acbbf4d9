/*
 * Receives network results for CraftScene and turns each one into scene state by writing
 * scene.nextAction, which CraftScene.update() picks up on its next frame. Codes 0x11 and 0x12
 * carry a login or register result; on success their fields are copied into the game and session
 * state. Codes 0x238 and 0x244 lead to startCraft(), with a confirm dialog first when the status
 * asks for one. scene has to be assigned after construction, as CraftScene does, before any
 * callback arrives.
 */
package brinetec.craft.scene;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class CraftResponseHandler extends Action {
    public GameState2 game;
    public CraftScene scene;

    public CraftResponseHandler() {
        // scene starts as nullElement; whoever creates the handler sets the real scene.
        this.game = (GameState2)nullElement;
        this.scene = (CraftScene)nullElement;
        this.game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int step) {
        // Both handled steps show a looked-up message and send the scene back to input state 0;
        // only step 0x11 also resets mapNodes.
        switch (step) {
        case 0x11: {
            TextString msg = TextLookup.lookup(1161569);
            CardPopup pop = new CardPopup();
            pop.showVariant(msg, 6, 1, null);
            this.scene.nextAction = 0;
            this.game.mapNodes.reset();
            break;
        }
        case 0x12: {
            TextString msg = TextLookup.lookup(1161574);
            CardPopup pop = new CardPopup();
            pop.showVariant(msg, 6, 1, null);
            this.scene.nextAction = 0;
            break;
        }
        default: break;
        }
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
        case 0x11: {
            // The response is stored on the scene before any of its fields are read.
            this.scene.response = (ScreenModelC)response;
            ScreenModelC resp = this.scene.response;
            int status = resp.status;
            // A non-negative status counts as success. The auth field becomes the GameState device
            // id, and uid becomes pendingArg for the linking step.
            if (status >= 0) {
                TextString key = new TextString();
                key.setValue("auth");
                GameState g = GameState.getInstance();
                g.deviceId = this.scene.response.controller.getText(key);
                key.setValue("uid");
                this.scene.pendingArg = this.scene.response.controller.getText(key);
                GameState2 g2 = this.game;
                g2.craftSession.nameA = this.scene.nameA;
                g2.craftSession.nameB = this.scene.nameB;
                g2.craftSession.reload();
                // Action 3 forwards to 0x13 on the following frame, which passes pendingArg to
                // FriendApi.linkBpAccount with mode 0.
                this.scene.nextAction = 3;
            } else {
                // On failure, the response's message field is shown as it is and the scene returns
                // to state 0.
                resp = this.scene.response;
                TextString key = new TextString("message");
                key = resp.controller.getText(key);
                CardPopup pop = new CardPopup();
                pop.showVariant(key, 6, 1, null);
                this.scene.nextAction = 0;
            }
            // Runs for both outcomes of 0x11; the 0x12 case never resets mapNodes.
            this.game.mapNodes.reset();
            break;
        }
        case 0x12: {
            this.scene.response = (ScreenModelC)response;
            ScreenModelC resp = this.scene.response;
            int status = resp.status;
            if (status >= 0) {
                TextString key = new TextString();
                key.setValue("auth");
                GameState g = GameState.getInstance();
                g.deviceId = this.scene.response.controller.getText(key);
                key.setValue("uid");
                this.scene.pendingArg = this.scene.response.controller.getText(key);
                GameState2 g2 = this.game;
                // For a register result, the session keeps the item and material ids, the chosen
                // mode and the confirm text.
                g2.craftSession.nameA = this.scene.itemId;
                g2.craftSession.nameB = this.scene.materialId;
                g2.craftSession.craftMode = this.scene.mode;
                g2.playerData.confirmText = this.scene.confirmText;
                g2.craftSession.reload();
                // Action 0x11 likewise forwards to 0x13 on the next frame.
                this.scene.nextAction = 0x11;
            } else {
                resp = this.scene.response;
                TextString key = new TextString("message");
                key = resp.controller.getText(key);
                CardPopup pop = new CardPopup();
                pop.showVariant(key, 6, 1, null);
                this.scene.nextAction = 0;
            }
            break;
        }
        case 0x238: {
            ScreenModelC mdl = (ScreenModelC)response;
            int status = mdl.status;
            // Status 10000 asks the player to confirm before going on
            if (status != 0x2710) {
                if (status >= 0) {
                    // Any other non-negative status starts crafting at once; a negative status
                    // changes nothing.
                    this.scene.startCraft();
                }
                return;
            } else {
                // Confirm fires event 5, which moves the scene to 0x14 (linking with mode 1);
                // cancel fires event 6, which returns it to state 0.
                CraftResultHandler handlerA = new CraftResultHandler();
                CraftScene cs = this.scene;
                int event = 5;
                handlerA.bind(cs, event);
                CraftResultHandler handlerB = new CraftResultHandler();
                CraftScene cs2 = this.scene;
                int event2 = 6;
                handlerB.bind(cs2, event2);
                TextString prompt = TextLookup.lookup(1161563);
                DialogWindow dlg = new DialogWindow();
                int variant = 6;
                dlg.showWithCancel(prompt, mdl.path, variant, handlerA, handlerB);
            }
            break;
        }
        case 0x244: {
            // 0x244 starts crafting whatever its status.
            this.scene.startCraft();
            break;
        }
        default: break;
        }
    }
}
