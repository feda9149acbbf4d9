package brinetec.village22;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

/**
 * Handles server responses for pet purchases in VillageScene.
 */
public final class DialogListener extends Action {

    @Override
    public final void onStep(final int before) {
    }

    @Override
    public final void onResponse(final Response response) {
        // 1096 and 1121 are the modes sent by buyPet and buyFestivePet. Both only refresh the
        // level label, and other codes are ignored.
        switch (response.code) {
            case 1096: // response for single pet purchase
                // Update time label after purchase
                this.scene.updateTimeLabel();
                break;
            case 1121: // response for festive pet purchase
                // Update time label after purchase
                this.scene.updateTimeLabel();
                break;
            default:
                break;
        }
    }

    /**
     * buyPet and buyFestivePet overwrite this with the scene that sent the request.
     */
    public VillageScene scene = (VillageScene) DialogListener.nullElement;
}
