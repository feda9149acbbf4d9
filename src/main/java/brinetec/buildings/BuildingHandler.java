package brinetec.buildings;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

/**
 * Answers of the requests a robbery sends for the village's buildings: once the crops are matured
 * (1114) it goes on to collecting the money, and once the money is collected (1112) it waits for
 * the rest of the batch to finish.
 */
public final class BuildingHandler extends Action
{
	public RobSequence context;

	@Override
	public final void onResponse(Response response)
	{
		switch (response.code)
		{
			case 1114:
				context.nextPhase = 3;
				break;
			case 1112:
				context.nextPhase = 8;
				break;
		}
	}
}
