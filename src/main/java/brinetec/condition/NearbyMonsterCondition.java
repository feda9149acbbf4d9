/*
 * Condition that becomes ready when enough of the session's active pets each hold enough gifts
 * whose star value reaches a threshold. Its event, handler and argument hooks do nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.battle7.Equipment;
import brinetec.companion.Pet;
import brinetec.guide2.ActionParser;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class NearbyMonsterCondition extends ActionParser
{
	public int maxRange;
	public int minNearby;
	public int requiredHits;
	public GameState2 session;
	
	public NearbyMonsterCondition()
	{
		this.mode = 186;
		this.session = GameState2.getInstance();
	}
		
	@Override
	public final boolean isReady()
	{
		ObjectList pets = this.session.petTable.petList.activePets.list;
		int petCount = pets.size();
		int hitPets = 0;
		for(int i = 0; i < petCount; i++)
		{
			Pet pet = (Pet) pets.get(i);
			ObjectList gifts = pet.gifts.getList();
			int giftCount = gifts.size();
			int nearby = 0;
			for(int j = 0; j < giftCount; j++)
			{
				Equipment gift = (Equipment) gifts.get(j);
				// A gift qualifies when its star is at least maxRange. As soon as a pet has
				// minNearby qualifying gifts, that pet counts once and the break skips its other
				// gifts.
				if(gift.star >= this.maxRange)
				{
					nearby++;
					if(nearby >= this.minNearby)
					{
						hitPets++;
						// Returns at the requiredHits-th qualifying pet. A pet with no gifts never
						// counts.
						if(hitPets >= this.requiredHits)
						{
							return true;
						}
						break;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public final DataNode getEvent()
	{
		return null;
	}
	
	@Override
	public final void handle(DataNode node)
	{
	}
	
	@Override
	public final TextString getArgs()
	{
		return new TextString();
	}
}
