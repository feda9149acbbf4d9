/*
 * Drives the arena screen through a small step machine in update. A one-time setup builds the
 * layout; step 0 asks the server for the player's arena; loadArenaData turns the reply model into
 * a fresh ArenaData and sets step 1. The first frame of step 1 builds the opponent list and
 * history rows, and later frames refresh labels and act on tapped buttons. ArenaCallback objects
 * bound to this scene carry dialog and row taps back into challengeOpponent and clearCooldown, and
 * PacketHandler objects with this scene as controller receive server replies. The ArenaData is
 * shared with the rest of the game through game.arenaState.data.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.combat.BattleSimulator;
import brinetec.combat.Duration;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.csfight.FightText;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.result2.ProfileScreen;
import brinetec.ranking.Strings;
import brinetec.requests2.FightRequests;
import brinetec.scene6.Scene;
import brinetec.text4.TextLookup;
import brinetec.transition.Transition;
import brinetec.travel.TravelLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ArenaScene extends Scene {
    public Container uiManager;
    public Layout uiLayer;

    /**
     * Rebuilt on each entry to step 1; draw keeps its bounds on anchorRect.
     */
    public ElasticScrollArea opponentScroll;

    public Rect anchorRect;

    /**
     * Same object as game.arenaState.data; loadArenaData replaces both together.
     */
    public ArenaData arenaData;

    /**
     * Last day count shown by refreshFightCountLabel; set to -1 at setup so the first comparison
     * always counts as a change.
     */
    public int lastFightTimes;
    /**
     * Gold price of the pending purchase or cooldown clear, recomputed before each dialog and each
     * charge.
     */
    public int refreshCost;

    public Rect screenBounds;
    public Button2 mapView;
    /**
     * Unreplaced template text of sprite 18, kept so each rebuild substitutes the ranking into the
     * placeholder rather than into already-filled text.
     */
    public TextString originalText;
    public PopupState selectedOpponent;
    /**
     * Set only when a challenge is blocked by the cooldown.
     */
    public PopupState pendingOpponent;
    public SettingsData selectedHistory;

    public boolean initialized;

    /**
     * Replays a stored fight: the record's params feed a ProfileScreen, and its enabled flag (true
     * for history status 1 and 3) picks between the fixed stat pairs 1200/10 and 500/5.
     */
    public static void startBattle(SettingsData record) {
        ProfileScreen screen = new ProfileScreen();
        DataNode packet = record.params;
        screen.loadData(packet);

        int playerSide = record.height;
        boolean playerWon = record.enabled;

        LevelSlot stat = new LevelSlot();
        if (playerWon) {
            stat.gridX = 1200;
            stat.gridY = 10;
        } else {
            stat.gridX = 500;
            stat.gridY = 5;
        }
        screen.stats = stat;

        BattleSimulator.dispatchBattleEvent(screen, null, true);
    }

    /**
     * forResetConfirm binds mode 3, so confirming calls clearCooldown(true); otherwise mode 1
     * calls clearCooldown(false). The price comes from the cost table keyed by the remaining
     * cooldown seconds and fills the message placeholder.
     */
    private void showCooldownDialog(boolean forResetConfirm) {
        game.busyIndicator.setState(0);
        DialogWindow dialog = new DialogWindow();
        ArenaCallback callback = new ArenaCallback();
        if (forResetConfirm) {
            callback.bind(this, 3);
        } else {
            callback.bind(this, 1);
        }

        TextString title = TravelLookup.get(1232626);
        int remaining = this.arenaData.getCdRemainingSeconds();
        this.refreshCost = game.config.costTable.lookup(remaining);

        TextString line = TravelLookup.get(1232634);
        TextString cost = TextString.ofInt(this.refreshCost);
        TextString message = line.replaceAll(game.placeholder0, cost);

        int gold = game.playerData.attributes.getAmount(0);
        // When the price exceeds the gold held, the dialog and popup get no callback, so nothing
        // is charged or sent.
        if (this.refreshCost > gold) {
            TextString insufficient = message.append2(FightText.getText(1136532));
            dialog.show(title, insufficient, 3, null);
            new CardPopup().showVariant(insufficient, 6, 1, null);
        } else {
            dialog.showWithCancel(title, message, 3, callback, null);
        }
    }

    /**
     * Ids 60 to 63 are the four history row sprites; update maps a tap on them to historyList
     * index id - 60.
     */
    private void hideHistoryRows() {
        for (int i = 0; i < 4; i++) {
            ((CardSprite) this.uiLayer.findById(i + 60)).visible = false;
        }
    }

    @Override
    public final Rect getRect(int which) {
        return null;
    }

    @Override
    public final View2 getView(TextString id, boolean canCreate) {
        return brinetec.view.Scene.getOrCreateView(this, id, canCreate);
    }

    /**
     * Shows the award UI for the stored award ranking, then releases the container and the tile
     * layer prepared during setup.
     */
    @Override
    public final void onDestroy() {
        game.awardUi.show(game.arenaState.data.awardRanking);
        this.uiManager.release();
        brinetec.view.Scene.dispose(this);
        game.tileLayer.release();
    }

    /**
     * Checks run in order: an active cooldown diverts to the paid clear dialog and keeps the
     * opponent pending; zero or negative overFightTimes shows a refusal popup; otherwise the
     * outcome request is sent.
     */
    public final void challengeOpponent(PopupState opponent) {
        selectedOpponent = opponent;
        if (this.arenaData.getCdRemainingSeconds() > 0) {
            pendingOpponent = opponent;
            showCooldownDialog(true);
        } else if (this.arenaData.overFightTimes <= 0) {
            TextString msg = Strings.getString(943158);
            new CardPopup().showVariant(msg, 6, 1, null);
        } else {
            PacketHandler handler = new PacketHandler();
            handler.controller = this;
            // Start the challenge cooldown before the outcome is reported
            ArenaData data = this.arenaData;
            int now = game.calendarEnd.currentTime();
            // With the clock at 1000 the stored end becomes 1600, 600 seconds ahead.
            data.cdEndTime = now + 600;

            TextString end = TextString.ofInt(this.arenaData.cdEndTime);
            int currentTime = game.calendarEnd.currentTime();
            TextString cur = TextString.ofInt(currentTime);

            int myRanking = this.arenaData.myRanking;
            int oppUId = opponent.kind;
            TextString oppName = opponent.title;
            TextString oppAvatar = opponent.label;
            int oppLevel = opponent.amount;
            int oppRanking = opponent.level;
            GameState2 state2 = GameState2.getInstance();
            TextString methodType = new TextString("villagecp");
            TextString paramString = new TextString("arena");
            TextString actionName = new TextString("updateoutcome");
            // Only the player's ranking, the opponent id and the opponent's ranking are sent.
            DataNode params = new DataNode();
            params.put(new TextString("myRanking"), myRanking);
            params.put(new TextString("oppuId"), oppUId);
            params.put(new TextString("oppRanking"), oppRanking);
            GameState gameState = GameState.getInstance();
            state2.mapNodes.sendRequest(gameState.serverHost, methodType, paramString, actionName, 2005, params, true, true, true, handler);
        }
    }

    /**
     * Always starts from a new ArenaData, even when the reply model is empty, and ends by setting
     * nextStep to 1 so the next update builds the screen from it.
     */
    public final void loadArenaData(ScreenModelC item) {
        game.arenaState.data = new ArenaData();
        this.arenaData = game.arenaState.data;
        ArenaData data = this.arenaData;

        DataNode node = item.controller;
        if (node != null) {
            TextString name = new TextString();
            name.setValue("myArena");
            DataNode subNode = node.getNode(name);
            data.loadFromJson(subNode);

            name.setValue("myArenaHistory");
            DataArray array = node.getArray(name);
            if (array != null) {
                data.historyList = new ObjectList();
                int length = array.length();

                for (int i = 0; i < length; i++) {
                    DataNode history = array.getNode(i);
                    SettingsData historyEntry = new SettingsData();

                    GameState2 state2 = GameState2.getInstance();
                    TextString key = new TextString();
                    key.setValue("oppAvatar");
                    historyEntry.note = history.getText(key);

                    key.setValue("status");
                    int status = history.getInt(key);

                    // Status picks the player's side and flags: 1 and 2 put the player in title/x
                    // with checked true, 3 and 4 in subtitle/y with checked false; 1 and 3 set
                    // enabled, 2 and 4 clear it. Any other status sets none of these.
                    switch (status) {
                        case 1: {
                            historyEntry.title = state2.playerData.userName;
                            historyEntry.x = state2.playerData.getLevel();
                            historyEntry.enabled = true;
                            historyEntry.checked = true;
                            break;
                        }
                        case 2: {
                            historyEntry.title = state2.playerData.userName;
                            historyEntry.x = state2.playerData.getLevel();
                            historyEntry.enabled = false;
                            historyEntry.checked = true;
                            break;
                        }
                        case 3: {
                            historyEntry.subtitle = state2.playerData.userName;
                            historyEntry.y = state2.playerData.getLevel();
                            historyEntry.enabled = true;
                            historyEntry.checked = false;
                            break;
                        }
                        case 4: {
                            historyEntry.subtitle = state2.playerData.userName;
                            historyEntry.y = state2.playerData.getLevel();
                            historyEntry.enabled = false;
                            historyEntry.checked = false;
                            break;
                        }
                    }

                    key.setValue("oppuId");
                    // The opponent fills whichever side the player left empty; an unlisted status
                    // leaves title null, so the opponent lands in title/x.
                    if (historyEntry.title != null) {
                        historyEntry.y = history.getInt(key);
                        key.setValue("oppName");
                        historyEntry.subtitle = history.getText(key);
                    } else {
                        historyEntry.x = history.getInt(key);
                        key.setValue("oppName");
                        historyEntry.title = history.getText(key);
                    }

                    // Levels follow the same side order: z holds the title side's level and index
                    // the subtitle side's.
                    if (historyEntry.checked) {
                        key.setValue("level");
                        historyEntry.z = history.getInt(key);
                        key.setValue("oppLevel");
                        historyEntry.index = history.getInt(key);
                    } else {
                        key.setValue("oppLevel");
                        historyEntry.z = history.getInt(key);
                        key.setValue("level");
                        historyEntry.index = history.getInt(key);
                    }

                    // width is the fight time used for the age text, height the new ranking, count
                    // the old one, and total the id sent when fetching the replay.
                    key.setValue("dateline");
                    historyEntry.width = history.getInt(key);

                    key.setValue("ranking");
                    historyEntry.height = history.getInt(key);

                    key.setValue("rankingOld");
                    historyEntry.count = history.getInt(key);

                    key.setValue("id");
                    historyEntry.total = history.getInt(key);

                    data.historyList.add(historyEntry);
                }
            }

            name.setValue("myArenaOpp");
            DataArray oppsArray = node.getArray(name);
            if (oppsArray != null) {
                data.opponentList = new ObjectList();
                int length = oppsArray.length();

                for (int i = length - 1; i >= 0; i--) {
                    DataNode opp = oppsArray.getNode(i);
                    PopupState popupState = new PopupState();

                    TextString key = new TextString();

                    key.setValue("arenaRanking");
                    // Without arenaRanking the opponent's level keeps PopupState's default.
                    if (opp.has(key)) {
                        popupState.level = opp.getInt(key);
                    }

                    key.setValue("uId");
                    popupState.kind = opp.getInt(key);

                    key.setValue("uName");
                    popupState.title = opp.getText(key);

                    key.setValue("level");
                    popupState.amount = opp.getInt(key);

                    key.setValue("uAvatar");
                    popupState.label = opp.getText(key);

                    data.opponentList.add(popupState);
                }

                // Order opponents by arena ranking value, highest first
                int count = data.opponentList.size();
                // Each slot i ends holding the largest remaining level: levels 3, 7, 5 become 7,
                // 3, 5 after i = 0 and 7, 5, 3 after i = 1. Equal levels are never swapped.
                for (int i = 0; i < count; i++) {
                    for (int j = i + 1; j < count; j++) {
                        PopupState lower = (PopupState) data.opponentList.get(i);
                        PopupState higher = (PopupState) data.opponentList.get(j);
                        if (lower.level < higher.level) {
                            data.opponentList.set(i, higher);
                            data.opponentList.set(j, lower);
                        }
                    }
                }
            }
        }

        nextStep = 1;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layer is repositioned and resized from the scene's position and canvas size every
        // frame before drawing.
        int viewport = Canvas2.measure(canvasWidth, canvasHeight);
        uiLayer.x = (short) View2.getX(this);
        uiLayer.y = (short) View2.getY(this);
        uiLayer.size = viewport;
        uiLayer.draw(canvas);

        // Keeps the opponent list over the rect 17 area read during setup.
        if (opponentScroll != null) {
            View2.setBounds(opponentScroll, anchorRect.x, anchorRect.y, anchorRect.width, anchorRect.height);
        }

        // Runs once, on the first frame the map tiles are ready. For an 800 by 480 area the map
        // scrolls to -100, 240.
        if (!mapView.visible && mapView.image.tiles.isReady()) {
            mapView.visible = true;

            int scrollX = 0 - screenBounds.width / 8;
            int scrollY = screenBounds.height / 2;
            mapView.image.scrollTo(scrollX, scrollY);

            // Zoom is a ratio scaled by 10000 and the smaller fit wins: an 800 by 480 area on a
            // 1600 by 1920 map gives 2500 by height and 5000 by width, so 2500. targetZoom is set
            // to the same value.
            int zoomH = screenBounds.height * 10000 / mapView.image.mapSize.height;
            int zoomW = screenBounds.width * 10000 / mapView.image.mapSize.width;
            mapView.image.zoom = MathUtil.min(zoomH, zoomW);
            mapView.image.targetZoom = mapView.image.zoom;
        }

        brinetec.view.Scene.draw(this, canvas);
    }

    @Override
    public final void onInput(Event eventData) {
        View2.queueEvent(this, eventData);
    }

    @Override
    public final void onTransition(View2 target, Event data) {
        brinetec.view.Scene.addView(this, target, data);
    }

    @Override
    public final void setTexture(Element source) {
    }

    @Override
    public final void update() {
        // One-time setup on the first update: prepares tiles, builds layout 44, keeps any
        // ArenaData already in game.arenaState, and hides the map until draw finds its tiles
        // ready.
        if (!initialized) {
            initialized = true;

            game.tileLayer.prepare();
            this.skin = game.defaultSkin;
            this.uiManager = game.createContainer();
            this.lastFightTimes = -1;
            if (game.arenaState.data == null) {
                game.arenaState.data = new ArenaData();
            }
            this.arenaData = game.arenaState.data;

            this.uiManager.loadLayout(44, -1);
            this.uiLayer = this.uiManager.getLayout(44);
            this.uiLayer.setBounds(0, 0, width, height);

            this.mapView = (Button2) this.uiLayer.findById(3);
            this.mapView.image = game.tileLayer.load(522, null);
            this.mapView.visible = false;

            this.screenBounds = this.uiLayer.getRect(3);
            this.anchorRect = this.uiLayer.getRect(17);
        }

        brinetec.view.Scene.update(this);
        // The child tapped this frame, read before the step switch and acted on only while step 1
        // is current.
        int clickedId = this.uiLayer.getSelectedChild();
        boolean buyHistory = false;
        // nextStep is consumed and reset to -1, so each step's setup body runs once per request
        // while currentStep drives the per-frame branch below.
        if (nextStep >= 0) {
            currentStep = nextStep;
            nextStep = -1;

            switch (currentStep) {
                // Step 0 hides stale history rows and sends getmyarena with the current time; the
                // PacketHandler gets this scene as controller for the reply.
                case 0: {
                    hideHistoryRows();

                    PacketHandler handler = new PacketHandler();
                    handler.controller = this;
                    GameState2 state2 = GameState2.getInstance();
                    TextString methodType = new TextString("villagecp");
                    TextString paramString = new TextString("arena");
                    TextString actionName = new TextString("getmyarena");
                    DataNode params = new DataNode();
                    TextString nameView = new TextString();
                    params.put(new TextString("opdate"), state2.calendarEnd.currentTime());
                    GameState gameState = GameState.getInstance();
                    state2.mapNodes.sendRequest(gameState.serverHost, methodType, paramString, actionName, 2002, params, false, true, true, handler);
                    break;
                }
                // Step 1 setup forces the fight label, removes any previous opponent list so
                // rebuilding does not stack views, then builds a new one whose row taps go through
                // an ArenaCallback in mode 0.
                case 1: {
                    this.refreshFightCountLabel(false);
                    if (this.opponentScroll != null) {
                        brinetec.view.Scene.removeView(this, this.opponentScroll, null);
                        this.opponentScroll = null;
                    }

                    ObjectList opponents = this.arenaData.opponentList;

                    GameView view = new GameView();
                    view.canvas = view.game.createContainer();
                    view.canvas.loadLayout(44, -1);
                    view.attach(view.canvas.getLayout(44));
                    ArenaCallback callback = new ArenaCallback();
                    callback.bind(this, 0);

                    this.opponentScroll = new ElasticScrollArea();
                    ElasticScrollArea.init(this.opponentScroll, true, opponents, view, callback);
                    this.opponentScroll.scrollPosition = 0;
                    this.opponentScroll.spacing = 0;
                    brinetec.view.Scene.addView(this, this.opponentScroll, null);
                    this.refreshHeaderLabels();

                    CardSprite sprite = (CardSprite) this.uiLayer.findById(18);
                    if (this.originalText == null) {
                        this.originalText = sprite.text;
                    }

                    TextString ranking = TextString.ofInt(this.arenaData.myRanking);
                    sprite.text = this.originalText.replaceAll(game.placeholder0, ranking);

                    hideHistoryRows();

                    // At most four rows are filled; rows past the history length stay hidden.
                    int rows = MathUtil.min(4, this.arenaData.historyList.size());

                    for (int i1 = 0; i1 < rows; i1++) {
                        SettingsData item = (SettingsData) this.arenaData.historyList.get(i1);
                        CardSprite cardSprite = (CardSprite) this.uiLayer.findById(i1 + 60);
                        TextString text = new TextString();
                        GameState2 state2 = GameState2.getInstance();
                        int currentTime = state2.calendarEnd.currentTime();
                        // The age text uses the largest whole unit: days, else hours, else
                        // minutes. Under a minute, 45 seconds shows the count while 20 seconds
                        // shows a fixed word.
                        Duration elapsed = Duration.between(currentTime, item.width);
                        int days = elapsed.getDays();
                        TextString textString;
                        if (days > 0) {
                            textString = text.appendInt(days).append2(Strings.getString(943160));
                        } else {
                            int hours = elapsed.getHours();
                            if (hours > 0) {
                                textString = text.appendInt(hours).append2(Strings.getString(943161));
                            } else {
                                int minutes = elapsed.getMinutes();
                                if (minutes > 0) {
                                    textString = text.appendInt(minutes).append2(Strings.getString(943162));
                                } else {
                                    int secondsOfMinute = elapsed.seconds % 60;
                                    if (secondsOfMinute > 30) {
                                        textString = text.appendInt(secondsOfMinute).append2(Strings.getString(943163));
                                    } else {
                                        textString = text.append2(Strings.getString(943164));
                                    }
                                }
                            }
                        }

                        TextString name;
                        // Checked rows put a fixed text before the player's name and the
                        // highlighted subtitle after it; unchecked rows highlight the title first.
                        // The backtick codes open and close the highlighted span.
                        if (item.checked) {
                            name = textString.append2(TextTable.getTextByIndex(922118));
                        } else {
                            name = textString.appendString("`cea4d00").append2(item.title).appendString("`C");
                        }

                        TextString currentPlayerName = name.append2(state2.playerData.userName);
                        TextString action;
                        if (item.checked) {
                            action = currentPlayerName.appendString("`cea4d00").append2(item.subtitle).appendString("`C");
                        } else {
                            action = currentPlayerName.append2(TextTable.getTextByIndex(922118));
                        }

                        TextString action2;
                        // enabled picks between the two result texts.
                        if (item.enabled) {
                            action2 = action.append2(TextLookup.getTextById(1050362));
                        } else {
                            action2 = action.append2(TextLookup.getTextById(1050363));
                        }

                        TextString delta;
                        // Ranking change: old 12 and new 8 appends 8 with an up arrow, old 8 and
                        // new 12 appends 12 with a down arrow, and equal values append only the
                        // number.
                        if (item.count > item.height) {
                            delta = action2.appendString(" `c00b208").appendInt(item.height).appendString("↑");
                        } else if (item.count < item.height) {
                            delta = action2.appendString(" `cff0000").appendInt(item.height).appendString("↓");
                        } else {
                            delta = action2.appendInt(item.height);
                        }

                        cardSprite.text = delta;
                        cardSprite.visible = true;
                    }

                    game.awardUi.show(game.arenaState.data.awardRanking);
                    break;
                }
                default:
                    break;
            }
        }

        // Per-frame work while step 1 is current.
        switch (currentStep) {
            case 1: {
                this.refreshFightCountLabel(true);
                ArenaData data = this.arenaData;
                int now = data.game.calendarEnd.currentTime();
                // Seconds are clamped at zero, and the formatted span is appended only when its
                // whole-day part is zero or less.
                Duration d = Duration.between(data.extAwardDate, now);
                int dayPart = d.getDays();
                d.seconds = MathUtil.max(0, d.seconds);
                TextString dayText;
                if (dayPart <= 0) {
                    dayText = d.format(true);
                } else {
                    dayText = null;
                }

                Label label = (Label) this.uiLayer.findById(25);
                TextString rule = FightText.getText(1136534);
                // Resetting the label to the rule text each frame keeps the appended parts below
                // from piling up.
                label.text = rule;

                ArenaData current = this.arenaData;
                TextString word = new TextString();
                // Tier wording from the day count: 3 or more, 2, and 1 each get a colored phrase,
                // and 0 or less gives empty text. Only the first tier includes a number, always 3.
                int remaining = current.getRemainingFights();
                if (remaining > 0) {
                    word.setValue("`c00ff00");
                }

                if (remaining >= 3) {
                    word = word.appendInt(3).append2(Strings.getString(943165)).appendString("`C");
                } else if (remaining >= 2) {
                    word = word.append2(Strings.getString(943166)).appendString("`C");
                } else if (remaining > 0) {
                    word = word.append2(Strings.getString(943167)).appendString("`C");
                } else {
                    word.setValue("");
                }

                label.text = label.text.append2(word);
                if (dayText != null) {
                    label.text = label.text.append2(dayText);
                }

                TextString cdText = this.arenaData.getCdText();
                Label cdLabel = (Label) this.uiLayer.findById(35);
                Button cdButton = (Button) this.uiLayer.findById(36);
                // Missing cooldown text hides both the cooldown label and its clear button.
                if (cdText == null) {
                    cdLabel.visible = false;
                    cdButton.visible = false;
                } else {
                    cdLabel.visible = true;
                    cdButton.visible = true;
                    cdLabel.text = this.arenaData.getCdText();
                }

                switch (clickedId) {
                    // The reset button's price is the unit price times purchases made plus one.
                    // With too little gold the dialog has no callback; otherwise confirming runs
                    // ArenaCallback mode 2, which charges and sends the buy.
                    case 34: {
                        game.busyIndicator.setState(0);
                        this.refreshCost = game.config.resetRule.unitPrice * (this.arenaData.addedFightTimes + 1);
                        DialogWindow dialog = new DialogWindow();
                        ArenaCallback callback = new ArenaCallback();
                        callback.bind(this, 2);
                        TextString dialogTitle = Strings.getString(943156);
                        TextString tempText = TextLookup.getTextById(1083388);
                        TextString resetText = tempText.replaceAll(game.placeholder0, TextString.ofInt(this.refreshCost));
                        int gold = game.playerData.attributes.getAmount(0);
                        if (this.refreshCost > gold) {
                            TextString msg = resetText.append2(FightText.getText(1136532));
                            dialog.show(dialogTitle, msg, 3, null);
                        } else {
                            dialog.showWithCancel(dialogTitle, resetText.appendString("？"), 3, callback, null);
                        }
                        break;
                    }
                    case 36:
                        this.showCooldownDialog(false);
                        break;
                    // Opens a separate ArenaPage on layout 46 at step 0 behind a configured
                    // transition.
                    case 39: {
                        game.busyIndicator.setState(0);
                        ArenaPage page = new ArenaPage();
                        page.listener = null;
                        page.stage.loadLayout(46, -1);
                        page.layout = page.stage.getLayout(46);
                        page.layout.width = (short) page.width;
                        page.layout.height = (short) page.height;
                        page.rect = page.layout.getRect(4);
                        page.nextStep = 0;
                        Transition transition = new Transition();
                        Transition.configure(transition, page, false, 6, 0, 255);
                        View2.show(page, transition, 0, 0, page.width, page.height);
                        break;
                    }
                    // History rows are handled after this switch through buyHistory.
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                        buyHistory = true;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }

        // A row whose replay params are not loaded yet asks for them with getfile and the record's
        // id; once they are loaded, the replay starts directly.
        if (buyHistory) {
            game.busyIndicator.setState(0);
            int historyIndex = clickedId - 60;
            this.selectedHistory = (SettingsData) this.arenaData.historyList.get(historyIndex);
            if (this.selectedHistory.params == null) {
                PacketHandler handler = new PacketHandler();
                handler.controller = this;
                FightRequests fightClient;
                fightClient = game.mapNodes.csFightRequests;
                SettingsData history = this.selectedHistory;

                GameState2 state2;
                state2 = GameState2.getInstance();
                TextString methodType;
                methodType = new TextString("villagecp");
                TextString paramString;
                paramString = new TextString("arena");
                TextString actionName;
                actionName = new TextString("getfile");
                DataNode params;
                params = new DataNode();
                TextString nameView;
                nameView = new TextString();
                nameView.setValue("id");
                params.put(nameView, history.total);
                GameState gameState;
                gameState = GameState.getInstance();
                state2.mapNodes.sendRequest(gameState.serverHost, methodType, paramString, actionName, 2013, params, true, true, true, handler);
            } else {
                startBattle(this.selectedHistory);
            }

        }

        brinetec.view.Scene.endFrame(this);
    }

    @Override
    public final void onChildEvent(View2 target, Event data) {
        brinetec.view.Scene.removeView(this, target, data);
    }

    /**
     * Charges the cost-table price for the remaining cooldown locally, sends clearcd, and stores
     * retryChallenge on the handler that receives the reply.
     */
    public final void clearCooldown(boolean retryChallenge) {
        PacketHandler handler = new PacketHandler();
        handler.controller = this;
        handler.enabled = retryChallenge;
        int remainingSeconds = this.arenaData.getCdRemainingSeconds();
        this.refreshCost = game.config.costTable.lookup(remainingSeconds);
        int negated = 0 - this.refreshCost;
        game.addGold(negated);
        GameState2 state2 = GameState2.getInstance();
        TextString methodType = new TextString("villagecp");
        TextString paramString = new TextString("arena");
        TextString actionName = new TextString("clearcd");
        DataNode params = new DataNode();
        params.put(new TextString("opdate"), state2.calendarEnd.currentTime());
        GameState gameState = GameState.getInstance();
        state2.mapNodes.sendRequest(gameState.serverHost, methodType, paramString, actionName, 2004, params, true, true, true, handler);
        // Moving the end to now makes the local cooldown read as over before the reply arrives.
        this.arenaData.cdEndTime = game.calendarEnd.currentTime();
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    /**
     * The scene reports itself persistent and full screen, not an overlay or modal, with priority
     * -1.
     */
    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean isOverlay() {
        return false;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final int getPriority() {
        return -1;
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    /**
     * Fills overFightTimes into sprite 33's template and shows the reset button only while flag 7
     * of the current gold trade state is nonzero.
     */
    public final void refreshHeaderLabels() {
        CardSprite sprite = (CardSprite) this.uiLayer.findById(33);
        TextString ranking = Strings.getString(943159);
        TextString fights = TextString.ofInt(this.arenaData.overFightTimes);
        sprite.text = ranking.replaceAll(game.placeholder0, fights);

        Button resetBtn = (Button) this.uiLayer.findById(34);
        int level = game.goldTradeState.current().flags.get(7);
        boolean show = level != 0;

        if (show) {
            resetBtn.visible = true;
        } else {
            resetBtn.visible = false;
        }
    }

    /**
     * With activeOnly false the label is always rewritten; with true, only when the day count from
     * getRemainingFights differs from the last one. The text itself comes from the slot for
     * myRanking, its two coordinates filling the two placeholders.
     */
    private void refreshFightCountLabel(boolean activeOnly) {
        int fightTimes = this.arenaData.getRemainingFights();
        boolean changed = !activeOnly || fightTimes != this.lastFightTimes;
        this.lastFightTimes = fightTimes;

        if (changed) {
            CardSprite sprite = (CardSprite) this.uiLayer.findById(21);
            TextString template = new TextString();
            template = TextLookup.getTextById(1050371);

            LevelSlot stat = LevelSlot.fromLevel(this.arenaData.myRanking);
            TextString gx = TextString.ofInt(stat.gridX);
            TextString afterGx = template.replaceAll(game.placeholder0, gx);
            TextString gy = TextString.ofInt(stat.gridY);
            sprite.text = afterGx.replaceAll(game.placeholder1, gy);
        }
    }
}
