/*
 * Holds the VIP level entries indexed by level, with a base entry for level 0 at index 0.
 * loadVipLevels rebuilds the list from data, parseVipDetails then fills each entry's counters and
 * flags, and applyVipRewards sets the claimed flag for each level. Lookups use player attribute 12
 * as the index. Static helpers derive caps from other player attributes and a bonus flag from the
 * game state.
 */
package brinetec.vip;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VipTable extends Element
{
	public ObjectList entries;
	/** Callers read the level list as levels: the same list as entries. */
	public ObjectList levels;
	public int bonusOffset;
	public int levelFactor;

	public VipTable()
	{
		entries = null;
		entries = new ObjectList();
		levels = entries;
	}

	public void applyVipRewards(DataNode obj)
	{
		TextString key = new TextString("vipReward");
		TextString str = obj.getString(key);
		ObjectList items = str.split((char)44); // ','
		int n = items.size();

		for (int i = 0; i < n; i++)
		{
			TextString item = (TextString)items.get(i);
			int v = item.toInt();
			// Item i belongs to level i + 1 because index 0 is the base entry; "0,1" leaves level
			// 1 unclaimed and marks level 2 claimed.
			VipLevelInfo level = (VipLevelInfo)entries.get(i + 1);
			if (v == 0)
			{
				level.setVipRewardFlag(false);
			}
			else
			{
				level.setVipRewardFlag(true);
			}
		}
	}

	public boolean loadVipLevels(DataArray da)
	{
		entries.clear();

		VipLevelInfo base = new VipLevelInfo();
		// The base entry is added even when da is null, so the list always has index 0 after this
		// call; after clear, its value is 0.
		base.setBaseValue(entries.size());
		entries.add(base);

		if (da == null)
		{
			return false;
		}

		int n = da.size();

		for (int i = 0; i < n; i++)
		{
			DataNode entry = da.get(i);
			VipLevelInfo level = new VipLevelInfo();

			TextString descKey = new TextString("desc");
			level.desc = entry.getString(descKey);

			// "BuyFBMoney" index 1
			int v = entry.getInt(new TextString("BuyFBMoney"));
			level.counters.set(1, v);

			// The value is the entry's own index before the add, so the first data entry becomes
			// level 1 and the second becomes level 2.
			level.setBaseValue(entries.size());
			entries.add(level);
		}

		return true;
	}

	public VipLevelInfo currentLevelInfo()
	{
		GameState2 gs = GameState2.getInstance();
		int vipLevel = gs.playerData.attributes.get(12);
		// This works because index i holds level i; the attribute must lie within the loaded
		// levels.
		return (VipLevelInfo)entries.get(vipLevel);
	}

	public VipLevelInfo current()
	{
		return currentLevelInfo();
	}

	public VipLevelInfo getVipInfo()
	{
		return currentLevelInfo();
	}

	public VipLevelInfo getInfo()
	{
		return currentLevelInfo();
	}

	public VipLevelInfo getCurrent()
	{
		return currentLevelInfo();
	}

	public static int getMaxCount()
	{
		GameState2 gs = GameState2.getInstance();
		int v = gs.playerData.attributes.get(15);
		// An attribute 15 value of 12 lands in the third branch and returns 80.
		if (v <= 0) return 20;
		else if (v < 10) return 40;
		else if (v < 20) return 80;
		else if (v < 45) return 200;
		else return 400;
	}

	public static int getFreeCount()
	{
		GameState2 gs = GameState2.getInstance();
		int v = gs.playerData.attributes.get(14);
		// Below 10 the count grows by two per step (4 gives 10). 10–29 gives 20, 30–49 falls
		// through to 50, 50–99 gives 100, and 100 and up gives 200.
		if (v < 10) return 2 * (v + 1);
		else if (v < 30) return 20;
		else if (v >= 50)
		{
			if (v < 100) return 100;
			else return 200;
		}
		return 50;
	}

	public int getBonus()
	{
		GameState2 gs = GameState2.getInstance();

		int v = gs.getCounter(9);
		// The bonus is quadratic in counter 9: with counter 3, levelFactor 2 and bonusOffset 5, it
		// is 3*3*2+5 = 23.
		return v * v * levelFactor + bonusOffset;
	}

	/**
	 * The battle simulation asks for the same bonus as its fast mode.
	 */
	public static boolean isFastMode()
	{
		return hasVipBonus();
	}

	public static boolean hasVipBonus()
	{
		GameState2 gs = GameState2.getInstance();
		// An active current gold-trade entry is enough; otherwise isDayActive decides, based on
		// calendarEnd's value.
		if (gs.goldTradeState.getCurrent().isActive())
		{
			return true;
		}
		else
		{
			int v = gs.calendarEnd.getValue();
			return gs.isDayActive(v);
		}
	}

	public boolean parseVipDetails(DataArray da)
	{
		if (da == null) return false;

		int n = da.size();
		for (int i = 0; i < n; i++)
		{
			DataNode entry = da.get(i);
			// Data entry i fills entries[i], the base entry included, so loadVipLevels must have
			// run first and left at least da.size() entries.
			VipLevelInfo level = (VipLevelInfo)entries.get(i);

			// One key string is reused for every field by resetting its value.
			TextString key0 = new TextString("GoldTTimes");
			int v = entry.getInt(key0);
			level.counters.set(2, v);

			key0.setValue("ManaTTimes");
			v = entry.getInt(key0);
			level.counters.set(3, v);

			key0.setValue("DayLTimes");
			v = entry.getInt(key0);
			level.counters.set(4, v);

			key0.setValue("refreshTTimes");
			v = entry.getInt(key0);
			level.counters.set(5, v);

			key0.setValue("resetMineTimes");
			v = entry.getInt(key0);
			level.counters.set(6, v);

			key0.setValue("addFight");
			v = entry.getInt(key0);
			level.counters.set(7, v);

			key0.setValue("skipFight");
			v = entry.getInt(key0);
			level.counters.set(8, v);

			key0.setValue("easyStrengthen");
			v = entry.getInt(key0);
			level.counters.set(9, v);

			key0.setValue("easyCatch");
			v = entry.getInt(key0);
			level.counters.set(10, v);

			key0.setValue("autoGem");
			v = entry.getInt(key0);
			level.counters.set(11, v);

			key0.setValue("train1");
			v = entry.getInt(key0);
			level.counters.set(12, v);

			key0.setValue("train2");
			v = entry.getInt(key0);
			level.counters.set(13, v);

			key0.setValue("train3");
			v = entry.getInt(key0);
			level.counters.set(14, v);

			key0.setValue("autoDayL");
			v = entry.getInt(key0);
			level.counters.set(15, v);

			key0.setValue("shake");
			v = entry.getInt(key0);
			level.counters.set(16, v);

			key0.setValue("quickevolution");
			v = entry.getInt(key0);
			level.counters.set(17, v);

			key0.setValue("buyNPCTrade");
			v = entry.getInt(key0);
			level.counters.set(18, v);

			key0.setValue("buyNPCEscort");
			v = entry.getInt(key0);
			level.counters.set(19, v);

			key0.setValue("viewAreanRank");
			v = entry.getInt(key0);
			level.counters.set(20, v);

			key0.setValue("diamondSuccession");
			v = entry.getInt(key0);
			level.counters.set(21, v);

			key0.setValue("quickforge");
			v = entry.getInt(key0);
			level.counters.set(22, v);

			key0.setValue("buyRefineStone");
			v = entry.getInt(key0);
			level.counters.set(23, v);

			key0.setValue("tmRush");
			v = entry.getInt(key0);
			level.counters.set(24, v);

			// Slot 26 is skipped here; it holds the claimed flag that applyVipRewards and the
			// panel set.
			key0.setValue("autoTrain");
			v = entry.getInt(key0);
			level.counters.set(27, v);

			key0.setValue("sCode");
			v = entry.getInt(key0);
			level.counters.set(28, v);

			key0.setValue("sendFlower");
			v = entry.getInt(key0);
			level.counters.set(25, v);

			key0.setValue("artifactsReset");
			v = entry.getInt(key0);
			if (v != 0)
			{
				level.artifactsReset = true;
			}
			else
			{
				level.artifactsReset = false;
			}

			key0.setValue("artifactsProtect");
			v = entry.getInt(key0);
			if (v != 0)
			{
				level.artifactsProtect = true;
			}
			else
			{
				level.artifactsProtect = false;
			}

			key0.setValue("vipRewardDesc");
			level.vipRewardDesc = entry.getString(key0);

			key0.setValue("vipReward");
			// Without a "vipReward" key the entry keeps its current list. With one, the
			// '|'-separated strings become its rewards, each later split on ':' as type:value.
			if (entry.has(key0))
			{
				level.vipRewards = entry.getString(key0).split('|');
			}

			key0.setValue("autoFurn");
			v = entry.getInt(key0);
			if (v != 0)
			{
				level.autoFurn = true;
			}
			else
			{
				level.autoFurn = false;
			}

			key0.setValue("quickMine");
			v = entry.getInt(key0);
			if (v != 0)
			{
				level.quickMine = true;
			}
			else
			{
				level.quickMine = false;
			}
		}

		return true;
	}
}
