/*
 * Holds the meditation rules read from configuration and the player's current meditation state,
 * and derives prices and rewards from them. load fills the price and count fields and the
 * per-level reward tables. loadProgress overwrites the counters and the six-slot progress array
 * from server data, and records in fileFlags the slots whose previous value was non-zero. A
 * progress value of -1 marks an unset slot and 0 is counted as incomplete; in collectRewards each
 * value of 0 or more is used as a level index into items. load must run before collectRewards,
 * because items stays null until then.
 */
package brinetec.meditation;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

//打坐配置
public final class MeditationConfig extends Element
{
	/**
	 * Price of the first paid change; each later paid change adds changeFbPriceSpan (see
	 * getChangePrice).
	 */
	public int changeFbPrice;
	public int changeFbPriceSpan;
	/**
	 * Allowed number of meditations; the start button only sends a request while meditationTimes
	 * is below it.
	 */
	public int times;
	/**
	 * Number of changes that cost nothing; getChangePrice returns 0 while changeTimes is below it.
	 */
	public int freeChangeTimes;
	public ObjectList items;//每个等级的奖励
	public RewardList reward;//默认奖励
	
	public int meditationTimes;
	public int changeTimes;
	/**
	 * Slot indices collected by loadProgress; MeditationClickHandler passes them to placeSprites
	 * so that only those slots move.
	 */
	public IntList fileFlags;
	/**
	 * Six slot values: -1 for unset, otherwise a level index into items.
	 */
	public SecureIntList progress;
	
	
	public MeditationConfig()
	{
		items = null;
		fileFlags = new IntList();
		progress = new SecureIntList();
		
		//6个打坐位置
		progress.setSize(6);
		// reset must follow setSize so that all six new slots start unset at -1.
		this.reset();
	}
	
	//改变排列所需的金币, 免费次数内为0
	public final int getChangePrice()
	{
		// With changeFbPrice 10, changeFbPriceSpan 5 and freeChangeTimes 3: changeTimes 2 gives 0,
		// changeTimes 3 gives 10, and changeTimes 5 gives 10 + 2 * 5 = 20.
		return changeTimes >= freeChangeTimes ? changeFbPrice + (changeTimes - freeChangeTimes) * changeFbPriceSpan : 0;
	}
	
	
	//1.加载配置数据
	public final boolean load(DataNode node)
	{
		boolean ret = false;
		// A null node returns false and leaves every field unchanged.
		if (node != null)
		{
			// One TextString is reused as the lookup key and is pointed at each field name in turn
			// with setValue.
			TextString fbPrice = new TextString("ChangeFBPrice");
			this.changeFbPrice = node.getInt(fbPrice);
			
			fbPrice.setValue("ChangeFBPriceSpan");
			this.changeFbPriceSpan = node.getInt(fbPrice);
			
			fbPrice.setValue("Times");
			this.times = node.getInt(fbPrice);
			
			fbPrice.setValue("FreeChangeTimes");
			this.freeChangeTimes = node.getInt(fbPrice);
			
			fbPrice.setValue("reward");
			TextString rewardText = node.getString(fbPrice);
			this.reward = new RewardList();
			this.reward.parseRewards(rewardText);
			
			fbPrice.setValue("Items");
			DataArray array = node.getArray(fbPrice);
			int max = array.size();
			this.items = new ObjectList();
			// Position i in items is the level that collectRewards uses for progress value i.
			this.items.setSize(max);
			
			for (int i = 0; i < max; i++)
			{
				DataNode animNode = array.getNode(i);
				
				LevelRewards rewards = new LevelRewards();
				int id = animNode.getInt(new TextString("Id"));
				// The id is stored, but collectRewards selects a level by its array position, not
				// by this id.
				rewards.id = id;
				
				TextString text = animNode.getString(new TextString("reward3"));
				rewards.reward3 = new RewardList();
				rewards.reward3.parseRewards(text);
				
				text = animNode.getString(new TextString("reward4"));
				rewards.reward4 = new RewardList();
				rewards.reward4.parseRewards(text);
				
				text = animNode.getString(new TextString("reward5"));
				rewards.reward5 = new RewardList();
				rewards.reward5.parseRewards(text);
				
				text = animNode.getString(new TextString("reward6"));
				rewards.reward6 = new RewardList();
				rewards.reward6.parseRewards(text);
				
				this.items.set(i, rewards);
			}
			ret = true;
		}
		return ret;
	}
	
