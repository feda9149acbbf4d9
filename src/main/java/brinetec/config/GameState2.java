package brinetec.config;

import brinetec.activity.ActivityManager;
import brinetec.activity2.ActivityRegistry;
import brinetec.artifact.ArtifactRequests;
import brinetec.bainian.BaiNianState;
import brinetec.battle2.GiftPanel;
import brinetec.battle5.GameSession;
import brinetec.building.BuildingManager;
import brinetec.catching.CatchState;
import brinetec.chat3.SessionManager;
import brinetec.combat.Duration;
import brinetec.companion.PetList;
import brinetec.condition.MatchingItemsTask;
import brinetec.contest.ContestConfig;
import brinetec.contract.ContractScreen;
import brinetec.contractdata.VillageContractCache;
import brinetec.cooldown.CooldownState;
import brinetec.crop.CropItemList;
import brinetec.data.UserDataLoader;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.dragon.DragonState;
import brinetec.dungeon.Cursor;
import brinetec.dungeon.DungeonState;
import brinetec.escort.EscortConfig;
import brinetec.evolve.StatTable;
import brinetec.exchange.ExchangeFbData;
import brinetec.fo.LadderInfo;
import brinetec.forge.ForgeData;
import brinetec.furnacedata.FurnaceConfig;
import brinetec.fx.TrackingEffect;
import brinetec.gem.GemState;
import brinetec.gem2.GemNames;
import brinetec.guide2.GuideManager;
import brinetec.guild.GuildFight;
import brinetec.guild.GuildManager;
import brinetec.location2.LocationHelper;
import brinetec.lotterycontrol.LotteryController;
import brinetec.lotterymodel.LotteryData;
import brinetec.magicspace.MagicSpace;
import brinetec.map.MapManager;
import brinetec.marriage.Marriage;
import brinetec.meditation.MeditationConfig;
import brinetec.mentor.MentorManager;
import brinetec.menu2.NoticeLoader;
import brinetec.message2.ChatStore;
import brinetec.mine.MineData;
import brinetec.petfragment.PetExchangeStore;
import brinetec.player.AudioController;
import brinetec.player.PlayerCache;
import brinetec.player.PlayerData;
import brinetec.player.PlayerProfile;
import brinetec.player.RankBook;
import brinetec.player.SettingsStore;
import brinetec.profile.MainScene;
import brinetec.resconfig.ResourceUpdater;
import brinetec.resource.ResourceBuffer;
import brinetec.reward.RewardSchedule;
import brinetec.reward2.RewardManager;
import brinetec.reward5.DailyReward;
import brinetec.scene6.SceneManager;
import brinetec.schedule.LevelSchedule;
import brinetec.sdk.ChannelBase;
import brinetec.sdk.LoginResult;
import brinetec.shop2.TradeHistory;
import brinetec.skill.RoleSkillData;
import brinetec.skills.SkillTableLoader;
import brinetec.slot.SlotBoard;
import brinetec.slots.SlotCounter;
import brinetec.tech.TechTree;
import brinetec.tournament.TournamentEvent;
import brinetec.trade.TradeState;
import brinetec.userrole.DisplayOptions;
import brinetec.util.DateTime;
import brinetec.util.GameConfig;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Point2;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.village23.VillageState;
import brinetec.village4.VillageData;
import brinetec.village9.VillageList;
import brinetec.vip.VipTable;
import brinetec.vip2.VipLoader;
import brinetec.widget.Container;
import brinetec.worship.WorshipData;
import brinetec.avatar.ImageCache;
import brinetec.base.Element;
import brinetec.gacha2.GachaState;
import brinetec.base.AppBase;
import brinetec.util.ScreenMetrics;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.widget.ButtonView;
import brinetec.userrole.UserRoleStore;
import brinetec.view.View2;
import brinetec.buildings.RobSequence;
import brinetec.chat3.ChatSession;
import brinetec.csfight.CsFightData;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.widget.Layout;
import brinetec.chat.ChatHistory;
import brinetec.fruit.FruitData;
import brinetec.caishen.CaiShenState;
import brinetec.guildboss.GuildBossFight;
import brinetec.monthcard.MonthCard;
import brinetec.graphics.Board;
import brinetec.invite2.InviteState;
import brinetec.travel.PetState;
import brinetec.widget.Label;
import brinetec.widget.ImageLists;

/**
 * The root of the game: one instance, kept in slot 0 of GameConfig's pool (config.GameState keeps
 * slot 1), built on first use and dropped by reset when a login restarts the game. Its view is
 * mainSceneLayer, whose children are the layers, drawn and updated by GameScreen. Views reach it
 * through their inherited game field. Fields of a feature read under several names share one
 * instance. It is not a view itself: reset is static here, while every view has its own reset.
 */
public final class GameState2 extends Element
{
	public TextString account;
	public AccountStore accountStore;
	public ActivityManager activity;
	public TextString alertText;
	public int alertType;
	public TextString amountToken;
	public boolean antiAddictionOff;
	public TextString argToken1;
	public TextString argToken2;
	public ArtifactRequests artifactRequests;
	public ForgeData artifactsData;
	public boolean autoLogin;
	public LadderInfo battle;
	public VillageData breedData;
	public int buildingSlotCount;
	public BuildingManager buildingState;
	public DateTime calendarEnd;
	public DateTime calendarNow;
	public DateTime calendarTemp;
	public CatchState catchState;
	public TextString cfgSlotI;
	public TextString cfgSlotJ;
	public TextString cfgSlotK;
	public TextString cfgSlotL;
	public TextString cfgSlotN;
	public TextString cfgSlotR;
	public boolean chatBarVisible;
	public SessionManager chatHub;
	/** Chats, friend lists and system messages (read as inbox and messages too). */
	public ChatStore personalMessageState;
	public MainScene cityState;
	public ObjectMap colorToken;
	public PlayerProfile composeState;
	public ActivityRegistry configData;
	public ResourceUpdater configStore;
	public ContestConfig contest;
	public VillageContractCache contractData;
	public brinetec.pet3.PetManager contractState;
	public TextString costPlaceholder;
	public int costRate;
	public TextString countPlaceholder;
	public CropItemList cropTable;
	public ContractScreen dailyBonus;
	public UserDataLoader dataLoader;
	public int dayEndTime;
	/** While set and the account has roles, LoginScene first shows the role list (GameScene); its callbacks clear it. */
	public TextString dataText;
	public LotteryData dayLotteryState;
	public int defaultVolume;
	public SceneManager dialogLayer;
	public int dialogResult;
	public TextString dialogSlot;
	public TextString dialogValue;
	public VillageList dragonCloneState;
	public GiftPanel dungeonState;
	public boolean editorMode;
	public Scene effectLayer;
	public TextString emptyText;
	public EscortConfig escortState;
	public NoticeLoader eventBus;
	public int eventIndex;
	public ExchangeFbData exchangeFb;
	public Scene farmLayer;
	public TextString farmWorldViewName;
	public FieldKeys fieldKeys;
	public MatchingItemsTask filter;
	public TextString findGemInfoFormName;
	public TextString findGemSubScreenName;
	public TextString firstArg;
	public TextString firstParam;
	public TextString firstPlaceholder;
	public SettingsStore friendList;
	public FurnaceConfig furnaceTable;
	public SlotBoard gemBoard;
	/** Gems and which pet holds them (Pet.toInfo and Pet.hasItems read the inventory). */
	public brinetec.gem2.GemPanel gemData;
	public LevelSchedule gemMachineState;
	public GemState gemState;
	public SlotCounter giftStore;
	public VipTable goldTradeState;
	public TrackingEffect guideController;
	public boolean guideEnabled;
	public boolean guideHintActive;
	public Scene guideLayer;
	public PlayerCache guildData;
	public GuildFight guildFight;
	public GuildManager guilds;
	public int highlightAnchor;
	public int highlightFrames;
	public boolean highlightRequested;
	public TextString hpPlaceholder;
	public TextString huntingFormName;
	public TextString huntingPetInfoBoxName;
	public CooldownState huntState;
	public TextString infoBoxName;
	public boolean inManor;
	public boolean inputMasked;
	public int inputResult;
	public int inputState;
	public TextString inputText;
	public TextString inputValue;
	public boolean isBusy;
	public boolean isDirty;
	public boolean isFirstRun;
	public boolean isInitialized;
	public boolean isSaving;
	public MapManager jowerState;
	public boolean keepTooltip;
	public ObjectMap language;
	public int lastTabIndex;
	public int lastTick;
	public GemNames levelTexts;
	public SkillTableLoader lifeSkillData;
	public Marriage lifeSkillState;
	public TextString limitPlaceholder;
	public ObjectList listStack;
	public ObjectMap locale;
	public LoginPrefs loginPrefs;
	public int loginStage;
	public int loginState;
	public int loginType;
	public MagicSpace magicSpaceState;
	public RootScene mainSceneLayer;
	public EventTask mapCursor;
	public GameSession mapNodes;
	public ColorTheme mapSettings;
	public InputState mapState;
	public MeditationConfig meditationData;
	public TextString menuViewName;
	public TextString messageBoxName;
	public MineData mineState;
	public GuideManager missionState;
	public int mode;
	public TextString nameTag;
	public boolean needsRefresh;
	public TournamentEvent newFightState;
	public Duration numberFormat;
	public TextString numberToken;
	public int onlineSeconds;
	public Cursor palette;
	public TextString param0;
	public TextString param1;
	public TextString param2;
	public Element parentScreen;
	public DailyReward payment;
	public int pendingAction;
	public TextString pendingArg;
	public int pendingCode;
	public TextString pendingData;
	public int pendingEvents;
	public TextString pendingInput;
	public int pendingPetCount;
	public int pendingResult;
	public TextString pendingText;
	public TextString pendingValue;
	public PetExchangeStore petFragmentData;
	public brinetec.village22.PetTradeState petTrade;
	public TextString petGemPageName;
	public TextString petSubScreenName;
	public PetList petSystem;
	public brinetec.companion.PetManager petTable;
	/** The pet in training, the training costs and whether their info has come (pettrain). */
	public brinetec.pettrain.data.PetTrainData petTrainData;
	public int phase;
	public TextString placeholder;
	public TextString placeholder0;
	public TextString placeholder0Label;
	public TextString placeholder1;
	public TextString placeholder1Label;
	public TextString placeholder2;
	public TextString placeholder3;
	public TextString placeholder4;
	public TextString placeholder5;
	public TextString placeholder6;
	public TextString placeholder7;
	public TextString placeholder8;
	public TextString PLACEHOLDER_CURRENT;
	public TextString placeholderKey;
	public TextString placeholderTag;
	public int platform;
	public int platformId;
	public boolean platformLogin;
	public PlayerData playerData;
	public TextString playerNameText;
	public TextString popMenuName;
	public Scene popupLayer;
	public ResourceNames prices;
	public DisplayOptions pvpState;
	public TextString radarFormName;
	public TextString rateToken;
	public brinetec.registry.ObjectRegistry readFlags;
	public VillageState redPacketData;
	public BaiNianState residenceState;
	public RewardManager rewardManager;
	public TextString rolePlaceholder;
	public RoleSkillData roleSkill;
	public TextString root;
	public Point2 rootWidget;
	public LocationHelper sceneRecord;
	public int scrollX;
	public int secondCostRate;
	public TextString secondPlaceholder;
	public RewardSchedule seedData;
	/** The daily login rewards (LoginRewardScreen, the village menu's reward list). */
	public brinetec.shop2.PriceHistory loginRewardState;
	public brinetec.names.NameCache nameCache;
	public brinetec.guidestep.GuideState guideState;
	public brinetec.message.MessageState messageState;
	/** Skill infos and templates that PetLookup reads. */
	public brinetec.companion.SkillDescTable skillDescTable;
	public SeedSaveNames seedNames;
	public int selectedPetIndex;
	public TextString serverPlaceholder;
	public int serverTime;
	public TradeHistory shopState;
	public boolean skipRecenter;
	public AudioController sound;
	public int stageId;
	public int state;
	public int stateValue;
	public Scene subLayer;
	public TextString tagKey0;
	public TextString tagKey1;
	public TextString tagKey2;
	public TextString tagKey3;
	public int taskId;
	public TechTree techState;
	public int tempBuildingCounter;
	public TextString tempText;
	public TextString textSlotA;
	public TextString textSlotB;
	public TextTable textTable;
	/** The named dialog titles and labels, and the text table by number. */
	public UiTexts texts;
	public ObjectMap timeToken;
	public int timeZone;
	public int timeZoneOffset;
	public TextString tokenA;
	public TextString tokenB;
	public TextString tokenC;
	public TextString tokenD;
	public TextString tokenName;
	public boolean touchActive;
	public TradeState tradeState;
	public boolean tutorialActive;
	public int tzOffset;
	public ChannelBase userConfig;
	public TextString valuePlaceholder;
	public TextString valueToken;
	public ObjectList villages;
	public VipLoader vipLoader;
	public StatTable vipState;
	public WorshipData wishState;
	public DragonState worldState;
	public GachaState worshipState;
	public TextString yueLiToken;

