/*
 * Condition comparing the number of ids in the session's pet table with a target. It is ready once
 * that count reaches the target, and its argument text is a message template filled with the
 * capped count and the target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ProgressCondition extends ActionParser
{
	public int target;
	public GameState2 session;
	
	public ProgressCondition()
	{
		this.mode = 188;
		this.session = GameState2.getInstance();
	}
	
	private int currentProgress()
	{
		// The count is capped at target, e.g. 7 ids with target 5 gives 5, so the shown count
		// never passes the target.
		int value = this.session.petTable.ids.size();
		if (value > this.target)
			return this.target;
		return value;
	}
	
	@Override
	public final boolean isReady()
	{
		return this.currentProgress() >= this.target;
	}
	
	@Override
	public final DataNode getEvent()
	{
		return null;
	}
	
	@Override
	public final void handle(DataNode node)
	{
	}
	
	@Override
	public final TextString getArgs()
	{
		int count = this.currentProgress();
		TextString tpl = MessageText.findMessage(1420111);
		TextString c = TextString.ofInt(count);
		TextString t = TextString.ofInt(this.target);
		tpl = tpl.replaceAll(this.session.placeholder0, c);
		tpl = tpl.replaceAll(this.session.placeholder1, t);
		return tpl;
	}
}
