/*
 * Parses reward text into ResourceReward entries kept in order in rewards. parseRewards appends,
 * so parsing twice accumulates both strings. Each entry is "name|amount", entries are separated by
 * ';' and blank entries are skipped. Names are compared in lowercase: soul, gold, yueli and
 * reputation give kinds 0 to 3, and any other name falls back to kind 1.
 */
package brinetec.meditation;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

//打坐奖励
public final class RewardList extends Element
{
	public ObjectList rewards;
	
	public RewardList()
	{
		this.rewards = null;
		this.rewards = new ObjectList();
	}
	
	//格式: 类型|数量;类型|数量
	public final void parseRewards(TextString txt)
	{
		// Example: "Soul|100; gold|50" yields kind 0 with amount 100, then kind 1 with amount 50.
		ObjectList groups = txt.split(';');
		int max = groups.size();
		for (int i = 0; i < max; i++)
		{
			TextString part = (TextString) groups.get(i);
			part = part.trim();
			if (part.length() > 0)
			{
				ResourceReward item = new ResourceReward();
				ObjectList fields = part.split('|');
				
				TextString name = (TextString) fields.get(0);
				name = name.toLowerCase();
				
				int matched = 0;
				
				TextString expected = new TextString("soul");
				if (name.equalsText(expected))
				{
					item.kind = 0;
					
					matched = 1;
				}
				
				expected = new TextString("gold");
				if (matched == 0 && name.equalsText(expected))
				{
					item.kind = 1;
					
					matched = 1;
				}
				
				expected = new TextString("yueli");
				if (matched == 0 && name.equalsText(expected))
				{
					item.kind = 2;
					
					matched = 1;
				}
				
				expected = new TextString("reputation");
				if (matched == 0 && name.equalsText(expected))
				{
					item.kind = 3;
					
					matched = 1;
				}
				
				if (matched == 0)
				{
					item.kind = 1;
				}
				
				name = (TextString) fields.get(1);
				item.amount = name.toInt();
				
				this.rewards.add(item);
			}
		}
	}
}
