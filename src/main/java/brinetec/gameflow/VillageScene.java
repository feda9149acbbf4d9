/*
 * Drives the loading steps that run before the village appears, one step per state, and paints a
 * loading layout whose two status items follow LoadingProgress. update() runs one-time setup on
 * its first call. On each later call it applies any queued nextState, runs that state's entry work
 * once, and then runs per-frame work for the current state. Entry work sends server requests with
 * a ResponseHandler whose view is this scene, and loads seed saves either from checksum-verified
 * local files or from the server. It also applies staged server data to the shared GameState2 and
 * restores saved chat sessions, system messages and popups. draw() refreshes and paints the layout
 * on every frame after setup, and release() undoes the setup.
 */
package brinetec.gameflow;

import brinetec.util.SoundPlayer;
import brinetec.util.Crc16;
import brinetec.util.LoadingProgress;
import brinetec.account.AccountApi;
import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.chat3.ChatSession;
import brinetec.chat3.SessionManager;
import brinetec.condition.CultivateGoal;
import brinetec.condition.OneShotTask;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.SeedSaveNames;
import brinetec.util.ByteBuf;
import brinetec.util.DateTime;
import brinetec.util.Dimension;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;
import brinetec.util.ValueMap;
import brinetec.util.Rect;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.event.TimedEvent;
import brinetec.eventwindow.TimedEventWindow;
import brinetec.geometry.GeometryUtil;
import brinetec.login3.ServerInfo;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.net.Request;
import brinetec.notice.net.NoticeRequests;
import brinetec.notice.ui.NoticeScreen;
import brinetec.scripts.NpcScript;
import brinetec.payment.PaymentService;
import brinetec.companion.PetList;
import brinetec.player.PlayerData;
import brinetec.popup.PopupMessage;
import brinetec.popup.PopupMessageStore;
import brinetec.quest.QuestEntry;
import brinetec.resource.ResourceBuffer;
import brinetec.scene6.Scene;
import brinetec.session.SessionFlush;
import brinetec.requests.StringComparator;
import brinetec.battle5.GameSession;
import brinetec.nodes.SettlementNode;
import brinetec.registry.Sorter;
import brinetec.sysmsg.SysMessageItem;
import brinetec.sysmsg.SysMessageStore;
import brinetec.craft.text.TextLookup;
import brinetec.monthcard.MonthCard;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;
import brinetec.view.Event;
import brinetec.view.View2;

// Village loading scene. Each frame runs a state machine (currentState/nextState):
//   0: notices, 1: manor index, 3: seed save data (local or from server),
//   10: apply data, checks and payment list request, 11: local messages,
//   12: server time sync
public final class VillageScene extends Scene {
    // 首次调用 initialize() 时执行初始化
    public boolean initialized;

    // 帧计数器, 模式切换时重置为 0; 用于页面切换动效取模
    public int frameCounter;

    // 主窗口 (id=13)
    public Layout mainView;

    /**
     * Created by game.createContainer() on the first update() and given allocate(13, 100).
     * mainView is its layout 13, so both stay null until that first frame has run.
     */
    public Container layerManager;

    // 服务器数据暂存, 在状态 10 中应用
    public DataNode pendingData;

    /**
     * The field initializer runs before the constructor body, so this null is replaced at once.
     * With a single constructor, every scene ends up holding an empty, non-null list.
     */
    public ObjectList itemList = null;

    public VillageScene() {
        itemList = new ObjectList();
    }

    /**
     * Maps loading progress onto the first status item on a 0-10000 scale, using integer division
     * by that item's range maximum. For example, progress 30 with a maximum of 120 gives 30 *
     * 10000 / 120 = 2500. value and displayValue are always set together.
     */
    public static void updateStatusItems(Layout w) {
        Group cg = w.children();
        int b = LoadingProgress.getProgress();
        StatusItem i0 = (StatusItem) cg.child(0);
        if (i0 != null) {
            i0.value = b * 10000 / i0.range.max();
            i0.displayValue = i0.value;
        }
        StatusItem i1 = (StatusItem) cg.child(1);
        if (i1 != null) {
            // The second item copies the first item's value, so both show the same bar. This
            // branch requires child 0 to exist, because the mirrored value is read from it.
            i1.value = i0.value;
            i1.displayValue = i0.value;
        }
    }

    /**
     * The loading and login scenes run the same progress update under these names, each right
     * before it draws its layout.
     */
    public static void updateLayout(Layout w) {
        updateStatusItems(w);
    }

    /**
     * Same body as updateLayout: the layout only gets fresh progress values.
     */
    public static void attach(Layout w) {
        updateStatusItems(w);
    }

    /**
     * A static overload taking a Layout, which only refreshes progress. Java picks it over the
     * instance setTexture(Element) declared below by the argument type.
     */
    public static void setTexture(Layout w) {
        updateStatusItems(w);
    }

    /**
     * Like the other static wrappers here, it changes nothing except the two status items' values.
     */
    public static void dispatchAction(Layout w) {
        updateStatusItems(w);
    }

    public static void applyStyle(Layout w) {
        updateStatusItems(w);
    }

    @Override
    public final Rect getWidget(int i) {
        // Always null; this scene returns no widget rectangle for any index.
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        // Name lookup goes to the shared Scene.find helper with this scene as the root, and flag
        // is passed through unchanged.
        return brinetec.view.Scene.find(this, name, flag);
    }

