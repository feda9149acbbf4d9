/*
 * Handles the reply to a login-stage request on behalf of a LoginScene. On failure it shows a
 * dialog whose callback reports back to that scene. On success it copies fields from the reply's
 * data tree into the shared GameState and GameState2 singletons, then rebuilds the account cache
 * of worlds, servers and roles. It ends by sending the scene to a download prompt or calling
 * selectServer. Both onStep and onResponse act only on code 20, and every code-20 path uses view,
 * so view must be set before either runs.
 */
package brinetec.login3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.items2.ItemCache;
import brinetec.items2.ItemInfo;
import brinetec.menu2.NoticeLoader;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.AppInfo;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LoginHandler extends Action {

    /**
     * Filled from GameState2.getInstance() in the constructor; the nullElement cast only holds the
     * field until the constructor body runs.
     */
    public GameState2 session = (GameState2) nullElement;

    /**
     * Scene that the dialog callbacks are set up with; the success path writes its pendingMessage
     * and nextState or calls its selectServer.
     */
    public LoginScene view = (LoginScene) nullElement;

    public LoginHandler() {
        this.session = GameState2.getInstance();
    }

    @Override
    public final void onStep(int step) {
        // Step 20 sets up the callback with the view and 4, while both error dialogs in onResponse
        // pass 5.
        switch (step) {
            case 20: {
                ActionCallback callback = new ActionCallback();
                callback.setup(this.view, 4);
                TextString title = TextTable.getTextByIndex(922098);
                TextString message = TextLookup.lookup(1161568);
                new DialogWindow().show(title, message, 6, callback);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onResponse(Response data) {
        switch (data.code) {
            case 20:
                // The sign of status picks the path: negative and positive both show the reply's
                // path text under different dialog titles, and only zero reads the payload.
                if (data.status < 0) {
                    GameState game = GameState.getInstance();
                    // Only platform 11 clears gemEngine.id on a negative status; the
                    // positive-status branch below clears it whatever the platform.
                    switch (this.session.platformId) {
                        case 11:
                            game.gemEngine.id = null;
                            break;
                        default:
                            break;
                    }
                    ActionCallback callback = new ActionCallback();
                    callback.setup(this.view, 5);
                    TextString title = TextTable.getTextByIndex(922011);
                    new DialogWindow().show(title, data.path, 6, callback);
                    break;
                }
                if (data.status > 0) {
                    GameState.getInstance().gemEngine.id = null;
                    ActionCallback callback = new ActionCallback();
                    callback.setup(this.view, 5);
                    TextString title = TextTable.getTextByIndex(922098);
                    new DialogWindow().show(title, data.path, 6, callback);
                    break;
                }
                if (data.status == 0) {
                    // On zero status the reply is cast to ScreenModelC, and its controller node is
                    // the payload read for the rest of this case.
                    ScreenModelC requestData = (ScreenModelC) data;
                    GameState game = GameState.getInstance();
                    // Account fields are copied only while firstRun is set, and the platform id
                    // picks which keys are read and where they go. In every case but 16, a key
                    // missing from the payload leaves the old value untouched.
                    if (game.firstRun) {
                        switch (this.session.platformId) {
                            case 3:
                            case 9:
                            case 24:
                            case 27: {
                                TextString key = new TextString("username");
                                if (requestData.controller.has(key)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(key);
                                }
                                break;
                            }
                            case 7: {
                                TextString key = new TextString("bpaccount");
                                if (requestData.controller.has(key)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(key);
                                }
                                break;
                            }
                            case 8: {
                                TextString key = new TextString("username");
                                if (requestData.controller.has(key)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(key);
                                }
                                TextString accessTokenKey = new TextString("access_token");
                                // Platform 8 hands access_token and info to setCredentials
                                // together, each as null when its key is absent.
                                TextString accessToken = requestData.controller.has(accessTokenKey)
                                        ? requestData.controller.getString(accessTokenKey) : null;
                                TextString infoKey = new TextString("info");
                                TextString info = requestData.controller.has(infoKey)
                                        ? requestData.controller.getString(infoKey) : null;
                                this.session.userConfig.setCredentials(accessToken, info);
                                break;
                            }
                            case 11: {
                                TextString key = new TextString("bpaccount");
                                if (requestData.controller.has(key)) {
                                    game.gemEngine.bpAccount = requestData.controller.getString(key);
                                }

                                // The same key object is renamed with setValue before each lookup.
                                // The nested "360" node is where the gemEngine token fields come
                                // from, and nothing in gemEngine changes when that node is absent.
                                key.setValue("360");
                                if (requestData.controller.has(key)) {
                                    DataNode token = requestData.controller.getNode(key);
                                    key.setValue("expires_in");
                                    if (token.has(key)) {
                                        // expiresIn and scope are read as ints; the other token
                                        // fields are read as strings.
                                        game.gemEngine.expiresIn = token.getInt(key);
                                    }

                                    key.setValue("access_token");
                                    if (token.has(key)) {
                                        game.gemEngine.accessToken = token.getString(key);
                                    }

                                    key.setValue("scope");
                                    if (token.has(key)) {
                                        game.gemEngine.scope = token.getInt(key);
                                    }

                                    key.setValue("refresh_token");
                                    if (token.has(key)) {
                                        game.gemEngine.refreshToken = token.getString(key);
                                    }

                                    key.setValue("name");
                                    if (token.has(key)) {
                                        game.gemEngine.name = token.getString(key);
                                    }

                                    key.setValue("id");
                                    if (token.has(key)) {
                                        game.gemEngine.id = token.getString(key);
                                    }

                                    key.setValue("notifyuri");
                                    if (token.has(key)) {
                                        game.gemEngine.notifyUri = token.getString(key);
                                    }
                                }
                                break;
                            }
                            case 15: {
                                TextString key = new TextString("bpaccount");
                                if (requestData.controller.has(key)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(key);
                                }
                                break;
                            }
                            case 16: {
                                TextString key = new TextString("callBackUrl");
                                // Unlike the other platforms, this one reads callBackUrl without a
                                // has check first.
                                game.packageName = requestData.controller.getString(key);
                                break;
                            }
                            case 28: {
                                TextString key = new TextString("username");
                                if (requestData.controller.has(key)) {
                                    game.accountName = requestData.controller.getString(key);
                                }
                                TextString accountKey = new TextString("bpaccount");
                                if (requestData.controller.has(accountKey)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(accountKey);
                                }
                                break;
                            }
                            case 30: {
                                TextString key = new TextString("appSecret");
                                if (requestData.controller.has(key)) {
                                    // The appSecret value is stored in game.platform, and
                                    // callBackUrl goes into packageName just as for platform 16.
                                    game.platform = requestData.controller.getString(key);
                                }

                                TextString callbackKey = new TextString("callBackUrl");
                                if (requestData.controller.has(callbackKey)) {
                                    game.packageName = requestData.controller.getString(callbackKey);
                                }
                                break;
                            }
                            case 31: {
                                TextString key = new TextString("bpaccount");
                                if (requestData.controller.has(key)) {
                                    this.session.magicState.store.userId = requestData.controller.getString(key);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Forum sets channel from its url. Platform 7 always clears paused; any other
                    // platform sets paused from isOpen, where 0 gives false and any other value,
                    // such as 1, gives true.
                    TextString forumKey = new TextString("Forum");
                    if (requestData.controller.has(forumKey)) {
                        DataNode forum = requestData.controller.getNode(forumKey);
                        forumKey.setValue("url");
                        game.channel = forum.getString(forumKey);
                        switch (this.session.platformId) {
                            case 7:
                                game.paused = false;
                                break;
                            default:
                                forumKey.setValue("isOpen");
                                if (forum.getInt(forumKey) == 0) {
                                    game.paused = false;
                                } else {
                                    game.paused = true;
                                }
                                break;
                        }
                    }

                    // AppStore is stored in serverId and Normal in state; state is compared with
                    // 31 a few lines below.
                    TextString reviewKey = new TextString("ReviewVer");
                    if (requestData.controller.has(reviewKey)) {
                        DataNode review = requestData.controller.getNode(reviewKey);
                        reviewKey.setValue("AppStore");
                        game.serverId = review.getInt(reviewKey);
                        reviewKey.setValue("Normal");
                        game.state = review.getInt(reviewKey);
                    }

                    TextString codeKey = new TextString("SCode");
                    if (requestData.controller.has(codeKey)) {
                        DataNode code = requestData.controller.getNode(codeKey);
                        codeKey.setValue("isOpen");
                        // Only an isOpen of exactly 1 sets initialized; any other value, such as
                        // 2, clears it.
                        if (code.getInt(codeKey) == 1) {
                            game.initialized = true;
                        } else {
                            game.initialized = false;
                        }
                    }

                    GameState2.tryOpenFarmPanel();
                    // A NoticeLoader is created only when state is above 31 (for example 32) and
                    // no eventBus exists yet, so a repeated login keeps the existing one.
                    if (31 < game.state && this.session.eventBus == null) {
                        this.session.eventBus = new NoticeLoader();
                    }

                    TextString commentKey = new TextString("commentURL");
                    if (requestData.controller.has(commentKey)) {
                        game.region = requestData.controller.getString(commentKey);
                    }

                    // When present, desc sets both hasDesc and the text. enabled is set only for a
                    // non-zero isOpen and is never cleared here, so an earlier true survives a
                    // later 0.
                    TextString inviteKey = new TextString("InviCode");
                    if (requestData.controller.has(inviteKey)) {
                        DataNode invite = requestData.controller.getNode(inviteKey);
                        if (invite != null) {
                            inviteKey.setValue("desc");
                            if (invite.has(inviteKey)) {
                                this.session.luckyState.hasDesc = true;
                                this.session.luckyState.desc = invite.getString(inviteKey);
                            }

                            inviteKey.setValue("isOpen");
                            if (invite.has(inviteKey) && invite.getInt(inviteKey) != 0) {
                                this.session.luckyState.enabled = true;
                            }
                        }
                    }

                    // Client too old: ask for a download and stop here
                    TextString clientVersionKey = new TextString("clientVerMin");
                    // This exit happens before the cache below is rebuilt, so the cache keeps its
                    // previous contents. For example, clientVerMin 32 stores the download text and
                    // sets nextState 3.
                    if (31 < requestData.controller.getInt(clientVersionKey)) {
                        clientVersionKey.setValue("download");
                        this.view.pendingMessage = requestData.controller.getString(clientVersionKey);
                        this.view.nextState = 3;
                        break;
                    }

                    // The cache is replaced wholesale with new empty containers, so no world,
                    // server or role from an earlier reply survives.
                    ItemCache cache = game.accountManager;
                    DataNode payload = requestData.controller;
                    cache.items = new ObjectList();
                    cache.itemMap = new ObjectRegistry();
                    cache.pendingMap = new ObjectRegistry();
                    TextString key = new TextString();
                    key.setValue("world");
                    if (payload.has(key)) {
                        DataArray worlds = payload.getArray(key);
                        int worldCount = worlds.length();
                        // Each world is registered in pendingMap under the text of its webId,
                        // which is the key the servers block looks up by workerId.
                        for (int i = 0; i < worldCount; i++) {
                            DataNode worldNode = worlds.getNode(i);
                            ItemInfo worldInfo = new ItemInfo();
                            worldInfo.loadFromConfig(worldNode);
                            key = TextString.ofInt(worldInfo.webId);
                            cache.pendingMap.register(worldInfo, key);
                            // This is true only when the array holds exactly one world; that
                            // world's name is then replaced by a fixed text-table entry.
                            if (i == 0 && worldCount == 1) {
                                worldInfo.name = TextTable.getTextByIndex(922103);
                            }
                        }
                    }

                    key.setValue("servers");
                    if (payload.has(key)) {
                        DataNode servers = payload.getNode(key);
                        if (servers != null) {
                            // The servers node is keyed by text. Each ServerInfo is registered in
                            // itemMap under its own key, and GiftHandler later looks servers up
                            // there by TextString.ofInt of a role's count.
                            ObjectList serverKeys = servers.keys();
                            int serverCount = serverKeys.size();
                            for (int i = 0; i < serverCount; i++) {
                                TextString serverKey = (TextString) serverKeys.get(i);
                                DataNode serverNode = servers.getNode(serverKey);
                                ServerInfo server = new ServerInfo();
                                server.load(serverNode);
                                cache.itemMap.register(server, serverKey);
                                key = TextString.ofInt(server.workerId);
                                // badge is the world whose webId equals this server's workerId;
                                // whatever getByKey returns for an unmatched id is stored as is.
                                server.badge = (ItemInfo) cache.pendingMap.getByKey(key);
                            }
                        }
                    }

                    // Role fields map onto SortEntry as follows: uId to index, uName to nameText,
                    // uAvatar to urlText, serverId to count, level to slot, and lastLogin to
                    // priority.
                    key.setValue("myRoles");
                    if (payload.has(key)) {
                        // Taken after the servers block, so roles can match only servers from this
                        // same reply.
                        int serverCount = cache.itemMap.list.size();
                        DataArray roles = payload.getArray(key);
                        if (roles != null) {
                            int roleCount = roles.length();
                            for (int i = 0; i < roleCount; i++) {
                                DataNode roleNode = roles.getNode(i);
                                SortEntry entry = new SortEntry();
                                TextString field = new TextString();
                                field.setValue("uId");
                                entry.index = roleNode.getInt(field);
                                field.setValue("uName");
                                entry.nameText = roleNode.getString(field);
                                field.setValue("uAvatar");
                                entry.urlText = roleNode.getString(field);
                                field.setValue("serverId");
                                entry.count = roleNode.getInt(field);
                                field.setValue("level");
                                entry.slot = roleNode.getInt(field);
                                field.setValue("lastLogin");
                                entry.priority = roleNode.getInt(field);

                                // Keep only roles on a known server that can be entered
                                boolean serverOpen = false;
                                // Linear scan that compares server.serverId, not the map key. For
                                // example, a role with serverId 5 is kept only if some server has
                                // serverId 5 and canEnter returns true; the total cost is roles
                                // times servers.
                                for (int j = 0; j < serverCount; j++) {
                                    ServerInfo server = (ServerInfo) cache.itemMap.getAt(j);
                                    if (server.serverId == entry.count && server.canEnter()) {
                                        serverOpen = true;
                                        break;
                                    }
                                }

                                if (serverOpen) {
                                    cache.items.add(entry);
                                }
                            }

                            PriorityComparator comparator = new PriorityComparator();
                            // The kept roles are ordered by PriorityComparator, with lastLogin
                            // held in priority; the sort runs only when a roles array was found.
                            Sorter.sort(cache.items, comparator, false);
                        }
                    }

                    key.setValue("resServer");
                    if (payload.has(key)) {
                        // The resource server text is passed to AppInfo.setIosPrefix, after
                        // AppInfo.getInstance has been called.
                        TextString resServer = payload.getString(key);
                        AppInfo.getInstance();
                        AppInfo.setIosPrefix(resServer);
                    }

                    key.setValue("resVersion");
                    if (payload.has(key)) {
                        GameState.getInstance().buffer = payload.getString(key);
                    }

                    TextString serverVersionKey = new TextString("serverVerRec");
                    // This check runs after the cache is filled, so unlike the clientVerMin exit,
                    // a serverVerRec above 31 keeps the new servers and roles and skips only
                    // selectServer, setting nextState 4.
                    if (31 < requestData.controller.getInt(serverVersionKey)) {
                        serverVersionKey.setValue("download");
                        this.view.pendingMessage = requestData.controller.getString(serverVersionKey);
                        this.view.nextState = 4;
                        break;
                    }
                    // Reached only when neither version check has exited.
                    this.view.selectServer();
                }
                break;
            default:
                break;
        }
    }
}
