/*
 * Handles the reply to the info request made when a pet is clicked in BattleScene. Reply code 9805
 * either opens scene 45 with that pet selected, when the couple's state is positive, or shows a
 * message and clears the couple's pet list. A cleared list changes the count that BattleScene
 * compares, so its units are rebuilt on a later tick. All other reply codes are ignored.
 */
package brinetec.battle4;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.house.HouseScene;
import brinetec.pet3.PetText;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class ButtonListener extends Action {
    /**
     * The clicked unit, set by BattleScene before the request is sent.
     */
    public PetUnit unit = (PetUnit)ButtonListener.nullElement;

    @Override
    public final void onStep(int step) {}

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 9805:
                GameState2 game = GameState2.getInstance();
                if (game.lifeSkillState.couple.state > 0) {
                    ((HouseScene)game.dialogLayer.createScene(45, 1, false))
                            .selectedPet = this.unit.pet;
                } else {
                    TextString text = PetText.getText(1333890);
                    new CardPopup().showVariant(text, 6, 1, null);
                    // Emptying the list makes BattleScene's pet count differ from unitCount, which
                    // triggers a rebuild.
                    game.contractState.myCouplePets.clear();
                }
                break;
        }
    }
}
