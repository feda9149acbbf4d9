/*
 * Quest step that marks itself done, stores the listener as handler and adds a HarvestTask
 * carrying that listener to the sub-layer of the harvest task's own game state.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ConsumeItemTask extends QuestReward
{
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public ConsumeItemTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		HarvestTask harvestTask = new HarvestTask();
		harvestTask.listener = listener;
		harvestTask.game.subLayer.addChild(harvestTask, null);
	}
}
