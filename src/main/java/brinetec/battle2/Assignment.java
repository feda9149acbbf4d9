/*
 * Holds one assignment's gift position, its dungeon and a completion flag.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.dungeon2.Dungeon;

public final class Assignment extends Element {
	public Pos gift;
	public Dungeon dungeon;
	public boolean done;
}