	//2.重置
	public final void reset()
	{
		int v = progress.size();
		for (int i = 0; i < v; i++)
		{
			progress.set(i, -1);
		}
	}
	
	//3.加载玩家的打坐数据
	public final boolean loadProgress(DataNode node)
	{
		boolean ret = false;
		if (node != null)
		{
			TextString key = new TextString("meditationTimes");
			// Each key is optional, and a missing key keeps the current value.
			if (node.has(key))
			{
				this.meditationTimes = node.getInt(key);
			}
			key.setValue("changeTimes");
			if (node.has(key))
			{
				this.changeTimes = node.getInt(key);
			}
			key.setValue("file");
			if (node.has(key))
			{
				// fileFlags is cleared only when "file" is present; if the trimmed string is
				// empty, progress stays unchanged.
				this.fileFlags.clear();
				key = node.getString(key).trim();
				if (key.length() > 0)
				{
					// The i-th '|'-separated number goes to slot i, so "3|3|1" sets slots 0 to 2
					// and leaves the rest as they were.
					ObjectList groups = key.split('|');
					int max = groups.size();
					for (int i = 0; i < max; i++)
					{
						TextString part = (TextString) groups.get(i);
						int value = part.toInt();
						
						//记录原值不为0的位置
						if (this.progress.get(i) != 0)
						{
							this.fileFlags.add(i);
						}
						this.progress.set(i, value);
					}
				}
			}
			ret = true;
		}
		return ret;
	}
	
	//4.进度为0的位置数量
	public final int countIncomplete()
	{
		int v = 0;
		int max = this.progress.size();
		for (int i = 0; i < max; i++)
		{
			// Only exact zeros count; unset slots (-1) do not.
			if (this.progress.get(i) == 0)
			{
				v += 1;
			}
		}
		return v;
	}
	
	//5.所有位置都未设置(都小于0)?
	public final boolean allDone()
	{
		boolean v = false;
		int max = this.progress.size();
		for (int i = 0; i < max; i++)
		{
			// Returns false at the first slot that is 0 or more, so the result is true only when
			// every slot is negative, or when there are no slots.
			if (this.progress.get(i) >= 0)
			{
				return v;
			}
		}
		v = true;
		return v;
	}
	
	//6.收集奖励: 按进度值统计位置数, 取对应等级的奖励
	public final ObjectList collectRewards()
	{
		ObjectList rewards = new ObjectList();
		IntList counts = new IntList();
		// counts has one entry per level, so every set progress value must be below items.size().
		counts.setSize(this.items.size());
		int count = this.progress.size();
		// flag stays true only when no slot is set.
		boolean flag = true;
		for (int i = 0; i < count; i++)
		{
			int value = this.progress.get(i);
			if (value >= 0)
			{
				flag = false;
				// Example: progress [2,2,2,0,0,-1] with three levels gives counts [2,0,3], so only
				// level 2 pays, with reward3.
				counts.set(value, counts.get(value) + 1);
			}
		}
		int max = counts.size();
		for (int i = 0; i < max; i++)
		{
			int sameCount = counts.get(i);
			LevelRewards levelRewards = (LevelRewards) this.items.get(i);
			
			RewardList list = null;
			// Counts of 0 to 2 select nothing for that level.
			switch (sameCount)
			{
			case 3:
				list = levelRewards.reward3;
				break;
			
			case 4:
				list = levelRewards.reward4;
				break;
			
			case 5:
				list = levelRewards.reward5;
				break;
			
			case 6:
				list = levelRewards.reward6;
				break;
			}
			if (list != null)
			{
				rewards.addAll(list.rewards);
			}
		}
		//有位置已设置却没有任何奖励时, 使用默认奖励
		if (!flag && rewards.size() <= 0)
		{
			rewards.addAll(this.reward.rewards);
		}
		return rewards;
	}
	
}
