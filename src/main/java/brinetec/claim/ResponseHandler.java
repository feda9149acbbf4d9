/*
 * Handles the server's answer to the claim request sent by ManorPanel.showClaimDialog. Only code
 * 1076 with a status of zero or more is acted on. In that case mission state is reset, recounted
 * and refreshed, the pet's status flags are cleared, the pet moves from the reserve into the pet
 * list, and the panel returns to mode 0.
 */
package brinetec.claim;

import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.companion.Pet;
import brinetec.companion.PetList;
import brinetec.model.ScreenModelC;

public final class ResponseHandler extends Action {

	public ManorPanel panel;
	public GameState2 game;

	@Override
	public final void onStep(int n) {
	}

	@Override
	public final void onResponse(Response response) {

		switch(response.code) {

		case 1076:
			final int result;
			{
				result = ((ScreenModelC) response).status;
			}

			if(result >= 0) {

				game.missionState.reset();
				game.missionState.recount();
				game.missionState.refresh();

				final PetList pets = game.petTable.petList;

				{
					final Pet claimed = panel.pet;
					{
						claimed.statusFlags = 0;
					}
					pets.addPet(claimed, true, false);
					pets.removeReserve(claimed.petId);
				}

				panel.nextMode = 0;
			}
			break;
		}
	}

	public ResponseHandler() {
		game = (GameState2) nullElement;
		panel = (ManorPanel) nullElement;

		// Replaces the nullElement default, so game is always the GameState2 instance.
		game = GameState2.getInstance();
	}
}
