/*
 * Applies reward-related server responses by action code. Action 8600 hands the "myReward" array
 * to the reward manager's loadRewards. Actions 8601 and 8602 share one branch that adds any pets,
 * gems, stored items, building-store records and artifacts the response carries to the game state.
 * That branch then clears the manager's active flag when no entries remain; the method returns
 * null for every action.
 */
package brinetec.rewardhandler;

import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.battle5.Response;
import brinetec.companion.Pet;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RewardResponseHandler {


	public static Response handleRewardResponse(final int action, final DataNode dn) {
		Response resp = null;
		switch (action) {
			case 8600: {
				GameState2 game = GameState2.getInstance();
				DataArray rewards = dn.getArray(new TextString("myReward"));
				game.rewardManager.loadRewards(rewards);
				return resp;
			}
			case 8601:
			case 8602: {
				GameState2 game = GameState2.getInstance();
				//newPets
				TextString ref = new TextString("newPets");
				if (dn.has(ref)) {
					DataArray pets = dn.getArray(ref);
					if (pets != null) {
						int count1 = pets.size();
						for (int n1 = 0; n1 < count1; n1++) {
							DataNode object1 = pets.getNode(n1);
							// Null nodes inside the array are skipped before a Pet is built.
							if (object1 != null) {
								Pet pet = new Pet();
								pet.loadFrom(object1);
								game.petTable.petList.addPet(pet, true,false);
							}
						}
					}
				}
				//gems
				ref.setValue("gems");
				if (dn.has(ref)) {
					DataArray gems = dn.getArray(ref);
					// Like newPets and myArtifacts, a null "gems" array is skipped.
					int arrayLength = gems != null ? gems.size() : 0;
					for (int i = 0; i < arrayLength; i++) {
						DataNode data = gems.getNode(i);
						GemItem gemItem = new GemItem();
						gemItem.load(data);
						game.gemData.addGem(gemItem);
					}
				}
				//myStuff
				ref.setValue("myStuff");
				if (dn.has(ref)) {
					DataNode data1 = dn.getNode(ref);
					ObjectList names = data1.keys();
					int arrayLength1 = names.size();
					for (int i1 = 0; i1 < arrayLength1; i1++) {
						TextString key = (TextString)names.get(i1);
						int itemId = key.toInt();
						int itemCount = data1.getInt(key);
						// Each key of the "myStuff" object is an item id and its value a count,
						// stored in giftStore under the key text.
						game.giftStore.put(key, itemCount);
					}
				}
				//mybuildingsStore
				ref.setValue("mybuildingsStore");
				if (dn.has(ref)) {
					DataArray buildings = dn.getArray(ref);
					game.buildingState.loadRecords(buildings, false);
				}
				//myArtifacts
				ref.setValue("myArtifacts");
				if (dn.has(ref)) {
					DataArray artis = dn.getArray(ref);
					if (artis != null) {
						game.artifactsData.loadArtifacts(artis);
					}
				}
				//reward
				GameState2 g1 = GameState2.getInstance();
				if (g1.rewardManager.entries.size() == 0) {
					g1.rewardManager.active = false;
				}
				break;
			}
		}
		return resp;
	}

}
