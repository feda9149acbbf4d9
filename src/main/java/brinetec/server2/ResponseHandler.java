/*
 * Applies a server reply, identified by an int type, to the shared GameState2. The switch runs
 * only when the reply's code field is 0, merging new pets, gems and gift counts into the state or
 * building a ScreenModelC. Every path except type 0x2BC3 then reaches a final loadDragonData call,
 * even when code is nonzero, and returns null.
 */
package brinetec.server2;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.model.ScreenModelC;
import brinetec.companion.Pet;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 响应处理器
public final class ResponseHandler {
	
	public static Response handleResponse(int responseType, DataNode data) {
		// k is declared once for the method, but each call runs at most one loop that uses it, so
		// that loop always starts at 0.
		int k = 0;
		GameState2 state = GameState2.getInstance();
		// 同一个键对象在各字段之间复用
		TextString key = new TextString("code");
		if (data.getInt(key) == 0) {
			switch (responseType) {
			case 0x2BC0: {
				state.worldState.loadDragonData(data);
				break;
			}
			case 0x2BC1: {
				state.worldState.loadDragonData(data);
				key.setValue("newPets");
				if (data.has(key) != false) {
					DataArray petArray = data.getArray(key);
					if (petArray != null) {
						int count = petArray.size();
						for (int i = 0; i < count; i++) {
							DataNode node = petArray.getNode(i);
							Pet pet = new Pet();
							pet.loadFrom(node);
							state.petTable.petList.addPet(pet, true, true);
						}
					}
				}
				key.setValue("gems");
				if (data.has(key) != false) {
					DataArray gemArray = data.getArray(key);
					if (gemArray != null) {
						int count = gemArray.size();
						for (int i = 0; i < count; i++) {
							DataNode node = gemArray.getNode(i);
							GemItem gem = new GemItem();
							gem.load(node);
							state.gemData.addGem(gem);
						}
					}
				}
				key.setValue("giftStuff");
				if (data.has(key) != false) {
					DataNode giftNode = data.getNode(key);
					if (giftNode != null) {
						ObjectList keyList = giftNode.keys();
						int j = keyList.size();
						// Gift keys are numeric text, so a key "101" with value 3 becomes
						// giftStore.add(101, 3).
						for (; k < j; k++) {
							TextString keyObj = (TextString)keyList.get(k);
							int count = giftNode.getInt(keyObj);
							int id = keyObj.toInt();
							state.giftStore.add(id, count);
						}
					}
				}
				break;
			}
			case 0x2BC2: {
				state.worldState.loadDragonData(data);
				break;
			}
			case 0x2BC3: {
				// This case returns early, skipping the final loadDragonData, and hands back the
				// whole node as the controller.
				key.setValue("code");
				ScreenModelC screenModelC = new ScreenModelC();
				screenModelC.code = data.getInt(key);
				screenModelC.controller = data;
				return screenModelC;
			}
			case 0x2BC4: {
				state.worldState.loadDragonData(data);
				break;
			}
			case 0x2BC5: {
				state.worldState.loadDragonData(data);
				break;
			}
			case 0x2BC6: {
				state.worldState.loadShop(data);
				TextString myGiftStuffKey = new TextString("myGiftStuff");
				if (data.has(myGiftStuffKey) != false) {
					DataNode giftNode = data.getNode(myGiftStuffKey);
					ObjectList keyList = giftNode.keys();
					int j = keyList.size();
					for (; k < j; k++) {
						TextString keyObj = (TextString)keyList.get(k);
						int count = giftNode.getInt(keyObj);
						// Unlike giftStuff, myGiftStuff entries are stored with put under their
						// text keys rather than added by numeric id.
						state.giftStore.put(keyObj, count);
					}
				}
				break;
			}
			case 0x2BC7: {
				TextString myGiftStuffKey = new TextString("myGiftStuff");
				if (data.has(myGiftStuffKey) != false) {
					DataNode giftNode = data.getNode(myGiftStuffKey);
					ObjectList keyList = giftNode.keys();
					int j = keyList.size();
					for (int i = 0; i < j; i++) {
						TextString keyObj = (TextString)keyList.get(i);
						int count = giftNode.getInt(keyObj);
						state.giftStore.put(keyObj, count);
					}
				}
				myGiftStuffKey.setValue("myPets");
				if (data.has(myGiftStuffKey) != false) {
					DataArray petArray = data.getArray(myGiftStuffKey);
					if (petArray != null) {
						int count = petArray.size();
						for (int i = 0; i < count; i++) {
							DataNode node = petArray.getNode(i);
							// The key switches to mypId only after myPets has been fetched, so the
							// array lookup is unaffected; findActive locates the existing pet,
							// whose fields are then reloaded from the node.
							myGiftStuffKey.setValue("mypId");
							int petId = node.getInt(myGiftStuffKey);
							state.petTable.petList.findActive(petId).loadFrom(node);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
		state.worldState.loadDragonData(data);
		return null;
	}
	
}
