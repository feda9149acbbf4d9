/*
 * Handles server responses for the radar scene by response code. Each of the three handled codes
 * ends by refreshing the scene's scan points and then reloading its details, and two of them first
 * play a sound, show a popup and set the discovery display. Other codes, and onStep, do nothing.
 */
package brinetec.radar2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.travel.TravelLookup;
import brinetec.village36.NewPetsReply;
import brinetec.ui.dialog.CardPopup;

public final class ConfirmHandler extends Action
{


    public RadarScene view = (RadarScene)ConfirmHandler.nullElement;

    @Override
	public final void onResponse(Response response)    {

        switch (response.code)         {
            case 1504:
                this.view.game.sound.playEffect(23);

                new CardPopup().showVariant(TravelLookup.getText(1232632), 6, 1, null);
                this.view.showDiscovery(false);

               this.view.refreshScanPoints();

               this.view.loadDetails();
                break;
            case 1501:
               this.view. refreshScanPoints();
               this.view. loadDetails();
                break;
            case 1503:
                // Code 1503 carries a NewPetsReply; when new pets arrived, the popup text depends
                // on whether the pet list is full and discovery is shown with true, otherwise a
                // different sound and text are used and discovery is shown with false.
                if (((NewPetsReply)response).hasNewPets)                 {
                   this.view.game.sound.playEffect(17);
                    new CardPopup().showVariant(this.view.game.petTable.petList.isFull() ?
                       TravelLookup.getText(1232628) : TravelLookup.getText(1232640), 6, 1, null);

                   this.view.showDiscovery(true);
                }
                else
                {
                    this.view.game.sound.playEffect(23);

                    new CardPopup().showVariant(TravelLookup.getText(1232611), 6, 1, null);
                   this.view.showDiscovery(false);
                }

               this.view.   refreshScanPoints();

               this.view.   loadDetails();
                break;
        }
    }

	@Override
	public final void onStep(int step) {
	}
}
