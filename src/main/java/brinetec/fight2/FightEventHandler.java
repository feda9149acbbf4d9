/*
 * Advances the linked LevelScreen's nextState from server response codes, and does nothing on each
 * step. Code 2014 also rebuilds the player's PetTeam from saved data carried by the response.
 */
package brinetec.fight2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.pet.PetTeam;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class FightEventHandler extends Action {
    public LevelScreen fight;

    public FightEventHandler() {
        // Holds the inherited nullElement until a screen is assigned, so fight must be set before
        // a 1103 or 2014 response comes in.
        fight = (LevelScreen) FightEventHandler.nullElement;
    }

    @Override
    public final void onStep(int delta) {}

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 1103:
                // Response 1103 moves the screen on to state 1.
                fight.nextState = 1;
                break;
            case 2014: {
                // A 2014 response must be a ScreenModelC, or this cast throws ClassCastException.
                ScreenModelC model = (ScreenModelC) response;
                TextString cfg = new TextString();
                cfg.setValue("myFight");
                DataNode node = model.controller.getNode(cfg);
                PetTeam team = new PetTeam();
                team.loadFromSave(node);
                // Replaces the player's team with the one saved under "myFight", then moves the
                // screen on to state 2.
                GameState2.getInstance().jowerState.mapGrid.pathFinder = team;
                fight.nextState = 2;
                break;
            }
            default:
                break;
        }
    }
}
