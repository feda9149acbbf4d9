/*
 * One trade npc's id, probability and income percentages, loaded from 5500 settings.
 */
package brinetec.trade;

import brinetec.base.Element;

/*
 * 村市集 , npc
 */

public final class TradeNpc extends Element {
	public int	id;
	public int	probability;
	public int	incomeRatioMoney;
	public int	incomeRatioRep;
	
	
}
