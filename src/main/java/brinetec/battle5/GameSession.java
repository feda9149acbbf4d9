/*
 * Queues outgoing server requests, builds their signed query strings, and turns each server reply
 * into a Response chosen by the reply's numeric type. A caller hands sendRequest the request parts
 * and a config node; sendRequest stamps op, uid and an optional request id into the config, wraps
 * everything in a Battle and appends it to requestQueue. dispatchNext then moves the queue head
 * into pendingRequest, so only one request is in flight, and nothing more is sent while a previous
 * request is pending or GameState2.tempText holds an error. handleResponse first applies any
 * "user" node to the player, then decodes the reply: types below 1500 are parsed inline, and
 * higher types go by range to static or instance handlers of the feature modules built in the
 * constructor. The static channel and host-name helpers, the reply decoder and the URL signer read
 * and write the shared GameState and GameState2 singletons rather than fields of this object.
 */
package brinetec.battle5;

import brinetec.account.AccountApi;
import brinetec.util.AppInfo;
import brinetec.artifact.ArtifactRequests;
import brinetec.bainianapi.BaiNianRequests;
import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.caishen.CaiShenRequests;
import brinetec.chat2.ChatSender;
import brinetec.chat3.ChatMessage;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.SeedSaveNames;
import brinetec.constants.Constants;
import brinetec.requests.ServerRequests;
import brinetec.requests.StringComparator;
import brinetec.craft.model.SkillRecipeHolder;
import brinetec.data.UserDataLoader;
import brinetec.ui.dialog.CardPopup;
import brinetec.dispatch.PacketDispatcher;
import brinetec.escortapi.EscortActions;
import brinetec.fruitpacket.FruitPacketHandler;
import brinetec.netrequest.FurnaceRequests;
import brinetec.gacha.GachaHelper;
import brinetec.gemops.GemRequests;
import brinetec.gempacket.GemPacketHandler;
import brinetec.guildapi.GuildApi;
import brinetec.guildboss.net.GuildBossHandler;
import brinetec.hunt.HuntHandler;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.lotterycontrol.LotteryController;
import brinetec.magicspace.net.MagicSpaceMessages;
import brinetec.mfight.MasterFightRequests;
import brinetec.meditationnet.MeditationRequests;
import brinetec.mentor2.MentorRequests;
import brinetec.message.MessageFactory;
import brinetec.messaging.MessageSender;
import brinetec.mission.MissionRewardUtil;
import brinetec.net.Listener;
import brinetec.net.Request;
import brinetec.notice.net.NoticeRequests;
import brinetec.packet.MessageParser;
import brinetec.packet2.PacketHandler;
import brinetec.pay.PaymentHandler;
import brinetec.payment.PaymentService;
import brinetec.payment.PaymentStub;
import brinetec.companion.PetList;
import brinetec.petgift.GiftUtil;
import brinetec.petgift2.PetGiftHelper;
import brinetec.petapi.PetRequests;
import brinetec.village36.VillageApi;
import brinetec.pettrain.action.PetTrainActions;
import brinetec.placeholder.EmptyHolder;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.push.PushManager;
import brinetec.userrole.DisplayOptions;
import brinetec.userrole.UserRoleStore;
import brinetec.ranking2.RankingConfig;
import brinetec.registry.Sorter;
import brinetec.petsync.RequestBuilder;
import brinetec.reserved.Stub;
import brinetec.protocol.DataResponse;
import brinetec.model.ScreenModelA;
import brinetec.model.ScreenModelB;
import brinetec.reward3.RewardHandler;
import brinetec.reward4.RewardGranter;
import brinetec.rewardhandler.RewardResponseHandler;
import brinetec.rewardloader.RewardLoader;
import brinetec.reward7.RewardPacketHandler;
import brinetec.rewardparse.RewardParser;
import brinetec.scoderequest.SCodeChangeRequest;
import brinetec.server.ResponseHandler;
import brinetec.session.SessionFlush;
import brinetec.player.PlayerData;
import brinetec.player.RankBook;
import brinetec.resource.ResourceBuffer;
import brinetec.stat.StatAgent;
import brinetec.tradenet.TradeProtocol;
import brinetec.util.ByteBuf;
import brinetec.util.Crc16;
import brinetec.util.DateTime;
import brinetec.util.IntValue;
import brinetec.util.LongCounter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.util.ValueMap;
import brinetec.util.FastMath;
import brinetec.village25.VillageTechLoader;
import brinetec.village27.FriendApi;
import brinetec.village27.NameCardApi;
import brinetec.village27.ProfileHandler;
import brinetec.village27.VillageStub;
import brinetec.village3.VillageRequests;
import brinetec.wedding2.WeddingApi;

/**
 * Instance state is the connection, the FIFO of waiting Battle requests, the single request in
 * flight, a five-entry log of recent operations and two counters. Every feature module is built
 * eagerly in the constructor, and the reply decoder depends on the range table in handleResponse
 * rather than on those fields.
 */
public final class GameSession extends Element
{
    /**
     * Sequence number that buildRequestKey appends to each key and then increments, so consecutive
     * keys differ even when uid and server time are unchanged; nothing in this class resets it.
     */
    public int requestSeq;
    /**
     * Root of the API address; initUrls derives doUrl and versionUrl from it, so changing it alone
     * does not move those two until initUrls runs again.
     */
    public TextString baseUrl;
    /**
     * baseUrl with "/do.php" appended, set only by initUrls.
     */
    public TextString doUrl;
    /**
     * baseUrl with "/getreqver.php" appended, set only by initUrls.
     */
    public TextString versionUrl;
    /**
     * The open Listener, or null after disconnect; ensureConnection creates one only when this is
     * null, so a non-null value is reused as is.
     */
    public Listener connection;
    /**
     * The single request handed to the connection and not yet cleared; while it is non-null
     * dispatchNext sends nothing, and sendRequest compares its layer to drop a duplicate 1110
     * request.
     */
    public Battle pendingRequest;
    /**
     * Nesting counter moved by beginBusy and endBusy, one step at a time with no bound, so
     * unbalanced calls can leave it above zero or push it below.
     */
    public int busyDepth;
    /**
     * Set true when ensureConnection opens a new Listener.
     */
    public boolean connected;
    /**
     * Waiting Battle requests in FIFO order: sendRequest appends at the end and dispatchNext
     * removes index 0.
     */
    public ObjectList requestQueue = null;
    /**
     * Newest-first log of text descriptions of sent requests, kept by dispatchNext to at most five
     * entries.
     */
    public ObjectList recentOps = null;
    public FastMath sessionState = new FastMath();
    /**
     * Address compared in buildSignedUrl; a request whose host equals it is sent with
     * useEncryption turned off.
     */
    public TextString ucenterUrl;
    /**
     * Second address for which buildSignedUrl turns useEncryption off.
     */
    public TextString noticeUrl;
    /**
     * Feature modules, one instance each, all created in the constructor. handleResponse reaches
     * most of them through static methods of their classes; only paymentService and paymentHandler
     * are called as instances there.
     */
    public AccountApi accountApi;
    public VillageStub villageStub;
    public FriendApi friendApi;
    public PmPacketHandler pmPacketHandler;
    public LotteryController lotteryController;
    public HuntHandler huntHandler;
    public MissionRewardUtil missionRewardUtil;
    public TradeProtocol tradeProtocol;
    public ProfileHandler profileHandler;
    public PetTrainActions petTrainActions;
    public VillageTechLoader villageTechLoader;
    /**
     * Fight module from the requests2 package; fightJoinRequests below has the same simple class
     * name from another package, so both are written with full names.
     */
    public brinetec.requests2.FightRequests csFightRequests;
    public GiftUtil giftUtil;
    public PaymentService paymentService;
    public PaymentStub paymentStub;
    public ServerRequests serverRequests;
    public VillageApi villageApi;
    public EscortActions escortActions;
    public Stub stub;
    public PetGiftHelper petGiftHelper;
    public GuildApi guildApi;
    public MagicSpaceMessages magicSpaceMessages;
    public FurnaceRequests furnaceRequests;
    public ArtifactRequests artifactRequests;
    public MeditationRequests meditationRequests;
    public SkillRecipeHolder skillRecipeHolder;
    public EmptyHolder emptyHolder;
    public ResponseHandler responseHandler;
    public Constants constants;
    public CaiShenRequests caiShenRequests;
    public FruitPacketHandler fruitPacketHandler;
    public RequestBuilder requestBuilder;
    public RewardGranter rewardGranter;
    public RewardParser rewardParser;
    public MessageFactory messageFactory;
    public RankingConfig rankingConfig;
    public RewardResponseHandler rewardResponseHandler;
    public RewardHandler rewardHandler;
    public ChatSender chatSender;
    public GachaHelper gachaHelper;
    public RewardPacketHandler rewardPacketHandler;
    public PaymentHandler paymentHandler;
    public GemRequests gemRequests;
    public RewardLoader rewardLoader;
    public PacketHandler packetHandler;
    public MessageSender messageSender;
    public GemPacketHandler gemPacketHandler;
    public NameCardApi nameCardApi;
    public WeddingApi weddingApi;
    public SCodeChangeRequest sCodeChangeRequest;
    public MentorRequests mentorRequests;
    public PetRequests petRequests;
    public GuildBossHandler guildBossHandler;
    public brinetec.fight3.FightRequests fightJoinRequests;
    public BaiNianRequests baiNianRequests;
    public UserDataLoader userDataLoader;
    public VillageRequests villageRequests;
    public PacketDispatcher packetDispatcher;
    public MasterFightRequests masterFightRequests;
    public NoticeRequests noticeRequests;
    public brinetec.eventwindow.TimedEventWindow eventWindow;
    public MessageParser messageParser;
    /**
     * Held under a field name of its own, though its class is the ServerRequests of the ladderapi
     * package and not the ServerRequests imported at the top.
     */
    public brinetec.ladderapi.ServerRequests villageServerRequests;
    public brinetec.server2.ResponseHandler serverResponseHandler;

