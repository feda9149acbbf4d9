/*
 * Quest step that starts a MultiStepQuestTask with option as its choice. For option 2, it jumps
 * the new guide to a later mode depending on which screen is already open.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.TextString;

public final class SelectOptionTask extends QuestReward
{
	public int option;
	
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public SelectOptionTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		MultiStepQuestTask questTask = new MultiStepQuestTask();
		int chosen = this.option;
		questTask.choice = chosen;
		questTask.owner = listener;
		questTask.session.subLayer.addChild(questTask, null);
		// Option 1 detaches the guide right after adding it.
		if(chosen == 1)
		{
			Scene.findChildView(questTask.session.dialogLayer, questTask.session.findGemSubScreenName, true);
			questTask.parent.removeChild(questTask, null);
		}
		else if(chosen == 2)
		{
			// An open gem sub-screen queues mode 10; otherwise an open pet gem page queues mode
			// 11. With neither, the guide starts at mode 0.
			if(Scene.findChildView(questTask.session.dialogLayer, questTask.session.findGemSubScreenName, true) != null)
			{
				questTask.pendingMode = 10;
			}
			else
			{
				View2 m = Scene.findChildView(questTask.session.dialogLayer, questTask.session.petGemPageName, true);
				if(m != null)
				{
					questTask.pendingMode = 11;
				}
			}
		}
	}
}
