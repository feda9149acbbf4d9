/*
 * Holds two lists built from server arrays: a price list of StatPair entries and the daily sign-in
 * rewards. findTodayReward turns the registration date, GameState2's calendar time and its time
 * zone offset into a day index and returns the reward for that day. loadDailyList and
 * loadPriceList each replace their list's contents.
 */
package brinetec.shop2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.reward.DailyReward;
import brinetec.stat.StatPair;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PriceHistory extends Element
{
	public ObjectList priceList = null;
	public ObjectList dailyList = null;
	
	public PriceHistory()
	{
		priceList = new ObjectList();
		dailyList = new ObjectList();
	}
	
	/**
	 * Returns null when dailyList is empty, when the index is too large, or when no entry has that
	 * dayIndex.
	 */
	public final DailyReward findTodayReward()
	{
		int cnt = dailyList.size();
		DailyReward reward = null;
		if (cnt > 0)
		{
			GameState2 gstate = GameState2.getInstance();
			int daySec = 60 * 60 * 24;

			// Both times are shifted by timeZoneOffset hours and cut into whole days, so todayIdx
			// counts days since registration. Example: offset 8, registerDate 0 and calendarEnd at
			// 172800 give today = 28800 / 86400 = 0 and todayIdx = (172800 + 28800) / 86400 - 0 =
			// 2.
			int today = (gstate.playerData.registerDate + 3600 * gstate.timeZoneOffset) / daySec;
			int todayIdx = (gstate.calendarEnd.getTime() + 3600 * gstate.timeZoneOffset) / daySec - today;
	
			// The loop walks loginRewardState.dailyList, bounded by this object's dailyList size,
			// and stops at the first entry whose dayIndex equals todayIdx.
			if (todayIdx < cnt)
			{
				for (int i = 0; i < cnt; i++)
				{
					DailyReward entry = (DailyReward)gstate.loginRewardState.dailyList.get(i);
	
					if (entry.dayIndex == todayIdx)
					{
						reward = entry;
						break;
					}
				}
			}
		}
		return reward;
	}
	
	/** findTodayReward under the name the login reward screen calls. */
	public final DailyReward getDailyReward()
	{
		return findTodayReward();
	}

	/**
	 * The sign-in run's days as the player data lists them (under "Sign"): each day's dayIndex,
	 * what it gives and whether it is claimed. Absent, the list stays as it was.
	 */
	public final void loadDailyList(DataArray arr)
	{
		if (arr == null)
		{
			return;
		}
		dailyList.clear();
		for (int i = 0, l = arr.size(); i < l; i++)
		{
			DataNode item = arr.getNode(i);
			DailyReward entry = new DailyReward();
			entry.dayIndex = item.getInt(new TextString("dayIndex"));
			entry.coins = item.getInt(new TextString("coins"));
			entry.food = item.getInt(new TextString("food"));
			entry.wood = item.getInt(new TextString("wood"));
			entry.claimed = item.getInt(new TextString("claimed")) > 0;
			dailyList.add(entry);
		}
	}

	/**
	 * priceList is cleared even when arr is null, and the method then returns false. For any
	 * array, even an empty one, it returns true. Each pair keeps num in counter 0 and FBPrice in
	 * counter 1.
	 */
	public final boolean loadPriceList(DataArray arr)
	{
		boolean bSuccessful = false;
		
		priceList.clear();
		
		if (arr != null)
		{
			bSuccessful = true;
			
			for (int i = 0, l = arr.size(); i < l; i++)
			{
				DataNode item = arr.getNode(i);
				
				StatPair pair = new StatPair();
				TextString key = new TextString("num");

				int num = item.getInt(key);
				pair.counters.set(0, num);
				
				key.setValue("FBPrice");
				
				int price = item.getInt(key);
				pair.counters.set(1, price);
				
				// Inserting at the front reverses the server's order: entries a, b, c end up as c,
				// b, a.
				priceList.insert(0, pair);
			}
		}
		
		return bSuccessful;
	}
}
