package brinetec.dragonvein2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;

/**
 * Reply to the upVenation request (code 11206) that the vein panel's upgrade button sends. The
 * raised vein comes back in myVenation, which GameState2 loads from every reply, so only a refusal
 * is handled here: its text is shown in a message box.
 */
public final class UpgradeCallback extends Action {
    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        if (response.status != 0) {
            new CardPopup().showVariant(response.path, 6, 1, null);
        }
    }
}
