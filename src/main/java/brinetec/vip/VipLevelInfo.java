package brinetec.vip;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * Per-level VIP data. The counters hold config values and state in fixed slots.
 */
public final class VipLevelInfo extends Element
{
	public TextString desc;
	public SecureIntList counters;
	/** Callers read the per-level flags as flags: the same list as counters. */
	public SecureIntList flags;
	public ObjectList vipRewards;
	public boolean artifactsReset;
	public boolean artifactsProtect;
	public TextString vipRewardDesc;
	public boolean autoFurn;
	public boolean quickMine;

	public VipLevelInfo()
	{
		counters = null;
		vipRewards = null;
		counters = new SecureIntList();
		// There are 29 slots, 0 to 28. Slot 0 is the entry's own index, slot 26 is the claimed
		// flag, and the rest come from config.
		counters.setSize(29);
		flags = counters;
		vipRewards = new ObjectList();
	}

	public int getDailyBuyCount()
	{
		return counters.get(2);
	}

	/** Slot 0 holds the entry's level; level 0 is the player without VIP. */
	public boolean isActive()
	{
		return counters.get(0) > 0;
	}

	public boolean isShaking()
	{
		return counters.get(16) != 0;
	}

	public void setBaseValue(int v)
	{
		counters.set(0, v);
	}

	public int getMineTimes()
	{
		return counters.get(3);
	}

	public boolean isSkipFight()
	{
		return counters.get(8) != 0;
	}

	/**
	 * Slot 26 is also set directly by VipPanelScreen, and its writeState reads this slot.
	 */
	public void setVipRewardFlag(boolean flag)
	{
		if (flag)
		{
			counters.set(26, 1);
		}
		else
		{
			counters.set(26, 0);
		}
	}

	public int getResetTimes()
	{
		return counters.get(6);
	}

	public int getRefreshTimes()
	{
		return counters.get(4);
	}

	/** Whether the level grants the extra fight ("addFight"), which the village's report badge shows. */
	public boolean hasExtraSlot()
	{
		return counters.get(7) != 0;
	}

	public boolean isAutoTrain()
	{
		return counters.get(27) != 0;
	}
}
