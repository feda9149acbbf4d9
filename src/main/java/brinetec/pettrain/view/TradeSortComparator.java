/*
 * Orders PlayerData elements by lastLoginTime, returning the first one's time minus the second's,
 * which is negative when the first logged in earlier.
 */
package brinetec.pettrain.view;

import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.registry.Sorter;

/**
 * 排序 
 *
 */

public final class TradeSortComparator extends Sorter {
	@Override
	public final int compare(Element to, Element from) {
		PlayerData toTrade = (PlayerData) to;
		PlayerData fromTrade = (PlayerData) from;

		return toTrade.lastLoginTime - fromTrade.lastLoginTime;
	}
}