    @Override
    public final void update() {
        // One-time setup. It opens the image layer that release() closes, creates layout 13 sized
        // to the scene, and stops any playing sound. After the first frame, calls only drive the
        // state machine.
        if (!initialized) {
            // Flipped before the setup steps. draw() checks the same flag, so nothing is painted
            // until this block has run.
            initialized = true;
            game.tileLayer.onStart();
            // Both start at 0, so the transition check below fires on this same call, and state
            // 0's entry work runs in the very first frame.
            currentState = 0;
            nextState = 0;
            layerManager = game.createContainer();
            layerManager.allocate(13, 100);
            mainView = layerManager.getLayout(13);
            // Layout 13 covers the whole scene from its top-left corner, using the scene's width
            // and height at setup time. Only this setup block sets its bounds.
            mainView.setBounds(0, 0, this.width, height);
            SoundPlayer.stopSound();
        }

        // A nextState of -1 means no change is queued. A queued state becomes current, the queue
        // is emptied and frameCounter restarts at 0 before the entry work, so the per-frame page
        // stepping below counts from the entry frame.
        if (nextState != -1) {
            currentState = nextState;
            nextState = -1;
            frameCounter = 0;
            switch (currentState) {
                case 0: {
                    // mainView.page is set on entry to each state, and is stepped per frame only
                    // in states 1 and 3.
                    mainView.page = 0;
                    ResponseHandler handler = new ResponseHandler();
                    handler.view = this;
                    // The handler carries a back-reference to this scene in view. This entry block
                    // sets no nextState, so leaving state 0 is not decided here.
                    NoticeRequests.requestNotices(handler);
                    break;
                }
                case 1: {
                    mainView.page = 1;
                    ResponseHandler handler = new ResponseHandler();
                    handler.view = this;
                    GameState2 instance = GameState2.getInstance();
                    TextString module = new TextString("manor");
                    TextString action = new TextString("index");
                    DataNode params = new DataNode();
                    TextString key = new TextString();
                    key.setValue("uName");
                    // One key object is reused: setValue() changes its text before each put().
                    // This fills uName, islogin (1), lang, timezone, uAvatar, sex, serverId and
                    // bp.
                    params.put(key, instance.playerData.userName);
                    key.setValue("islogin");
                    params.put(key, 1);
                    key.setValue("lang");
                    // The language is fixed to zh-Hans, the time zone comes from
                    // DateTime.getZoneOffset(), and bp is the game session's sub-channel name.
                    params.put(key, new TextString("zh-Hans"));
                    key.setValue("timezone");
                    params.put(key, DateTime.getZoneOffset());
                    key.setValue("uAvatar");
                    params.put(key, instance.playerData.avatar);
                    key.setValue("sex");
                    params.put(key, instance.playerData.sex);
                    key.setValue("serverId");
                    params.put(key, instance.playerData.serverId);
                    key.setValue("bp");
                    params.put(key, GameSession.getSubChannelName());
                    GameState loginState = GameState.getInstance();
                    // Sent to the login state's server host as manor/index, passing 1000, no list
                    // name and this scene's handler. Like state 0, this block leaves nextState
                    // untouched.
                    instance.mapNodes.sendRequest(loginState.serverHost, module, action, null, 1000, params, false, true, false, handler);
                    break;
                }
                case 3: {
                    mainView.page = 2;
                    SeedSaveNames seedNames = game.seedNames;
                    // needFetch ends as 1 when the server must supply the seed data, and as 0 when
                    // the local copies pass every check below. Each path out of the labelled check
                    // block assigns it before leaving.
                    int needFetch;
                    // Local seed saves are used only if every file exists and matches its stored checksum
                    check: {
                        // First gate: the server's seed version text must equal the stored local
                        // version, and any difference goes straight to a fetch.
                        if (seedNames.serverVersion.equalsText(seedNames.localVersion)) {
                            TextString seedFile = new TextString("seednames.sav");
                            // Without the index file seednames.sav there is no list of save names
                            // to verify, so the data is fetched.
                            if (!ResourceBuffer.isStored(seedFile)) {
                                needFetch = 1;
                            } else {
                                GameState2 instance = GameState2.getInstance();
                                // The checksum file named by fieldKeys.checksumFile holds one long
                                // string. That string is Crypto-decoded, read as UTF-8 and split
                                // on commas into checksum texts.
                                if (ResourceBuffer.isStored(instance.fieldKeys.checksumFile)) {
                                    ResourceBuffer seedBuffer = new ResourceBuffer();
                                    seedBuffer.mode = 2;
                                    seedBuffer.load(seedFile);
                                    ValueMap seedMap = new ValueMap();
                                    seedMap.readFields(seedBuffer);
                                    ObjectList names = seedMap.keys();
                                    int nameCount = names.size();
                                    ObjectMap checksums = new ObjectMap();
                                    ResourceBuffer keyBuffer = new ResourceBuffer();
                                    keyBuffer.mode = 2;
                                    keyBuffer.load(instance.fieldKeys.checksumFile);
                                    ObjectList sums = TextString.decodeUtf8(Crypto.decode(keyBuffer.readLongString())).split(',');
                                    int sumCount = sums.size();
                                    // The counts must match before any pairing. For example, three
                                    // save names and two checksums force a fetch.
                                    if (sumCount == nameCount) {
                                        // Names are sorted with StringComparator, and the i-th
                                        // sorted name is paired with the i-th checksum. If the
                                        // sort puts a before b and the checksums read "123,456",
                                        // then a expects "123" and b expects "456".
                                        Sorter.sort(names, new StringComparator(), false);
                                        for (int i = 0; i < sumCount; i++) {
                                            checksums.put((TextString) names.get(i), (TextString) sums.get(i));
                                        }
                                        int i = 0;
                                        // The mismatch label lets a failed checksum jump to the
                                        // needFetch = 1 line after the loop. A missing file
                                        // instead leaves the whole check block at once through
                                        // break check.
                                        mismatch: {
                                            for (; i < nameCount; i++) {
                                                TextString name = (TextString) names.get(i);
                                                TextString file = name.appendString(".sav");
                                                // A listed save file that is not stored ends the
                                                // check with a fetch, and the remaining files are
                                                // not read.
                                                if (!ResourceBuffer.isStored(file)) {
                                                    needFetch = 1;
                                                    break check;
                                                }
                                                TextString expected = (TextString) checksums.get(name);
                                                ResourceBuffer buffer = new ResourceBuffer();
                                                buffer.mode = 2;
                                                buffer.load(file);
                                                // The CRC is taken over the stored long string's
                                                // bytes exactly as read, before any decoding, and is
                                                // compared as decimal text. A file whose CRC is 4660
                                                // needs "4660" as its checksum entry.
                                                ByteBuf bytes = buffer.readLongString().toBytes();
                                                if (!TextString.ofInt(Crc16.checksum(bytes, bytes.size())).equalsText(expected)) {
                                                    break mismatch;
                                                }
                                            }
                                            // Reached only when the loop finished without a break,
                                            // meaning every listed file exists and every checksum
                                            // matched.
                                            needFetch = 0;
                                            break check;
                                        }
                                        needFetch = 1;
                                    } else {
                                        needFetch = 1;
                                    }
                                } else {
                                    needFetch = 1;
                                }
                            }
                        } else {
                            needFetch = 1;
                        }
                    }
                    // Fetch path: asks the server for manor/pet with list name allPet, passing
                    // 1006 and this scene's handler. It then leaves the case at once, so no local
                    // save is read and nextState is not set here.
                    if (needFetch != 0) {
                        ResponseHandler handler = new ResponseHandler();
                        handler.view = this;
                        GameState2 instance = GameState2.getInstance();
                        TextString module = new TextString("manor");
                        TextString action = new TextString("pet");
                        TextString listName = new TextString("allPet");
                        DataNode params = new DataNode();
                        GameState loginState = GameState.getInstance();
                        instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 1006, params, false, true, false, handler);
                        break;
                    }
                    // Local path: seednames.sav is read again. Its keys are the save names, and
                    // each value is a type code read with toInt().
                    TextString seedFile = new TextString("seednames.sav");
                    DataNode saveData = new DataNode();
                    ResourceBuffer seedBuffer = new ResourceBuffer();
                    seedBuffer.mode = 2;
                    seedBuffer.load(seedFile);
                    ValueMap seedMap = new ValueMap();
                    seedMap.readFields(seedBuffer);
                    ObjectList names = seedMap.keys();
                    int nameCount = names.size();
                    for (int i = 0; i < nameCount; i++) {
                        TextString name = (TextString) names.get(i);
                        TextString file = name.appendString(".sav");
                        // Saves that are not stored are skipped without error; the check above has
                        // already required all of them.
                        if (ResourceBuffer.isStored(file)) {
                            ResourceBuffer buffer = new ResourceBuffer();
                            buffer.mode = 2;
                            buffer.load(file);
                            // Unlike the checksum step, the content here is Crypto-decoded and
                            // read as UTF-8 before parsing.
                            TextString content = TextString.decodeUtf8(Crypto.decode(buffer.readLongString()));
                            // Type 0 parses the text as a DataNode and type 1 as a DataArray, and
                            // the result is stored in saveData under the save's name. Any other
                            // code leaves that name out of saveData.
                            switch (seedMap.get(name).toInt()) {
                                case 0: {
                                    DataNode node = new DataNode();
                                    node.parse(content);
                                    saveData.put(name, node);
                                    break;
                                }
                                case 1: {
                                    DataArray array = new DataArray();
                                    array.parse(content);
                                    saveData.put(name, array);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    // All local saves are applied together in one call, then state 10 is queued.
                    // The switch to it takes effect on the next update() call.
                    game.applyLocalData(saveData);
                    nextState = 10;
                    break;
                }
                case 10: {
                    mainView.page = 2;
                    ((Label) mainView.children().child(3)).text = TextLookup.lookup(1161573);
                    GameState2 current = game;
                    // pendingData must already hold the staged server response when this state is
                    // entered. It is applied to the shared game state before any condition is
                    // checked.
                    current.applyServerData(pendingData);
                    GuideManager guide = current.missionState;
                    // Three lists of the mission state are scanned for type-190 conditions: guides
                    // (Quest), activeGroups (NpcScript) and viewGroups (QuestEntry). Each list is
                    // walked from its last element down to index 0.
                    for (int i = guide.guides.size() - 1; i >= 0; i--) {
                        Quest quest = (Quest) guide.guides.get(i);
                        int conditionCount = quest.conditions.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) quest.conditions.get(j);
                            // A quest becomes satisfied if any of its type-190 conditions checks
                            // true. Nothing here ever clears the flag. No early break is taken, so
                            // advance() still runs on every condition.
                            if (condition.mode == 190 && ((CultivateGoal) condition).advance()) {
                                quest.completed = true;
                            }
                        }
                    }
                    // Script tasks of type 190 are advanced, but the result sets no flag on the
                    // script.
                    for (int i = guide.activeGroups.size() - 1; i >= 0; i--) {
                        NpcScript script = (NpcScript) guide.activeGroups.get(i);
                        int conditionCount = script.tasks.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) script.tasks.get(j);
                            if (condition.mode == 190) {
                                ((CultivateGoal) condition).advance();
                            }
                        }
                    }
                    for (int i = guide.viewGroups.size() - 1; i >= 0; i--) {
                        QuestEntry entry = (QuestEntry) guide.viewGroups.get(i);
                        boolean matched = false;
                        int conditionCount = entry.conditions.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) entry.conditions.get(j);
                            // Every type-190 condition of an entry is checked, even after one has
                            // matched. Adding a break would skip the remaining advance() calls.
                            if (condition.mode == 190 && ((CultivateGoal) condition).advance()) {
                                matched = true;
                            }
                        }
                        // save(true) runs at most once per entry, however many of its conditions
                        // matched.
                        if (matched) {
                            entry.save(true);
                        }
                    }
                    // Type-140 checks run only after refresh(). missionState is read again
                    // afterwards, so the second pass walks the lists as they are after the
                    // refresh.
                    current.missionState.refresh();
                    GuideManager refreshedGuide = current.missionState;
                    // This second pass covers the same three lists for type-140 conditions using
                    // claimOnce(). It keeps the same flag rules: quests become completed, script
                    // results are ignored, and each matching entry saves once.
                    for (int i = refreshedGuide.guides.size() - 1; i >= 0; i--) {
                        Quest quest = (Quest) refreshedGuide.guides.get(i);
                        int conditionCount = quest.conditions.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) quest.conditions.get(j);
                            if (condition.mode == 140 && ((OneShotTask) condition).claimOnce()) {
                                quest.completed = true;
                            }
                        }
                    }
                    for (int i = refreshedGuide.activeGroups.size() - 1; i >= 0; i--) {
                        NpcScript script = (NpcScript) refreshedGuide.activeGroups.get(i);
                        int conditionCount = script.tasks.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) script.tasks.get(j);
                            if (condition.mode == 140) {
                                ((OneShotTask) condition).claimOnce();
                            }
                        }
                    }
                    for (int i = refreshedGuide.viewGroups.size() - 1; i >= 0; i--) {
                        QuestEntry entry = (QuestEntry) refreshedGuide.viewGroups.get(i);
                        boolean matched = false;
                        int conditionCount = entry.conditions.size();
                        for (int j = 0; j < conditionCount; j++) {
                            ActionParser condition = (ActionParser) entry.conditions.get(j);
                            if (condition.mode == 140 && ((OneShotTask) condition).claimOnce()) {
                                matched = true;
                            }
                        }
                        if (matched) {
                            entry.save(true);
                        }
                    }
                    // saveGuideState() and resetDay() run only after both condition passes, so they see
                    // every completed and saved flag set above.
                    current.missionState.saveGuideState();
                    current.resetDay();
                    current.eventIndex = 2;
                    // PvP records are submitted only if the feature is enabled, at least one
                    // record exists and the login state is initialized. The server id is stored as
                    // text and parsed with toInt() to look up the ServerInfo. Its name is sent
                    // with the login token, uid and records.
                    if (current.pvpState.enabled && current.pvpState.records.size() > 0) {
                        GameState loginState = GameState.getInstance();
                        if (loginState.initialized) {
                            int serverId = current.playerData.serverId.toInt();
                            ServerInfo server = loginState.accountManager.getItem(serverId);
                            current.mapNodes.accountApi.submit(null, loginState.loginToken, server.name, current.playerData.uid, current.pvpState.records);
                        }
                    }
                    PaymentService payment = current.mapNodes.paymentService;
                    // Each platform id picks a fixed villagecp payment action, list name and
                    // number, sent to the server host with no listener. Id 0 sends nothing, and
                    // ids 9 and 29 only flush the session. Any id without its own case, 13
                    // included, builds its names from the channel in the default branch.
                    switch (GameState2.getInstance().platformId) {
                        case 0:
                            break;
                        case 1: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_91");
                            TextString listName = new TextString("pay91list");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            // The last boolean is true for every payment-list request here, while
                            // the manor and pet requests above pass false and carry a handler.
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6402, params, false, true, true, null);
                            break;
                        }
                        case 2: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_tb");
                            TextString listName = new TextString("payTBlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6404, params, false, true, true, null);
                            break;
                        }
                        case 3: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_pp");
                            TextString listName = new TextString("payPPlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6406, params, false, true, true, null);
                            break;
                        }
                        case 4: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_egame");
                            TextString listName = new TextString("payEGamelist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6408, params, false, true, true, null);
                            break;
                        }
                        case 5: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_mi");
                            TextString listName = new TextString("payMIlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6410, params, false, true, true, null);
                            break;
                        }
                        case 6: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_wa");
                            TextString listName = new TextString("payWAlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6412, params, false, true, true, null);
                            break;
                        }
                        case 7: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_uc");
                            TextString listName = new TextString("payUClist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6414, params, false, true, true, null);
                            break;
                        }
                        case 8: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_cmge");
                            TextString listName = new TextString("payCMGElist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6416, params, false, true, true, null);
                            break;
                        }
                        case 9:
                        case 29: {
                            SessionFlush.flush();
                            break;
                        }
                        case 10: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_91_android");
                            TextString listName = new TextString("pay91_androidlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6419, params, false, true, true, null);
                            break;
                        }
                        case 11: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_360");
                            TextString listName = new TextString("pay360list");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6421, params, false, true, true, null);
                            break;
                        }
                        case 12: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_itools");
                            TextString listName = new TextString("payIToolslist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6423, params, false, true, true, null);
                            break;
                        }
                        case 14: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_baidu");
                            TextString listName = new TextString("payBaidulist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6425, params, false, true, true, null);
                            break;
                        }
                        case 15: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_kuaiyong");
                            TextString listName = new TextString("payKuaiyonglist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6429, params, false, true, true, null);
                            break;
                        }
                        case 16: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_oppo");
                            TextString listName = new TextString("payOPPOlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6431, params, false, true, true, null);
                            break;
                        }
                        case 17: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_wdj");
                            TextString listName = new TextString("payWDJlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6433, params, false, true, true, null);
                            break;
                        }
                        case 18: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_sina");
                            TextString listName = new TextString("paySINAlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6435, params, false, true, true, null);
                            break;
                        }
                        case 19: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_dk");
                            TextString listName = new TextString("payDKlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6437, params, false, true, true, null);
                            break;
                        }
                        case 20: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_lenovo");
                            TextString listName = new TextString("payLENOVOlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6439, params, false, true, true, null);
                            break;
                        }
                        case 21: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_anzhi");
                            TextString listName = new TextString("payANZHIlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6441, params, false, true, true, null);
                            break;
                        }
                        case 22: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_dl");
                            TextString listName = new TextString("payDLlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6443, params, false, true, true, null);
                            break;
                        }
                        case 23: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_sougou");
                            TextString listName = new TextString("paySOUGOUlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6445, params, false, true, true, null);
                            break;
                        }
                        case 24: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_muzhiwan");
                            TextString listName = new TextString("payMUZHIWANlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6447, params, false, true, true, null);
                            break;
                        }
                        case 25: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_3g");
                            TextString listName = new TextString("pay3Glist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6449, params, false, true, true, null);
                            break;
                        }
                        case 26: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_mmiap");
                            TextString listName = new TextString("payMMIAPlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6451, params, false, true, true, null);
                            break;
                        }
                        case 27: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_cmge_ios");
                            TextString listName = new TextString("payCMGE_IOSlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6461, params, false, true, true, null);
                            break;
                        }
                        case 28: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_tw_cmge");
                            TextString listName = new TextString("payTW_CMGElist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6453, params, false, true, true, null);
                            break;
                        }
                        case 30: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_vivo");
                            TextString listName = new TextString("payVIVOlist");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6459, params, false, true, true, null);
                            break;
                        }
                        case 31: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString action = new TextString("pay_17173");
                            TextString listName = new TextString("pay17173list");
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6457, params, false, true, true, null);
                            break;
                        }
                        default: {
                            GameState2 instance = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            // The channel text forms both names: upper-cased between pay and list
                            // for the list name, lower-cased after pay_ for the action. A channel
                            // xy gives action pay_xy and list payXYlist, sent with 6463.
                            TextString actionPrefix = new TextString("pay_");
                            TextString listPrefix = new TextString("pay");
                            TextString channel = instance.userConfig.getChannel();
                            TextString listName = listPrefix.appendString(channel.toUpperCase()).appendString("list");
                            TextString action = actionPrefix.appendString(channel.toLowerCase().toLowerCase());
                            DataNode params = new DataNode();
                            GameState loginState = GameState.getInstance();
                            instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 6463, params, false, true, true, null);
                            break;
                        }
                    }

                    // Collect consistency problems (missing pets, overlapping buildings) into one report
                    GameState2 reporter = game;
                    // Report sections: lossPetInBuilding maps a producer building's id to its
                    // missing pet ids, and buildingOverlap holds 1 when any two buildings overlap.
                    // lossPetInFormation lists formation pet ids absent from activePets. report
                    // stays null until the first section is added.
                    TextString key = new TextString();
                    BuildingManager buildingManager = reporter.buildingState;
                    GameState2 owner = GameState2.getInstance();
                    DataNode lostPets = null;
                    int buildingCount = buildingManager.buildings.size();
                    for (int i = 0; i < buildingCount; i++) {
                        Building building = (Building) buildingManager.buildings.get(i);
                        // Only producer buildings, treated as SettlementNodes, that have a
                        // targetIds list are checked. A target counts as missing when
                        // petList.findActive() returns null for it.
                        if (Building.isProducer(building)) {
                            SettlementNode node = (SettlementNode) building;
                            if (node.targetIds != null) {
                                int idCount = node.targetIds.size();
                                TextString missing = null;
                                for (int j = 0; j < idCount; j++) {
                                    int petId = node.targetIds.get(j);
                                    if (owner.petTable.petList.findActive(petId) == null) {
                                        if (missing == null) {
                                            missing = TextString.ofInt(petId);
                                        } else {
                                            missing = missing.appendString(",").appendInt(petId);
                                        }
                                    }
                                }
                                // Example: building 7 targeting pets 3, 5 and 9, where 5 and 9 are
                                // not active, adds "7" -> "5,9". Buildings with no missing pets
                                // add nothing, and lostPets is created only for the first building
                                // that has some.
                                if (missing != null) {
                                    if (lostPets == null) {
                                        lostPets = new DataNode();
                                    }
                                    lostPets.put(TextString.ofInt(node.buildingId), missing);
                                }
                            }
                        }
                    }
                    DataNode report;
                    // The lost-pet map becomes the first section of a new report. With no lost
                    // pets, report stays null for now.
                    if (lostPets != null) {
                        report = new DataNode();
                        key.setValue("lossPetInBuilding");
                        report.put(key, lostPets);
                    } else {
                        report = null;
                    }
                    BuildingManager overlapManager = reporter.buildingState;
                    TextString overlapping = null;
                    int overlapCount = overlapManager.buildings.size();
                    // Every unordered pair is tested once because j starts at i + 1, so n
                    // buildings cost n * (n - 1) / 2 tests, which is 6 for 4 buildings. Each
                    // footprint comes from getSize() at the building's current capacity.
                    for (int i = 0; i < overlapCount; i++) {
                        Building first = (Building) overlapManager.buildings.get(i);
                        for (int j = i + 1; j < overlapCount; j++) {
                            Building second = (Building) overlapManager.buildings.get(j);
                            int firstX = first.x;
                            int firstY = first.y;
                            Dimension firstSize = first.getSize(first.getCapacity());
                            int firstWidth = firstSize.width;
                            int firstHeight = firstSize.height;
                            int secondX = second.x;
                            int secondY = second.y;
                            Dimension secondSize = second.getSize(second.getCapacity());
                            if (GeometryUtil.overlaps(firstX, firstY, firstWidth, firstHeight, secondX, secondY, secondSize.width, secondSize.height)) {
                                // Each overlapping pair appends the second building's id. A
                                // building that overlaps two earlier ones therefore appears twice.
                                overlapping = overlapping == null
                                        ? TextString.ofInt(second.buildingId)
                                        : overlapping.appendString(",").appendInt(second.buildingId);
                            }
                        }
                    }
                    // overlapFlag is 1 when at least one pair overlapped and 0 otherwise. Only 1
                    // adds the buildingOverlap entry, creating report if the earlier sections left
                    // it null.
                    int overlapFlag;
                    if (overlapping == null) {
                        overlapFlag = 0;
                    } else {
                        overlapFlag = 1;
                    }
                    if (overlapFlag > 0) {
                        if (report == null) {
                            report = new DataNode();
                        }
                        key.setValue("buildingOverlap");
                        report.put(key, overlapFlag);
                    }
                    PetList petList = reporter.petTable.petList;
                    IntList missingFormation = new IntList();
                    // Formation slots are read by index from petIndex, as many as its values list
                    // holds.
                    int slotCount = petList.petIndex.values.size();
                    for (int i = 0; i < slotCount; i++) {
                        int petId = petList.petIndex.getSlot(i);
                        TextString idText = TextString.ofInt(petId);
                        // A formation slot holding 0 is empty and is skipped. Ownership is tested
                        // by the id's decimal text, because activePets is keyed by text.
                        if (petId != 0 && !petList.activePets.containsKey(idText)) {
                            missingFormation.add(petId);
                        }
                    }
                    int missingCount = missingFormation.size();
                    // Missing ids are joined in slot order. For example, slots holding 12, 0 and
                    // 40 with only 12 active give "40".
                    if (missingCount > 0) {
                        TextString missing = null;
                        for (int i = 0; i < missingCount; i++) {
                            int petId = missingFormation.get(i);
                            if (missing == null) {
                                missing = TextString.ofInt(petId);
                            } else {
                                missing = missing.appendString(",").appendInt(petId);
                            }
                        }
                        if (missing != null) {
                            if (report == null) {
                                report = new DataNode();
                            }
                            key.setValue("lossPetInFormation");
                            report.put(key, missing);
                        }
                    }
                    // The error report is sent only when at least one section was filled. It goes
                    // out as a kind-21 villagecp/checkerror request with no listener. A random
                    // number from accountApi.random forms the third part of the target, and the
                    // request is signed and then sent on the network connection.
                    if (report != null) {
                        AccountApi accountApi = game.mapNodes.accountApi;
                        GameState loginState = GameState.getInstance();
                        GameState2 instance = GameState2.getInstance();
                        Request request = new Request();
                        request.host = loginState.serverHost;
                        request.flags = 21;
                        request.listener = null;
                        TextString module = new TextString();
                        module.setValue("villagecp");
                        TextString action = new TextString();
                        action.setValue("checkerror");
                        request.setParams(module, action, TextString.ofInt(accountApi.random.nextInt(0, 65535)));
                        request.params = new DataNode();
                        TextString uidKey = new TextString();
                        uidKey.setValue("uid");
                        request.params.put(uidKey, instance.playerData.uid);
                        TextString opKey = new TextString();
                        opKey.setValue("op");
                        TextString op = new TextString("myself");
                        request.params.put(opKey, op);
                        TextString sidKey = new TextString();
                        sidKey.setValue("sid");
                        request.params.put(sidKey, instance.playerData.serverId);
                        TextString dataKey = new TextString("data");
                        request.params.put(dataKey, report);
                        TextString ridKey = new TextString();
                        ridKey.setValue("rid");
                        // rid from buildRequestKey() is the last of the five parameters (uid, op,
                        // sid, data, rid). buildSignedUrl() runs only once all of them are in
                        // place, and send() comes after it.
                        TextString rid = instance.mapNodes.buildRequestKey();
                        request.params.put(ridKey, rid);
                        instance.mapNodes.buildSignedUrl(request);
                        instance.mapNodes.connection.send(request);
                    }
                    PlayerData playerData = game.playerData;
                    // Once the player has set an avatar other than the default one, the set-once
                    // (mode-30) goals are marked, after all checks and reporting.
                    if (!playerData.avatar.equalsText(playerData.defaultAvatar)) {
                        game.missionState.tickDelays();
                    }
                    // State 11 is queued here and takes over on the next update() call.
                    nextState = 11;
                    break;
                }
                case 11: {
                    GameState2 current = game;
                    SessionManager sessions = current.personalMessageState.sessionManager;
                    TextString sessionFile = SessionManager.getSaveFile();
                    ResourceBuffer sessionBuffer = new ResourceBuffer();
                    sessionBuffer.mode = 2;
                    // When the saved session file loads and has an items array, one ChatSession
                    // per user id is added to the existing list. Without a loadable file or an
                    // items key, the list is cleared instead.
                    if (sessionBuffer.load(sessionFile)) {
                        TextString text = sessionBuffer.readLongString();
                        DataNode node = new DataNode();
                        node.parse(text);
                        TextString itemsKey = new TextString("items");
                        if (node.contains(itemsKey)) {
                            DataArray items = node.getArray(itemsKey);
                            int itemCount = items.size();
                            for (int i = 0; i < itemCount; i++) {
                                int userId = items.getInt(i);
                                // Ids of 0 or below and the player's own uid are skipped. For
                                // example, items [0, 5] adds only a session for 5, provided 5 is
                                // not the player's uid.
                                if (userId > 0 && GameState2.getInstance().playerData.uid != userId) {
                                    ChatSession session = new ChatSession();
                                    session.userId = userId;
                                    sessions.sessions.add(session);
                                }
                            }
                        } else {
                            sessions.sessions.clear();
                        }
                    } else {
                        sessions.sessions.clear();
                    }
                    SysMessageStore sysMessages = current.personalMessageState.sysMessageStore;
                    TextString sysFile = SysMessageStore.fileName();
                    ResourceBuffer sysBuffer = new ResourceBuffer();
                    sysBuffer.mode = 2;
                    // Saved system messages are appended and then sorted. unreadCount is set from
                    // the list size in either case, so it is correct even when no file exists.
                    if (sysBuffer.load(sysFile)) {
                        TextString text = sysBuffer.readLongString();
                        DataArray array = new DataArray();
                        array.parse(text);
                        int itemCount = array.size();
                        for (int i = 0; i < itemCount; i++) {
                            DataNode node = array.getNode(i);
                            SysMessageItem item = new SysMessageItem();
                            item.load(node);
                            sysMessages.items.add(item);
                        }
                        sysMessages.sort();
                    }
                    sysMessages.unreadCount = sysMessages.items.size();
                    PopupMessageStore popups = current.personalMessageState.popupStore;
                    TextString popupFile = popups.getFileName();
                    // Popups are loaded only when their file is stored and loads. Each parsed
                    // message is kept only if isActive() accepts it at the current time.
                    if (ResourceBuffer.isStored(popupFile)) {
                        ResourceBuffer popupBuffer = new ResourceBuffer();
                        popupBuffer.mode = 2;
                        if (popupBuffer.load(popupFile)) {
                            TextString text = popupBuffer.readLongString();
                            DataArray array = new DataArray();
                            array.parse(text);
                            // now comes from the popup store's own game reference, while the event
                            // check below reads the time through GameState2.getInstance().
                            int now = popups.game.calendarEnd.now();
                            int itemCount = array.size();
                            for (int i = 0; i < itemCount; i++) {
                                PopupMessage message = PopupMessage.parse(array.getNode(i));
                                if (PopupMessage.isActive(message, now)) {
                                    popups.messages.add(message);
                                }
                            }
                        }
                    }
                    // loggingOut on the login state is cleared once the saved messages are
                    // restored.
                    GameState.getInstance().loggingOut = false;
                    // The timed-event window opens once on entry when the event is open and now
                    // lies in [start, end). start is MonthCard.dayStart() of startDay with the
                    // game's time-zone offset, and end is endTime. With start 1000 and end 2000,
                    // now 1999 shows it and 2000 does not.
                    if (game.timedEvent.isOpen()) {
                        TimedEvent event = game.timedEvent;
                        GameState2 instance = GameState2.getInstance();
                        int now = instance.calendarEnd.now();
                        int start = MonthCard.dayStart(event.startDay, instance.timeZoneOffset);
                        int end = event.endTime;
                        if (now >= start && now < end) {
                            TimedEventWindow.show(null, false);
                        }
                    }
                    // Page 10 is set and no nextState is queued, so the scene stays in state 11
                    // and its per-frame block below takes over.
                    mainView.page = 10;
                    break;
                }
                case 12: {
                    // Asks villagecp/user for getServerTime, passing 1120 and this scene's
                    // handler. It is the only request here whose first boolean argument is true.
                    // None of the entry blocks above queue state 12.
                    ResponseHandler handler = new ResponseHandler();
                    handler.view = this;
                    GameState2 instance = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString action = new TextString("user");
                    TextString listName = new TextString("getServerTime");
                    DataNode params = new DataNode();
                    GameState loginState = GameState.getInstance();
                    instance.mapNodes.sendRequest(loginState.serverHost, module, action, listName, 1120, params, true, true, true, handler);
                    break;
                }
                default:
                    break;
            }
        }

        // Per-frame work for the current state runs on every update(), including the frame on
        // which that state was entered.
        switch (currentState) {
            case 1:
                // Every 10th frame advances the page by one until the cap. State 1 enters on page
                // 1 and steps to 2 on its entry frame (frameCounter 0), then to 3 at 10, 4 at 20
                // and 5 at 30, and stays at 6 from frame 40.
                if (frameCounter % 10 == 0 && mainView.page < 6) {
                    mainView.page++;
                }
                break;
            case 3:
                // State 3 starts on page 2 and climbs to 9 by frame 60. On the local path it
                // leaves after its entry frame, having only reached page 3.
                if (frameCounter % 10 == 0 && mainView.page < 9) {
                    mainView.page++;
                }
                break;
            case 11: {
                TextString musicKey = new TextString("IsMusicEnabled");
                // The music flag is read again on each frame of state 11 whenever the
                // IsMusicEnabled key exists in the user config.
                if (game.userConfig.contains(musicKey)) {
                    game.sound.musicOn = game.userConfig.readBoolean();
                }
                TextString formId = NoticeScreen.createFormId();
                // A dialog scene is created only when no notice form is found under mainSceneLayer
                // and mapNodes has no pending requests. This is checked on every frame while state
                // 11 stays current. An active tutorial picks scene 10, and its break skips the
                // scene 4 call.
                if (brinetec.view.Scene.find(game.mainSceneLayer, formId, true) == null && game.mapNodes.pendingCount() <= 0) {
                    if (game.tutorialActive) {
                        game.dialogLayer.createScene(10, 1, true);
                        break;
                    }
                    game.dialogLayer.createScene(4, 1, true);
                }
                break;
            }
            default:
                break;
        }

        // Incremented after the per-frame work, so the entry frame of a state always sees 0.
        frameCounter++;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // Nothing is drawn before the first update(). After that, progress is refreshed on every
        // draw so the bars follow LoadingProgress, and the status bar is drawn even if mainView is
        // null.
        if (initialized) {
            if (mainView != null) {
                updateStatusItems(mainView);
                mainView.paint(graphics);
            }
            GameState2.drawStatusBar(graphics);
        }
    }

    /**
     * Requires initialize() to have run, because layerManager is created there. It closes the
     * image layer that initialize() opened.
     */
    @Override
    public final void release() {
        // layerManager.clear() runs first, then Scene.detach(this), and the tile layer's
        // onRelease() comes last.
        layerManager.clear();
        brinetec.view.Scene.detach(this);
        game.tileLayer.onRelease();
    }

    @Override
    public final void onEvent(Event event) {
        // Events are queued through View2 rather than handled at once; handleAction and
        // handleActionEnd pass actions on to the shared Scene helpers.
        View2.queueEvent(this, event);
    }

    @Override
    public final void handleAction(View2 child, Event event) {
        brinetec.view.Scene.handleAction(this, child, event);
    }

    @Override
    public final void handleActionEnd(View2 child, Event event) {
        brinetec.view.Scene.handleActionEnd(this, child, event);
    }

    @Override
    public final boolean isReady() {
        // Readiness is decided by View2.isReady for this scene, not by the loading state machine.
        return View2.isReady(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean showBackButton() {
        // No back, home or refresh button is offered at any state of the loading scene.
        return false;
    }

    @Override
    public final boolean showHomeButton() {
        return false;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    /**
     * Does nothing, so currentState, nextState and frameCounter keep their values; only the
     * first-update setup sets both states to 0.
     */
    @Override
    public final void reset() {
    }

    /**
     * getNextSceneId() always returns -1 and isFinished() always returns false; neither follows
     * the state machine.
     */
    @Override
    public final int getNextSceneId() {
        return -1;
    }

    /**
     * The Element overload does nothing; the static setTexture(Layout) above is a separate method
     * chosen by argument type.
     */
    @Override
    public final void setTexture(Element texture) {
    }

    @Override
    public final boolean isFinished() {
        return false;
    }
}
