/*
 * Holds the player's bainian event data: day bounds, two counters, the set of recorded uIds and
 * the list of players offered as targets. parseState reads these from the "myBaiNian" child of a
 * server reply, and replaces the uId set or the player list only when its key is present. The
 * window checks compare the shared calendar's current day against the stored bounds. containsUId
 * and the window checks only read state, so they can be called every frame.
 */
package brinetec.bainian;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.player.PlayerData;
import brinetec.registry.ObjectRegistry;

public final class BaiNianState extends Element {
	// fields
	public int hbCount;				// 来自 hbCount 字段
	public int bnLeftTimes;			// 来自 bnLeftTimes 字段
	/**
	 * These are day values compared with calendarEnd.getToday(). windowEnd closes both windows,
	 * and each window is inclusive at both ends.
	 */
	public int windowStart;
	public int windowEnd;
	public int secondWindowStart;
	public int extraCount;
	public ObjectRegistry uIdMap;	// key=IntValue(uId), value=TextString(uId)
	public ObjectList beUserList;	// beUers 玩家列表(PlayerData)

	public BaiNianState() {
		this.uIdMap = null;
		this.beUserList = null;
		this.uIdMap = new ObjectRegistry();
		this.beUserList = new ObjectList();
	}

	// 判断当前日期是否在 windowStart 与 windowEnd 之间
	public final boolean isInFirstWindow() {
		// With windowStart 10 and windowEnd 20, days 10 and 20 return true and day 21 returns
		// false.
		int today = GameState2.getInstance().calendarEnd.getToday();
		return today >= this.windowStart && today <= this.windowEnd;
	}

	// 判断某个uId是否已记录在 uIdMap 中
	public final boolean containsUId(int uId) {
		// Converts uId to its decimal text and looks that up; any non-null entry counts as
		// recorded.
		TextString key = TextString.ofInt(uId);
		return (IntValue) this.uIdMap.getByKey(key) != null;
	}

	// 解析 myBaiNian 节点中的 uIds、beUers、bnLeftTimes、hbCount、addUId
	public final boolean parseState(DataNode data) {
		// If data is null or has no myBaiNian key, every field keeps its previous value.
		if (data == null) {
			return false;
		} else {
			TextString myBaiNianKey = new TextString("myBaiNian");
			if (!data.has(myBaiNianKey)) {
				return false;
			} else {
				// 取出myBaiNian子对象
				DataNode myBaiNianNode = data.getNode(myBaiNianKey);
				if (myBaiNianNode != null) {
					TextString uIdsKey = new TextString();
					uIdsKey.setValue("uIds");
					// 解析 uIds（逗号分隔字符串）
					if (myBaiNianNode.has(uIdsKey)) {
						// The old set is dropped as soon as the key exists, so an empty or blank
						// uIds string leaves the set empty rather than unchanged.
						this.uIdMap.clear();
						TextString uIdsStr = myBaiNianNode.getString(uIdsKey).trim();
						if (!GameState2.isEmpty(uIdsStr)) {
							// 以逗号分割成TextString列表
							ObjectList uIdTsList = uIdsStr.split((char) 44);
							int listSize = uIdTsList.size();
							for (int i = 0; i < listSize; i++) {
								TextString uIdText = (TextString) uIdTsList.get(i);
								// 以 IntValue 作为 key
								IntValue uId = new IntValue();
								uId.value = uIdText.toInt();
								this.uIdMap.register(uId, uIdText);
							}
						}
					}

					// 解析 beUers 玩家列表（PlayerData数组）
					uIdsKey.setValue("beUers");
					if (myBaiNianNode.has(uIdsKey)) {
						// As with uIds, the list is cleared whenever beUers is present, even if
						// the array then comes back null.
						this.beUserList.clear();
						DataArray beUserArray = myBaiNianNode.getArray(uIdsKey);
						if (beUserArray != null) {
							int userCount = beUserArray.size();
							for (int i = 0; i < userCount; i++) {
								DataNode userNode = beUserArray.getNode(i);
								PlayerData userData = new PlayerData();
								// Each array element becomes a new PlayerData filled from its
								// node, and the array order is kept.
								userData.applyDataMap(userNode, false);
								this.beUserList.add(userData);
							}
						}
					}

					uIdsKey.setValue("bnLeftTimes");
					if (myBaiNianNode.has(uIdsKey)) {
						this.bnLeftTimes = myBaiNianNode.getInt(uIdsKey);
					}

					uIdsKey.setValue("hbCount");
					if (myBaiNianNode.has(uIdsKey)) {
						this.hbCount = myBaiNianNode.getInt(uIdsKey);
					}

					// addUId：尚未记录时加入 uIdMap
					uIdsKey.setValue("addUId");
					if (myBaiNianNode.has(uIdsKey)) {
						IntValue addUId = new IntValue();
						addUId.value = myBaiNianNode.getInt(uIdsKey);
						// A uId that is already recorded is not registered a second time.
						if (!this.containsUId(addUId.value)) {
							TextString addUIdText = TextString.ofInt(addUId.value);
							this.uIdMap.register(addUId, addUIdText);
						}
					}
				}
				return false;
			}
		}
	}

	// 判断当前日期是否在 secondWindowStart 与 windowEnd 之间
	public final boolean isInSecondWindow() {
		int today = GameState2.getInstance().calendarEnd.getToday();
		return today >= this.secondWindowStart && today <= this.windowEnd;
	}

	// 判断当前日期是否已过 windowEnd
	public final boolean isAfterWindow() {
		int today = GameState2.getInstance().calendarEnd.getToday();
		// The check is strictly after the window, so on day windowEnd itself this is still false.
		return today > this.windowEnd;
	}
}
