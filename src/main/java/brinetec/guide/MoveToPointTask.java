/*
 * Quest step that marks itself done and starts a ClickTargetTask guide for the stored point, owned
 * by the listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class MoveToPointTask extends QuestReward
{
	public TextString point;
	public int pointX;
	public int pointY;
	
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public MoveToPointTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		ClickTargetTask clickTask = new ClickTargetTask();
		TextString targetPoint = this.point;
		int targetX = this.pointX;
		int targetY = this.pointY;
		clickTask.point = targetPoint;
		clickTask.pointX = targetX;
		// pointY is handed over as the guide's retryCount, the number of ticks its highlight stays
		// hidden.
		clickTask.retryCount = targetY;
		clickTask.owner = listener;
		clickTask.session.subLayer.addChild(clickTask, null);
	}
}
