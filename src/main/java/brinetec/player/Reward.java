/*
 * Plain holder for a reward: its item id, count and name.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class Reward extends Element {
	public int count;
	public int itemId;
	public TextString name;
}
