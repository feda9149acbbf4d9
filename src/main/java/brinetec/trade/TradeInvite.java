/*
 * One trade invitation, filled from the first entry of a 5506 reply.
 */
package brinetec.trade;

import brinetec.base.Element;

/*
 * 交易邀请
 */

public final class TradeInvite extends Element{
	public int	npcId;
	public int	fuId;
	public int	endDate;

	public int	fsId;
}