	/** The avatar images by URL (loadAvatar), kept across starts. */
	public ImageCache formationData;
	public brinetec.avatar.AvatarDefaults panelTable;
	public TextString buildingListFormName;
	public TextString buzhenSubScreenName;
	public TextString cropListFormName;
	public TextString farmSubScreenName;
	public TextString fightFormName;
	public TextString fuBenAreaSubScreenName;
	public TextString fuBenMapSubScreenName;
	public TextString guildHomeName;
	public TextString itemTag;
	public int lastSaveTick;
	public int lastWarnTick;
	public TextString mapViewName;
	public int maxVolume;
	public TextString menuButtonGroupHViewName;
	public TextString menuName;
	public TextString missionScreenName;
	public View2 overlay;
	public int pendingCount;
	public TextString petDetailLeftViewName;
	public TextString petSpaceSubScreenName;
	public TextString placeholder9;
	public TextString PLACEHOLDER_TOTAL;
	public TextString secondArg;
	public TextString secondParam;
	public TextString serverHost;
	public UserRoleStore userRoleStore;
	public TextString argToken3;
	public TextString argToken4;
	public TextString bainianSceneId;
	public TextString cityMapKey;
	public CsFightData csFight;
	public TextString errorMessage;
	public TextString formationViewName;
	public TextString gameScreenId;
	public TextString goodsKey;
	public TextString islandSceneId;
	public TextString levelPlaceholder;
	public TextString mapPanelKey;
	public TextString mapPopupName;
	public TextString mapTipName;
	public MentorManager mentor;
	public Layout menu;
	public TextString paramToken;
	public TextString placeholderToken;
	public MathUtil requestGuard;
	public FastMath rng;
	public Point2 savedPosition;
	public TextString sessionId;
	public ChatSession shop;
	public TextString startScene;
	public int startSceneId;
	public Layout tabs;
	public TextJoin textBuilder;
	public TextString thirdParam;
	public TextString token0;
	public TextString token1;
	public RobSequence transition;
	public TextString villageViewId;
	public WordFilter wordFilter;
	public MonthCard artifactState;
	public NameTable buildingNameTable;
	public ChatHistory chatState;
	public FastMath random;
	public GuildBossFight redPacketState;
	public FruitData residenceData;
	public CaiShenState caiShenState;
	public DungeonState seedState;
	public FastMath timeTracker;
	public FastMath world;
	public PakCache tileLayer;
	public StatsHolder netRequest;
	public ModelPair arenaSettings;
	public TextString durationToken;
	public TextString endDayToken;
	public TextString endMonthToken;
	public int entryCount;
	public TextString exchangeEndDayToken;
	public TextString exchangeEndMonthToken;
	public TextString exchangeStartDayToken;
	public TextString exchangeStartMonthToken;
	public boolean hintsEnabled;
	public DataHolder magicState;
	public View2 playerRoot;
	public Board screenState;
	public TextString startDayToken;
	public TextString startMonthToken;
	public int userId;
	public TextString activeUserId;
	public TextString beastlordSkillName;
	public TextString habitatSubScreenName;
	public Label highlightLabel;
	public Rect highlightRect;
	public TextString islandKey;
	public InviteState luckyState;
	public TextString mapSubScreenName;
	public TextString petStrengthenPageName;
	public PetState profile;
	public int defaultStyle;
	public ObjectList entries;
	public Board renderTarget;
	/** The own village's zoom, kept between its scenes; the first one opens at the whole map's width. */
	public int savedZoom = 2400;
	public int savedZoomBase = 2400;
	public ImageLists userLists;

	/** The tooltip shown this frame, and the one queued for the next. */
	public Element activeTooltip;
	public Element nextTooltip;

