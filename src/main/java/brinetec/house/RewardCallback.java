package brinetec.house;

import brinetec.base.Element;
import brinetec.petapi.PetRequests;
import brinetec.view.Listener;

/**
 * Dialog callback of the house scene.
 *
 * Action 2 feeds the selected pet once the dialog is confirmed.
 */
public final class RewardCallback extends Listener {
    public int action;
    public HouseScene scene = (HouseScene) nullElement;

    @Override
    public final void onResult(Element param) {
        // Only action 2 acts. It feeds scene.selectedPet as it is when onResult runs, whatever
        // param holds.
        switch (action) {
            case 2:
                // Feed the selected pet
                HouseResponseHandler handler = new HouseResponseHandler();
                handler.scene = scene;
                PetRequests.feedPet(handler, scene.selectedPet.species.speciesId);
                break;
        }
    }
}
