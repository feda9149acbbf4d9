/*
 * Quest step that marks itself done, keeps the listener as handler and starts a WalkToTargetTask
 * guide owned by that listener on the session sub-layer.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class BankOpenTask extends QuestReward
{
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public BankOpenTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		WalkToTargetTask walkTask = new WalkToTargetTask();
		walkTask.owner = listener;
		walkTask.session.subLayer.addChild(walkTask, null);
		// The guide's delay is taken from player attribute entry 7.
		walkTask.delay = walkTask.session.playerData.attributes.get(7);
	}
}
