package brinetec.reward8;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * One reward card of the battle reward draw, as RewardEffect shows it.
 */
public final class RewardInfo extends Element {
	// Item whose icon the card shows, or -1 for the generic icon; item is the amount shown.
	public int itemId;
	public int item;
	public TextString message;
	// Card position; later slots wait longer before turning.
	public int slot;
	// Height of an icon without item; it is moved down by limit - 9.
	public int limit;
	// The draw's total, copied from its level stats.
	public int total;
	// Set on the card the player picked, and on every card once the draw is over.
	public boolean selected;
	public boolean finished;
}
