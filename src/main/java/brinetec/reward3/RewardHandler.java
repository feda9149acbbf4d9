/*
 * Applies a reward response's payload to the shared game state. Only type 8700 does anything: it
 * adds one pet built from the "newPets" node and every gem in the "gems" array. Any other type is
 * ignored, and the method always returns null.
 */
package brinetec.reward3;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.gem2.GemItem;
import brinetec.companion.Pet;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RewardHandler
{
	public static Response handleReward(int rewardType, DataNode data)
	{
		switch (rewardType)
		{
		// Each key is checked with has() first, so a payload with neither key leaves the game
		// state unchanged.
		case 8700:
			GameState2 gs = GameState2.getInstance();

			{
				TextString newPetsKey = new TextString("newPets");
				if (data.has(newPetsKey))
				{
					// the pet is read from its own node, so the gems lookup below still reads
					// the original data.
					DataNode petNode = data.getNode(newPetsKey);
					Pet pet = new Pet();
					pet.loadFrom(petNode);
					gs.petTable.petList.addPet(pet, true, false);
				}
			}

			{
				TextString gemsKey = new TextString("gems");
				if (data.has(gemsKey))
				{
					DataArray gemDataArray = data.getArray(gemsKey);
					int n = gemDataArray.size();
					for (int i = 0; i < n; i++)
					{
						DataNode gemNode = gemDataArray.get(i);
						GemItem gem = new GemItem();
						gem.load(gemNode);
						gs.gemData.addGem(gem);
					}
				}
			}
			break;
		default:
			break;
		}

		return null;
	}
}
