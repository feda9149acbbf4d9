/*
 * Drives the login screen as a state machine advanced once per update call. The first update
 * pushes a tile layer, loads layout 2 and stops sound; release pops that layer. State 0 sends a
 * getallmyroles request answered by a LoginHandler, and state 1 picks a random open server. State
 * 2 opens scene 14 or, when the login flag is false, shows a popup and opens scene 2. States 3 and
 * 4 switch to layout pages 7 and 8, whose buttons report pendingMessage or rerun server selection,
 * and state 5 shows a dialog. selectServer and enterGame are also called from ActionCallback, and
 * applyServer writes the chosen server's addresses into both shared state objects.
 */
package brinetec.login3;

import brinetec.account.AccountApi;
import brinetec.player.AudioController;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.AppInfo;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.session.SessionFlush;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.gameflow.VillageScene;
import brinetec.net.Request;
import brinetec.view.Scene;
import brinetec.battle5.GameSession;
import brinetec.craft.text.TextLookup;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class LoginScene extends brinetec.scene6.Scene {

    public Layout sprite;
    public Container renderer;

    /**
     * Server picked by state 1, the auto-login in selectServer or ActionCallback step 0;
     * applyServer dereferences it, so it must be non-null there.
     */
    public ServerInfo selected;

    /**
     * Updates since the last state change; reset whenever a queued state is applied.
     */
    public int stepTicks;
    /**
     * Text behind states 3 and 4: when empty, button 15 is hidden and button 32 disabled,
     * otherwise their presses send it to ErrorReporter.
     */
    public TextString pendingMessage;

    public boolean started;

    /**
     * Lets state 0 reset the page to 2 only on its first entry; later re-entries, such as from
     * ActionCallback step 4, keep the current page.
     */
    public boolean needsRefresh = true;

    public Rect getRect(int id) {
        return null;
    }

    public View2 getView(TextString name, boolean create) {
        return Scene.find(this, name, create);
    }

    /**
     * renderer is null until the first update creates it, and the popped layer is the one that
     * update pushed, so release must follow at least one update.
     */
    public void release() {
        renderer.release();

        Scene.releaseAll(this);
        game.tileLayer.popLayer();
    }

    public void receive(Element element) {

    }

    /**
     * Nothing is drawn before the first update builds the layout; the layout goes down first, then
     * this scene's views, then the status bar.
     */
    public void draw(Canvas2 canvas) {
        if (started) {
            VillageScene.updateLayout(sprite);
            sprite.draw(canvas);
            Scene.draw(this, canvas);
            GameState2.drawStatusBar(canvas);
        }
    }

    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    public void viewPressed(View2 view, Event event) {
        Scene.pressed(this, view, event);
    }

    public void update() {

        if (!started) {
            started = true;
            game.tileLayer.pushLayer();
            // State -1 matches no case in either switch, so the scene idles until something queues
            // a state of 0 or more.
            state = -1;

            renderer = game.createContainer();
            renderer.load(2, -1);
            sprite = renderer.getLayout(2);
            sprite.page = 2;
            sprite.setBounds(0, 0, width, height);

            SoundPlayer.stopSound();
        }
        Scene.beforeUpdate(this);

        // A queued state is applied once; its entry work below runs on this update and nextState
        // returns to -1.
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            stepTicks = 0;

            switch (state) {
                case 0: {
                    if (needsRefresh) {
                        sprite.page = 2;
                        needsRefresh = false;
                    }

                    // Ask the server for all roles of this account
                    LoginHandler callback = new LoginHandler();
                    callback.view = this;

                    AccountApi accountApi = game.mapNodes.accountApi;
                    GameState2 gameState2 = GameState2.getInstance();
                    GameState appContext = GameState.getInstance();
                    Request request = new Request();
                    request.host = gameState2.mapNodes.doUrl;
                    request.flags = 20;
                    request.transport = callback;

                    TextString userParam = new TextString();
                    userParam.setValue("user");
                    TextString userValue = new TextString();
                    userValue.setValue("base");
                    // The random value, drawn with bounds 0 and 65535, goes into setParams
                    // together with user=base.
                    int randomValue = accountApi.random.between(0, '\uffff');
                    request.setParams(userParam, userValue, TextString.ofInt(randomValue));
                    // The remaining parameters all go into this fresh DataNode.
                    request.params = new DataNode();

                    TextString opParam = new TextString();
                    opParam.setValue("op");

                    TextString opValue = new TextString("getallmyroles");

                    request.params.put(opParam, opValue);

                    TextString bpParam = new TextString();
                    bpParam.setValue("bp");

                    TextString bpValue = GameSession.getSubChannelName();
                    request.params.put(bpParam, bpValue);

                    TextString bpAccountParam = new TextString();
                    bpAccountParam.setValue("bpaccount");
                    TextString bpAccountValue = GameSession.getHostName();
                    request.params.put(bpAccountParam, bpAccountValue);

                    SessionFlush session2 = SessionFlush.getInstance();

                    TextString dModelParam = new TextString();
                    dModelParam.setValue("dModel");
                    TextString dModelValue = session2.model;
                    request.params.put(dModelParam, dModelValue);

                    TextString systemParam = new TextString();
                    systemParam.setValue("system");

                    TextString systemValue = SessionFlush.getInstance().system;
                    request.params.put(systemParam, systemValue);

                    TextString clientverParam = new TextString();
                    clientverParam.setValue("clientver");

                    // 31 is also the limit ServerInfo.canEnter compares a server's clientVersion
                    // against.
                    int clientver = 31;
                    request.params.put(clientverParam, clientver);

                    TextString bpauthParam = new TextString();
                    bpauthParam.setValue("bpauth");
                    TextString deviceId = appContext.deviceId;

                    // bpauth is sent only when the stored device id is non-empty, while dId is
                    // always sent.
                    if (!GameState2.isEmpty(deviceId))
                        request.params.put(bpauthParam, deviceId);

                    TextString dIdParam = new TextString();
                    dIdParam.setValue("dId");
                    TextString dIdValue = session2.deviceId;
                    request.params.put(dIdParam, dIdValue);

                    TextString iosId = new TextString();
                    iosId.setValue("iosbId");

                    TextString appSpecificId = AppInfo.getPackageName2();
                    request.params.put(iosId, appSpecificId);

                    if (appContext.firstRun) {
                        TextString firstRunParam = new TextString();
                        firstRunParam.setValue("bplogin");
                        request.params.put(firstRunParam, 1);
                    } else {
                        TextString notFirstRunParam = new TextString();
                        notFirstRunParam.setValue("bplogin");
                        request.params.put(notFirstRunParam, 0);
                    }

                    // New parameters belong above these two calls so the request is complete when
                    // it is built and sent.
                    gameState2.mapNodes.buildSignedUrl(request);
                    gameState2.mapNodes.connection.send(request);
                    break;
                }

                case 1: {
                    //region enter
                    // Pick a random enterable server with status 2
                    GameState appContext = GameState.getInstance();
                    ObjectList openServerList = new ObjectList();
                    ObjectList servers = new ObjectList();

                    int serversSize = appContext.accountManager.itemMap.list.size();
                    int srvIdx = 0;
                    ServerInfo server;

                    while (srvIdx < serversSize) {
                        server = (ServerInfo) appContext.accountManager.itemMap.getAt(srvIdx);
                        if (!server.canEnter()) {
                            ++srvIdx;
                        } else {
                            if (server.status == 2)
                                openServerList.add(server);
                            servers.add(server);
                            ++srvIdx;
                        }
                    }

                    // Example: with three candidates nextInt(0, 3) picks the index; with none,
                    // selected becomes null and state 5 is queued instead.
                    int cnt = openServerList.size();
                    selected = cnt <= 0 ? null : (ServerInfo) openServerList.get(game.rng.nextInt(0, cnt));

                    if (selected != null) {
                        // Every candidate has status 2, so enterGame takes its entering branch
                        // here; onEnterServer runs after it.
                        enterGame();
                        game.userConfig.onEnterServer();
                        break;
                    }

                    nextState = 5;
                    break;
                    //endregion
                }

                case 2: {

                    TextString loginKey = new TextString("IsLogined");
                    boolean isSet = true;
                    // Without the IsLogined feature isSet stays true and scene 14 opens
                    // unconditionally.
                    if (game.userConfig.hasFeature(loginKey))
                        isSet = game.userConfig.isLoggedIn();

                    if (isSet) {
                        game.dialogLayer.createScene(14, 0, true);
                    } else {
                        TextString message = TextLookup.lookup(0x11B971);
                        new CardPopup().showVariant(message, 6, 1, null);
                        game.loginState = 0;
                        game.dialogLayer.createScene(2, 0, true);
                    }
                    break;
                }

                case 3: {
                    sprite.page = 7;
                    Button loginBtn = (Button) sprite.findChild(15);
                    if (GameState2.isEmpty(pendingMessage))
                        loginBtn.visible = false;
                    else
                        loginBtn.visible = true;
                    break;
                }

                case 4: {
                    sprite.page = 8;

                    if (GameState2.isEmpty(pendingMessage)) {
                        Button button = (Button) sprite.findChild(32);
                        button.enabled = false;
                    }

                    break;
                }

                case 5: {
                    ActionCallback listener = new ActionCallback();
                    // Step 5 makes closing this dialog open scene 2 through ActionCallback.
                    listener.setup(this, 5);
                    TextString result = TextTable.getTextByIndex(0xE11B7);
                    new DialogWindow().show(result, new TextString("服务器维护中，请稍后重试"), 6, listener);
                    break;
                }
            }
        }

        // Per-update work: states 3 and 4 poll the layout for a pressed button every update; other
        // states do nothing here.
        switch (state) {
            case 3: {
                switch (sprite.getPressedId()) {
                    case 15: {
                        ErrorReporter.report(pendingMessage);
                        break;
                    }
                }
                break;
            }

            case 4: {
                switch (sprite.getPressedId()) {
                    // 31 reruns server selection from this page.
                    case 31: {
                        selectServer();
                        break;
                    }
                    case 32: {
                        ErrorReporter.report(pendingMessage);
                        break;
                    }
                }
                break;
            }
        }
        stepTicks++;
        Scene.afterUpdate(this);
    }

    public void viewReleased(View2 view, Event event) {
        Scene.released(this, view, event);
    }

    public boolean hasActiveView() {
        return View2.hasActive(this);
    }

    public Element getResult() {
        return null;
    }

    public boolean isPopup() {
        return false;
    }

    public boolean isOverlay() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public void onResume() {

    }

    public int getTargetId() {
        return -1;
    }

    public boolean blocksInput() {
        return false;
    }

    /**
     * Decides what follows once roles are known. With dataText set and at least one role it opens
     * a GameScene whose result returns through ActionCallback step 3. Otherwise, in login mode 1,
     * it auto-selects a role's server and queues state 2, and failing both it queues state 1.
     */
    public void selectServer() {

        int roleCount = GameState.getInstance().accountManager.items.size();

        if (game.dataText != null && roleCount > 0) {
            ActionCallback callback = new ActionCallback();
            callback.setup(this, 3);

            new brinetec.scene3.GameScene().initScene(callback);
            return;
        }

        // Auto login: take the first role whose server is known
        if (roleCount != 0 && game.options.loginMode == 1) {
            GameState appContext = GameState.getInstance();
            int roleTotal = appContext.accountManager.items.size();
            int i = 0;

            TextString key;
            ServerInfo matched;

            search:
            {
                while (i < roleTotal) {
                    // A role's count, converted by TextString.ofInt, is the key into itemMap; a
                    // role with count 12 is looked up with TextString.ofInt(12).
                    key = TextString.ofInt(((SortEntry) appContext.accountManager.items.get(i)).count);
                    matched = (ServerInfo) appContext.accountManager.itemMap.getByKey(key);
                    if (matched != null) {
                        selected = matched;
                        break search;
                    }
                    i += 1;
                }
                // Reached only when the loop finds no match, so any earlier selection is cleared
                // before the check below.
                selected = null;
            }

            if (selected != null) {
                // applyServer relies on the non-null selection made just above.
                applyServer();
                nextState = 2;
                return;
            }

        }

        nextState = 1;
    }

    /**
     * Builds a server's display text: name, a full-width space, the `c marker and one of two
     * colour strings picked by highlight, then the role's name. A missing role or an empty role
     * name appends one of two lookup texts instead, and a null server yields only a lookup text.
     */
    public static TextString buildServerLabel(ServerInfo server, SortEntry role, boolean highlight) {
        TextString color;
        TextString label;

        if (server == null) {
            label = TextLookup.lookup(0x11B970);
        } else {
            color = highlight ? new TextString("ffff00") : new TextString("473713");
            label = server.name.appendString("　").appendString("`c").append(color);

            if (role == null) {
                label = label.append(TextLookup.lookup(0x11B972));
            } else if (GameState2.isEmpty(role.nameText))
                label = label.append(TextLookup.lookup(0x11B973));
            else
                label = label.append(role.nameText);
        }
        return label;
    }

    /**
     * Requires selected to be non-null. loginToken gets the badge URL plus /do.php and serverHost
     * the server URL plus /do.php. The server id goes into sessionKey and playerData.serverId, and
     * retryCount is taken from playerData.
     */
    private void applyServer() {

        GameState appContext = GameState.getInstance();
        TextString address = selected.badge.url;
        appContext.loginToken = address.appendString("/do.php");

        address = selected.url;
        appContext.sessionKey = TextString.ofInt(selected.serverId);
        appContext.retryCount = game.playerData.retryCount;
        game.playerData.serverId = TextString.ofInt(selected.serverId);
        appContext.serverHost = address.appendString("/do.php");
        // Requests read the game server's address from either state.
        game.serverHost = appContext.serverHost;
    }

    /**
     * With no selection, or a status 3 server, it plays effect 13 and stays on this screen, with
     * status 3 also showing a popup. Otherwise it plays effect 0, applies the server, submits the
     * id when the EnterGameWithServerID feature exists, and opens scene 14.
     */
    public void enterGame() {

        if (selected != null) {
            if (selected.status == 3) {
                game.sound.playEffect(13);
                TextString message = TextLookup.lookup(0x11B96F);
                new CardPopup().showVariant(message, 6, 1, null);
            } else {

                AudioController ac = game.sound;
                ac.playEffect(0);
                applyServer();

                TextString key = new TextString("EnterGameWithServerID");
                if (game.userConfig.hasFeature(key)) {
                    TextString value = TextString.ofInt(selected.serverId);
                    game.userConfig.submitServerId(value);
                }
                game.dialogLayer.createScene(14, 0, true);
            }
        } else
            game.sound.playEffect(13);
    }
}