	public TextString homeDialogId;
	public int popupStyle;
	public int sceneStyle;
	public int sliderStyle;
	public int worldStyle;
	public TextString petTianfuPageName;
	public TextString tradeSubScreenName;
	public TextString techSubScreenName;
	public TextString petTianfuLeftViewName;
	public TextString petTianfuMainViewName;
	public TextString petAssistantName;
	public TextString petTrainMainViewName;
	public TextString petTrainPageName;
	public TextString petStrengthenLeftViewName;
	public TextString menuViewUserHomeName;
	public TextString bainianFormName;
	public TextString mapSceneName;
	public TextString chestLayerName;
	public TextString param3;
	public TextString param4;
	public TextString param5;
	public TextString arg1;
	public TextString arg2;
	public TextString arg3;
	public TextString arg4;
	public TextString namePlaceholder;
	public TextString nickname;
	public TextString currencyName;
	public Container defaultSkin;
	public Container defaultBackground;
	public Container popupBackdrop;
	public Container screenBackdrop;
	public Container fusionBackground;
	public Container mainViewport;
	public Container panelBackground;
	public TextString dayFormat;
	public Container defaultTheme;
	public Container horizontalSkin;
	public Container verticalSkin;
	public Container defaultBackdrop;
	public Container screenLayer;
	public Container defaultLayer;
	public Board cropSettings;
	public TextString mapSceneId;
	public TextString extraTabSceneId;
	public int loadingSceneId;
	public int fightSceneId;
	public PetRuleConfig petRuleConfig;
	public ShoppingState shoppingState;
	public EventCalendar events;
	public HeatState heatState;
	public RefinePrices refinePrices;
	public PhoneBinding phoneBinding;
	public ArenaRules config;
	public PpState ppState;
	public StarFormatter formatter;
	public TaskTable taskTable;
	public NameCards nameCards;
	public MainViewState mainView;
	public CooldownTables tables;
	public brinetec.evolve.EvolveFormulaSet giftState;
	public brinetec.notice.data.NoticeList dailyState;
	public brinetec.config3.EventConfig openingTimeState;
	public PriceTables priceTables;
	public SettlementList settlements;
	public ViewState viewState;
	public RewardFlags rewardFlagState;
	public GameOptions options;
	public DungeonData dungeonData;
	public TextString rangeToken;
	public TextString nextLevelToken;
	public TextString nextRangeToken;
	public TextString countToken;
	public Board graphics;
	public ArenaSession arenaState;
	public DataCache dataCache;
	public RulesConfig rules;
	/** The skills by id (the "Skill" seed table) that the battle simulation looks moves up in. */
	public DataNode skillTable;
	/** The player whose village is visited (current; none at home): guildData under the name home3.GameScreen uses. */
	public PlayerCache villageState;
	/** The statistics service that events of the game are reported to. */
	public brinetec.stat.StatAgent stats;
	/** The ad service under the names the screens use for it. */
	public brinetec.ads.AdService ads;
	public brinetec.ads.AdService adState;
	public brinetec.ads.AdService adManager;
	public brinetec.event.TimedEvent timedEvent;
	public FeatureStates.Features features;
	public FeatureStates.Count messageCounter;
	/** The state a village screen was left in (0: none, 13: its panel). */
	public FeatureStates.Count sceneState;
	/** The notices (dailyState) as the menu's badge asks them. */
	public brinetec.notice.data.NoticeList notices;
	/** The screen state under the names screens set it by before they open a dialog or scene. */
	public Board busyIndicator;
	public Board stateTracker;
	public CropItemList cropItems;
	/** The time in which the double battle bonus runs besides gold trading (VipTable, arena results). */
	public TimeWindow bonusWindow;
	public FeatureStates.IdleReward idleReward;
	public FeatureStates.GuideStep guide;
	public FeatureStates.Visit shopExchange;
	public FeatureStates.Festival festival;
	public FeatureStates.News news;
	public FeatureStates.Gifts gifts;
	public FeatureStates.Offline offline;
	public FeatureStates.FriendSeason friendSeason;
	public FeatureStates.Membership membership;
	public FeatureStates.Levels levels;
	public FeatureStates.Count fightCounter;
	public FeatureStates.Count petFragmentState;
	public FeatureStates.Count tracker;
	public FeatureStates.Count progress;
	public FeatureStates.Flag eventState;
	public FeatureStates.Flag unlockState;
	public FeatureStates.Limit limits;
	public FeatureStates.Limit petRules;
	public FeatureStates.LocaleText localeText;
	public FeatureStates.BusyLayer busyLayer;
	public FeatureStates.CityMap cityMap;
	public FeatureStates.Storage storage;
	public FeatureStates.FriendRequests friendRequests;
	/** The production rates behind the village's timer flag. */
	public brinetec.production.ProductionRates rates;
	/** The PvP event behind the village's PvP card. */
	/** Set once the stage data a fight scene waits for has come. */
	public boolean isReady;
	/** The name of the scene a stage shows as its title. */
	public TextString sceneName;
	/** The settlements under the name the placement screens count a pet's uses by. */
	public SettlementList taskState;
	public brinetec.task.TaskBoard tasks;
	/** The name table under the names the screens use for it. */
	public NameTable nameTable;
	public TextTable levelText;
	public RewardTable rewardTable;
	public LocationState location;
	public LocationState.Permissions permissions;
	public AccountSession craftSession;
	/** The guides (missionState) under the names the dungeon and sweep screens report fights to. */
	public GuideManager unitMapper;
	public GuideManager battleStats;
	public DungeonData catalogStore;
	public TextJoin textFormatter;
	public TextJoin fontFactory;
	public SceneParts.Texts fontSet;
	public SceneParts.Texts playerInfo;
	public Payments payments;
	public RankBook friendState;
	public SceneParts.Audio audio;
	public SceneParts.BattleFlow battleFlow;
	public SceneParts.Panel uiRoot;
	public SceneParts.Panel workerUi;
	public SceneParts.Panel awardUi;
	public SceneParts.Panel navigator;
	public SceneParts.MenuBar menuBar;
	public SceneParts.LandMap landMap;
	public SceneParts.RenderScale renderScale;
	public SceneParts.EventQueue eventQueue;
	public SceneParts.EventQueue scheduler;
	public SceneParts.RankScreen screenManager;
	public SceneParts.ImageFilter imageFilter;
	public SceneParts.Hud hud;
	public SceneParts.Hud rewardPool;
	/** The guide's screen state (screenState), reset when a guide group completes. */
	public Board screen;
	public SceneParts.Arena arenaData;
	public SceneParts.RankStyles rankStyles;
	public SceneParts.Screens screens;
	private GameState2()
	{
	}

	/**
	 * Registers the new instance in the pool before building its parts, so that the layers and
	 * states made in init, which read GameState2.getInstance() while they are built, get this one.
	 */
	public static GameState2 getInstance()
	{
		ObjectList pool = GameConfig.getPool();
		if (pool.size() < 2) {
			pool.setSize(2);
		}
		GameState2 state = (GameState2) pool.get(0);
		if (state == null) {
			state = new GameState2();
			pool.set(0, state);
			state.init();
		}
		return state;
	}

	/**
	 * Drops the pooled instance; the next getInstance builds a fresh one. config.GameState, with
	 * the account and server choice, is kept.
	 */
	public static void reset()
	{
		ObjectList pool = GameConfig.getPool();
		if (pool.size() > 0) {
			pool.set(0, null);
		}
	}

	/**
	 * While the login answer has the forum open (GameState.paused), opens the channel's forum
	 * panel (ChannelBase.enterBBS). The login reply calls it once the forum and SCode settings are
	 * read, and the village's info menu when it lists the forum.
	 */
	public static void tryOpenFarmPanel()
	{
		if (GameState.getInstance().paused) {
			getInstance().userConfig.enterBBS();
		}
	}