    /**
     * Builds the lists first, then the URLs, then the connection, and then every module;
     * dispatchNext reads requestQueue and recentOps, so the two lists must exist before any
     * request can be queued.
     */
    public GameSession() {
        this.recentOps = new ObjectList();
        this.requestQueue = new ObjectList();
        this.initUrls();
        this.ucenterUrl = new TextString("account.example/do.php");
        this.noticeUrl = new TextString("news.example/more.php");
        // Opens the connection as part of construction, so a new session can send right away
        // without calling prepare.
        this.ensureConnection();
        // The module instances below are created in a fixed order but none receives this session
        // or another module, so their order does not affect one another.
        this.accountApi = new AccountApi();
        this.villageStub = new VillageStub();
        this.friendApi = new FriendApi();
        this.pmPacketHandler = new PmPacketHandler();
        this.lotteryController = new LotteryController();
        this.huntHandler = new HuntHandler();
        this.missionRewardUtil = new MissionRewardUtil();
        this.tradeProtocol = new TradeProtocol();
        this.profileHandler = new ProfileHandler();
        this.petTrainActions = new PetTrainActions();
        this.villageTechLoader = new VillageTechLoader();
        this.csFightRequests = new brinetec.requests2.FightRequests();
        this.giftUtil = new GiftUtil();
        this.paymentService = new PaymentService();
        this.paymentStub = new PaymentStub();
        this.serverRequests = new ServerRequests();
        this.villageApi = new VillageApi();
        this.escortActions = new EscortActions();
        this.stub = new Stub();
        this.petGiftHelper = new PetGiftHelper();
        this.guildApi = new GuildApi();
        this.magicSpaceMessages = new MagicSpaceMessages();
        this.furnaceRequests = new FurnaceRequests();
        this.artifactRequests = new ArtifactRequests();
        this.meditationRequests = new MeditationRequests();
        this.skillRecipeHolder = new SkillRecipeHolder();
        this.emptyHolder = new EmptyHolder();
        this.responseHandler = new ResponseHandler();
        this.constants = new Constants();
        this.caiShenRequests = new CaiShenRequests();
        this.fruitPacketHandler = new FruitPacketHandler();
        this.requestBuilder = new RequestBuilder();
        this.rewardGranter = new RewardGranter();
        this.rewardParser = new RewardParser();
        this.messageFactory = new MessageFactory();
        this.rankingConfig = new RankingConfig();
        this.rewardResponseHandler = new RewardResponseHandler();
        this.rewardHandler = new RewardHandler();
        this.chatSender = new ChatSender();
        this.gachaHelper = new GachaHelper();
        this.rewardPacketHandler = new RewardPacketHandler();
        this.paymentHandler = new PaymentHandler();
        this.gemRequests = new GemRequests();
        this.rewardLoader = new RewardLoader();
        this.packetHandler = new PacketHandler();
        this.messageSender = new MessageSender();
        this.gemPacketHandler = new GemPacketHandler();
        this.nameCardApi = new NameCardApi();
        this.weddingApi = new WeddingApi();
        this.sCodeChangeRequest = new SCodeChangeRequest();
        this.mentorRequests = new MentorRequests();
        this.petRequests = new PetRequests();
        this.guildBossHandler = new GuildBossHandler();
        this.fightJoinRequests = new brinetec.fight3.FightRequests();
        this.baiNianRequests = new BaiNianRequests();
        this.userDataLoader = new UserDataLoader();
        this.villageRequests = new VillageRequests();
        this.packetDispatcher = new PacketDispatcher();
        this.masterFightRequests = new MasterFightRequests();
        this.noticeRequests = new NoticeRequests();
        this.eventWindow = new brinetec.eventwindow.TimedEventWindow();
        this.messageParser = new MessageParser();
        this.villageServerRequests = new brinetec.ladderapi.ServerRequests();
        this.serverResponseHandler = new brinetec.server2.ResponseHandler();
    }

    /**
     * Coarse channel label for the current GameState2.platformId: only platform ids 0, 4, 9 and 15
     * have a label, and every other id returns null, so callers must accept a null result. For
     * platformId 9 this returns "App" whatever the login passage is, while getSubChannelName may
     * give a suffixed variant.
     */
    public static TextString getChannelName() {
        TextString name = null;
        // Reads the shared platform id each call, so the result follows any later change of
        // platform without caching.
        GameState2 state = GameState2.getInstance();
        switch (state.platformId) {
            case 0: {
                name = new TextString("HF");
                break;
            }
            case 4: {
                name = new TextString("EGame");
                break;
            }
            case 15: {
                name = new TextString("Kuaiyong");
                break;
            }
            case 9: {
                name = new TextString("App");
                break;
            }
        }
        return name;
    }

