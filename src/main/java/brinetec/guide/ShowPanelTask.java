/*
 * Quest step of type 0 that marks itself done, stores the listener as handler and enters a new
 * MainScene with that handler.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.avatar.MainScene;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ShowPanelTask extends QuestReward
{
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public ShowPanelTask()
	{
		this.type = 0;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		new MainScene().enter(this.handler);
	}
}
