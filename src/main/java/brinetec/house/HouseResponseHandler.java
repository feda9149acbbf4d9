/*
 * Routes server replies for the house scene by response code back into the HouseScene stored in
 * its scene field. List replies only queue a pending state for HouseScene.update to act on. Care
 * and reward replies spawn particle and score effects at the centre of the house area, then call
 * selectPet with 16 so the current pet's widgets and carousel cell are rebuilt in place. The scene
 * field must be set before the handler is passed to a request, because each handled code
 * dereferences it.
 */
package brinetec.house;

import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.model.ScreenModelC;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

/**
 * HouseResponseHandler - response handler of the house scene.
 *
 * Results:
 *   10101: reload the pet list
 *   10102: refresh the selected pet
 *   10103 (carePet): show an error message, or money effects and a refresh
 *   10104 (getReward): show reward effects and refresh
 */
public final class HouseResponseHandler extends Action {
    public HouseScene scene = (HouseScene) nullElement;

    /**
     * Nothing happens per step; this handler only reacts to responses.
     */
    @Override
    public final void onStep(int param) {
    }

    @Override
    public final void onResponse(Response response) {
        int reward;
        TextString key;
        DataNode dataNode;
        int code;
        int offsetX;
        int offsetY;

        switch (response.code) {
            case 10101:
                // Switch the scene to the pet list state
                scene.pendingState = 1;
                break;

            case 10102:
                // Insert position 16 makes selectPet clear the cells and rebuild a single centred
                // cell for the same pet, rather than sliding a new one in.
                scene.selectPet(16, scene.selectedIndex);
                break;

            case 10103:
                // A positive "code" field in the reply marks a server-side error.
                ScreenModelC screen = (ScreenModelC) response;
                key = new TextString();
                key.setValue("code");
                code = screen.controller.getInt(key);
                if (code > 0) {
                    // Error response - show message and reload
                    key.setValue("message");
                    TextString msg = screen.controller.getString(key);
                    new CardPopup().showVariant(msg, 6, 1, null);
                    // Pending state 0 makes the next update request the pet list again, so the
                    // scene resyncs after an error.
                    scene.pendingState = 0;
                } else {
                    // Success - show money effects
                    reward = 0;
                    key = new TextString("user");
                    if (screen.controller.has(key)) {
                        dataNode = screen.controller.getNode(key);
                        key.setValue("moneyDelta");
                        if (dataNode.has(key)) {
                            reward = dataNode.getInt(key);
                        }
                    }
                    offsetX = scene.houseArea.x + scene.houseArea.width / 2;
                    offsetY = scene.houseArea.y + scene.houseArea.height / 2;
                    // Effect type 0 picks the first icon of the score template's image group 1.
                    scene.spawnEffects(0, reward, offsetX, offsetY);
                    scene.selectPet(16, scene.selectedIndex);
                }
                break;

            case 10104:
                // Reward collected
                reward = scene.selectedPet.species.speciesId - 20801;
                offsetX = scene.selectedPet.pendingValue;
                offsetY = scene.houseArea.x + scene.houseArea.width / 2;
                int effectY = scene.houseArea.y + scene.houseArea.height / 2;
                scene.spawnEffects(reward + 3, offsetX, offsetY, effectY);
                scene.selectPet(16, scene.selectedIndex);
                break;
        }
    }
}
