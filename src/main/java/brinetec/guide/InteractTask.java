/*
 * Quest step that marks itself done, stores the listener as handler and starts the ChooseNpcTask
 * guide, owned by that listener, on the session sub-layer.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class InteractTask extends QuestReward
{
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public InteractTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		ChooseNpcTask chooseTask = new ChooseNpcTask();
		chooseTask.owner = listener;
		chooseTask.session.subLayer.addChild(chooseTask, null);
	}
}