    /**
     * Finer channel label: most platform ids map to one fixed text, while ids 0, 4, 9 and 15 also
     * look at friendList.loginPassage and pick a suffixed variant for passage 1 (and for 0 and 9
     * also passage 3). For example, platformId 9 with passage 3 gives "AppGC", with passage 1
     * "AppLC", and with passage 2 plain "App". An id with no case falls back to
     * userConfig.channelName(), so unlike getChannelName this can return a value for any platform.
     */
    public static TextString getSubChannelName() {
        TextString name = null;
        GameState2 state = GameState2.getInstance();
        switch (state.platformId) {
            case 0: {
                // Passage 1 and 3 have their own labels for platform 0; any other passage,
                // including 0, uses the plain platform label.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = new TextString("LC");
                        break;
                    }
                    case 3: {
                        name = new TextString("GC");
                        break;
                    }
                    default: {
                        name = new TextString("HF");
                        break;
                    }
                }
                break;
            }
            case 11: {
                name = new TextString("360");
                break;
            }
            case 24: {
                name = new TextString("MUZHIWAN");
                break;
            }
            case 12: {
                name = new TextString("ITools");
                break;
            }
            case 16: {
                name = new TextString("OPPO");
                break;
            }
            case 1: {
                name = new TextString("91");
                break;
            }
            case 10: {
                name = new TextString("91_ANDROID");
                break;
            }
            case 2: {
                name = new TextString("TB");
                break;
            }
            case 4: {
                // Platform 4 has only a passage-1 variant; passage 3 falls into the default and
                // gets the plain label.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = new TextString("EGameLC");
                        break;
                    }
                    default: {
                        name = new TextString("EGame");
                        break;
                    }
                }
                break;
            }
            case 25: {
                name = new TextString("3G");
                break;
            }
            case 17: {
                name = new TextString("WDJ");
                break;
            }
            case 7: {
                name = new TextString("UC");
                break;
            }
            case 18: {
                name = new TextString("SINA");
                break;
            }
            case 15: {
                // Platform 15 likewise has only a passage-1 variant.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = new TextString("KuaiyongLC");
                        break;
                    }
                    default: {
                        name = new TextString("Kuaiyong");
                        break;
                    }
                }
                break;
            }
            case 19: {
                name = new TextString("DK");
                break;
            }
            case 20: {
                name = new TextString("LENOVO");
                break;
            }
            case 21: {
                name = new TextString("ANZHI");
                break;
            }
            case 5: {
                name = new TextString("MI");
                break;
            }
            case 9: {
                // Platform 9 has both passage variants, matching platform 0.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = new TextString("AppLC");
                        break;
                    }
                    case 3: {
                        name = new TextString("AppGC");
                        break;
                    }
                    default: {
                        name = new TextString("App");
                        break;
                    }
                }
                break;
            }
            case 40: {
                name = new TextString("Go2Play");
                break;
            }
            case 3: {
                name = new TextString("PP");
                break;
            }
            case 23: {
                name = new TextString("SOUGOU");
                break;
            }
            case 14: {
                name = new TextString("Baidu");
                break;
            }
            case 26: {
                name = new TextString("MMIAP");
                break;
            }
            case 29: {
                name = new TextString("AppTW");
                break;
            }
            case 27: {
                name = new TextString("CMGE_IOS");
                break;
            }
            case 8: {
                name = new TextString("CMGE");
                break;
            }
            case 30: {
                name = new TextString("VIVO");
                break;
            }
            case 28: {
                name = new TextString("TW_CMGE");
                break;
            }
            case 22: {
                name = new TextString("DL");
                break;
            }
            case 31: {
                name = new TextString("17173");
                break;
            }
            case 6: {
                name = new TextString("Wa");
                break;
            }
            // Every id not listed above takes its label from the stored user configuration instead
            // of a constant.
            default: {
                name = state.userConfig.channelName();
                break;
            }
        }
        return name;
    }

    /**
     * Account identifier used for the current sign-in. The choice depends on platformId and
     * friendList.loginPassage: passage 1 takes SessionFlush's accountName on platforms 0, 40, 4,
     * 15, 26 and 9; passage 3 takes magicState.store.userId on 0, 40 and 9; otherwise platforms 0,
     * 40, 4 and 26 use the numeric player uid as text, while 9, 15 and unknown platforms use
     * magicState.store.userId. For example, platform 4 with passage 3 has no case of its own and
     * so returns the uid text.
     */
    public static TextString getHostName() {
        TextString name = null;
        GameState2 state = GameState2.getInstance();
        switch (state.platformId) {
            case 0:
            case 40: {
                // Platforms 0 and 40 share one table, so a change here changes both.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = SessionFlush.getInstance().accountName;
                        break;
                    }
                    case 3: {
                        name = state.magicState.store.userId;
                        break;
                    }
                    default: {
                        // The uid comes from playerData, which the login reply (type 14 in
                        // handleResponse) fills in, so before that reply this gives the uid's
                        // earlier value.
                        name = TextString.valueOf(state.playerData.uid);
                        break;
                    }
                }
                break;
            }
            case 11: {
                // 360's account: the sign-in's code until the server names the account (bpaccount).
                name = GameState.getInstance().gemEngine.bpAccount;
                break;
            }
            case 4: {
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = SessionFlush.getInstance().accountName;
                        break;
                    }
                    default: {
                        name = TextString.valueOf(state.playerData.uid);
                        break;
                    }
                }
                break;
            }
            case 15: {
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = SessionFlush.getInstance().accountName;
                        break;
                    }
                    default: {
                        name = state.magicState.store.userId;
                        break;
                    }
                }
                break;
            }
            case 26: {
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = SessionFlush.getInstance().accountName;
                        break;
                    }
                    default: {
                        name = TextString.valueOf(state.playerData.uid);
                        break;
                    }
                }
                break;
            }
            case 9: {
                // Passage 3 and the default both read magicState.store.userId here, so only
                // passage 1 changes the result for platform 9.
                switch (state.friendList.loginPassage) {
                    case 1: {
                        name = SessionFlush.getInstance().accountName;
                        break;
                    }
                    case 3: {
                        name = state.magicState.store.userId;
                        break;
                    }
                    default: {
                        name = state.magicState.store.userId;
                        break;
                    }
                }
                break;
            }
            // Unknown platforms fall back to the stored user id, not to the uid.
            default: {
                name = state.magicState.store.userId;
                break;
            }
        }
        return name;
    }

    /**
     * Decodes one server reply into a Response. Any "user" node is first applied to the player;
     * the numeric type then picks a branch, with types below 1500 parsed inline and most higher
     * ranges delegated to a feature module's handler. Many branches also write straight into
     * GameState or GameState2. For any non-null result, code is overwritten with requestType at
     * the end, and the value returned is whatever DataResponse.join makes of it. Types with no
     * branch yield null.
     */
    public final Response handleResponse(int requestType, final DataNode dataNode) {
        final TextString userKey = new TextString("user");
        // Applied with flag true before any type-specific code, so every branch sees the refreshed
        // player; some branches below apply the same node again.
        if (dataNode.has(userKey)) {
            final GameState2 state = GameState2.getInstance();
            final DataNode userNode = dataNode.getNode(userKey);
            state.playerData.applyDataMap(userNode, true);
        }
        Response response = null;
    // The labelled while(true) only gives the type branches one breakable block: every path ends
    // in a break, so the body runs exactly once.
    dispatch:
        while (true) {
            // Types below 100: sign-in, account and status replies. After this switch the plain
            // break leaves the loop, so a type here with no case returns null.
            if (requestType < 100) {
                switch (requestType) {
                    case 10: {
                        // path carries the server's message text; data is attached only when code
                        // is zero or more, so a failed type-10 reply has code and message but no
                        // data.
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        final TextString key = new TextString("code");
                        dataResponse.code = dataNode.getInt(key);
                        key.set("message");
                        dataResponse.path = dataNode.getText(key);
                        if (dataResponse.code >= 0) {
                            dataResponse.data = dataNode;
                            break;
                        }
                        break;
                    }
                    case 13: {
                        response = AccountApi.parseStatus(dataNode);
                        break;
                    }
                    case 26: {
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        final TextString key = new TextString("code");
                        dataResponse.code = dataNode.getInt(key);
                        key.set("message");
                        dataResponse.path = dataNode.getText(key);
                        dataResponse.data = dataNode;
                        break;
                    }
                    case 20: {
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        final TextString key = new TextString("code");
                        dataResponse.code = dataNode.getInt(key);
                        key.set("message");
                        dataResponse.path = dataNode.getText(key);
                        dataResponse.data = dataNode;
                        break;
                    }
                    case 24: {
                        // A non-zero code resets the pvp selection to the shared empty text and
                        // clears readOnly and locked, so a failed type-24 call does not leave a
                        // half-made selection in place.
                        if (dataNode.getInt(new TextString("code")) != 0) {
                            final GameState2 state = GameState2.getInstance();
                            state.pvpState.selection = state.emptyText;
                            state.pvpState.readOnly = false;
                            state.pvpState.locked = false;
                        }
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        dataResponse.data = dataNode;
                        break;
                    }
                    case 17: {
                        response = AccountApi.parseStatus(dataNode);
                        break;
                    }
                    case 16: {
                        response = AccountApi.parseStatus(dataNode);
                        break;
                    }
                    case 18: {
                        response = AccountApi.parseStatus(dataNode);
                        break;
                    }
                    case 14: {
                        // Sign-in reply. On code 0 it stores the auth text as GameState.ticket,
                        // which buildSignedUrl later appends as auth for requests whose flags fall
                        // to its default case. It also sets uid and serverId from userBase; any
                        // other code leaves these untouched.
                        final Response result = new Response();
                        response = result;
                        final TextString key = new TextString("code");
                        result.code = dataNode.getInt(key);
                        key.set("message");
                        result.message = dataNode.getText(key);
                        if (result.code == 0) {
                            final GameState2 state = GameState2.getInstance();
                            key.set("auth");
                            GameState.getInstance().ticket = dataNode.getText(key);
                            key.set("userBase");
                            final DataNode userBase = dataNode.getNode(key);
                            key.set("uId");
                            state.playerData.uid = userBase.getInt(key);
                            key.set("serverId");
                            state.playerData.serverId = userBase.getText(key);
                            break;
                        }
                        break;
                    }
                    case 15: {
                        final Response result = new Response();
                        response = result;
                        final TextString key = new TextString("code");
                        result.code = dataNode.getInt(key);
                        key.set("message");
                        result.message = dataNode.getText(key);
                        // Login data reply, handled when code is zero or more. userBase is applied
                        // to playerData with flag false. Bit 0 of haveSCode then sets
                        // pvpState.hidden, and the pvp selection is restored from what
                        // messageCenter stored for this uid.
                        if (result.code >= 0) {
                            final GameState2 state = GameState2.getInstance();
                            final GameState gameState = GameState.getInstance();
                            final TextString userKeyName = new TextString();
                            userKeyName.set("userBase");
                            final DataNode userBase = dataNode.getNode(userKeyName);
                            state.playerData.applyDataMap(userBase, false);
                            if (userBase != null) {
                                userKeyName.set("haveSCode");
                                if (userBase.has(userKeyName)) {
                                    final int sCodeFlag = userBase.getInt(userKeyName);
                                    state.pvpState.hidden = MathUtil.hasFlag(sCodeFlag, 0);
                                    final DisplayOptions pvpState = state.pvpState;
                                    // The selection is reset to a new empty text before the
                                    // lookup, so a uid with nothing stored ends with an empty
                                    // selection and not with the previous login's one.
                                    pvpState.selection = new TextString();
                                    final UserRoleStore messageCenter = GameState.getInstance().messageCenter;
                                    final TextString uidText = TextString.valueOf(GameState2.getInstance().playerData.uid);
                                    TextString stored;
                                    if (messageCenter.store.containsKey(uidText)) {
                                        stored = ChatMessage.decodeText(messageCenter.store.get(uidText));
                                    }
                                    else {
                                        stored = null;
                                    }
                                    if (stored != null) {
                                        // The stored text is "selection,flag". For example "abc,1"
                                        // gives selection "abc" and locked true, "abc,0" gives
                                        // locked false, and plain "abc" leaves locked as it was.
                                        final ObjectList parts = stored.split(',');
                                        pvpState.selection = (TextString) parts.get(0);
                                        if (parts.size() > 1) {
                                            if (((TextString) parts.get(1)).toInt() == 1) {
                                                pvpState.locked = true;
                                            }
                                            else {
                                                pvpState.locked = false;
                                            }
                                        }
                                    }
                                }
                            }
                            final RankBook dataStore = gameState.dataStore;
                            // The friend cache is emptied before the friends array is loaded, so a
                            // reply without "friends" leaves the list empty rather than stale.
                            dataStore.cache.clear();
                            final TextString friendsKey = new TextString();
                            friendsKey.set("friends");
                            final DataArray friends = dataNode.getArray(friendsKey);
                            if (friends != null) {
                                dataStore.loadEntries(friends);
                            }
                            friendsKey.set("FriendsSeed");
                            final DataNode friendsSeed = dataNode.getNode(friendsKey);
                            if (friendsSeed != null) {
                                friendsKey.set("MaxNum");
                                // capacity changes only when FriendsSeed carries MaxNum; otherwise
                                // the earlier capacity stays.
                                if (friendsSeed.has(friendsKey)) {
                                    dataStore.capacity = friendsSeed.getInt(friendsKey);
                                }
                            }
                            final GameState2 instance = GameState2.getInstance();
                            // Reports the login to StatAgent with the uid just applied from
                            // userBase, so this must run after applyDataMap above.
                            StatAgent.getInstance().onLogin(TextString.valueOf(instance.playerData.uid), instance.playerData.userName, instance.playerData.serverId);
                            // The returned instance is not kept; the call is made only for what
                            // getInstance does.
                            PushManager.getInstance();
                            break;
                        }
                        break;
                    }
                    case 22: {
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        final TextString key = new TextString("code");
                        dataResponse.code = dataNode.getInt(key);
                        key.set("message");
                        dataResponse.path = dataNode.getText(key);
                        dataResponse.data = dataNode;
                        break;
                    }
                    case 23: {
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        dataResponse.data = dataNode;
                        break;
                    }
                    case 25: {
                        final DataResponse dataResponse = new DataResponse();
                        response = dataResponse;
                        dataResponse.data = dataNode;
                        break;
                    }
                }
                break;
            }
            // Types 100 to 499: only 103 does anything, showing the reply's message in a popup;
            // the result is null for all of them.
            if (requestType < 500) {
                switch (requestType) {
                    case 103: {
                        final TextString message = dataNode.getText(new TextString("message"));
                        new CardPopup().showVariant(message, 6, 1, null);
                        break;
                    }
                }
                break;
            }
            // Types 500 to 999: friend and player-list replies. Most of them write into GameState
            // lists and return null; 568, 580 and 561 return a Response.
            if (requestType < 1000) {
                switch (requestType) {
                    case 560:
                    case 566: {
                        FriendApi.parseNearestUsers(dataNode);
                        break;
                    }
                    case 517: {
                        final DataArray matches = dataNode.getArray(new TextString("matchUser"));
                        if (matches != null) {
                            final GameState gameState = GameState.getInstance();
                            final GameState2 state = GameState2.getInstance();
                            state.personalMessageState.primaryList.clear();
                            // Candidates already in the friend store are skipped. For example,
                            // with matches for uids 5 and 8 where 8 is already a friend,
                            // primaryList ends as just uid 5.
                            for (int count = matches.size(), i = 0; i < count; ++i) {
                                final DataNode matchNode = matches.getNode(i);
                                final PlayerData playerData = new PlayerData();
                                playerData.applyDataMap(matchNode, false);
                                if (gameState.dataStore.getEntry(playerData.uid) == null) {
                                    state.personalMessageState.primaryList.add(playerData);
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 572: {
                        final GameState2 state = GameState2.getInstance();
                        // The invite list is rebuilt from scratch and secondaryCount is set to 0
                        // afterwards.
                        state.personalMessageState.secondaryList.clear();
                        final DataArray invites = dataNode.getArray(new TextString("myFriendInvite"));
                        for (int count = invites.size(), j = 0; j < count; ++j) {
                            final DataNode inviteNode = invites.getNode(j);
                            final PlayerData playerData = new PlayerData();
                            playerData.applyDataMap(inviteNode, false);
                            state.personalMessageState.secondaryList.add(playerData);
                        }
                        state.personalMessageState.secondaryCount = 0;
                        break;
                    }
                    case 571:
                    case 573: {
                        final TextString friendsKey = new TextString("friends");
                        // The friend cache is replaced only when the reply carries "friends";
                        // without it the old list is kept.
                        if (dataNode.has(friendsKey)) {
                            final GameState gameState = GameState.getInstance();
                            gameState.dataStore.cache.clear();
                            final DataArray friends = dataNode.getArray(friendsKey);
                            gameState.dataStore.loadEntries(friends);
                            break;
                        }
                        break;
                    }
                    case 568:
                    case 580: {
                        response = FriendApi.newResult(dataNode);
                        break;
                    }
                    case 561: {
                        final ScreenModelA playerListResponse = new ScreenModelA();
                        response = playerListResponse;
                        final DataArray friends = dataNode.getArray(new TextString("friends"));
                        final int count = friends.size();
                        // The model is sized to the array first and each slot then filled by
                        // index, so its length always equals the friends count.
                        playerListResponse.model.setSize(count);
                        for (int k = 0; k < count; ++k) {
                            final DataNode friendNode = friends.getNode(k);
                            final PlayerData playerData = new PlayerData();
                            playerData.applyDataMap(friendNode, false);
                            playerListResponse.model.set(k, playerData);
                        }
                        break;
                    }
                }
                break;
            }
            // Types 1000 to 1499. The seedSync block lets 1000 and 1070 break out of the switch to
            // the seed-version code after it, while 1098 and 1109 leave with a plain break to the
            // worship code just after the switch. Every other case leaves the whole dispatch with
            // its own result.
            if (requestType < 1500) {
            seedSync:
                {
                    switch (requestType) {
                        case 1000: {
                            break seedSync;
                        }
                        // Full seed download. The old checksum file goes first; each top-level key
                        // whose value is an object or an array is then saved encoded as
                        // "<key>.sav". Keys whose value is neither are skipped and get no file,
                        // type or checksum.
                        case 1006: {
                            final GameState2 state = GameState2.getInstance();
                            if (ResourceBuffer.isStored(state.fieldKeys.checksumFile)) {
                                ResourceBuffer.deleteCached(state.fieldKeys.checksumFile);
                            }
                            final ObjectMap checksumByName = new ObjectMap();
                            final ValueMap seedTypes = new ValueMap();
                            final ObjectList keys = dataNode.keys();
                            final ObjectList seedNames = new ObjectList();
                            for (int count = keys.size(), i = 0; i < count; ++i) {
                                final TextString seedName = (TextString) keys.get(i);
                                TextString seedText = null;
                                final DataNode seedNode = dataNode.getNode(seedName);
                                if (seedNode != null) {
                                    seedText = seedNode.toText();
                                    // Type 0 marks an object and 1 an array; seednames.sav keeps
                                    // these so a later reader knows which parser each file needs.
                                    seedTypes.putInt(seedName, 0);
                                    seedNames.add(seedName);
                                }
                                else {
                                    final DataArray seedArray = dataNode.getArray(seedName);
                                    if (seedArray != null) {
                                        seedText = seedArray.toText();
                                        seedTypes.putInt(seedName, 1);
                                        seedNames.add(seedName);
                                    }
                                }
                                if (seedText != null) {
                                    final TextString fileName = seedName.concat(".sav");
                                    final TextString encoded = ChatMessage.encodeText(seedText);
                                    final ByteBuf bytes = encoded.toBytes();
                                    // The checksum is taken over the encoded bytes, the same text
                                    // writeUtf stores, so it matches the file and not the raw JSON
                                    // text.
                                    final int checksum = Crc16.checksum(bytes, bytes.size());
                                    final IntValue checksumValue = new IntValue();
                                    checksumValue.value = checksum;
                                    checksumByName.putValue(seedName, checksumValue);
                                    final ResourceBuffer seedBuffer = new ResourceBuffer();
                                    seedBuffer.mode = 2;
                                    seedBuffer.writeUtf(encoded);
                                    seedBuffer.save(fileName);
                                }
                            }
                            final TextString namesFile = new TextString("seednames.sav");
                            final ResourceBuffer namesBuffer = new ResourceBuffer();
                            namesBuffer.mode = 2;
                            seedTypes.writeFields(namesBuffer);
                            namesBuffer.save(namesFile);
                            final ResourceBuffer checksumBuffer = new ResourceBuffer();
                            checksumBuffer.mode = 2;
                            // Names are sorted before the checksums are joined, so their order
                            // does not depend on the reply's key order. For example, keys "b" then
                            // "a" give the text "<crc of a>,<crc of b>".
                            Sorter.sort(seedNames, new StringComparator(), false);
                            // comma-separated checksums of the saved seeds, in name order
                            TextString checksums = new TextString();
                            for (int count = seedNames.size(), i = 0; i < count; ++i) {
                                final TextString seedName = (TextString) seedNames.get(i);
                                if (i > 0) {
                                    checksums = checksums.concat(",");
                                }
                                checksums = checksums.concat(((IntValue) checksumByName.get(seedName)).value);
                            }
                            checksumBuffer.writeUtf(ChatMessage.encodeText(checksums));
                            checksumBuffer.save(state.fieldKeys.checksumFile);
                            final SeedSaveNames npcTable = state.seedNames;
                            // The local seed version is marked as the server's only after every
                            // file is written, so a failure part way leaves the old version on
                            // record and the download can happen again.
                            npcTable.localVersion = npcTable.serverVersion;
                            final ValueMap versionMap = new ValueMap();
                            versionMap.put(npcTable.versionKey, npcTable.localVersion);
                            final ResourceBuffer versionBuffer = new ResourceBuffer();
                            versionBuffer.mode = 2;
                            versionMap.writeFields(versionBuffer);
                            versionBuffer.save(npcTable.filePath);
                            // The gift data carried in the same reply is parsed last, and the
                            // reply itself yields no Response.
                            state.parseGiftResponse(dataNode);
                            response = null;
                            break dispatch;
                        }
                        case 1029: {
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1047: {
                            final ScreenModelB statementResponse = new ScreenModelB();
                            response = statementResponse;
                            statementResponse.view = dataNode.getText(new TextString("statement"));
                            break dispatch;
                        }
                        case 1069: {
                            final TextString key = new TextString("code");
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1070: {
                            // The DataResponse built here is not kept: the break leads to the
                            // seed-version code below, which makes a new one and returns it.
                            final TextString key = new TextString("code");
                            final DataResponse dataResponse = new DataResponse();
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.data = dataNode;
                            break seedSync;
                        }
                        case 1074: {
                            final TextString key = new TextString("code");
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = dataNode.getInt(key);
                            // Pets are refreshed only for a non-negative code, and only when
                            // "mypets" is present.
                            if (dataResponse.code >= 0) {
                                dataResponse.data = dataNode;
                                key.set("mypets");
                                if (dataResponse.data.has(key)) {
                                    final GameState2 state = GameState2.getInstance();
                                    final DataArray pets = dataResponse.data.getArray(key);
                                    for (int count = pets.size(), i = 0; i < count; ++i) {
                                        final DataNode petNode = pets.getNode(i);
                                        key.set("mypId");
                                        final int petId = petNode.getInt(key);
                                        // findActive looks each pet up by its mypId and loadFrom
                                        // overwrites it with the reply's fields.
                                        state.petTable.petList.findActive(petId).loadFrom(petNode);
                                    }
                                }
                            }
                            break dispatch;
                        }
                        case 1075: {
                            response = null;
                            break dispatch;
                        }
                        case 1076: {
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1077:
                        case 1078:
                        case 1083:
                        case 1086:
                        case 1087:
                        case 1088:
                        case 1089:
                        case 1097: {
                            final TextString key = new TextString("code");
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1079:
                        case 1082:
                        case 1084: {
                            final TextString key = new TextString("code");
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.data = dataNode;
                            // These types also update buildings from the same reply, through
                            // ServerRequests.syncBuildings.
                            ServerRequests.syncBuildings(dataNode);
                            break dispatch;
                        }
                        case 1081: {
                            // The code is read but not used; the reply yields null.
                            dataNode.getInt(new TextString("code"));
                            response = null;
                            break dispatch;
                        }
                        // Refreshes pets from "mypets" and buildings from "mybuildings", each only
                        // when present, and yields null. Unlike 1115 it does not check the
                        // building lookup for null.
                        case 1085: {
                            final GameState2 state = GameState2.getInstance();
                            final TextString key = new TextString();
                            key.set("mypets");
                            if (dataNode.has(key)) {
                                final DataArray pets = dataNode.getArray(key);
                                for (int count = pets.size(), i = 0; i < count; ++i) {
                                    final DataNode petNode = pets.getNode(i);
                                    key.set("mypId");
                                    final int petId = petNode.getInt(key);
                                    state.petTable.petList.findActive(petId).loadFrom(petNode);
                                }
                            }
                            key.set("mybuildings");
                            if (dataNode.has(key)) {
                                final DataArray buildings = dataNode.getArray(key);
                                for (int count = buildings.size(), i = 0; i < count; ++i) {
                                    final DataNode buildingNode = buildings.getNode(i);
                                    key.set("mybId");
                                    final int buildingId = buildingNode.getInt(key);
                                    Building.load(state.buildingState.findById(buildingId), buildingNode);
                                }
                            }
                            response = null;
                            break dispatch;
                        }
                        case 1096:
                        case 1121: {
                            // On a non-negative code, new pets are added and the user node is
                            // applied with flag true, even though the same node was already
                            // applied at the start of handleResponse.
                            if (dataNode.getInt(new TextString("code")) >= 0) {
                                final GameState2 state = GameState2.getInstance();
                                PetList.addNewPets(dataNode);
                                final TextString key = new TextString("user");
                                if (dataNode.has(key)) {
                                    final DataNode userNode = dataNode.getNode(key);
                                    state.playerData.applyDataMap(userNode, true);
                                }
                            }
                            response = null;
                            break dispatch;
                        }
                        // Leaves the switch with a plain break, so it takes the worship code after
                        // it.
                        case 1098: {
                            break;
                        }
                        case 1100: {
                            final int code = dataNode.getInt(new TextString("code"));
                            // Worship progress is loaded only on a non-negative code, and each
                            // such reply with "myWorship" adds 1 to the worship activity counter;
                            // the Response carries code and message whatever the code.
                            if (code >= 0) {
                                final GameState2 state = GameState2.getInstance();
                                final TextString worshipKey = new TextString("myWorship");
                                if (dataNode.has(worshipKey)) {
                                    final DataNode worshipNode = dataNode.getNode(worshipKey);
                                    state.wishState.loadProgress(worshipNode);
                                    state.activity.addProgress(state.activity.worshipKey, 1);
                                }
                                final TextString key = new TextString("user");
                                if (dataNode.has(key)) {
                                    final DataNode userNode = dataNode.getNode(key);
                                    state.playerData.applyDataMap(userNode, false);
                                }
                            }
                            final TextString messageKey = new TextString("message");
                            final Response result = new Response();
                            response = result;
                            result.code = code;
                            result.message = dataNode.getText(messageKey);
                            break dispatch;
                        }
                        case 1101:
                        case 1106:
                        case 1116:
                        case 1118: {
                            final int code = dataNode.getInt(new TextString("code"));
                            final TextString messageKey = new TextString("message");
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = code;
                            dataResponse.path = dataNode.getText(messageKey);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1107: {
                            // The whole reply is handed to the activity state; no Response.
                            GameState2.getInstance().activity.loadProgress(dataNode);
                            response = null;
                            break dispatch;
                        }
                        case 1109: {
                            if (dataNode.getInt(new TextString("code")) >= 0) {
                                final GameState2 state = GameState2.getInstance();
                                final TextString key = new TextString("user");
                                if (dataNode.has(key)) {
                                    final DataNode userNode = dataNode.getNode(key);
                                    state.playerData.applyDataMap(userNode, true);
                                }
                            }
                            // Plain break: 1109 applies the user node on success and then goes on
                            // to the worship code after the switch.
                            break;
                        }
                        // Server time reply. serverTime is whole seconds and becomes milliseconds
                        // by appending "000" to its text, so 12 becomes 12000. The calendar is
                        // rebuilt and the day end recomputed before loadServerData. pendingEvents
                        // is then set to 3, the counter sendRequest reads before calling
                        // refreshManor.
                        case 1110: {
                            final GameState2 state = GameState2.getInstance();
                            final TextString key = new TextString();
                            key.set("serverTime");
                            state.scrollX = dataNode.getInt(key);
                            state.calendarNow = new DateTime();
                            final LongCounter millis = LongCounter.parse(TextString.valueOf(state.scrollX).concat(new TextString("000")));
                            state.calendarNow.setTime(millis);
                            state.calendarTemp = new DateTime();
                            state.updateDayEnd();
                            state.loadServerData(dataNode);
                            state.pendingEvents = 3;
                            response = null;
                            break dispatch;
                        }
                        case 1113:
                        case 1119: {
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            dataResponse.code = dataNode.getInt(new TextString("code"));
                            dataResponse.data = dataNode;
                            ServerRequests.syncBuildings(dataNode);
                            break dispatch;
                        }
                        case 1114: {
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            final TextString key = new TextString("code");
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.data = dataNode;
                            key.set("mybuildings");
                            if (dataNode.has(key)) {
                                // The "mybuildings" and "user" keys are checked and the building
                                // lookup guarded for null, so a building id with no local building
                                // is skipped instead of failing.
                                final int buildingCount = dataNode.getArray(key).size();
                                final GameState2 state = GameState2.getInstance();
                                // Adds one per building in the reply to the collect-goods
                                // activity; for example 4 entries add 4.
                                state.activity.addProgress(state.activity.collGoodsKey, buildingCount);
                            }
                            break dispatch;
                        }
                        case 1115: {
                            final GameState2 state = GameState2.getInstance();
                            final TextString key = new TextString("mybuildings");
                            if (dataNode.has(key)) {
                                final DataArray buildings = dataNode.getArray(key);
                                if (buildings != null) {
                                    for (int count = buildings.size(), i = 0; i < count; ++i) {
                                        final DataNode buildingNode = buildings.getNode(i);
                                        key.set("mybId");
                                        if (buildingNode.has(key)) {
                                            final int buildingId = buildingNode.getInt(key);
                                            final Building building = state.buildingState.findById(buildingId);
                                            if (building != null) {
                                                Building.load(building, buildingNode);
                                            }
                                        }
                                    }
                                }
                            }
                            key.set("user");
                            if (dataNode.has(key)) {
                                final DataNode userNode = dataNode.getNode(key);
                                if (userNode != null) {
                                    state.playerData.applyDataMap(userNode, false);
                                }
                            }
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            key.set("code");
                            dataResponse.code = dataNode.getInt(key);
                            key.set("type");
                            dataResponse.type = dataNode.getInt(key);
                            key.set("message");
                            dataResponse.path = dataNode.getText(key);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        case 1120: {
                            final TextString key = new TextString();
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            key.set("code");
                            dataResponse.code = dataNode.getInt(key);
                            key.set("type");
                            dataResponse.type = dataNode.getInt(key);
                            key.set("message");
                            dataResponse.path = dataNode.getText(key);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                        // Any other type from 1000 to 1499 gets a generic DataResponse with code,
                        // message and data, and with type set to the request type.
                        default: {
                            final DataResponse dataResponse = new DataResponse();
                            response = dataResponse;
                            final TextString key = new TextString("code");
                            dataResponse.code = dataNode.getInt(key);
                            dataResponse.type = requestType;
                            key.set("message");
                            dataResponse.path = dataNode.getText(key);
                            dataResponse.data = dataNode;
                            break dispatch;
                        }
                    }
                    // 1098 and 1109 refresh the worship state
                    final int code = dataNode.getInt(new TextString("code"));
                    if (code >= 0) {
                        final GameState2 state = GameState2.getInstance();
                        final TextString worshipKey = new TextString("myWorship");
                        if (dataNode.has(worshipKey)) {
                            final DataNode worshipNode = dataNode.getNode(worshipKey);
                            state.wishState.loadProgress(worshipNode);
                        }
                    }
                    final TextString messageKey = new TextString("message");
                    final Response result = new Response();
                    response = result;
                    result.code = code;
                    result.message = dataNode.getText(messageKey);
                    break dispatch;
                }
                // 1000 and 1070 sync the seed version and the server clock
                final DataResponse dataResponse = new DataResponse();
                response = dataResponse;
                final GameState2 state = GameState2.getInstance();
                final SeedSaveNames seedVersion = state.seedNames;
                final ResourceBuffer versionBuffer = new ResourceBuffer();
                versionBuffer.mode = 2;
                if (ResourceBuffer.isStored(seedVersion.filePath)) {
                    versionBuffer.load(seedVersion.filePath);
                    final ValueMap versionMap = new ValueMap();
                    versionMap.readFields(versionBuffer);
                    if (versionMap.containsKey(seedVersion.versionKey)) {
                        // Without a stored file or key, localVersion keeps whatever it already
                        // held.
                        seedVersion.localVersion = versionMap.get(seedVersion.versionKey);
                    }
                }
                final SeedSaveNames currentSeedVersion = state.seedNames;
                final TextString seedVersionKey = new TextString("SeedVersion");
                if (dataNode.has(seedVersionKey)) {
                    currentSeedVersion.serverVersion = dataNode.getText(seedVersionKey);
                }
                dataResponse.data = dataNode;
                final TextString timeKey = new TextString();
                timeKey.set("serverTime");
                state.scrollX = dataNode.getInt(timeKey);
                // The local clock is compared with serverTime. The calendar is rebuilt when none
                // exists yet or when the two differ by more than one second: for example local 100
                // and server 102 rebuild it, while local 100 and server 101 keep it.
                final int now = state.calendarEnd.currentSeconds();
                boolean resetCalendar = false;
                if (state.calendarNow == null) {
                    resetCalendar = true;
                }
                else if (MathUtil.abs(now - state.scrollX) > 1) {
                    resetCalendar = true;
                }
                if (resetCalendar) {
                    state.calendarNow = new DateTime();
                    final LongCounter millis = LongCounter.parse(TextString.valueOf(state.scrollX).concat(new TextString("000")));
                    state.calendarNow.setTime(millis);
                    state.calendarTemp = new DateTime();
                }
            }
            else if (requestType < 2000) {
                response = null;
                switch (requestType) {
                    default: {
                        break dispatch;
                    }
                    case 1500: {
                        VillageApi.handleSearchedPets(dataNode);
                        break dispatch;
                    }
                    case 1501: {
                        VillageApi.handleSearchedPetsAll(dataNode);
                        break dispatch;
                    }
                    case 1502: {
                        final GameState2 state = GameState2.getInstance();
                        final TextString key = new TextString("mysearchedpets");
                        final DataNode searchedNode = dataNode.getNode(key);
                        // The searched-pet node is read with getNode and used without a null
                        // check, as is the user node below.
                        state.profile.radar.readCooldownAndPets(searchedNode);
                        key.set("user");
                        final DataNode userNode = dataNode.getNode(key);
                        state.playerData.applyDataMap(userNode, true);
                        break dispatch;
                    }
                    case 1503: {
                        response = VillageApi.parseNewPets(dataNode);
                        break dispatch;
                    }
                    case 1504: {
                        VillageApi.handleSearchedSelf(dataNode);
                        break dispatch;
                    }
                    case 1505: {
                        final GameState2 state = GameState2.getInstance();
                        final DataNode userNode = dataNode.getNode(new TextString("user"));
                        state.playerData.applyDataMap(userNode, true);
                        // The user node is applied before the mission refresh, so missions see the
                        // updated player.
                        state.missionState.refresh();
                        break dispatch;
                    }
                    case 1506: {
                        response = VillageApi.parseVillage(dataNode);
                        break dispatch;
                    }
                }
            }
            else {
                // Types 2000 and up go by fixed ranges to one handler each. Types 2500 to 2999,
                // 6100 to 6199 and 11300 and up match no branch and return null.
                if (requestType < 2500) {
                    final brinetec.requests2.FightRequests csFightRequests = this.csFightRequests;
                    // The handler is static; the instance read into the local above is not used
                    // for the call.
                    response = brinetec.requests2.FightRequests.createRequest(requestType, dataNode);
                    break;
                }
                if (requestType >= 3000) {
                    if (requestType < 4000) {
                        // Types 3000 to 3999 all go to the private-message handler with their
                        // type.
                        response = PmPacketHandler.handlePacket(requestType, dataNode);
                        break;
                    }
                    if (requestType < 4500) {
                        // Types 4000 to 4499: only 4000 settles the lottery, and it returns null
                        // like every other type here.
                        switch (requestType) {
                            case 4000: {
                                LotteryController.settleLottery(dataNode);
                                break dispatch;
                            }
                            default: {
                                break dispatch;
                            }
                        }
                    }
                    else {
                        if (requestType < 5000) {
                            response = HuntHandler.handleHunt(requestType, dataNode);
                            break;
                        }
                        if (requestType < 5500) {
                            response = MissionRewardUtil.handleNewPets(requestType, dataNode);
                            break;
                        }
                        if (requestType < 6000) {
                            response = TradeProtocol.handleTradeMessage(requestType, dataNode);
                            break;
                        }
                        if (requestType < 6010) {
                            response = ProfileHandler.handleProfileResponse(requestType, dataNode);
                            break;
                        }
                        if (requestType < 6100) {
                            response = PetTrainActions.handleTrainCommand(requestType, dataNode);
                            break;
                        }
                        if (requestType >= 6200) {
                            if (requestType < 6300) {
                                response = VillageTechLoader.loadVillageTech(requestType, dataNode);
                                break;
                            }
                            if (requestType < 6400) {
                                response = GiftUtil.parseGiftResponse(dataNode);
                                break;
                            }
                            if (requestType < 6500) {
                                final PaymentService paymentService = this.paymentService;
                                // One of the two ranges handled by an instance method; the payment
                                // module gets the type and the reply.
                                response = paymentService.handleResponse(requestType, dataNode);
                                break;
                            }
                            // Types 6500 to 6599 return null; the stub is only read into a local.
                            if (requestType < 6600) {
                                final PaymentStub paymentStub = this.paymentStub;
                                response = null;
                                break;
                            }
                            if (requestType < 6700) {
                                response = EscortActions.handleEscortCommand(requestType, dataNode);
                                break;
                            }
                            // Types 6700 to 6799 return null, as do 7500 to 7699, 7800 to 7899 and
                            // 9900 to 9999 below.
                            if (requestType < 6800) {
                                response = null;
                                break;
                            }
                            if (requestType < 7000) {
                                response = PetGiftHelper.applyPetGift(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7100) {
                                response = GuildApi.handleResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7200) {
                                response = MagicSpaceMessages.handle(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7300) {
                                response = FurnaceRequests.createCommand(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7400) {
                                response = ArtifactRequests.processResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7500) {
                                response = MeditationRequests.handleRequest(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7600) {
                                response = null;
                                break;
                            }
                            if (requestType < 7700) {
                                response = null;
                                break;
                            }
                            if (requestType < 7800) {
                                response = ResponseHandler.handleServerEvent(requestType, dataNode);
                                break;
                            }
                            if (requestType < 7900) {
                                response = null;
                                break;
                            }
                            if (requestType < 8000) {
                                response = CaiShenRequests.createPacket(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8100) {
                                response = FruitPacketHandler.handlePacket(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8200) {
                                response = RequestBuilder.handleRequest(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8300) {
                                response = RewardGranter.grant(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8400) {
                                response = RewardParser.parseRewardData(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8500) {
                                response = MessageFactory.createMessage(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8600) {
                                response = RankingConfig.applyRanking(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8700) {
                                response = RewardResponseHandler.handleRewardResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8800) {
                                response = RewardHandler.handleReward(requestType, dataNode);
                                break;
                            }
                            if (requestType < 8900) {
                                // Types 8800 to 8899 pass only the reply, not the type, to the
                                // chat sender; the same holds for the 9200, 9300, 9500 and 9600
                                // ranges below.
                                response = ChatSender.send(dataNode);
                                break;
                            }
                            if (requestType < 9000) {
                                response = GachaHelper.buildResult(requestType, dataNode);
                                break;
                            }
                            if (requestType < 9100) {
                                response = RewardPacketHandler.handleReward(requestType, dataNode);
                                break;
                            }
                            if (requestType < 9200) {
                                final PaymentHandler paymentHandler = this.paymentHandler;
                                // The payment handler is the other instance call; as with the
                                // payment service, the instance built in the constructor receives
                                // the type and reply.
                                response = paymentHandler.handleResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 9300) {
                                response = GemRequests.buildRequest(dataNode);
                                break;
                            }
                            if (requestType < 9400) {
                                response = RewardLoader.loadConfig(dataNode);
                                break;
                            }
                            if (requestType < 9500) {
                                response = PacketHandler.dispatchPacket(requestType, dataNode);
                                break;
                            }
                            if (requestType < 9600) {
                                response = MessageSender.sendMessage(dataNode);
                                break;
                            }
                            if (requestType < 9700) {
                                response = GemPacketHandler.handle(dataNode);
                                break;
                            }
                            if (requestType < 9800) {
                                response = NameCardApi.handleNameCardResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 9900) {
                                response = WeddingApi.handleResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10000) {
                                response = null;
                                break;
                            }
                            if (requestType < 10100) {
                                response = MentorRequests.buildRequest(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10200) {
                                response = PetRequests.prepareRequest(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10300) {
                                response = GuildBossHandler.parseReply(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10400) {
                                final brinetec.fight3.FightRequests fightJoinRequests = this.fightJoinRequests;
                                response = brinetec.fight3.FightRequests.createFightPacket(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10500) {
                                response = BaiNianRequests.createRequest(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10600) {
                                response = UserDataLoader.loadCatchData(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10700) {
                                response = VillageRequests.handleResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10800) {
                                response = PacketDispatcher.dispatch(requestType, dataNode);
                                break;
                            }
                            if (requestType < 10900) {
                                response = MasterFightRequests.createResult(requestType, dataNode);
                                break;
                            }
                            if (requestType < 11000) {
                                response = NoticeRequests.handleResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 11100) {
                                response = MessageParser.parseMessage(requestType, dataNode);
                                break;
                            }
                            if (requestType < 11200) {
                                final brinetec.ladderapi.ServerRequests villageServerRequests = this.villageServerRequests;
                                response = brinetec.ladderapi.ServerRequests.buildResponse(requestType, dataNode);
                                break;
                            }
                            if (requestType < 11300) {
                                final brinetec.server2.ResponseHandler serverResponseHandler = this.serverResponseHandler;
                                response = brinetec.server2.ResponseHandler.handleResponse(requestType, dataNode);
                                break;
                            }
                            // Types 11300 and up end here with response still null.
                            break;
                        }
                    }
                }
            }
            break;
        }
        // A non-null result leaves with code replaced by requestType, overwriting any server code
        // stored above; for example a type-1100 reply with code -2 comes back with code 1100.
        if (response != null) {
            response.code = requestType;
        }
        return DataResponse.join(response);
    }

    /**
     * Builds the three API addresses. doUrl and versionUrl are derived from baseUrl at the time of
     * the call, so they must be rebuilt here whenever baseUrl changes.
     */
    public final void initUrls() {
        // The singleton is fetched but its result is not used.
        GameState2.getInstance();
        this.baseUrl = new TextString("api.example/guc_new");
        this.doUrl = this.baseUrl.concat("/do.php");
        this.versionUrl = this.baseUrl.concat("/getreqver.php");
    }

    /**
     * Builds a Battle from the arguments, stamps the config and queues the Battle, then asks
     * dispatchNext to send if nothing is in flight. config must not be null, because uid is always
     * written into it; op is added only when given, and a request id only when withRequestId is
     * set. A layer-1110 request is dropped while another 1110 request is waiting or in flight.
     */
    public final void sendRequest(final TextString field, final TextString msg, final TextString title, final TextString op, final int layer, final DataNode config, final boolean withRequestId, final boolean active, final boolean needsCleanup, final Action action) {
        // only one time sync request may be queued at once
        if (layer == 1110) {
            // The check covers both the request in flight and every queued one, so a repeated call
            // returns before anything is built or stamped.
            if (this.pendingRequest != null && this.pendingRequest.layer == layer) {
                return;
            }
            for (int count = this.requestQueue.size(), i = 0; i < count; ++i) {
                if (((Battle) this.requestQueue.get(i)).layer == layer) {
                    return;
                }
            }
        }
        final Battle battle = new Battle();
        final GameState2 state = GameState2.getInstance();
        battle.mapKey = field;
        battle.startKey = msg;
        battle.endKey = title;
        battle.layer = layer;
        battle.config = config;
        battle.active = active;
        battle.needsCleanup = needsCleanup;
        battle.action = action;
        // op is written into the caller's config node itself, so the same node sent twice carries
        // the last op given.
        if (op != null) {
            config.put(new TextString("op"), op);
        }
        // uid is written on every request, taken from playerData at send time and not at build
        // time of the config.
        config.put(new TextString("uid"), state.playerData.uid);
        if (withRequestId) {
            // The request id comes from state.mapNodes, not from this session's buildRequestKey,
            // so requestSeq here does not move.
            config.put(new TextString("rid"), state.mapNodes.buildRequestKey());
        }
        // needsCleanup starts busy state on state.mapNodes before queueing; nothing in this method
        // ends it.
        if (needsCleanup) {
            state.mapNodes.beginBusy();
        }
        this.requestQueue.add(battle);
        // Dispatch is tried right after queueing, so with an empty queue and nothing in flight the
        // new request is sent within this call.
        this.dispatchNext();
        // After any request other than 1110, while eventIndex is 2 and pendingEvents is 1, the
        // manor is refreshed. The 1110 reply in handleResponse sets pendingEvents to 3, so this
        // fires only once something else has brought it down to 1.
        if (layer != 1110) {
            final GameState2 current = GameState2.getInstance();
            if (current.eventIndex == 2) {
                switch (current.pendingEvents) {
                    case 1: {
                        ServerRequests.refreshManor();
                        return;
                    }
                }
            }
        }
    }

    /** The form most request builders call: hands on to sendRequest. */
    public final void send(final TextString field, final TextString msg, final TextString title, final TextString op, final int layer, final DataNode config, final boolean withRequestId, final boolean active, final boolean needsCleanup, final Action action) {
        this.sendRequest(field, msg, title, op, layer, config, withRequestId, active, needsCleanup, action);
    }

    /** Same as send, under the other name its callers use. */
    public final void request(final TextString field, final TextString msg, final TextString title, final TextString op, final int layer, final DataNode config, final boolean withRequestId, final boolean active, final boolean needsCleanup, final Action action) {
        this.sendRequest(field, msg, title, op, layer, config, withRequestId, active, needsCleanup, action);
    }

    /** Same as send, under the other names its callers use. */
    public final void call(final TextString field, final TextString msg, final TextString title, final TextString op, final int layer, final DataNode config, final boolean withRequestId, final boolean active, final boolean needsCleanup, final Action action) {
        this.sendRequest(field, msg, title, op, layer, config, withRequestId, active, needsCleanup, action);
    }

    /**
     * Another pass-through to sendRequest with the arguments unchanged, so the layer-1110 rule and
     * the stamping apply here too.
     */
    public final void sendRpc(final TextString field, final TextString msg, final TextString title, final TextString op, final int layer, final DataNode config, final boolean withRequestId, final boolean active, final boolean needsCleanup, final Action action) {
        this.sendRequest(field, msg, title, op, layer, config, withRequestId, active, needsCleanup, action);
    }

    /**
     * Builds the query string "m=<module>&a=<action>&p=<query>", optionally adds "&auth=", then
     * appends a random salt and its signature, and stores the result with setSerialized. A request
     * without a host gets nothing serialized and instead sets the shared tempText, which also
     * stops dispatchNext from sending anything further while it is non-null.
     */
    public final void buildSignedUrl(final Request request) {
        final GameState2 state = GameState2.getInstance();
        if (request.host == null) {
            state.tempText = new TextString("指令发生错误。");
        }
        else {
            // Only the two fixed addresses turn encryption off; for any other host useEncryption
            // keeps whatever value it already had.
            if (request.host.equalsText(this.ucenterUrl)) {
                request.useEncryption = false;
            }
            else if (request.host.equalsText(this.noticeUrl)) {
                request.useEncryption = false;
            }
            final TextString modulePart = new TextString();
            modulePart.set("m=");
            final TextString withModule = modulePart.concat(request.getModule());
            final TextString part = new TextString();
            part.set("&a=");
            final TextString withAction = withModule.concat(part).concat(request.getAction());
            part.set("&p=");
            TextString query = withAction.concat(part).concat(request.getQuery());
            final GameState gameState = GameState.getInstance();
            // Flags 13 and 17 get no auth parameter at all. Otherwise flags 11, 14, 20 and 22 sign
            // with the device id, flags 16 and 23 to 26 get an empty auth that is then left out,
            // and every other flag uses the ticket stored by the type-14 sign-in reply. For
            // example flags 11 appends "&auth=<device id>".
            if (request.flags != 13 && request.flags != 17) {
                switch (request.flags) {
                    case 11:
                    case 14:
                    case 20:
                    case 22: {
                        AppInfo.setAuth(gameState.deviceId);
                        break;
                    }
                    case 13:
                    case 16:
                    case 23:
                    case 24:
                    case 25:
                    case 26: {
                        AppInfo.setAuth(new TextString());
                        break;
                    }
                    default: {
                        AppInfo.setAuth(gameState.ticket);
                        break;
                    }
                }
                // The auth value is read back from AppInfo, so it is the one just set in the
                // switch; an empty value adds nothing to the query.
                final TextString auth = AppInfo.getAuth();
                if (!GameState2.isEmpty(auth)) {
                    part.set("&auth=");
                    query = query.concat(part).concat(auth);
                }
            }
            // the signature covers the random salt plus the shared secret
            final TextString saltPrefix = new TextString();
            saltPrefix.set("&hf_sig_s=");
            // The salt is a random integer from state.timeTracker between 0 and 65535, made into
            // text, so two signings of the same request usually differ.
            final TextString salt = TextString.valueOf(state.timeTracker.randomInt(0, 65535));
            final TextString saltParam = saltPrefix.concat(salt);
            final TextString salted = query.concat(saltParam);
            // The same text object is reused for the secret and then for the key prefix, after
            // saltParam and salted were already built from it.
            salt.set("&SIGNING_SECRET");
            final TextString signature = Request.encode(saltParam.concat(salt));
            salt.set("&hf_sig_key=");
            // The final form is the query, then "&hf_sig_s=<salt>", then "&hf_sig_key=" and the
            // encoded signature; for salt 42 the tail is "&hf_sig_s=42&hf_sig_key=" followed by
            // the encoding of "&hf_sig_s=42" joined with the secret text.
            request.setSerialized(salted.concat(salt).concat(signature));
        }
    }

    /**
     * Creates and starts a Listener only when none exists, so repeated calls are cheap and keep
     * the current connection. The new one gets an empty host and path and a timeout of 0.
     */
    public final void ensureConnection() {
        if (this.connection == null) {
            final TextString host = new TextString();
            final TextString path = new TextString();
            (this.connection = new Listener()).init(host, path);
            this.connection.timeout = 0;
            this.connection.start();
            this.connected = true;
        }
    }

    /**
     * Stops the connection and nulls the field, which is what lets the next ensureConnection build
     * a fresh one; with no connection it does nothing.
     */
    public final void disconnect() {
        if (this.connection != null) {
            this.connection.stop();
            this.connection = null;
        }
    }

    /** Makes sure a connection is up before the login screens send on it. */
    public final void prepare() {
        this.ensureConnection();
    }

    /**
     * Sends what was just handed to the connection (the gift bag sends, then flushes): its worker
     * posts each request as it comes, so only a connection is needed.
     */
    public final void flush() {
        this.ensureConnection();
    }

    /**
     * Drops the connection with whatever it still holds and opens a fresh one, as the login
     * result handler closes it and the start scene resets it.
     */
    public final void close() {
        // The order matters: disconnect must null the field first, or ensureConnection would find
        // the old Listener and keep it.
        this.disconnect();
        this.ensureConnection();
    }

    /** Starts the session over, as the start scene does before it opens the login again. */
    public final void reset() {
        this.close();
    }

    /**
     * Builds "uid|serverTime|seq" and then increments requestSeq, so the first key of a session
     * ends in 0. For example uid 7 and scrollX 500 give "7|500|0", then "7|500|1" on the next
     * call.
     */
    public final TextString buildRequestKey() {
        final GameState2 state = GameState2.getInstance();
        final TextString separator = new TextString("|");
        final TextString key = TextString.valueOf(state.playerData.uid).concat(separator).concat(state.scrollX).concat(separator).concat(this.requestSeq);
        ++this.requestSeq;
        return key;
    }

    /**
     * Sends at most one request per call, and only when nothing is in flight, no error text is set
     * in GameState2.tempText and the queue holds something. The head is removed from the queue and
     * becomes pendingRequest before it is handed to sendBattleRequest. Nothing here sets
     * pendingRequest back to null, so no further request leaves until something else clears it.
     */
    public final void dispatchNext() {
        if (this.pendingRequest == null && GameState2.getInstance().tempText == null && this.requestQueue.size() > 0) {
            this.pendingRequest = (Battle) this.requestQueue.get(0);
            this.requestQueue.removeAt(0);
            this.pendingRequest.sendBattleRequest();
            final Battle pendingRequest = this.pendingRequest;
            // The log entry starts with the layer, then ", <op>" when the config has one, then ",
            // <op of the first ops entry>" when a batched "ops" array is present; for example
            // layer 1074 with op "x" logs "1074, x".
            TextString textString = TextString.valueOf(pendingRequest.layer);
            final TextString opKey = new TextString("op");
            if (pendingRequest.config.has(opKey)) {
                textString = textString.concat(", ").concat(pendingRequest.config.getText(opKey));
            }
            final TextString opsKey = new TextString("ops");
            if (pendingRequest.config.has(opsKey)) {
                // Only the first entry of "ops" is read, and it is assumed to exist once the key
                // is present.
                textString = textString.concat(", ").concat(pendingRequest.config.getArray(opsKey).getNode(0).getText(new TextString("op")));
            }
            // Trimming to four before inserting at the front keeps the log at five entries at
            // most, dropping the oldest.
            if (this.recentOps.size() >= 5) {
                this.recentOps.setSize(4);
            }
            this.recentOps.insert(0, textString);
        }
    }

    /**
     * Adds one level of busy state; each call should be matched by one endBusy.
     */
    public final void beginBusy() {
        this.busyDepth++;
    }

    /**
     * Removes one level with no check, so more endBusy than beginBusy calls leave busyDepth
     * negative.
     */
    public final void endBusy() {
        this.busyDepth--;
    }

    /**
     * Counts the waiting requests plus the one in flight; for example two queued and one pending
     * give 3, and an empty queue with nothing pending gives 0.
     */
    public final int pendingCount() {
        final int queued = this.requestQueue.size();
        int count = queued;
        if (this.pendingRequest != null) {
            count = queued + 1;
        }
        return count;
    }

    /** The form the logout and purchase-poll screens ask it in: hands on to pendingCount. */
    public final int size() {
        return this.pendingCount();
    }

    /** Drops the queued requests and the one under way, so that the logout is not kept waiting. */
    public final void clear() {
        // Both the waiting requests and the reference to the request in flight are dropped, so
        // dispatchNext can send again as soon as something new is queued.
        this.requestQueue.clear();
        this.pendingRequest = null;
    }
}
