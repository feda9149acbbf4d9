/*
 * Counts toward target one step at a time and saves and restores progress under "totalCount". The
 * repeatable flag controls both when advanceIf may step and which message getArgs fills with
 * progress and target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class MultiGoal extends ActionParser {
	public boolean repeatable;
	public int target;
	public int progress;

	public MultiGoal() {
		this.mode = 10;
	}

	@Override
	public final void handle(DataNode n) {
		this.progress = n.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
	}

	@Override
	public final DataNode getEvent() {
		DataNode node = new DataNode();
		node.putInt(new TextString("totalCount"), this.progress);
		return node;
	}

	public final boolean advanceIf(boolean force) {
		boolean result = false;
		// A non-repeatable goal advances on any call, while a repeatable one advances only when
		// force is true; in either case only below target. For example, a repeatable goal called
		// with force false returns false without change.
		if ((!this.repeatable || force) && this.progress < this.target) {
			++this.progress;
			if (this.progress > this.target) {
				this.progress = this.target;
			}
			result = true;
		}
		return result;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = repeatable ? MessageText.findMessage(1420085) : MessageText.findMessage(1420121);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}
}
