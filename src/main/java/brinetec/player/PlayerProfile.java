/*
 * Gathers one player's profile from a server data node: messages, arena rank, guild, master,
 * title, flowers, blacklist, fight info and couple, plus the money settings read by readBasics.
 * load is the main entry point and calls loadBlacklist and loadFightInfo itself, while readBasics
 * and loadNameCards are called on their own. Many fields are reset before reading, so a missing
 * key clears old data; others, such as reputation, keep their previous value. Whether the profile
 * belongs to the local player is decided by comparing uids with the GameState2 singleton's player
 * data.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PlayerProfile extends Element {
	public PlayerData profile;
	public int reputation;
	public int manaReward;
	public int reputationReward;
	public int arenaRank;
	public ObjectList messages = null;
	public ObjectRegistry rewards = null;
	public ObjectList nameCardLogs = null;
	public MailInfo couple;
	public int grade;
	public int vipLevel;
	public int masterId;
	public int masterUid;
	public int mentorMorality;
	public TextString guildName;
	public TextString title1;
	public TextString masterName;
	public int money;
	public int step;
	public int maxMoney;
	public ObjectList pets = null;
	public ObjectRegistry blacklist = null;
	public boolean hasRank;
	public int flower;
	public TextString fightSummaryA;
	public TextString fightSummaryB;
	public ObjectList fightPets = null;
	public boolean flag;
	public boolean loaded = false;
	/** Set while the player is leaving; name card message pages then count as unread. */
	public boolean loggingOut;
	public int unreadCount;
	
	/**
	 * Adds one amount per VIP step below vipLv, each capped at maxMoney; for example money=100,
	 * step=10, maxMoney=120, own VIP 1 and vipLv 3 give 110+120+120=350, and a vipLv of 0 or less
	 * gives 0.
	 */
	public final int sumMoney(int vipLv){
		GameState2 player = GameState2.getInstance();
		int sum = 0;
		for(int i = 0; i < vipLv; i++) {
			int amount = money + (player.playerData.getVipLevel() + i) * step;
			if(amount > maxMoney) amount = maxMoney;
			sum += amount;
		}
		return sum;
	}
	
	/**
	 * Needs a non-null node; missing keys leave money, step, maxMoney and both rewards unchanged.
	 */
	public final void readBasics(DataNode node){
		TextString key = new TextString();
		
		key.setValue("FBmoney");
		if(node.has(key)) money = node.getInt(key);
		
		key.setValue("FBstep");
		if(node.has(key)) step = node.getInt(key);
		
		key.setValue("FBmax");
		if(node.has(key)) maxMoney = node.getInt(key);
		
		key.setValue("myReward");
		if(node.has(key)){
			DataNode r = node.getNode(key);
			if(r != null) {
				key.setValue("mana");
				if(r.has(key)) manaReward = r.getInt(key);
			}
		}
		
		key.setValue("otherReward");
		if(node.has(key)){
			DataNode r = node.getNode(key);
			if(r != null) {
				key.setValue("reputation");
				if(r.has(key)) reputationReward = r.getInt(key);
			}
		}
		
		// vipLevel alone is reset first, so a node without "vipLv" gives 0 rather than a stale
		// level.
		vipLevel = 0;
		key.setValue("vipLv");
		if(node.has(key)) vipLevel = node.getInt(key);
	}

	public final boolean hasProfile(){
		GameState2 player = GameState2.getInstance();
		if(profile != null){
			// Returns false when no profile is set, and otherwise true only when its uid matches
			// the local player's uid.
			return MathUtil.sameValue(profile.uid,player.playerData.uid);
		}
		return false;
	}
	
	/**
	 * The village screen asks under this name whether the card shown is the player's own.
	 */
	public final boolean isInOwnVillage(){
		return hasProfile();
	}
	
	/**
	 * Linear search that returns the first record with a matching id, or null when none matches or
	 * the list was never set.
	 */
	public final FlowerRecord findNameCard(int flowerId){
		if(nameCardLogs != null) {
			int entryCount = nameCardLogs.size();
			for(int i = 0; i < entryCount; i++) {
				FlowerRecord item = (FlowerRecord)nameCardLogs.get(i);
				if(item.id == flowerId) return item;
			}
		}
		return null;
	}
	
	public final boolean load(DataNode node){
		GameState2 player = GameState2.getInstance();
		// With no node, the rewards get ten placeholder announcements keyed "0" to "9", the
		// messages are emptied and the profile points at the local player's own data.
		if(node == null) {
			// Without data, fill in placeholder entries based on the own player
			rewards.clear();
			for(int i = 0; i < 10; i++) {
				Announcement item = new Announcement();
				// endTime cycles through 0, 1, 2 across the ten entries.
				item.endTime = i % 3;
				item.title = player.playerData.avatar;
				item.content = player.playerData.avatar;
				item.startTime = player.calendarEnd.getUnixTime();
				item.link = new TextString("他要狂，让他狂，明月照大江～");
				TextString key = TextString.ofInt(i);
				rewards.register(item,key);
			}

			messages.clear();
			profile = player.playerData;
			return false;
		}
		
		TextString key = new TextString();
			
		player.composeState.profile.applyDataMap(node,false);
		
		// Emptied before reading, so a node without "msgs" leaves no messages behind.
		messages.clear();
		key.setValue("msgs");
		if(node.has(key)){
			DataArray array = node.getArray(key);
			if(array != null) {
				int count = array.size();
				for(int i = 0; i < count; i++) {
					DataNode entry = array.get(i);
					ChatMessage message = new ChatMessage();
					message.readFrom(entry);
					messages.add(message);
				}
			}
		}

		// These fields are reset before being read, so values from an earlier profile don't carry
		// over; reputation below is not reset and keeps its old value when "rep" is absent.
		arenaRank = 0;
		key.setValue("arenaRank");
		if(node.has(key)) arenaRank = node.getInt(key);

		guildName = null;
		key.setValue("gName");
		if(node.has(key)) guildName = node.getString(key);

		key.setValue("rep");
		if(node.has(key)) reputation = node.getInt(key);

		mentorMorality = 0;
		// For the local player's own profile, morality comes from local player data and any value
		// in the node is ignored.
		if(hasProfile()){
			mentorMorality = player.playerData.mentorMorality;
		} else {
			key.setValue("mentorMorality");
			if(node.has(key)) mentorMorality = node.getInt(key);
		}

		masterName = null;
		masterId = 0;
		masterUid = 0;
		key.setValue("master");
		if(node.has(key)){
			DataNode masterNode = node.getNode(key);
			if(masterNode != null) {
				key.setValue("uName");
				if(masterNode.has(key)) masterName = masterNode.getString(key);
				
				key.setValue("sId");
				if(masterNode.has(key)) masterId = masterNode.getInt(key);

				key.setValue("uId");
				if(masterNode.has(key)) masterUid = masterNode.getInt(key);
			}
		}

		title1 = null;
		key.setValue("title1");
		if(node.has(key)) title1 = node.getString(key);

		// A separate key is used here; it is reused for the nested "flower" field once the
		// container node has been fetched.
		TextString containerKey = new TextString();
		containerKey.setValue("myflower");
		if(node.has(containerKey)){
			DataNode containerObject = node.getNode(containerKey);
			containerKey.setValue("flower");
			if(containerObject != null && containerObject.has(containerKey)) flower = containerObject.getInt(containerKey);
		}

		// Both helpers clear their own collections before reading.
		loadBlacklist(node);
		loadFightInfo(node);
		
		couple = null;
		if(node != null) {
			TextString coupleKey = new TextString();
			coupleKey.setValue("myCouple");
			if(node.has(coupleKey)){
				DataNode coupleNode = node.getNode(coupleKey);
				if(coupleNode != null) {
					couple = new MailInfo();
					MailInfo entry = couple;
					TextString fieldName = new TextString();
					
					fieldName.setValue("sId");
					// MailInfo fields are reused for couple data: sId goes to id, uId to type,
					// uName to title, uAvatar to content, sex to startTime and uLv to endTime.
					if(coupleNode.has(fieldName)) entry.id = coupleNode.getInt(fieldName);
					
					fieldName.setValue("uId");
					if(coupleNode.has(fieldName)) entry.type = coupleNode.getInt(fieldName);
					
					fieldName.setValue("uName");
					if(coupleNode.has(fieldName)) entry.title = coupleNode.getString(fieldName);
					
					fieldName.setValue("uAvatar");
					if(coupleNode.has(fieldName)) {
						entry.content = coupleNode.getString(fieldName);
						// A missing or empty avatar is replaced by the "noavatar" name.
						if(entry.content.length() == 0) entry.content = new TextString("noavatar");
					} else {
						entry.content = new TextString("noavatar");
					}

					fieldName.setValue("sex");
					if(coupleNode.has(fieldName)) entry.startTime = coupleNode.getInt(fieldName);
					
					fieldName.setValue("uLv");
					if(coupleNode.has(fieldName)) entry.endTime = coupleNode.getInt(fieldName);
				}
			}
		}
		
		// Both paths return false, so the return value can't tell a caller whether data was read.
		return false;
	}
	
	// Entries are separated by ';', each holding three ','-separated values
	public final void loadBlacklist(DataNode node){
		// The blacklist is cleared even when the node has no "blacklist" key, and the string is
		// trimmed so a string of only whitespace adds nothing.
		blacklist.clear();

		TextString key = new TextString();
		key.setValue("blacklist");
		if(node.has(key)){
			TextString blacklistStr = node.getString(key);

			blacklistStr = blacklistStr.trim();

			if(!GameState2.isEmpty(blacklistStr)){
				ObjectList records = blacklistStr.split(';');

				int count = records.size();
				for(int i = 0; i < count; i++) {
					TextString file = (TextString)records.get(i);
					Reward item = new Reward();
					ObjectList info = file.split(',');
					
					boolean parsed = false;
					// The do/while(false) lets each failed check break out and skip just this
					// record; records with fewer than three fields or any empty field are dropped.
					do {
						if(info.size() < 3) {
							break;
						}
						TextString count2 = (TextString)info.get(0);
						if(GameState2.isEmpty(count2)) {
							break;
						}
						count2 = count2.trim();
						// For example, the record "2,105,x" gives count 2, itemId 105 and name
						// "x", and is registered under the key "105".
						item.count = count2.toInt();

						count2 = (TextString)info.get(1);
						if(GameState2.isEmpty(count2)) {
							break;
						}
						count2 = count2.trim();
						item.itemId = count2.toInt();

						count2 = (TextString)info.get(2);
						if(GameState2.isEmpty(count2)) {
							break;
						}
						count2 = count2.trim();
						item.name = count2;
						parsed = true;
					} while(false);

					if(parsed) {
						TextString cur_itemId = TextString.ofInt(item.itemId);
						blacklist.register(item,cur_itemId);
					}
				}
				
			}
		}
	}
	
	
	
	/**
	 * Reads the path myNameCard → myflower → logs, stopping quietly at any missing or null level
	 * and leaving the list empty.
	 */
	public final void loadNameCards(DataNode node){
		nameCardLogs.clear();
		
		TextString key = new TextString();
		key.setValue("myNameCard");
		if(node.has(key)){
			DataNode cards = node.getNode(key);
			
			key.setValue("myflower");
			if(cards != null && cards.has(key)){
				DataNode myFlower = cards.getNode(key);
				
				key.setValue("logs");
				if(myFlower != null && myFlower.has(key)){
					DataArray logs = myFlower.getArray(key);
					if(logs != null) {
						int count = logs.size();
						for(int i = 0; i < count; i++) {
							DataNode entry = logs.get(i);
							
							FlowerRecord log = new FlowerRecord();
							log.readFrom(entry);

							nameCardLogs.add(log);
						}
					}
				}
			}
		}
	}

	public final void loadFightInfo(DataNode node){
		// Cleared first, so a node without fight info leaves no pets, although fightSummaryA and
		// fightSummaryB keep their earlier values.
		fightPets.clear();

		if(node != null) {
			TextString key = new TextString();
			key.setValue("fightInfo");
			if(node.has(key)){
				DataNode fightInfoNode = node.getNode(key);
				if(fightInfoNode != null) {
					key.setValue("pets");
					if(fightInfoNode.has(key)){
						DataArray petsArray = fightInfoNode.getArray(key);
						if(petsArray != null) {
							int count = petsArray.size();
							for(int i = 0; i < count; i++) {
								DataNode petNode = petsArray.get(i);
								// Null array elements are skipped rather than added.
								if(petNode != null) {
									PlayerData2 pet = new PlayerData2();
									pet.readFrom(petNode);
									fightPets.add(pet);
								}
							}
						}
					}

					key.setValue("ZL");
					if(fightInfoNode.has(key)) fightSummaryA = fightInfoNode.getString(key);

					key.setValue("XG");
					if(fightInfoNode.has(key)) fightSummaryB = fightInfoNode.getString(key);
				}
			}
		}
	}

	/**
	 * Every load method calls clear on these collections, so they must exist before any load runs.
	 */
	public PlayerProfile() {
		messages = new ObjectList();
		rewards = new ObjectRegistry();
		nameCardLogs = new ObjectList();
		pets = new ObjectList();
		blacklist = new ObjectRegistry();
		fightPets = new ObjectList();
	}
}
