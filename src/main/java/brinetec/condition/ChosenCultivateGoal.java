/*
 * Counts events for one slot toward target and saves and restores the count under "totalCount".
 * The goal is ready once progress reaches target.
 */
package brinetec.condition;

import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.util.TextString;

public final class ChosenCultivateGoal extends ActionParser {
	public int slot;
	public int target;
	public int progress;

	public ChosenCultivateGoal() {
		this.mode = 290;
	}

	@Override
	public final void handle(DataNode n) {
		this.progress = n.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
	}

	/**
	 * Only a call whose slotId equals slot and that arrives below target advances by one and
	 * returns true; calls for other slots are ignored.
	 */
	public final boolean advanceForSlot(int slotId) {
		boolean result = false;
		if (slotId == this.slot && this.progress < this.target) {
			++this.progress;
			if (this.progress > this.target) {
				this.progress = this.target;
			}
			result = true;
		}
		return result;
	}

	@Override
	public final DataNode getEvent() {
		DataNode n = new DataNode();
		n.putInt(new TextString("totalCount"), this.progress);
		return n;
	}

	@Override
	public final TextString getArgs() {
		// Builds the text from a fixed prefix plus "progress/target" directly, without a message
		// lookup or placeholder substitution.
		return new TextString("$0\u57f9\u517b ").appendInt(this.progress).appendString("/").appendInt(this.target);
	}
}
