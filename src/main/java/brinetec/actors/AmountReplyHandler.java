/*
 * Receives the server reply to CombatActor's amount request and finishes that actor: on code 1095
 * with a non-negative status it reads "Amt", spawns that amount at the actor's board position and
 * adds the same amount to counter 3.
 */
package brinetec.actors;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class AmountReplyHandler extends Action
{
    public CombatActor owner;

    public AmountReplyHandler()
    {
        owner = (CombatActor) nullElement;
    }

    @Override
    public final void onStep(int step)
    {

    }

    @Override
    public final void onResponse(Response response)
    {
        switch (response.code)
        {
            case 1095:
                {
                    ScreenModelC screen = (ScreenModelC) response;
                    if (screen.status >= 0)
                    {
                        TextString amtKey = new TextString("Amt");
                        int amount = screen.controller.getInt(amtKey);
                        owner.context.spawnBuildings(0, amount,
                            owner.actor.posX, owner.actor.posY, owner.actor.depth,
                            owner.context, 6);
                        owner.context.game.addCounter(3, amount);
                    }
                    // Set whatever the status, so the actor fades out through state 4 even when
                    // the request reports a failure.
                    owner.actor.nextState = 4;
                }
                break;
        }
    }
}
