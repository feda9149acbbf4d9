/*
 * One possible drop of a Reward: an item id, a count range and a rate.
 */
package brinetec.dungeon2;

import brinetec.base.Element;

public final class DropEntry extends Element {
	public int itemId;

	public int minCount;

	public int maxCount;

	public int rate;
}