	private void init()
	{
		mainSceneLayer = new RootScene();
		// Before netRequest and tileLayer, which hand it on as their labels.
		texts = new UiTexts();
		netRequest = new StatsHolder();
		tileLayer = new PakCache();
		netRequest.resourceLookup.table = loadTextTable("texts.txt");
		userConfig = ChannelBase.getInstance();
		if (userConfig != null) {
			platformId = userConfig.getPlatformId();
			// The village menu reads the channel's id as platform, the logo scene as stageId.
			platform = platformId;
			stageId = platformId;
		}
		sound = new AudioController();
		accountStore = new AccountStore();
		activity = new ActivityManager();
		amountToken = new TextString("{amountToken}");
		mapNodes = new GameSession();
		jowerState = new MapManager();
		argToken1 = new TextString("{argToken1}");
		argToken2 = new TextString("{argToken2}");
		artifactRequests = new ArtifactRequests();
		artifactsData = new ForgeData();
		residenceState = new BaiNianState();
		battle = new LadderInfo();
		breedData = new VillageData();
		mentor = new MentorManager();
		fieldKeys = new FieldKeys();
		buildingState = new BuildingManager();
		calendarEnd = new DateTime();
		catchState = new CatchState();
		personalMessageState = new ChatStore();
		// The private-message dialogs read the same sessions the message store keeps.
		chatHub = personalMessageState.sessionManager;
		cityState = new MainScene();
		// The names the mine scene (K) and the treasure map (I) go by, which their effects look them up by.
		cfgSlotI = new TextString("cfgSlotI");
		cfgSlotK = new TextString("cfgSlotK");
		mapSettings = new ColorTheme();
		colorToken = new ObjectMap();
		composeState = new PlayerProfile();
		configData = new ActivityRegistry();
		configStore = new ResourceUpdater();
		contest = new ContestConfig();
		contractData = new VillageContractCache();
		contractState = new brinetec.pet3.PetManager();
		costPlaceholder = new TextString("{costPlaceholder}");
		countPlaceholder = new TextString("{countPlaceholder}");
		// The text a field is emptied to (a refused code, a cleared count).
		emptyText = new TextString();
		cropTable = new CropItemList();
		dailyBonus = new ContractScreen();
		dataLoader = new UserDataLoader();
		dayLotteryState = new LotteryData();
		dragonCloneState = new VillageList();
		worldState = new DragonState();
		seedState = new DungeonState();
		dungeonState = new GiftPanel();
		effectLayer = new Scene();
		escortState = new EscortConfig();
		exchangeFb = new ExchangeFbData();
		farmLayer = new Scene();
		farmWorldViewName = new TextString("farmWorldView");
		filter = new MatchingItemsTask();
		findGemInfoFormName = new TextString("findGemInfoForm");
		findGemSubScreenName = new TextString("findGemSubScreen");
		firstArg = new TextString("{firstArg}");
		firstParam = new TextString("$0");
		firstPlaceholder = new TextString("$0");
		friendList = new SettingsStore();
		furnaceTable = new FurnaceConfig();
		gemBoard = new SlotBoard();
		gemData = new brinetec.gem2.GemPanel();
		gemMachineState = new LevelSchedule();
		gemState = new GemState();
		giftStore = new SlotCounter();
		goldTradeState = new VipTable();
		guideController = new TrackingEffect();
		guideLayer = new Scene();
		missionState = new GuideManager();
		guildData = new PlayerCache();
		guilds = new GuildManager();
		// The guild fight screens read the fight that the guild answers fill.
		guildFight = guilds.guildFight;
		hpPlaceholder = new TextString("{hpPlaceholder}");
		huntingFormName = new TextString("huntingForm");
		huntingPetInfoBoxName = new TextString("huntingPetInfoBox");
		huntState = new CooldownState();
		infoBoxName = new TextString("infoBox");
		wordFilter = new WordFilter();
		language = new ObjectMap();
		levelTexts = new GemNames();
		lifeSkillData = new SkillTableLoader();
		lifeSkillState = new Marriage();
		limitPlaceholder = new TextString("{limitPlaceholder}");
		listStack = new ObjectList();
		locale = new ObjectMap();
		loginPrefs = new LoginPrefs();
		magicSpaceState = new MagicSpace();
		mapCursor = new EventTask();
		mapState = new InputState();
		meditationData = new MeditationConfig();
		payment = new DailyReward();
		menuViewName = new TextString("menuView");
		messageBoxName = new TextString("messageBox");
		mineState = new MineData();
		nameTag = new TextString("{nameTag}");
		newFightState = new TournamentEvent();
		numberFormat = new Duration();
		numberToken = new TextString("{numberToken}");
		palette = new Cursor();
		param0 = new TextString("$0");
		param1 = new TextString("$1");
		param2 = new TextString("$2");
		petFragmentData = new PetExchangeStore();
		petTrade = new brinetec.village22.PetTradeState();
		petGemPageName = new TextString("petGemPage");
		petSubScreenName = new TextString("petSubScreen");
		petSystem = new PetList();
		petTable = new brinetec.companion.PetManager();
		petTrainData = new brinetec.pettrain.data.PetTrainData();
		placeholder = new TextString("{placeholder}");
		placeholder0 = new TextString("$0");
		placeholder0Label = new TextString("$0");
		placeholder1 = new TextString("$1");
		placeholder1Label = new TextString("$1");
		placeholder2 = new TextString("$2");
		placeholder3 = new TextString("$3");
		placeholder4 = new TextString("$4");
		placeholder5 = new TextString("$5");
		placeholder6 = new TextString("$6");
		placeholder7 = new TextString("$7");
		placeholder8 = new TextString("$8");
		PLACEHOLDER_CURRENT = new TextString("{PLACEHOLDER_CURRENT}");
		placeholderKey = new TextString("$0");
		placeholderTag = new TextString("$0");
		playerData = new PlayerData();
		playerNameText = new TextString("{playerNameText}");
		popMenuName = new TextString("popMenu");
		popupLayer = new Scene();
		prices = new ResourceNames();
		pvpState = new DisplayOptions();
		radarFormName = new TextString("radarForm");
		rateToken = new TextString("{rateToken}");
		readFlags = new brinetec.registry.ObjectRegistry();
		redPacketData = new VillageState();
		rewardManager = new RewardManager();
		rolePlaceholder = new TextString("{rolePlaceholder}");
		roleSkill = new RoleSkillData();
		secondPlaceholder = new TextString("$1");
		seedData = new RewardSchedule();
		loginRewardState = new brinetec.shop2.PriceHistory();
		nameCache = new brinetec.names.NameCache();
		guideState = new brinetec.guidestep.GuideState();
		messageState = new brinetec.message.MessageState();
		skillDescTable = new brinetec.companion.SkillDescTable();
		seedNames = new SeedSaveNames();
		serverPlaceholder = new TextString("{serverPlaceholder}");
		shopState = new TradeHistory();
		subLayer = new Scene();
		tagKey0 = new TextString("{tagKey0}");
		tagKey1 = new TextString("{tagKey1}");
		tagKey2 = new TextString("{tagKey2}");
		tagKey3 = new TextString("{tagKey3}");
		techState = new TechTree();
		textSlotA = new TextString("{textSlotA}");
		textSlotB = new TextString("{textSlotB}");
		textTable = new TextTable();
		timeToken = new ObjectMap();
		tokenA = new TextString("{tokenA}");
		tokenB = new TextString("{tokenB}");
		tokenC = new TextString("{tokenC}");
		tokenD = new TextString("{tokenD}");
		tokenName = new TextString("token");
		tradeState = new TradeState();
		valuePlaceholder = new TextString("{valuePlaceholder}");
		valueToken = new TextString("{valueToken}");
		villages = new ObjectList();
		vipLoader = new VipLoader();
		vipState = new StatTable();
		wishState = new WorshipData();
		worshipState = new GachaState();
		yueLiToken = new TextString("{yueLiToken}");
		panelTable = new brinetec.avatar.AvatarDefaults();
		formationData = new ImageCache();
		buildingListFormName = new TextString("buildingListForm");
		buzhenSubScreenName = new TextString("buzhenSubScreen");
		cropListFormName = new TextString("cropListForm");
		farmSubScreenName = new TextString("farmSubScreen");
		fightFormName = new TextString("fightForm");
		fuBenAreaSubScreenName = new TextString("fuBenAreaSubScreen");
		fuBenMapSubScreenName = new TextString("fuBenMapSubScreen");
		guildHomeName = new TextString("guildHome");
		itemTag = new TextString("{itemTag}");
		mapViewName = new TextString("mapView");
		menuButtonGroupHViewName = new TextString("menuButtonGroupHView");
		menuName = new TextString("menu");
		missionScreenName = new TextString("missionScreen");
		petDetailLeftViewName = new TextString("petDetailLeftView");
		petSpaceSubScreenName = new TextString("petSpaceSubScreen");
		placeholder9 = new TextString("{placeholder9}");
		PLACEHOLDER_TOTAL = new TextString("{PLACEHOLDER_TOTAL}");
		secondArg = new TextString("{secondArg}");
		secondParam = new TextString("$1");
		userRoleStore = new UserRoleStore();
		argToken3 = new TextString("{argToken3}");
		argToken4 = new TextString("{argToken4}");
		csFight = new CsFightData();
		formationViewName = new TextString("formationView");
		levelPlaceholder = new TextString("{levelPlaceholder}");
		mapPopupName = new TextString("mapPopup");
		mapTipName = new TextString("mapTip");
		paramToken = new TextString("{paramToken}");
		placeholderToken = new TextString("$0");
		shop = new ChatSession();
		thirdParam = new TextString("$2");
		token0 = new TextString("$0");
		token1 = new TextString("$1");
		transition = new RobSequence();
		artifactState = new MonthCard();
		buildingNameTable = new NameTable();
		buildingNameTable.nameTable = loadTextTable("names.txt");
		chatState = new ChatHistory();
		redPacketState = new GuildBossFight();
		residenceData = new FruitData();
		caiShenState = new CaiShenState();
		// The bottom layer of the pak cache, for what is loaded outside any screen's own layer.
		tileLayer.pushLayer();
		arenaSettings = new ModelPair();
		durationToken = new TextString("{durationToken}");
		endDayToken = new TextString("{endDayToken}");
		endMonthToken = new TextString("{endMonthToken}");
		exchangeEndDayToken = new TextString("{exchangeEndDayToken}");
		exchangeEndMonthToken = new TextString("{exchangeEndMonthToken}");
		exchangeStartDayToken = new TextString("{exchangeStartDayToken}");
		exchangeStartMonthToken = new TextString("{exchangeStartMonthToken}");
		magicState = new DataHolder();
		startDayToken = new TextString("{startDayToken}");
		startMonthToken = new TextString("{startMonthToken}");
		beastlordSkillName = new TextString("beastlordSkill");
		profile = new PetState();
		habitatSubScreenName = new TextString("habitatSubScreen");
		luckyState = new InviteState();
		mapSubScreenName = new TextString("mapSubScreen");
		petStrengthenPageName = new TextString("petStrengthenPage");
		entries = new ObjectList();
		userLists = new ImageLists();
		petTianfuPageName = new TextString("petTianfuPage");
		tradeSubScreenName = new TextString("tradeSubScreen");
		techSubScreenName = new TextString("techSubScreen");
		petTianfuLeftViewName = new TextString("petTianfuLeftView");
		petTianfuMainViewName = new TextString("petTianfuMainView");
		petAssistantName = new TextString("petAssistant");
		petTrainMainViewName = new TextString("petTrainMainView");
		petTrainPageName = new TextString("petTrainPage");
		petStrengthenLeftViewName = new TextString("petStrengthenLeftView");
		menuViewUserHomeName = new TextString("menuViewUserHome");
		bainianFormName = new TextString("bainianForm");
		// The red packet's flight (HongbaoEvent) finds the visit menu and the greeting form under these names.
		gameScreenId = menuViewUserHomeName;
		bainianSceneId = bainianFormName;
		mapSceneName = new TextString("mapScene");
		chestLayerName = new TextString("chestLayer");
		param3 = new TextString("{param3}");
		param4 = new TextString("{param4}");
		param5 = new TextString("{param5}");
		arg1 = new TextString("{arg1}");
		arg2 = new TextString("{arg2}");
		arg3 = new TextString("{arg3}");
		arg4 = new TextString("{arg4}");
		namePlaceholder = new TextString("{namePlaceholder}");
		nickname = new TextString("{nickname}");
		currencyName = new TextString("{currencyName}");
		defaultSkin = new Container();
		defaultBackground = new Container();
		popupBackdrop = new Container();
		screenBackdrop = new Container();
		fusionBackground = new Container();
		mainViewport = new Container();
		panelBackground = new Container();
		defaultTheme = new Container();
		horizontalSkin = new Container();
		verticalSkin = new Container();
		defaultBackdrop = new Container();
		screenLayer = new Container();
		defaultLayer = new Container();
		mapSceneId = new TextString("mapScene");
		// The friend popup finds the friend list by this key.
		mapPanelKey = mapSceneId;
		extraTabSceneId = new TextString("extraTabScene");
		// The scene types SceneManager.createScene opens for loading and for a fight.
		loadingSceneId = 16;
		fightSceneId = 9;
		dayFormat = new TextString("$0");
		petRuleConfig = new PetRuleConfig();
		shoppingState = new ShoppingState();
		events = new EventCalendar();
		heatState = new HeatState();
		refinePrices = new RefinePrices();
		phoneBinding = new PhoneBinding();
		config = new ArenaRules();
		ppState = new PpState();
		formatter = new StarFormatter();
		taskTable = new TaskTable();
		nameCards = new NameCards();
		mainView = new MainViewState();
		tables = new CooldownTables();
		giftState = new brinetec.evolve.EvolveFormulaSet();
		dailyState = new brinetec.notice.data.NoticeList();
		openingTimeState = new brinetec.config3.EventConfig();
		priceTables = new PriceTables();
		settlements = new SettlementList();
		viewState = new ViewState();
		rewardFlagState = new RewardFlags();
		options = new GameOptions();
		dungeonData = new DungeonData();
		rangeToken = new TextString("{rangeToken}");
		nextLevelToken = new TextString("{nextLevelToken}");
		nextRangeToken = new TextString("{nextRangeToken}");
		countToken = new TextString("{countToken}");
		arenaState = new ArenaSession();
		dataCache = new DataCache();
		rules = new RulesConfig();
		nameTable = buildingNameTable;
		levelText = textTable;
		rewardTable = new RewardTable();
		location = new LocationState();
		permissions = new LocationState.Permissions();
		permissions.location = location;
		craftSession = new AccountSession();
		idleReward = new FeatureStates.IdleReward();
		guide = new FeatureStates.GuideStep();
		shopExchange = new FeatureStates.Visit();
		festival = new FeatureStates.Festival();
		news = new FeatureStates.News();
		gifts = new FeatureStates.Gifts();
		offline = new FeatureStates.Offline();
		friendSeason = new FeatureStates.FriendSeason();
		membership = new FeatureStates.Membership();
		levels = new FeatureStates.Levels();
		fightCounter = new FeatureStates.Count();
		petFragmentState = new FeatureStates.Count();
		tracker = new FeatureStates.Count();
		progress = new FeatureStates.Count();
		eventState = new FeatureStates.Flag();
		unlockState = new FeatureStates.Flag();
		limits = new FeatureStates.Limit();
		petRules = new FeatureStates.Limit();
		localeText = new FeatureStates.LocaleText();
		busyLayer = new FeatureStates.BusyLayer();
		cityMap = new FeatureStates.CityMap();
		storage = new FeatureStates.Storage();
		friendRequests = new FeatureStates.FriendRequests();
		rates = new brinetec.production.ProductionRates();
		sceneName = new TextString();
		taskState = settlements;
		tasks = new brinetec.task.TaskBoard();
		bonusWindow = new TimeWindow();
		screenState = new Board();
		// The board a building's tool effect (map action 11) draws, and that waits on the paks loaded for it.
		renderTarget = new Board();
		busyIndicator = screenState;
		stateTracker = screenState;
		cropItems = cropTable;
		stats = brinetec.stat.StatAgent.getInstance();
		ads = brinetec.ads.AdService.getInstance();
		adState = ads;
		adManager = ads;
		timedEvent = new brinetec.event.TimedEvent();
		features = new FeatureStates.Features();
		messageCounter = new FeatureStates.Count();
		sceneState = new FeatureStates.Count();
		notices = dailyState;
		villageState = guildData;
		unitMapper = missionState;
		battleStats = missionState;
		catalogStore = dungeonData;
		textBuilder = new TextJoin();
		textFormatter = textBuilder;
		fontFactory = textBuilder;
		fontSet = new SceneParts.Texts();
		playerInfo = fontSet;
		payments = new Payments(mapNodes);
		friendState = new RankBook();
		audio = new SceneParts.Audio();
		battleFlow = new SceneParts.BattleFlow();
		uiRoot = new SceneParts.Panel();
		workerUi = new SceneParts.Panel();
		awardUi = new SceneParts.Panel();
		navigator = new SceneParts.Panel();
		menuBar = new SceneParts.MenuBar();
		landMap = new SceneParts.LandMap();
		renderScale = new SceneParts.RenderScale();
		eventQueue = new SceneParts.EventQueue();
		scheduler = eventQueue;
		screenManager = new SceneParts.RankScreen();
		imageFilter = new SceneParts.ImageFilter();
		hud = new SceneParts.Hud();
		rewardPool = hud;
		screen = screenState;
		arenaData = new SceneParts.Arena();
		rankStyles = new SceneParts.RankStyles();
		screens = new SceneParts.Screens();
		dialogLayer = new SceneManager();
		mainSceneLayer.addChild(dialogLayer, null);
		mainSceneLayer.addChild(farmLayer, null);
		// The map's tip line, found by its name over the village map.
		brinetec.hud.MapTipWindow mapTip = new brinetec.hud.MapTipWindow();
		mapTip.name = mapTipName;
		View2.setBounds(mapTip, 0, 40, ScreenMetrics.getLayoutWidth(), 30);
		mainSceneLayer.addChild(mapTip, null);
		mainSceneLayer.addChild(subLayer, null);
		// The layer over the map that runs the arrows to the village's walking traders and chests.
		effectLayer.name = chestLayerName;
		mainSceneLayer.addChild(effectLayer, null);
		mainSceneLayer.addChild(guideLayer, null);
		mainSceneLayer.addChild(popupLayer, null);
		mainSceneLayer.addChild(new OnlineTimeScreen(), null);
	}

