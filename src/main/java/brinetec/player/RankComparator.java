/*
 * Sorts players by distance from the local player's location, nearest first, and breaks ties by
 * attribute 9 in descending order; player must be set before compare is called.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.location2.LocationTracker;
import brinetec.registry.Sorter;

public final class RankComparator extends Sorter {
	public GameState2 player;
	@Override
	public final int compare(Element a,Element b){
		PlayerData rankA = (PlayerData)a;
		PlayerData rankB = (PlayerData)b;
		int distA = LocationTracker.distance(player.playerData.location.latitude,player.playerData.location.longitude,rankA.location.latitude,rankA.location.longitude);
		int distB = LocationTracker.distance(player.playerData.location.latitude,player.playerData.location.longitude,rankB.location.latitude,rankB.location.longitude);
		// For example, distances of 5 and 8 give -3, so a comes first; equal distances fall
		// through to the higher attribute-9 value.
		int result = distA - distB;
		if(result == 0) {
			int pointsA = rankA.attributes.getValue(9);
			int pointsB = rankB.attributes.getValue(9);
			return pointsB - pointsA;
		}
		return result;
	}
}
