/*
 * Keeps the client's guild state and fills it from server data nodes. loadSettings reads fixed
 * guild rules (costs, level gates, per-feature settings) into the info objects. applyGuildData
 * merges one update: each top-level key it finds replaces or patches one part of the state, and
 * keys that are absent leave their part as it was. Two steps are deferred until every key has been
 * read, because other keys feed them: sorting the join applications and padding the guild pet list
 * to its slot count. Both methods and the helpers share the GameState2 singleton for the player
 * id, the calendar and the player's own pets.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.combat.Duration;
import brinetec.config.GameState2;
import brinetec.config.HeatState;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ranking.Strings;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class GuildManager extends Element
{

	/**
	 * Pending join requests as MemberInfo. "myGuildJoinApplys" replaces the whole list and
	 * "delJoinApply" removes one entry; after either, the list is re-sorted and each entry's
	 * lastActivity is set to its new position.
	 */
	public ObjectList joinApplys;
	/**
	 * GuildInfo rows of the current guild list page, in server order; each row's listIndex equals
	 * its position in this list.
	 */
	public ObjectList guildList;

	/**
	 * Rule values from loadSettings' top-level keys; each keeps its previous value (0 after
	 * construction) when its key is missing.
	 */
	public int cdrExpireTime;
	public int usurpFb;
	public int createMoney;
	public int reqLv;

	/**
	 * The per-feature requirement objects are created by the constructor and filled in place by
	 * loadSettings from the dinner, pet, seven and mem nodes.
	 */
	public DinnerInfo dinnerInfo;

	public PetInfo petInfo;

	public SevenInfo sevenInfo;

	public MemInfo memInfo;

	/**
	 * The shop node's reqGLv is stored in min and its FB in max.
	 */
	public IntRange shopInfo;

	/**
	 * Paging of the guild list, copied from "guildPage" and "guildPageCount" when present.
	 */
	public int	guildPage;
	public int 	guildPageCount;

	/**
	 * The raw "report" node, stored as received without parsing; it is null until the first update
	 * that carries it.
	 */
	public DataNode report;

	public ActivityLog guildDinnerInfo;

	/**
	 * dinnerReward and dinnerRewardEx are replaced by a fresh object each time their key arrives,
	 * so a field missing from the node reads 0 instead of a stale value; both stay null until
	 * then.
	 */
	public DinnerReward dinnerReward;

	public DinnerRewardEx dinnerRewardEx;

	public RuleSet guildShop;

	/**
	 * Parsed in place from "myGuild". Its memberMap is keyed by the decimal text of each user id,
	 * the same key getSelfGuildMember builds.
	 */
	public GuildInfo myGuild;

	public int memberCount;

	/** How many guild channels the player has (count > 0 offers the guild chat); the chat screens read it under both names. */
	public brinetec.config.FeatureStates.Count stats = new brinetec.config.FeatureStates.Count();
	public brinetec.config.FeatureStates.Count summary = stats;

	/**
	 * Another guild's details, parsed in place from "otherGuild" and never cleared here.
	 */
	public GuildInfo otherGuild;

	public Act7Info guildAct7;

	/**
	 * Guild pet ids as decimal text; after "myGuild" or "myGuildPet" arrives, free slots are
	 * filled with "0" up to the pet building's petMax.
	 */
	public GuildPet myGuildPet;

	public GuildFight guildFight;

	/**
	 * Guild fight entries (GfGuild) registered by the text of their guild id; each "gfGuilds"
	 * update clears the map and rebuilds it.
	 */
	public ObjectRegistry gfGuildMap;

	public ObjectMap fightGuildLookup;
	public ObjectMap ownGuildLookup;

	/**
	 * Tabs in display order: main, mem, dinner, seven, pet. tabShop is created but not added.
	 */
	public ObjectList tabNames;

	/**
	 * The last match report from "gReport"; its header is also copied into the game's HeatState.
	 */
	public MemberList gReport;

	/**
	 * Interval used for nextFeedTime; set to 600 by the constructor.
	 */
	public int refreshSeconds;

	/**
	 * Keys of the six guild buildings in myGuild.buildings, as "builds" names them; the guild world
	 * shows one button for each.
	 */
	public TextString buildingE = new TextString("E");
	public TextString buildingF = new TextString("F");
	public TextString buildingG = new TextString("G");
	public TextString buildingH = new TextString("H");
	public TextString buildingI = new TextString("I");
	public TextString buildingJ = new TextString("J");
	/** The building whose level gates the guild's features: the hall (E). */
	public TextString key = buildingE;
	public TextString selfGuildKey = buildingE;
	public TextString guildKey = buildingE;
	/** The building that holds the guild pets, whose petMax sizes myGuildPet.pets. */
	public TextString currentKey = buildingH;
	/** The building the screens act on (upgrade, donate); the hall until a screen picks another. */
	public TextString targetKey = buildingE;
	public TextString targetGuildKey = buildingE;
	public TextString buildingKey = buildingE;
	/** Highest level each building may reach above the hall's level (IntValue.value). */
	public IntValue limitF = new IntValue();
	public IntValue limitG = new IntValue();
	public IntValue limitH = new IntValue();
	public IntValue limitJ = new IntValue();
	/** Level limits the join and building screens compare with a guild's level. */
	public OtherGuilds limits = new OtherGuilds();
	public OtherGuilds status = new OtherGuilds();
	/** The guild count shown by the guild list panel (count), and the player's own row (id). */
	public OtherGuilds info = new OtherGuilds();
	/** The value a guild pet's rank gives (the pet screen's cost). */
	public LevelRule cropRate = new LevelRule();
	/** Building ids of the world map, by the menu each opens. */
	public IntList headquartersIds = new IntList();
	public IntList registryIds = new IntList();
	public IntList facilityIds = new IntList();
	public IntList buildingIds = new IntList();
	public IntList searchIds = new IntList();
	public IntList panelIds = new IntList();
	/** Guild rows of the guild list and villages, as OtherGuilds, by index. */
	public GuildCache cache = new GuildCache();
	/** Rows picked in the guild list: the player's own and the selected one. */
	public int myIndex;
	public int selectedIndex;
	/** Villages of cache.villages: the guild's home, the one picked, and the one taken part in. */
	public int homeVillage;
	public int selectedVillage;
	public IntValue activeVillage = new IntValue();
	/** When the guild pets were last synced with the server (calendar seconds). */
	public int lastSyncTime;
	/** When the next new-pm request may ask for the guild pets' auto feed (refreshSeconds apart). */
	public int nextFeedTime;

	public TextString tabMain;
	public TextString tabDinner;
	public TextString tabPet;
	public TextString tabSeven;
	public TextString tabMem;
	public TextString tabShop;

	/**
	 * Stage and action texts, built once by the constructor and not reassigned in this class.
	 */
	public TextString actNew;
	public TextString actEnroll;
	public TextString actEndEnroll;
	public TextString actHeats;
	public TextString actFinals;
	public TextString actEnd;

	public TextString actDismissGuild;
	public TextString actAgreeJoinGuild;
	public TextString actRefuseJoinGuild;
	public TextString actRemoveFromGuild;
	public TextString actTransGuildCdr;

	/**
	 * Creates every container that the parsers write into, so applyGuildData and loadSettings can
	 * fill fields without null checks. dinnerReward, dinnerRewardEx and report are left null.
	 */
	public GuildManager()
	{
		joinApplys = new ObjectList();
		guildList = new ObjectList();
		guildDinnerInfo = new ActivityLog();
		guildShop = new RuleSet();
		myGuild = new GuildInfo();
		otherGuild = new GuildInfo();
		guildAct7 = new Act7Info();
		myGuildPet = new GuildPet();
		guildFight = new GuildFight();

		gfGuildMap = new ObjectRegistry();

		refreshSeconds = 600;

		fightGuildLookup = new ObjectMap();
		ownGuildLookup = new ObjectMap();

		dinnerInfo = new DinnerInfo();
		petInfo = new PetInfo();
		sevenInfo = new SevenInfo();
		memInfo = new MemInfo();
		gReport = new MemberList();
		shopInfo = new IntRange();

		tabMain = new TextString("main");
		tabDinner = new TextString("dinner");
		tabPet = new TextString("pet");
		tabSeven = new TextString("7");
		tabMem = new TextString("mem");
		tabShop = new TextString("shop");
		// Only five tab names are listed, in this order; a screen that indexes tabNames gets main
		// at 0 and pet at 4.
		tabNames = new ObjectList();
		tabNames.add(tabMain);
		tabNames.add(tabMem);
		tabNames.add(tabDinner);
		tabNames.add(tabSeven);
		tabNames.add(tabPet);

		actNew = new TextString("new");
		actEnroll = new TextString("enroll");
		actEndEnroll = new TextString("endEnroll");
		actHeats = new TextString("heats");
		actFinals = new TextString("finals");
		actEnd = new TextString("end");

		actDismissGuild = new TextString("dismissGuild");
		actAgreeJoinGuild = new TextString("agreeJoinGuild");
		actRefuseJoinGuild = new TextString("refuseJoinGuild");
		actRemoveFromGuild = new TextString("removeFromGuild");
		actTransGuildCdr = new TextString("transGuildCDR");
		// The world map's building hotspots: hall E, I, F, H (the pets), G and J.
		headquartersIds.add(15);
		registryIds.add(19);
		facilityIds.add(30);
		buildingIds.add(45);
		searchIds.add(29);
		panelIds.add(69);
	}

	/**
	 * Returns a label for a fixed slot: 0 and 1 give item names, 2 gives the shared pet label, and
	 * any other index gives a new empty TextString.
	 */
	public static TextString iconForIndex(final int index)
	{
		TextString str = new TextString();
		switch (index)
		{
		case 0:
			str = ItemNames.itemName(1112458);
			break;
		case 1:
			str = ItemNames.itemName(1112476);
			break;
		case 2:
			str = GameState2.getInstance().netRequest.labels.petLabel;
			break;
		}
		return str;
	}

	/**
	 * Formats the time between the calendar end and t using the largest positive unit. For
	 * example, 75 days gives 75 / 30 = 2 followed by Strings.get(943169). Exactly 30 days fails c
	 * > 30 and gives "30" with the day suffix. When days, hours and minutes are all zero or below,
	 * only the last string is returned.
	 */
	public static TextString formatTimeLeft(final int t)
	{

		TextString dst = new TextString();
		final GameState2 s = GameState2.getInstance();
		Duration d = Duration.between(s.calendarEnd.getTime(), t);
		int c = d.getDays();
		if (c > 30)
		{
			return dst.appendInt(c / 30).appendString(Strings.get(943169));
		}
		else if (c > 0)
		{
			return dst.appendInt(c).appendString(Strings.get(943160));
		}
		c = d.getHours();
		if (c > 0)
		{
			return dst.appendInt(c).appendString(Strings.get(943161));
		}
		c = d.getMinutes();
		if (c > 0)
		{
			return dst.appendInt(c).appendString(Strings.get(943162));
		}
		return dst.appendString(Strings.get(943164));
	}

	/**
	 * Brings the counts derived from the member map up to date, as applyGuildData does after a
	 * batch.
	 */
	public final void update()
	{
		this.myGuild.memCount = this.myGuild.memberMap.size();
	}

	/**
	 * Builds the player's uid as decimal text to match memberMap keys. If the player has no entry,
	 * it returns a new empty MemberDetail instead of null, but does not store it, so changes made
	 * to that object are lost.
	 */
	public final MemberDetail getSelfGuildMember()
	{

		MemberDetail u = null;
		final TextString pId = TextString.ofInt(GameState2.getInstance().playerData.uid);
		if (this.myGuild != null)
		{
			u = (MemberDetail) this.myGuild.memberMap.getValue(pId);
		}
		if (u == null)
		{
			u = new MemberDetail();
		}
		return u;
	}

	/**
	 * Each value is read only when its key is present, so a partial node updates only what it
	 * names. Sub-nodes (dinner, pet, seven, mem, shop) are read through a separate key object, and
	 * the top-level key variable is reassigned to it for the following lookups.
	 */
	public final boolean loadSettings(final DataNode dn)
	{

		if (dn != null)
		{
			DataNode in = null;
			TextString pKey = new TextString();
			pKey.setValue("CDRExpireTime");
			if (dn.has(pKey))
			{
				this.cdrExpireTime = dn.getInt(pKey);
			}
			pKey.setValue("usurpFB");
			if (dn.has(pKey))
			{
				this.usurpFb = dn.getInt(pKey);
			}
			pKey.setValue("createMoney");
			if (dn.has(pKey))
			{
				this.createMoney = dn.getInt(pKey);
			}
			pKey.setValue("reqLv");
			if (dn.has(pKey))
			{
				this.reqLv = dn.getInt(pKey);
			}
			pKey.setValue("dinner");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final DinnerInfo d = this.dinnerInfo;
				pKey = new TextString();
				pKey.setValue("reqGLv");
				if (in.has(pKey))
				{
					d.reqGLv = in.getInt(pKey);
				}
				pKey.setValue("reqVip");
				if (in.has(pKey))
				{
					d.reqVip = in.getInt(pKey);
				}
				pKey.setValue("FB");
				if (in.has(pKey))
				{
					d.fb = in.getInt(pKey);
				}
				pKey.setValue("lastTime");
				if (in.has(pKey))
				{
					d.lastTime = in.getInt(pKey);
				}
				pKey.setValue("manaA");
				if (in.has(pKey))
				{
					d.manaA = in.getInt(pKey);
				}
				pKey.setValue("manaB");
				if (in.has(pKey))
				{
					d.manaB = in.getInt(pKey);
				}
				pKey.setValue("repA");
				if (in.has(pKey))
				{
					d.repA = in.getInt(pKey);
				}
				pKey.setValue("repB");
				if (in.has(pKey))
				{
					d.repB = in.getInt(pKey);
				}
				pKey.setValue("repExA");
				if (in.has(pKey))
				{
					d.repExA = in.getInt(pKey);
				}
				pKey.setValue("repExB");
				if (in.has(pKey))
				{
					d.repExB = in.getInt(pKey);
				}
				pKey.setValue("repExC");
				if (in.has(pKey))
				{
					d.repExC = in.getInt(pKey);
				}
			}
			pKey.setValue("pet");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final PetInfo p = this.petInfo;
				pKey = new TextString();
				pKey.setValue("reqGLv");
				if (in.has(pKey))
				{
					p.reqGLv = in.getInt(pKey);
				}
				// The pet screen's cost rule, under the LevelRule's own names.
				pKey.setValue("valuePerLevel");
				// Both pet values go into cropRate rather than petInfo; the pet screen reads its
				// cost from there.
				if (in.has(pKey))
				{
					this.cropRate.valuePerLevel = in.getInt(pKey);
				}
				pKey.setValue("baseValue");
				if (in.has(pKey))
				{
					this.cropRate.baseValue = in.getInt(pKey);
				}
			}
			pKey.setValue("seven");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final SevenInfo d = this.sevenInfo;
				pKey = new TextString();
				pKey.setValue("buyFB");
				if (in.has(pKey))
				{
					d.buyFb = in.getInt(pKey);
				}
				pKey.setValue("reqGLv");
				if (in.has(pKey))
				{
					d.reqGLv = in.getInt(pKey);
				}
				pKey.setValue("repA");
				if (in.has(pKey))
				{
					d.repA = in.getInt(pKey);
				}
				pKey.setValue("repB");
				if (in.has(pKey))
				{
					d.repB = in.getInt(pKey);
				}
			}
			pKey.setValue("mem");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final MemInfo m = this.memInfo;
				pKey = new TextString();
				pKey.setValue("reqGLv");
				if (in.has(pKey))
				{
					m.reqGLv = in.getInt(pKey);
				}
			}
			pKey.setValue("shop");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final IntRange si = this.shopInfo;
				pKey = new TextString();
				pKey.setValue("reqGLv");
				if (in.has(pKey))
				{
					si.min = in.getInt(pKey);
				}
				pKey.setValue("FB");
				if (in.has(pKey))
				{
					si.max = in.getInt(pKey);
				}
			}
		}
		// Always returns false, whatever was read, so callers cannot use the result to tell
		// success from failure.
		return false;
	}

	/**
	 * Reads each top-level key on its own, in a fixed order; a missing key leaves its state
	 * untouched. isJoinChanged and isFurnitureChanged postpone the join list sort and the pet slot
	 * padding until the end. The padding needs both the new buildings from "myGuild" and the new
	 * pet ids from "myGuildPet", which can arrive in the same node.
	 */
	public final void applyGuildData(final DataNode dn)
	{

		if (dn != null)
		{
			DataNode in = null;
			boolean isJoinChanged = false;
			boolean isFurnitureChanged = false;
			final GameState2 s = GameState2.getInstance();
			MemberInfo aj = null;
			TextString pKey = new TextString();
			pKey.setValue("myGuild");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				// Parsed in place, so the object (and its memberMap) stays the same instance for
				// screens that already hold it.
				this.myGuild.parse(in);
				// The guild's own level, which the building screen shows and gates its upgrade row by.
				this.status.level = this.myGuild.guildLevel;
				isFurnitureChanged = true;
			}
			pKey.setValue("myGuildJoinApplys");
			if (dn.has(pKey))
			{
				isJoinChanged = true;
				// The list is rebuilt from scratch; requests no longer listed by the server
				// disappear.
				this.joinApplys.clear();
				final DataArray da = dn.getArray(pKey);
				for (int c = da.size(), i = 0; i < c; ++i)
				{
					in = da.getNode(i);
					aj = new MemberInfo();
					TextString k = new TextString();
					// The stored fields do not follow the key names: lastActivity goes to joinTime
					// and cTime goes to rank.
					k.setValue("uId");
					if (in.has(k))
					{
						aj.id = in.getInt(k);
					}
					k.setValue("uLv");
					if (in.has(k))
					{
						aj.level = in.getInt(k);
					}
					k.setValue("lastActivity");
					if (in.has(k))
					{
						aj.joinTime = in.getInt(k);
					}
					k.setValue("uName");
					if (in.has(k))
					{
						aj.avatarName = in.getString(k);
					}
					k.setValue("cTime");
					if (in.has(k))
					{
						aj.rank = in.getInt(k);
					}
					k.setValue("uAvatar");
					if (in.has(k))
					{
						aj.avatar = in.getString(k);
						// An empty avatar becomes "noavatar". A missing uAvatar key leaves the
						// default avatar of a new MemberInfo instead.
						if (GameState2.isEmpty(aj.avatar))
						{
							aj.avatar = new TextString("noavatar");
						}
					}
					this.joinApplys.add(aj);
				}
			}
			pKey.setValue("delJoinApply");
			if (dn.has(pKey))
			{
				isJoinChanged = true;
				// Removes the request whose id matches; if none matches, the list is unchanged,
				// but it is still re-sorted at the end.
				final int uId = dn.getInt(pKey);
				for (int ct = this.joinApplys.size(), i = 0; i < ct; ++i)
				{
					aj = (MemberInfo) this.joinApplys.get(i);
					// Only the first match is removed. The break also stops the loop before
					// removeAt shifts later indices.
					if (aj.id == uId)
					{
						this.joinApplys.removeAt(i);
						break;
					}
				}
			}
			pKey.setValue("newGuildMem");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final MemberDetail u = new MemberDetail();
				u.parse(in);
				// The member is stored under its userId text, replacing any earlier entry for the
				// same id, and memCount is recounted from the map.
				pKey = TextString.ofInt(u.userId);
				this.myGuild.memberMap.putValue(pKey, u);
				this.myGuild.memCount = this.myGuild.memberMap.size();
			}
			pKey.setValue("delGuildMem");
			if (dn.has(pKey))
			{
				// Removing an id that is not in the map only recounts memCount.
				final TextString delKey = TextString.ofInt(dn.getInt(pKey));
				this.myGuild.memberMap.removeValue(delKey);
				this.myGuild.memCount = this.myGuild.memberMap.size();
			}
			pKey.setValue("myGuildMem");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				pKey.setValue("uId");
				// Updates an existing member in place, or inserts a new one under its uId text
				// first, so a partial member node keeps the member's other fields.
				final TextString memKey = TextString.ofInt(in.getInt(pKey));
				MemberDetail u = (MemberDetail) this.myGuild.memberMap.getValue(memKey);
				if (u == null)
				{
					u = new MemberDetail();
					this.myGuild.memberMap.putValue(memKey, u);
				}
				u.parse(in);
				this.myGuild.memCount = this.myGuild.memberMap.size();
			}
			// Batch form of "myGuildMem"; memCount is recounted once after the loop instead of
			// once per member.
			pKey.setValue("myGuildMemes");
			if (dn.has(pKey))
			{
				final DataArray da = dn.getArray(pKey);
				for (int c = da.size(), i = 0; i < c; ++i)
				{
					in = da.getNode(i);
					pKey.setValue("uId");
					final TextString memKey = TextString.ofInt(in.getInt(pKey));
					MemberDetail u = (MemberDetail) this.myGuild.memberMap.getValue(memKey);
					if (u == null)
					{
						u = new MemberDetail();
						this.myGuild.memberMap.putValue(memKey, u);
					}
					u.parse(in);
				}
				this.myGuild.memCount = this.myGuild.memberMap.size();
			}
			pKey.setValue("guilds");
			if (dn.has(pKey))
			{
				this.guildList.clear();
				final DataArray da = dn.getArray(pKey);
				final int nct = da.size();
				// The list is sized first and filled by index, so row i of the array lands at
				// position i, with listIndex = i.
				this.guildList.setSize(nct);
				for (int i = 0; i < nct; ++i)
				{
					in = da.getNode(i);
					GuildInfo g = new GuildInfo();
					g.parse(in);
					g.listIndex = i;
					this.guildList.set(i, g);
				}
			}
			pKey.setValue("gfGuilds");
			if (dn.has(pKey))
			{
				// Cleared before the rebuild, so guilds not in this array are dropped. index
				// records each guild's array position.
				this.gfGuildMap.clear();
				final DataArray da = dn.getArray(pKey);
				for (int nct = da.size(), i = 0; i < nct; ++i)
				{
					final GfGuild gg = new GfGuild();
					in = da.getNode(i);
					final TextString k = new TextString();
					k.setValue("gId");
					if (in.has(k))
					{
						gg.guildId = in.getInt(k);
					}
					k.setValue("jTime");
					if (in.has(k))
					{
						gg.joinTime = in.getInt(k);
					}
					k.setValue("gName");
					if (in.has(k))
					{
						gg.name = in.getString(k);
					}
					k.setValue("uCount");
					if (in.has(k))
					{
						gg.userCount = in.getInt(k);
					}
					k.setValue("gLv");
					if (in.has(k))
					{
						gg.level = in.getInt(k);
					}
					gg.index = i;
					pKey = TextString.ofInt(gg.guildId);
					this.gfGuildMap.register(gg, pKey);
				}
			}
			pKey.setValue("guildPage");
			if (dn.has(pKey))
			{
				this.guildPage = dn.getInt(pKey);
			}
			pKey.setValue("guildPageCount");
			if (dn.has(pKey))
			{
				this.guildPageCount = dn.getInt(pKey);
			}
			pKey.setValue("otherGuild");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				this.otherGuild.parse(in);
			}
			// Fills the seven-day activity. The join, done, active and reward flags are compared
			// with their values from the previous call (lastJoined, lastActive), so the outcome
			// depends on the order of updates as well as on this node.
			pKey.setValue("myGuildAct7");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final Act7Info ga7 = this.guildAct7;
				final GameState2 gs = GameState2.getInstance();
				final TextString k = new TextString();
				k.setValue("gId");
				if (in.has(k))
				{
					ga7.guildId = in.getInt(k);
				}
				k.setValue("done");
				if (in.has(k))
				{
					ga7.done = in.getBool(k);
				}
				k.setValue("hasReward");
				if (in.has(k))
				{
					ga7.hasReward = in.getBool(k);
				}
				k.setValue("repRward");
				if (in.has(k))
				{
					ga7.repReward = in.getInt(k);
				}
				k.setValue("uIds");
				if (in.has(k))
				{
					ga7.joined = false;
					ga7.userIds.clear();
					// All seven slots are reset to 0 first, so a short or empty uIds list leaves
					// the rest as 0. For example, "5,9" gives [5, 9, 0, 0, 0, 0, 0].
					ga7.userIds.setSize(7);
					for (int i2 = 0; i2 < 7; ++i2)
					{
						final IntValue i3 = new IntValue();
						i3.value = 0;
						ga7.userIds.set(i2, i3);
					}
					final TextString str = in.getString(k);
					if (str.length() > 0)
					{
						final ObjectList ls = str.split(',');
						for (int c = ls.size(), i = 0; i < c; ++i)
						{
							final TextString temp = (TextString) ls.get(i);
							final IntValue i4 = new IntValue();
							i4.value = temp.toInt();
							ga7.userIds.set(i, i4);
						}
					}
					// The player counts as joined only when their uid is in one of the seven
					// slots. If uIds is absent, joined keeps its previous value.
					for (int j = 0; j < 7; ++j)
					{
						final IntValue pId = (IntValue) ga7.userIds.get(j);
						if (pId.value == gs.playerData.uid)
						{
							ga7.joined = true;
							break;
						}
					}
				}
				// leaving the seven-day list marks the activity as done
				if (ga7.lastJoined == true && ga7.joined == false)
				{
					ga7.done = true;
				}
				// active follows the player's own member flag; getSelfGuildMember supplies an
				// empty member when the player is not in memberMap.
				ga7.active = true;
				if (!gs.guilds.getSelfGuildMember().hasFlag())
				{
					ga7.active = false;
				}
				// A reward is granted only on the update where active turns from false to true
				// while done is set. For example: previous active = false, now active = true, done
				// = true gives hasReward = true. The next update with active still true does not
				// grant it again.
				if (ga7.done == true && ga7.lastActive == false && ga7.active == true)
				{
					ga7.hasReward = true;
				}
				ga7.lastJoined = ga7.joined;
				ga7.lastActive = ga7.active;
			}
			pKey.setValue("guildDinner");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final ActivityLog d = this.guildDinnerInfo;
				final TextString k = new TextString();
				k.setValue("uId");
				if (in.has(k))
				{
					d.userId = in.getInt(k);
				}
				k.setValue("gId");
				if (in.has(k))
				{
					d.guildId = in.getInt(k);
				}
				k.setValue("uIds");
				if (in.has(k))
				{
					d.entries.clear();
					// The entries are kept as the split TextStrings, not converted to ints; the
					// eTime value is stored in count.
					final ObjectList uIds = in.getString(k).split(',');
					d.entries.addAll(uIds);
				}
				k.setValue("eTime");
				if (in.has(k))
				{
					d.count = in.getInt(k);
				}
			}
			pKey.setValue("myGuildShop");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final RuleSet gShop = this.guildShop;
				final TextString k = new TextString();
				k.setValue("exp1");
				if (in.has(k))
				{
					// exp1 is stored as the shop's ruleId. Each of the four lists below is a
					// '|'-separated string, and empty pieces are skipped.
					gShop.ruleId = in.getInt(k);
				}
				k.setValue("items");
				if (in.has(k))
				{
					gShop.firstRewards.clear();
					final ObjectList rewards = in.getString(k).split('|');
					for (int d2 = rewards.size(), j = 0; j < d2; ++j)
					{
						final TextString rn = (TextString) rewards.get(j);
						if (!GameState2.isEmpty(rn))
						{
							// Regular lists start with flag set to false and the esp lists with
							// flag set to true. Each list is cleared only when its own key is
							// present.
							RewardEntry r = new RewardEntry();
							r.parse(rn);
							gShop.firstRewards.add(r);
							r.flag = false;
						}
					}
				}
				k.setValue("espItems");
				if (in.has(k))
				{
					gShop.secondRewards.clear();
					final ObjectList rewards = in.getString(k).split('|');
					for (int d2 = rewards.size(), j = 0; j < d2; ++j)
					{
						final TextString rn = (TextString) rewards.get(j);
						if (!GameState2.isEmpty(rn))
						{
							RewardEntry r = new RewardEntry();
							r.parse(rn);
							gShop.secondRewards.add(r);
							r.flag = true;
						}
					}
				}
				k.setValue("itemsHad");
				if (in.has(k))
				{
					gShop.firstRules.clear();
					final ObjectList rewards = in.getString(k).split('|');
					for (int d2 = rewards.size(), j = 0; j < d2; ++j)
					{
						final TextString rn = (TextString) rewards.get(j);
						if (!GameState2.isEmpty(rn))
						{
							RewardEntry r = new RewardEntry();
							r.parse(rn);
							gShop.firstRules.add(r);
							r.flag = false;
						}
					}
				}
				k.setValue("espItemsHad");
				if (in.has(k))
				{
					gShop.secondRules.clear();
					final ObjectList rewards = in.getString(k).split('|');
					for (int d2 = rewards.size(), j = 0; j < d2; ++j)
					{
						final TextString rn = (TextString) rewards.get(j);
						if (!GameState2.isEmpty(rn))
						{
							RewardEntry r = new RewardEntry();
							r.parse(rn);
							gShop.secondRules.add(r);
							r.flag = true;
						}
					}
				}
			}
			pKey.setValue("guildDinnerReward");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				this.dinnerReward = new DinnerReward();
				final DinnerReward r = this.dinnerReward;
				final TextString k = new TextString();
				k.setValue("manaDelta");
				if (in.has(k))
				{
					r.manaDelta = in.getInt(k);
				}
				k.setValue("repDelta");
				if (in.has(k))
				{
					r.repDelta = in.getInt(k);
				}
			}
			pKey.setValue("guildDinnerRewardEx");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				this.dinnerRewardEx = new DinnerRewardEx();
				final DinnerRewardEx r = this.dinnerRewardEx;
				final TextString k = new TextString();
				k.setValue("manaDelta");
				if (in.has(k))
				{
					r.manaDelta = in.getInt(k);
				}
				k.setValue("repDelta");
				if (in.has(k))
				{
					r.repDelta = in.getInt(k);
				}
			}
			pKey.setValue("myGuildPet");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final GuildPet g = this.myGuildPet;
				final TextString k = new TextString();
				k.setValue("gId");
				if (in.has(k))
				{
					g.guildId = in.getInt(k);
				}
				k.setValue("uId");
				if (in.has(k))
				{
					g.userId = in.getInt(k);
				}
				k.setValue("pets");
				if (in.has(k))
				{
					// The pet list is replaced from the array of ints, each stored as decimal
					// text. Setting isFurnitureChanged causes the list to be padded with "0" slots
					// at the end.
					g.pets.clear();
					final DataArray pets = in.getArray(k);
					for (int c2 = pets.size(), j = 0; j < c2; ++j)
					{
						final TextString petId = TextString.ofInt(pets.getInt(j));
						g.pets.add(petId);
					}
				}
				isFurnitureChanged = true;
			}
			pKey.setValue("mypets");
			if (dn.has(pKey))
			{
				final DataArray pets = dn.getArray(pKey);
				for (int c = pets.size(), i = 0; i < c; ++i)
				{
					in = pets.getNode(i);
					// pKey is replaced here by a new key object, which later keys such as
					// "guildFight" then reuse.
					pKey = new TextString("mypId");
					final int mpId = in.getInt(pKey);
					// Each entry is parsed into the pet already held in the player's pet table, an
					// active one or a reserved one (the bag's, as the village's data lists it too); no
					// new pet is created.
					final brinetec.companion.Pet held = s.petTable.petList.findActive(mpId);
					(held != null ? held : s.petTable.petList.findReserve(mpId)).loadFrom(in);
				}
			}
			pKey.setValue("guildFight");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final GuildFight gf = this.guildFight;
				final TextString k = new TextString();
				k.setValue("Id");
				if (in.has(k))
				{
					gf.id = in.getInt(k);
				}
				k.setValue("state");
				if (in.has(k))
				{
					gf.state = in.getString(k);
				}
				k.setValue("enrollTime");
				if (in.has(k))
				{
					gf.enrollTime = in.getInt(k);
				}
				k.setValue("endEnrollTime");
				if (in.has(k))
				{
					gf.endEnrollTime = in.getInt(k);
				}
				k.setValue("heatsTime");
				if (in.has(k))
				{
					gf.heatsTime = in.getInt(k);
				}
				k.setValue("gEnrolled");
				if (in.has(k))
				{
					gf.guildEnrolled = in.getBool(k);
				}
				k.setValue("uEnrolled");
				if (in.has(k))
				{
					gf.userEnrolled = in.getBool(k);
				}
				k.setValue("alive");
				if (in.has(k))
				{
					gf.alive = in.getInt(k);
				}
				k.setValue("heats");
				if (in.has(k))
				{
					final DataNode heatsNode = in.getNode(k);
					final FightHeats fh = gf.heatInfo;
					// The single key object k is reset just before every lookup, so the nested
					// step and final reads do not disturb the top-level keys read after them.
					k.setValue("steps");
					if (heatsNode.has(k))
					{
						final DataArray steps = heatsNode.getArray(k);
						int stepsSize = steps.size();
						fh.heatSteps.clear();
						fh.heatSteps.setSize(stepsSize);
						// steps arrive newest first; store them oldest first
						for (int i = stepsSize - 1; i >= 0; --i)
						{
							final DataNode stepNode = steps.getNode(i);
							final HeatStep hs = new HeatStep();
							k.setValue("gId2");
							if (stepNode.has(k))
							{
								hs.guildId2 = stepNode.getInt(k);
							}
							k.setValue("gName2");
							if (stepNode.has(k))
							{
								hs.description = stepNode.getString(k);
							}
							k.setValue("gId1");
							if (stepNode.has(k))
							{
								hs.guildId1 = stepNode.getInt(k);
							}
							k.setValue("gName1");
							if (stepNode.has(k))
							{
								hs.label = stepNode.getString(k);
							}
							k.setValue("rId");
							if (stepNode.has(k))
							{
								hs.reportId = stepNode.getInt(k);
							}
							k.setValue("win");
							if (stepNode.has(k))
							{
								hs.heat = stepNode.getInt(k);
							}
							// Stores step i at the mirrored index. With three steps, i = 2 goes to
							// slot 0 and i = 0 to slot 2.
							fh.heatSteps.set(stepsSize - 1 - i, hs);
						}
					}
				}
				k.setValue("users");
				if (in.has(k))
				{
					final TextString users = in.getString(k);
					// An empty or missing users string keeps the previous users list. Only a
					// non-empty string replaces it, with each id parsed to an int.
					if (!GameState2.isEmpty(users))
					{
						final ObjectList uIds = users.split(',');
						final int userSize = uIds.size();
						gf.users.clear();
						gf.users.setSize(userSize);
						for (int i = 0; i < userSize; ++i)
						{
							final IntValue i5 = new IntValue();
							i5.value = ((TextString) uIds.get(i)).toInt();
							gf.users.set(i, i5);
						}
					}
				}
				k.setValue("finals");
				if (in.has(k))
				{
					final DataArray finals = in.getArray(k);
					final int finalsSize = finals.size();
					gf.rounds.clear();
					// Sized first and filled by index, so each round keeps its array position. A
					// round's matches are replaced only when its reports array is present and not
					// null.
					gf.rounds.setSize(finalsSize);
					for (int i = 0; i < finalsSize; ++i)
					{
						in = finals.getNode(i);
						final FinalRecord fr = new FinalRecord();
						k.setValue("rd");
						if (in.has(k))
						{
							fr.round = in.getInt(k);
						}
						k.setValue("done");
						if (in.has(k))
						{
							fr.done = in.getBool(k);
						}
						k.setValue("reports");
						if (in.has(k))
						{
							final DataArray rs = in.getArray(k);
							if (rs != null)
							{
								final int reportsSize = rs.size();
								fr.matches.clear();
								fr.matches.setSize(reportsSize);
								for (int j = 0; j < reportsSize; ++j)
								{
									final DataNode reportNode = rs.getNode(j);
									final ReportRecord match = new ReportRecord();
									k.setValue("gId1");
									if (reportNode.has(k))
									{
										match.leftGuildId = reportNode.getInt(k);
									}
									k.setValue("gId2");
									if (reportNode.has(k))
									{
										match.rightGuildId = reportNode.getInt(k);
									}
									k.setValue("rId");
									if (reportNode.has(k))
									{
										match.code = reportNode.getInt(k);
									}
									k.setValue("win");
									if (reportNode.has(k))
									{
										match.result = reportNode.getInt(k);
									}
									fr.matches.set(j, match);
								}
							}
						}
						gf.rounds.set(i, fr);
					}
				}
			}
			pKey.setValue("gReport");
			if (dn.has(pKey))
			{
				in = dn.getNode(pKey);
				final MemberList mr = this.gReport;
				final TextString k = new TextString();
				k.setValue("Id");
				if (in.has(k))
				{
					mr.id = in.getInt(k);
				}
				k.setValue("gId1");
				if (in.has(k))
				{
					mr.guildId1 = in.getInt(k);
				}
				k.setValue("gName1");
				if (in.has(k))
				{
					mr.guildName1 = in.getString(k);
				}
				k.setValue("gId2");
				if (in.has(k))
				{
					mr.guildId2 = in.getInt(k);
				}
				k.setValue("gName2");
				if (in.has(k))
				{
					mr.guildName2 = in.getString(k);
				}
				k.setValue("win");
				if (in.has(k))
				{
					mr.win = in.getInt(k);
				}
				k.setValue("steps");
				if (in.has(k))
				{
					final DataArray steps = in.getArray(k);
					final int stepsSize = steps.size();
					mr.steps.clear();
					mr.steps.setSize(stepsSize);
					// Steps are stored in reverse, as for heats: the last array entry becomes step
					// 0.
					for (int i = stepsSize - 1; i >= 0; --i)
					{
						in = steps.getNode(i);
						final StepRecord step = new StepRecord();
						k.setValue("uId1");
						if (in.has(k))
						{
							step.userId1 = in.getInt(k);
						}
						k.setValue("uName1");
						if (in.has(k))
						{
							step.name = in.getString(k);
						}
						k.setValue("uId2");
						if (in.has(k))
						{
							step.userId2 = in.getInt(k);
						}
						k.setValue("uName2");
						if (in.has(k))
						{
							step.label = in.getString(k);
						}
						k.setValue("rId");
						if (in.has(k))
						{
							step.reportId = in.getInt(k);
						}
						k.setValue("win");
						if (in.has(k))
						{
							step.heat = in.getInt(k);
						}
						mr.steps.set(stepsSize - 1 - i, step);
					}
				}
				// The fight's status panel shows this match as the game's heat (its member matches
				// from steps).
				final HeatState hs = GameState2.getInstance().heatState;
				// The four header fields are copied even when steps is absent, so HeatState always
				// matches the latest gReport node.
				hs.heatId = mr.id;
				hs.heatTitle = mr.guildName1;
				hs.heatDesc = mr.guildName2;
				hs.delta = mr.win;
			}
			pKey.setValue("report");
			if (dn.has(pKey))
			{
				this.report = dn.getNode(pKey);
			}
			// Sorting runs once after all join changes, including removal, and lastActivity then
			// holds each request's sorted position, 0 to n-1.
			if (isJoinChanged)
			{
				final RankComparator comp = new RankComparator();
				Sorter.sort(this.joinApplys, comp, true);
				for (int ct2 = this.joinApplys.size(), i = 0; i < ct2; ++i)
				{
					aj = (MemberInfo) this.joinApplys.get(i);
					aj.lastActivity = i;
				}
			}
			if (isFurnitureChanged)
			{
				// pad the pet list with "0" up to the available slot count
				final OtherGuilds fg = (OtherGuilds) this.myGuild.buildings.get(this.currentKey);
				// Without the pet building (currentKey) in myGuild.buildings, no padding happens
				// and the list keeps its size.
				if (fg != null)
				{
					final int c3 = this.myGuildPet.pets.size();
					this.myGuildPet.pets.setSize(fg.petMax);
					// Fills only the slots beyond the existing pets. For example, 2 pets and
					// petMax 5 set slots 4, 3 and 2 to "0". When the list already has at least
					// petMax entries, the loop does not run.
					for (int i = fg.petMax - 1; i >= c3; --i)
					{
						final TextString emptyStr = new TextString("0");
						this.myGuildPet.pets.set(i, emptyStr);
					}
				}
			}
		}
	}

}