	/**
	 * Times (unix seconds) and texts of the local notices asked for since the last commit, in
	 * order; NoticeScheduler.commit hands them on. A time of Integer.MAX_VALUE means nothing is due.
	 */
	public final brinetec.util.IntList noticeTimes = new brinetec.util.IntList();
	public final ObjectList noticeTexts = new ObjectList();

	/**
	 * Asks for a local notice with text at the given time. Times of Integer.MAX_VALUE, which the
	 * callers pass when nothing is pending, are dropped.
	 */
	public void applyBuildings(int time, TextString text)
	{
		if (time == Integer.MAX_VALUE) {
			return;
		}
		noticeTimes.add(time);
		noticeTexts.add(text);
	}

	/**
	 * Reads the text table from the asset of that name, one "id, tab, text" line each, into a
	 * map keyed by the id's decimal text, as ResourceLookup reads it. The texts are not in the
	 * game's files, so each entry stands as its number. Without an activity (no assets) the table
	 * is empty.
	 */
	private static ObjectMap loadTextTable(String assetName)
	{
		ObjectMap table = new ObjectMap();
		android.app.Activity activity = AppBase.activityRef == null ? null : AppBase.getActivity();
		if (activity == null) {
			return table;
		}
		try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
				activity.getAssets().open(assetName), java.nio.charset.StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0) {
					table.putValue(new TextString(line.substring(0, tab)), new TextString(line.substring(tab + 1)));
				}
			}
		} catch (java.io.IOException e) {
			// No table shipped: every lookup finds nothing.
		}
		return table;
	}

	/**
	 * Asks for the highlight that OnlineTimeScreen draws over the scene: rect is outlined and
	 * text, when given, is shown beside it on the side that anchor names (4 left, 8 right, 16 above,
	 * 32 below, else centred).
	 */
	public void setScreenInfo(Rect rect, int anchor, TextString text)
	{
		highlightRequested = true;
		highlightRect = rect;
		highlightAnchor = anchor;
		if (text == null) {
			highlightLabel = null;
		} else {
			Label label = new Label();
			label.text = text;
			highlightLabel = label;
		}
	}

	/**
	 * The file that keeps the player's online time across starts, one per player id.
	 */
	public TextString getSaveFileName()
	{
		return new TextString("onlinetime").appendInt(playerData.uid);
	}

	/** The player's level. */
	public int getLevel()
	{
		return playerData.getLevel();
	}

	/** The player's money. */
	public int getMoney()
	{
		return playerData.getMoney();
	}

	/** The player's counter at index, one of the attributes the server sends. */
	public int getCounter(int index)
	{
		return playerData.attributes.get(index);
	}

	/** Adds amount (negative to spend) to the player's counter at index. */
	public void addCounter(int index, int amount)
	{
		playerData.attributes.set(index, playerData.attributes.get(index) + amount);
	}

	/*
	 * The counters by name. Gold, coins and diamonds are the paid currency FBMoney (counter 0),
	 * which building and gacha gold costs are checked against; money is counter 3.
	 */

	/** The paid currency, FBMoney. */
	public int getGold()
	{
		return getCounter(0);
	}

	/** Adds to the paid currency (negative to spend). */
	public void addGold(int amount)
	{
		addCounter(0, amount);
	}

	public int getCoins()
	{
		return getCounter(0);
	}

	public void addCoins(int amount)
	{
		addCounter(0, amount);
	}

	public int getDiamonds()
	{
		return getCounter(0);
	}

	public int diamonds()
	{
		return getCounter(0);
	}

	public int getCurrency()
	{
		return getCounter(0);
	}

	public void addCurrency(int amount)
	{
		addCounter(0, amount);
	}

	public int getFbBalance()
	{
		return getCounter(0);
	}

	public void addFb(int amount)
	{
		addCounter(0, amount);
	}

	public void addFbMoney(int amount)
	{
		addCounter(0, amount);
	}

	public void addFbAmount(int amount)
	{
		addCounter(0, amount);
	}

	/** Adds to the player's money (negative to spend). */
	public void addMoney(int amount)
	{
		addCounter(3, amount);
	}

	public void adjustMoney(int amount)
	{
		addCounter(3, amount);
	}

	public void addAmount(int amount)
	{
		addCounter(3, amount);
	}

	public void addCounter3(int amount)
	{
		addCounter(3, amount);
	}

	/** The money shown in units of 万 beside building and evolution costs. */
	public int getBuildingPoints()
	{
		return getCounter(3);
	}

	public void addGoods(int amount)
	{
		addCounter(2, amount);
	}

	public void addMana(int amount)
	{
		addCounter(4, amount);
	}

	public void addMonBall(int amount)
	{
		addCounter(5, amount);
	}

	public void addReputation(int amount)
	{
		addCounter(6, amount);
	}

	/** The yellow gems (counter 18, "Yellow"), which exchange for the paid currency. */
	public int getGems()
	{
		return getCounter(18);
	}

	public void addGems(int amount)
	{
		addCounter(18, amount);
	}

	/** The refining stone the player holds. */
	public int getStone()
	{
		return playerData.exStone;
	}

	/**
	 * Hands the seed tables (the static game data of request 1006, or their saved copies) to the
	 * feature states. Each table stands under its name in prices; a table that is absent leaves
	 * its state as it was.
	 */
	public void applyLocalData(DataNode seeds)
	{
		DataNode node;
		DataArray array;
		if ((node = seeds.getNode(prices.magicSpace)) != null) {
			magicSpaceState.loadInfo(node);
		}
		// The ladder's tiers (ladder) and its prices (ladderOther) stand in the seed tables themselves.
		battle.loadLevels(seeds);
		// The fragment draw's skills (roleSkill) and its rules (roleSkillOther), as the ladder's.
		roleSkill.loadRoleSkill(seeds);
		if ((node = seeds.getNode(prices.meditation)) != null) {
			meditationData.load(node);
		}
		if ((node = seeds.getNode(prices.petCatch)) != null) {
			profile.radar.readRadarRule(node);
		}
		if ((node = seeds.getNode(prices.mine)) != null) {
			mineState.loadConfig(node);
		}
		// The dragons' evolutions (dragon_evolution) and veins stand in the seed tables themselves.
		worldState.loadDragonData(seeds);
		// The treasure map's dice, maps and chests (battle6.MapScene).
		if ((node = seeds.getNode(prices.treasure)) != null) {
			seedState.loadFromConfig(node);
		}
		if ((node = seeds.getNode(prices.newFight)) != null) {
			newFightState.loadConfig(node);
		}
		if ((node = seeds.getNode(prices.artifacts)) != null) {
			artifactsData.loadConfig(node);
			// The refine stones (RefineScene) are bought at the artifacts' 900FBPrice tiers.
			refinePrices.cost1 = artifactsData.price900Tier1;
			refinePrices.stones1 = artifactsData.count900Tier1;
			refinePrices.cost2 = artifactsData.price900Tier2;
			refinePrices.stones2 = artifactsData.count900Tier2;
			refinePrices.cost3 = artifactsData.price900Tier3;
			refinePrices.stones3 = artifactsData.count900Tier3;
		}
		if ((node = seeds.getNode(prices.succession)) != null) {
			shoppingState.load(node);
		}
		if ((node = seeds.getNode(prices.breed)) != null) {
			breedData.loadBreedData(node);
		}
		if ((node = seeds.getNode(prices.escort)) != null) {
			escortState.loadConfig(node);
		}
		if ((node = seeds.getNode(prices.mentor)) != null) {
			mentor.parseConfig(node);
		}
		if ((node = seeds.getNode(prices.couple)) != null) {
			lifeSkillState.parseWeddingInfo(node);
		}
		if ((node = seeds.getNode(prices.guild)) != null) {
			guilds.loadSettings(node);
		}
		if ((node = seeds.getNode(prices.masterFight)) != null) {
			contest.loadConfig(node);
		}
		if ((node = seeds.getNode(prices.gboss)) != null) {
			redPacketState.load(node);
		}
		if ((node = seeds.getNode(prices.stuffKnapsack)) != null) {
			giftStore.load(node);
		}
		if ((array = seeds.getArray(prices.giftStuff)) != null) {
			giftStore.loadStuff(array);
		}
		if ((node = seeds.getNode(prices.gift)) != null) {
			giftState.load(node);
		}
		if ((node = seeds.getNode(prices.caiShen)) != null) {
			caiShenState.loadConfig(node);
		}
		if ((array = seeds.getArray(prices.dayLottery)) != null) {
			LotteryController.loadPrizes(array);
		}
		if ((array = seeds.getArray(prices.giftLevel)) != null) {
			vipState.parsePrices(array);
		}
		if ((array = seeds.getArray(prices.userUpLevel)) != null) {
			levels.load(array);
		}
		if ((array = seeds.getArray(prices.giftColor)) != null) {
			vipState.parseStats(array);
		}
		if ((array = seeds.getArray(prices.train)) != null) {
			petTrainData.parse(array);
		}
		if ((array = seeds.getArray(prices.monBall)) != null) {
			loginRewardState.loadPriceList(array);
		}
		if ((array = seeds.getArray(prices.contract)) != null) {
			contractData.loadTemplates(array);
		}
		if ((array = seeds.getArray(prices.couplePet)) != null) {
			contractState.loadSpecies(array);
		}
		if ((array = seeds.getArray(prices.petFragment)) != null) {
			petFragmentData.loadPets(array);
		}
		if ((array = seeds.getArray(prices.petDecompose)) != null) {
			petFragmentData.loadExchanges(array);
		}
		if ((array = seeds.getArray(prices.dragonClone)) != null) {
			dragonCloneState.loadVillages(array);
		}
		if ((node = seeds.getNode(prices.fruit)) != null) {
			residenceData.parseItem(node);
		}
		if ((array = seeds.getArray(prices.gem)) != null) {
			gemData.loadTemplates(array);
		}
		if ((node = seeds.getNode(prices.worship)) != null) {
			wishState.applyWorshipCost(node);
		}
		if ((node = seeds.getNode(prices.gemCompose)) != null) {
			gemState.loadFormulas(node);
		}
		if ((array = seeds.getArray(prices.tech)) != null) {
			techState.loadTechs(array);
		}
		if ((array = seeds.getArray(prices.vipLevel)) != null) {
			goldTradeState.loadVipLevels(array);
		}
		if ((array = seeds.getArray(prices.vipPrivilege)) != null) {
			goldTradeState.parseVipDetails(array);
		}
		if ((node = seeds.getNode(prices.skill)) != null) {
			skillTable = node;
		}
		if ((array = seeds.getArray(prices.pet)) != null) {
			petTable.roster.loadTypes(array);
		}
		if ((node = seeds.getNode(prices.petLevel)) != null) {
			petTable.roster.loadLevels(node);
			petRuleConfig.maxLevel = petTable.roster.petListItems.size();
			// The exp an eaten pet gives (PetTeam): the same kind's bonus in percent, then a multiplier.
			petRuleConfig.primaryRate = node.getInt(new TextString("primaryRate"));
			petRuleConfig.secondaryRate = node.getInt(new TextString("secondaryRate"));
			// The claim's price (ManorPanel) and the seconds a reserved pet stays (getRemaining).
			petRuleConfig.claimCost = node.getInt(new TextString("claimCost"));
			petRuleConfig.reserveTime = node.getInt(new TextString("reserveTime"));
		}
		skillDescTable.load(seeds.getNode(prices.skill), seeds.getNode(prices.bdSkill));
		if ((node = seeds.getNode(prices.petMoney)) != null) {
			petRuleConfig.costs.base = node.getInt(new TextString("base"));
			petRuleConfig.costs.unitPrice = node.getInt(new TextString("unitPrice"));
		}
		// A building's or field's speed-up, priced by the seconds left (ManorTask).
		petRuleConfig.speedUpCostTable.load(seeds.getNode(prices.allSeed), "acceleration");
		// The cooldowns' clearings, priced by the seconds left as well: the escort's and the rob's, the
		// breeding cell's (in coins), the trade's (the price shown and the one checked), a pet's feeding.
		petRuleConfig.escortClearCostTable.load(seeds.getNode(prices.escort), "clearCD");
		petRuleConfig.clearCostTable.load(seeds.getNode(prices.breed), "clearCD");
		petRuleConfig.cost.load(seeds.getNode(new TextString("Trade")), "clearCD");
		petRuleConfig.clearCdCost.load(seeds.getNode(new TextString("Trade")), "clearCD");
		petRuleConfig.feedCostTable.load(seeds.getNode(prices.petLevel), "clearCD");
		// A feed's cooldown (FeedingScreen): the seconds each feed adds, and how far ahead it turns red and sends the feeds.
		if ((node = seeds.getNode(prices.petLevel)) != null) {
			petRuleConfig.cooldownStep = node.getInt(new TextString("cooldownStep"));
			petRuleConfig.cooldownLimit = node.getInt(new TextString("cooldownLimit"));
		}
		openingTimeState.load(seeds.getNode(prices.allSeed));
		// The yellow gems' exchange for the paid currency (ExchangeFB: the least amount, the rate).
		exchangeFb.loadExchange(seeds.getNode(prices.yellow));
		// The pet trade: a pet's price by its level, the cooldown's by its started steps, the festive pet's.
		if ((node = seeds.getNode(prices.petTrade)) != null) {
			priceTables.petPrices.unitPrice = node.getInt(new TextString("petPrice"));
			priceTables.cooldownPrices.unitPrice = node.getInt(new TextString("cdPrice"));
			priceTables.cooldownPrices.step = node.getInt(new TextString("cdStep"));
			petTrade.festivePrice = node.getInt(new TextString("festivePrice"));
		}
		if ((node = seeds.getNode(prices.allSeed)) != null && (array = node.getArray(new TextString("limits"))) != null) {
			config.limits.clear();
			for (int i = 0; i < array.size(); i++) {
				config.limits.add(array.getInt(i));
			}
		}
		// The highest level a settlement is upgraded to (SettlementNode.checkStatus).
		if ((node = seeds.getNode(prices.allSeed)) != null) {
			limits.maxLevel = node.getInt(new TextString("maxLevel"));
			// The mana well's collection (village5): what it gives, the seconds until the next.
			if ((node = node.getNode(new TextString("mana"))) != null) {
				petRuleConfig.mana.income = node.getInt(new TextString("income"));
				petRuleConfig.mana.interval = node.getInt(new TextString("interval"));
			}
		}
		if ((node = seeds.getNode(prices.mission)) != null) {
			missionState.seed = node;
		}
		if ((node = seeds.getNode(prices.dailyTarget)) != null) {
			activity.loadRewards(node);
		}
		buildingState.registry.load(seeds);
		if ((array = seeds.getArray(prices.crops)) != null) {
			cropTable.load(array);
		}
		// After the pet types, which the dungeons' enemies are made from.
		if ((node = seeds.getNode(prices.dungeon)) != null) {
			dungeonData.load(node);
		}
		// The furnace's enemies too are made from the pet types.
		if ((node = seeds.getNode(prices.furnace)) != null) {
			furnaceTable.load(node);
		}
		if ((node = seeds.getNode(prices.arenaAward)) != null) {
			arenaSettings.slots.load(node);
		}
	}

	/** As applyLocalData, the form GameSession calls when the seed tables come from the server. */
	public void parseGiftResponse(DataNode seeds)
	{
		applyLocalData(seeds);
	}

	/**
	 * Hands the player's own data (the answer to the village's request 1000, or the day's
	 * refresh 1110) to the feature states; each picks the part under its own key and keeps its
	 * state when that part is absent. The player's attributes under "user" are applied by
	 * GameSession for every answer.
	 */
	public void applyServerData(DataNode data)
	{
		if (data == null) {
			return;
		}
		activity.loadProgress(data.getNode(new TextString("myDailyTarget")));
		missionState.load(data.getNode(new TextString("myMission")));
		loginRewardState.loadDailyList(data.getArray(prices.sign));
		buildingState.loadBuildings(data);
		petTable.loadMyPets(data);
		petSystem.addNewPets(data);
		composeState.loadBlacklist(data);
		composeState.loadNameCards(data);
		contractState.loadCouplePets(data);
		guilds.applyGuildData(data);
		gemState.applyGemChanges(data);
		wishState.loadProgress(data.getNode(new TextString("myWorship")));
		// The gem bag: as many places as the knapsack has (stuffNumMax), the gems it holds.
		if (data.getArray(new TextString("myGem")) != null) {
			gemData.level = playerData.attributes.get(17);
			gemData.load(data.getArray(new TextString("myGem")));
		}
		// The stuff held (myGiftStuff: the count by stuff id), as the bag's slots show it.
		DataNode stuff = data.getNode(new TextString("myGiftStuff"));
		if (stuff != null) {
			ObjectList keys = stuff.keys();
			for (int i = 0; i < keys.size(); i++) {
				giftStore.put((TextString) keys.get(i), stuff.getInt((TextString) keys.get(i)));
			}
		}
		// The pet fragments held (psId, psNum), as the exchange's fragment list shows them.
		if (data.getArray(new TextString("myPetFragment")) != null) {
			petFragmentData.loadFragments(data.getArray(new TextString("myPetFragment")));
		}
		// The pets' contract levels (mypId, contractId), as the contract tab upgraded them.
		contractData.loadOwned(data.getArray(new TextString("myContract")));
		lifeSkillState.loadState(data);
		roleSkill.loadMyRoleSkill(data);
		worldState.loadShop(data);
		worldState.loadVenation(data);
		residenceState.parseState(data);
		mentor.parseMentorData(data, false);
		csFight.parseFightData(data);
		// The weekly reward's list (wreward) and the player's run of it (mywreward).
		payment.parseConfig(data);
		// The daily spending reward's rate, settlement end and text, and whether it was taken (hint 26).
		seedData.loadConfig(data.getNode(new TextString("myShopping")));
		magicSpaceState.loadState(data.getNode(new TextString("myMagicSpace")));
		// The treasure map's entries and the map last saved on the server, which the ring reopens.
		seedState.loadState(data.getNode(new TextString("MyTreasure")));
		furnaceTable.loadLimits(data.getNode(new TextString("myFurnace")));
		artifactState.loadCard(data);
		chatState.parseHornCount(data);
		caiShenState.loadState(data.getNode(new TextString("myCaiShen")));
		// The village bonus: its daily amount, its days and the days taken (hint 23).
		redPacketData.load(data.getNode(new TextString("myBonus")));
	}

	/** As applyServerData, the form GameSession calls for the day's refresh. */
	public void loadServerData(DataNode data)
	{
		applyServerData(data);
	}

	/**
	 * Sets dayEndTime to the end of the server's day that calendarNow lies in (GMT); once the
	 * clock passes it, OnlineTimeScreen starts the day's refresh.
	 */
	public void updateDayEnd()
	{
		dayEndTime = (calendarNow.getUnixTime() / 86400 + 1) * 86400;
	}

	/**
	 * Whether the day has rolled over and the manor data is not fresh yet (pendingEvents: 1 the
	 * day passed, 2 the refresh was sent, 3 and 4 its answer is applied). Meanwhile the actions
	 * that depend on the day are refused and ServerRequests.refreshManor is asked for instead.
	 */
	public boolean hasPendingEvents()
	{
		return pendingEvents != 0;
	}

	/** As hasPendingEvents, the form some screens call. */
	public boolean isBusy()
	{
		return hasPendingEvents();
	}

	/** As hasPendingEvents, the form some screens call. */
	public boolean needsRefresh()
	{
		return hasPendingEvents();
	}

	/**
	 * Drops what the farm layer still holds (the moves, popups and effects of the island left
	 * behind), so that a visit starts on an empty layer and a guide step that waits for the layer
	 * to empty can go on.
	 */
	public void resetCaches()
	{
		for (int i = farmLayer.children.size() - 1; i >= 0; i--) {
			Scene.detachChild(farmLayer, (View2) farmLayer.children.get(i), null);
		}
	}

	/**
	 * A fresh widget container for a screen to load its layouts into.
	 */
	public Container createContainer()
	{
		return new Container();
	}

	/** As createContainer, the forms some screens call for their container. */
	public Container createUi()
	{
		return createContainer();
	}

	public Container createView()
	{
		return createContainer();
	}

	public Container getState()
	{
		return createContainer();
	}

	public Container getTimer()
	{
		return createContainer();
	}

	/** Closes every popup that is open. */
	public void closePopups()
	{
		for (int i = popupLayer.children.size() - 1; i >= 0; i--) {
			Scene.detachChild(popupLayer, (View2) popupLayer.children.get(i), null);
		}
	}

	/** As hasPendingEvents: requests that depend on the day wait for the day's refresh. */
	public boolean isRequestBlocked()
	{
		return hasPendingEvents();
	}

	/** As hasPendingEvents: the day has rolled over and the manor must be refreshed first. */
	public boolean isSessionExpired()
	{
		return hasPendingEvents();
	}

	/** Starts the new day: its end is taken from the clock again. */
	public void resetDay()
	{
		updateDayEnd();
	}

	/** The server's clock, as calendarEnd keeps it (unix seconds). */
	public int currentTime()
	{
		return calendarEnd.currentTime();
	}

	public int serverTime()
	{
		return currentTime();
	}

	/** The day (since 1970) that a unix time lies in, in the server's zone (tzOffset hours). */
	public int getDayIndex(int time)
	{
		return (time + tzOffset * 3600) / 86400;
	}

	public int dayOf(int time)
	{
		return getDayIndex(time);
	}

	/** The paid currency the player can spend. */
	public int getBalance()
	{
		return getGold();
	}

	/** The player's level, as getLevel. */
	public int currentLevel()
	{
		return getLevel();
	}

	public void addCounter0(int amount)
	{
		addCounter(0, amount);
	}

	public void addCounter2(int amount)
	{
		addCounter(2, amount);
	}

	/**
	 * Puts the player's name, or name when given, in place of the name tag (nameTag) in text. The
	 * text's own replace replaces every tag, so both forms of the flag give the same text.
	 */
	public TextString replaceUserTags(TextString text, boolean all, TextString name)
	{
		TextString value = name != null ? name : playerData.userName;
		if (text == null || value == null) {
			return text;
		}
		return text.replaceAll(nameTag, value);
	}

	/** As replaceUserTags, the form the quest panels call for a quest's text. */
	public TextString formatText(TextString text, boolean all, TextString name)
	{
		return replaceUserTags(text, all, name);
	}

	/**
	 * What the player pays flowers with: the paid currency (counter 0, "FBMoney"), which the
	 * flower screen's shortfall text (922050) names as at every other price.
	 */
	public int getFlowers()
	{
		return getCounter(0);
	}

	/**
	 * A building loaded from the server: a settlement (kind 1) is kept in settlements under its
	 * building id, the battle id its pets carry, so that a pet's settlement can be found.
	 */
	public void notifyBuilding(int kind, brinetec.building.Building building)
	{
		if (kind == 1) {
			settlements.nodes.putValue(TextString.ofInt(building.buildingId), building);
		}
	}

	/** Asks for the village trade state again (ServerRequests.sync), as the quest screens call it. */
	public void sync()
	{
		brinetec.requests.ServerRequests.sync();
	}

	/**
	 * Opens the weekly reward window that payment holds (rewardui2.RewardClaimScene); it asks the
	 * server to finish the platform's pending payment itself (PaymentService.startPayment).
	 */
	public void openPayment()
	{
		new brinetec.rewardui2.RewardClaimScene().showRewardDialog();
	}

	/** The held flowers that sending count flowers takes: one each. */
	public int priceFor(int count)
	{
		return count;
	}

	/** The experience of the player's level (counter 1, "levelExp"). */
	public int getExperience()
	{
		return getCounter(1);
	}

	public void addExp(int amount)
	{
		addCounter(1, amount);
	}

	/**
	 * Adds experience that a reward gives. The level that it may reach comes with the server's
	 * answer ("level"), where PlayerData.applyDataMap shows the level-up.
	 */
	public void tryLevelUp(int amount)
	{
		addExp(amount);
	}

	/**
	 * Places view inside rect by anchor bits, as Canvas2.drawText does: 1 centres across, 8 aligns
	 * right, else left; 2 centres down, 32 aligns bottom, else top. 3 centres it.
	 */
	public static void centerCameraY(ButtonView view, Rect rect, int anchor)
	{
		int x = (anchor & 1) != 0 ? rect.x + (rect.width - view.width) / 2
				: ((anchor & 8) != 0 ? rect.x + rect.width - view.width : rect.x);
		int y = (anchor & 2) != 0 ? rect.y + (rect.height - view.height) / 2
				: ((anchor & 32) != 0 ? rect.y + rect.height - view.height : rect.y);
		view.x = (short) x;
		view.y = (short) y;
	}

	/**
	 * As centerCameraY across, with the view's top kept on the top of rect.
	 */
	public static void centerCameraTopY(ButtonView view, Rect rect, int anchor)
	{
		centerCameraY(view, rect, anchor & ~(2 | 32));
	}

	/**
	 * Gives view the size width by height, then centres it in rect.
	 */
	public static void centerCameraXY(ButtonView view, Rect rect, int width, int height)
	{
		view.width = (short) width;
		view.height = (short) height;
		centerCameraY(view, rect, 3);
	}

	/**
	 * The strip along the top of the start-up screens: the local time, right-aligned in white.
	 */
	public static void drawStatusBar(Canvas2 canvas)
	{
		int width = ScreenMetrics.getLayoutWidth();
		TextString time = new TextString(formatTime((int) (System.currentTimeMillis() / 1000)));
		canvas.drawText(time, -1, 0, 0, 0, width - 4, 20, 0, 8 | 2);
	}

	public static boolean isEmpty(TextString text)
	{
		return text == null || text.length() == 0;
	}

	/**
	 * Amounts of ten thousand and more are shown in units of 万, truncated: 125000 gives "12万".
	 */
	public static TextString formatMoneyWan(int amount)
	{
		if (amount >= 10000) {
			return TextString.ofInt(amount / 10000).appendString("万");
		}
		return TextString.ofInt(amount);
	}

	/**
	 * As formatMoneyWan, with one decimal kept when it is not zero: 125000 gives "12.5万".
	 */
	public static TextString formatMoneyWanAlt(int amount)
	{
		if (amount >= 10000) {
			TextString text = TextString.ofInt(amount / 10000);
			int tenth = amount % 10000 / 1000;
			if (tenth != 0) {
				text = text.appendString(".").appendInt(tenth);
			}
			return text.appendString("万");
		}
		return TextString.ofInt(amount);
	}

	/**
	 * 亿 from a hundred million up, 万 from ten thousand up, else the plain number.
	 */
	public static TextString formatMoneyUnit(int amount)
	{
		if (amount >= 100000000) {
			return TextString.ofInt(amount / 100000000).appendString("亿");
		}
		return formatMoneyWan(amount);
	}

	public static TextString formatName(int value)
	{
		return TextString.ofInt(value);
	}

	private static java.util.Calendar localTime(int unixTime)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTimeInMillis(unixTime * 1000L);
		return calendar;
	}

	private static String two(int value)
	{
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** HH:mm of a unix time, local zone. */
	public static String formatTime(int unixTime)
	{
		java.util.Calendar c = localTime(unixTime);
		return two(c.get(java.util.Calendar.HOUR_OF_DAY)) + ":" + two(c.get(java.util.Calendar.MINUTE));
	}

	/** MM-dd of a unix time. */
	public static TextString formatShortDate(int unixTime)
	{
		java.util.Calendar c = localTime(unixTime);
		return new TextString(two(c.get(java.util.Calendar.MONTH) + 1) + "-" + two(c.get(java.util.Calendar.DAY_OF_MONTH)));
	}

	/** MM-dd HH:mm of a unix time. */
	public static TextString formatDayTime(int unixTime)
	{
		return formatShortDate(unixTime).appendString(" " + formatTime(unixTime));
	}

	/** yyyy-MM-dd of a unix time. */
	public static TextString formatDate(int unixTime)
	{
		java.util.Calendar c = localTime(unixTime);
		return new TextString(c.get(java.util.Calendar.YEAR) + "-").append2(formatShortDate(unixTime));
	}

	/** yyyy-MM-dd HH:mm of a unix time. */
	public static TextString formatDateTime(int unixTime)
	{
		return formatDate(unixTime).appendString(" " + formatTime(unixTime));
	}

	/**
	 * Checks a name typed by the player: 0 when it may be used, -3 when empty (limit 1), -2 when
	 * longer than 12, -4 for a character other than a letter, digit or CJK ideograph, -1 when it
	 * holds a word of the sensitive-word list.
	 */
	public static int validateCharset(TextString name)
	{
		if (isEmpty(name)) {
			return -3;
		}
		if (name.length() > 12) {
			return -2;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
				return -4;
			}
		}
		WordFilter filter = getInstance().wordFilter;
		if (filter != null && filter.sensitiveWordList != null) {
			for (int i = 0; i < filter.sensitiveWordList.size(); i++) {
				if (name.indexOfText((TextString) filter.sensitiveWordList.get(i)) >= 0) {
					return -1;
				}
			}
		}
		return 0;
	}

	/** The guild fight screen's view of the player's rank: flags is the position in the own guild (2 leader, 1 deputy). */
	public ViewState getViewState()
	{
		viewState.flags = guilds.getSelfGuildMember().position;
		return viewState;
	}

	/** As hasPendingEvents, the form the daily target's claim calls before it asks for a refresh. */
	public boolean isLoggedIn()
	{
		return hasPendingEvents();
	}

	/** The current game state, as screens holding an older reference ask for it. */
	public GameState2 current()
	{
		return getInstance();
	}

	/** The city level: counter 9, as the research screen reads it. */
	public int getCityLevel()
	{
		return getCounter(9);
	}

	/** Whether the time (unix seconds) lies in the bonus window. */
	public boolean isInWindow(int time)
	{
		return time >= bonusWindow.startTime && time < bonusWindow.endTime;
	}

	/** isInWindow for the calendar's value, as VipTable asks it. */
	public boolean isDayActive(int time)
	{
		return isInWindow(time);
	}

	/** Whether the trade list has come from the server (then the village only asks for updates). */
	public boolean isTradeListLoaded()
	{
		return tradeState.tradeLoaded;
	}

	/** Whether today's login reward is there and not taken yet. */
	public boolean checkDailyReward(int today)
	{
		brinetec.reward.DailyReward reward = loginRewardState.findTodayReward();
		return reward != null && !reward.claimed;
	}

	/** The resource rewards and buildings are paid in: counter 0, as ManorTask checks it. */
	public int getResourceCount()
	{
		return getCounter(0);
	}
}
