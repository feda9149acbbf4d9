/*
 * Stone and money amounts that BattleInfoScene puts into its reward text.
 */
package brinetec.battleinfo;

import brinetec.base.Element;

public final class RewardInfo extends Element {
	public int stone, money;
}
