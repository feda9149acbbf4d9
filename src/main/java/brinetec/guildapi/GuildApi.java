/*
 * Sends guild requests to the game server and applies guild replies to shared state in GameState2.
 * Each request method builds a DataNode of parameters and calls gs.mapNodes.sendRequest with
 * GameState's serverHost, module "villagecp", service "guild", an action name and a numeric
 * message type. handleResponse takes such a type with the reply data and makes type-specific
 * changes when the reply code is 0. It then passes the data to applyGuildData in every case. Some
 * requests clear local state before sending so that stale data is gone before the reply.
 */
package brinetec.guildapi;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.guild.GuildInfo;
import brinetec.companion.Pet;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class GuildApi {
	// Applies a guild server reply; the guild state is always updated with the data
	public static Response handleResponse(int mcType, DataNode data) {
		GameState2 gs = GameState2.getInstance();
		TextString key = new TextString("code");
		// A nonzero code skips the switch, but the reply still reaches the applyGuildData call
		// after it.
		int code = data.getInt(key);
		if (code == 0) {
			// Of the message types the request methods below send, only 7022 has its own case
			// here; the rest get only the final applyGuildData.
			switch (mcType) {
			case 7003:
			case 7013:
				// A new empty GuildInfo replaces myGuild before the final applyGuildData, so
				// nothing held by the previous guild object carries over.
				gs.guilds.myGuild = new GuildInfo();
				break;
			case 7022:
				// This runs before the shared applyGuildData at the end of this method.
				gs.guilds.guildDinnerInfo.entries.clear();
				break;
			case 7036:
				gs.guilds.applyGuildData(data);
				break;
			case 7037:
			    DataArray arr;
				// 7037 applies the guild data first, then merges the optional newPets, gems,
				// giftStuff and myGuildMem sections. Each section is read only when present and
				// non-null, and the one key text is reset before each lookup.
				gs.guilds.applyGuildData(data);
				key.setValue("newPets");
				if (data.has(key) == true) {
					arr = data.getArray(key);
					if (arr != null) {
						int petCount = arr.size();
						for (int i = 0; i < petCount; ++i) {
							// Each array entry is loaded into a new Pet and added to
							// gs.petTable.petList, so a reply with three entries adds three pets.
							DataNode petNode = arr.getNode(i);
							Pet pet = new Pet();
							pet.loadFrom(petNode);
							gs.petTable.petList.addPet(pet, true, true);
						}
					}
				}
				key.setValue("gems");
				if (data.has(key) == true) {
					arr = data.getArray(key);
					if (arr != null) {
						int gemCount = arr.size();
						for (int i = 0; i < gemCount; ++i) {
							// Gems follow the same pattern: one new GemItem per array entry, added
							// to gs.gemData.
							DataNode gemNode = arr.getNode(i);
							GemItem gem = new GemItem();
							gem.load(gemNode);
							gs.gemData.addGem(gem);
						}
					}
				}
				key.setValue("giftStuff");
				if (data.has(key) == true) {
					DataNode giftData = data.getNode(key);
					if (giftData != null) {
						// giftStuff maps gift type ids, stored as key text, to counts. For
						// example, a key "301" with value 2 calls giftStore.adjust(301, 2).
						ObjectList keys = giftData.keys();
						int keyCount = keys.size();
						for (int i = 0; i < keyCount; ++i) {
							TextString giftKey = (TextString) keys.get(i);
							int giftCount = giftData.getInt(giftKey);
							int giftType = giftKey.toInt();
							gs.giftStore.adjust(giftType, giftCount);
						}
					}
				}
				key.setValue("myGuildMem");
				if (data.has(key) == true) {
					DataNode memberData = data.getNode(key);
					if (memberData != null) {
						// The player's own guild member record is updated in place from myGuildMem
						// rather than replaced.
						gs.guilds.getSelfGuildMember().parse(memberData);
					}
				}
				break;
			case 7038:
				gs.guilds.applyGuildData(data);
				break;
			}
		}
		gs.guilds.applyGuildData(data);
		// No Response is ever built, so callers get null for every type.
		return null;
	}

	/**
	 * Sends no parameters; replies of type 7008 change local state only through applyGuildData.
	 */
	public static void requestJoinApplys() {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("getJoinApplys");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7008, params, false, true, false, null);
	}

	public static void requestGuilds(int page) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("getGuilds");
		DataNode params = new DataNode();
		TextString key = new TextString("page");
		// page is the only parameter.
		params.put(key, page);
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7009, params, false, true, true, null);
	}

	public static void setPet(int pos, int mypId, Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("actPetSetPet");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		TextString key = new TextString("pos");
		// pos and mypId go out as two int parameters, with the one key text reset between them.
		params.put(key, pos);
		key.setValue("mypId");
		params.put(key, mypId);
		// setPet, build, enrollGuildFight and unenrollGuildFight are the only requests here that
		// pass true as the seventh sendRequest argument; all others pass false.
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7026, params, true, true, true, callback);
	}

	public static void joinGuild(int guildId, Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("join");
		DataNode params = new DataNode();
		TextString key = new TextString("gId");
		params.put(key, guildId);
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7004, params, false, true, true, callback);
	}

	public static void requestGuildFightReport(int reportId, Action callback, boolean flag) {
		GameState2 gs = GameState2.getInstance();
		// flag decides whether the stored report's member list is emptied before sending. It is
		// also forwarded as the ninth sendRequest argument, the argument that requestGuild and
		// requestGuildFightInfo also take from their flag.
		if (flag == true) {
			gs.guilds.gReport.members.clear();
		}
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("gFightGetGReport");
		DataNode params = new DataNode();
		TextString key = new TextString("rId");
		params.put(key, reportId);
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7030, params, false, true, flag, callback);
	}

	public static void requestActivityInfo(Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("act7getInfo");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7019, params, false, true, false, callback);
	}

	public static void requestGuild(Action callback, boolean flag) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("getGuild");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7007, params, false, true, flag, callback);
	}

	public static void build(TextString buildingType, int useFB, Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("build");
		DataNode params = new DataNode();
		TextString key = new TextString("bType");
		// bType carries the building type as text, and useFB goes as an int.
		params.put(key, buildingType);
		key.setValue("useFB");
		params.put(key, useFB);
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7018, params, true, true, true, callback);	
	}

	public static void requestGuildOther(int guildId, Action callback) {
		GameState2 gs = GameState2.getInstance();
		// otherGuild is cleared before sending, so data from a previously viewed guild is gone
		// before the reply for guildId arrives.
		gs.guilds.otherGuild.clear();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("getGuildOther");
		DataNode params = new DataNode();
		TextString key = new TextString("gId");
		params.put(key, guildId);
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7010, params, false, true, true, callback);
	}

	public static void requestDinnerInfo(Action callback) {
		GameState2 gs = GameState2.getInstance();
		// The dinner bonus is set to null before sending, so only a bonus the reply sets is shown.
		// 7022 is also the reply type that clears the dinner guest list in handleResponse.
		gs.guilds.dinnerRewardEx = null;
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("actDinnerGetInfo");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7022, params, false, true, false, callback);
	}

	public static void requestGuildFightInfo(Action callback, boolean flag) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("gFightGetInfo");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		// As in requestGuild, flag has no local effect and goes straight through as the ninth
		// argument.
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7029, params, false, true, flag, callback);
	}

	public static void enrollGuildFight(Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("gFightGEnroll");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		// Enrolling and unenrolling send no parameters; only the action name and type, 7027 or
		// 7028, tell the two requests apart.
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7027, params, true, true, true, callback);
	}

	public static void unenrollGuildFight(Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("gFightUEnroll");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7028, params, true, true, true, callback);
	}

	public static void requestEnrolledGuildFight(Action callback) {
		GameState2 gs = GameState2.getInstance();
		TextString module = new TextString("villagecp");
		TextString service = new TextString("guild");
		TextString action = new TextString("gFightGetGEnrolled");
		DataNode params = new DataNode();
		GameState gameState = GameState.getInstance();
		// This request clears nothing before sending, so its reply only adds to state through
		// applyGuildData.
		gs.mapNodes.sendRequest(gameState.serverHost, module, service, action, 7032, params, false, true, false, callback);
	}
}
