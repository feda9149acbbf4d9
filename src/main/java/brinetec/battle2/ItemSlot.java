/*
 * Holds a reward icon with its row and column.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.dungeon2.Reward;

public final class ItemSlot extends Element {
	public int column;
	public Reward icon;
	public int row;
}
