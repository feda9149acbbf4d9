/*
 * Holds an integer x and y pair.
 */
package brinetec.battle2;

import brinetec.combat.BaseState;

public final class Pos extends BaseState {
	public int x;
	public int y;
}
