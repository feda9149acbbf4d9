/*
 * Shows the escort procession as markers on a zoomable, pannable map board, with status labels,
 * cost dialogs and an info panel for each escort. The first update loads layout 92, starts loading
 * the "escortBack" board and sends the getProcession (6603) and getMyEscort requests. State 0
 * waits until the board is ready and the 6603 handler has stored npcList. State 1 then builds one
 * marker per record, and on every frame it refreshes the labels and handles zoom, drag, taps and
 * buttons 3, 4 and 52. Only update and setZoomLevel change the offsets and zoom that draw reads.
 * dispose pops the tile layer and clears npcList.
 */
package brinetec.escort2;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.escort.EscortRecord;
import brinetec.escort.EscortSettings;
import brinetec.escort.NpcEntry;
import brinetec.escort.NpcNames;
import brinetec.escortapi.EscortActions;
import brinetec.manor2.ManorScene;
import brinetec.village32.VillageScreen;
import brinetec.graphics.Board;
import brinetec.companion.PetNameLookup;
import brinetec.registry.Sorter;
import brinetec.requests.ServerRequests;
import brinetec.scene6.Scene;
import brinetec.travel.TravelLookup;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.LoadingProgress;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// EscortProcessionView — escort procession scene on a zoomable map
public final class EscortProcessionView extends Scene {

    // Map background board ("escortBack")
    public Board escortSprite = null;

    public ObjectList selector = null;

    // Scene layout 92
    public Layout sprite;

    /**
     * Holds layout 92 once the first update loads it; dispose releases it.
     */
    public Container uiContext;

    // Layout button 52
    public Button button;

    // Status labels (layout children 2, 9, 1 and 8)
    public Label arrowIcon;
    public Label minusIcon;
    public Label plusIcon;
    public Label backIcon;

    // Status text templates
    public TextString iconFrame;
    /**
     * Each template holds game.placeholder, which state 1 replaces on every frame. iconFrame fills
     * arrowIcon with the escort countdown, hpColor fills minusIcon with escorts left, mpColor
     * fills plusIcon with the cooldown time, and spColor fills backIcon with settings.times minus
     * robTimes.
     */
    public TextString hpColor;
    public TextString mpColor;
    public TextString spColor;

    // Set once the first update has built the scene
    public boolean initialized;

    // True when map is ready to render
    public boolean active;

    // View position on the map
    public int offsetX;
    /**
     * Both offsets count hundredths of a mapBounds pixel, so mapBounds.width * 50 is the
     * horizontal centre; dragging and setZoomLevel keep them inside the map.
     */
    public int offsetY;

    // Zoom level, clamped to 10000..20000
    public int zoom;

    // Map area from layout rect 11, and the bounds of the loaded map board
    public Rect mapBounds;
    /**
     * Read from escortSprite.bounds in the same step that sets active, so draw reads it only after
     * the board has loaded.
     */
    public Rect mapSize;


    /**
     * Draws the map board first, then runs the scene's own layout, then draws layout 92 last so
     * its labels and buttons sit above the map; the parent alpha mixed with itself tints both the
     * board and the layout.
     */
    @Override
    public final void draw(Canvas2 buffer) {
        int palette = Canvas2.mix(this.parentAlpha, this.parentAlpha);

        if (this.active == true) {
            this.escortSprite.tint = palette;

            if (this.mapBounds != null) {
                // A scale of 10000 means full size, so this fits the map's height to the view at
                // zoom 10000. For example, view height 480 over map height 960 gives 5000 here and
                // 7500 for the ceiling at zoom 20000.
                int exf = this.height * 10000 / this.mapSize.height;

                // Max zoom: (height * 15000) / mapSize.height
                int ceiling = this.height * 15000 / this.mapSize.height;

                // Scale interpolated between zoom 10000 -> exf and zoom 20000 -> ceiling
                this.escortSprite.scaleX = MathUtil.interpolate(this.zoom, 10000, exf, 20000, ceiling);
                this.escortSprite.scaleY = this.escortSprite.scaleX;

                // Works in hundredths of a pixel: the view centre moves by half the offset's
                // distance from the map centre. For example, width 800, map width 800 and offsetX
                // 50000 give 40000 + 10000 / 2 = 45000, so the focus is at 450 px; at the initial
                // offset the focus is the view centre.
                int centerX = this.width * 50 + (this.offsetX - this.mapBounds.width * 50) / 2;
                int centerY = this.height * 50 + (this.offsetY - this.mapBounds.height * 50) / 2;
                this.escortSprite.setFocus(FastMath.round(centerX) / 100,
                    FastMath.round(centerY) / 100);
            } else {
                // Default scale when mapBounds is unavailable
                int igx = this.height * 10000 / this.mapSize.height;
                this.escortSprite.scaleX = igx;
                this.escortSprite.scaleY = this.escortSprite.scaleX;
                int centerX = this.width / 2;
                int centerY = this.height / 2;
                this.escortSprite.setPosition(centerX, centerY);
            }

            this.escortSprite.layout(buffer, 0, 0);
        }

        brinetec.view.Scene.layout(this, buffer);

        this.sprite.alpha = palette;
        this.sprite.layout(buffer);
    }

    @Override
    public final void handleEvent(Event evt) {
        View2.queueEvent(this, evt);
    }

    // Game loop update step
    //
    // State 0 waits for the map and the procession data, state 1 runs the scene
    @Override
    public final void update() {
        // === First call initialization ===
        if (!initialized) {
            LoadingProgress.reset();
            initialized = true;

            // Paired with the popLayer in dispose.
            game.tileLayer.pushLayer();

            this.uiContext = game.createContainer();
            this.uiContext.load(92, -1);
            this.sprite = this.uiContext.getLayout(92);
            this.sprite.width = (short) this.width;
            this.sprite.height = (short) this.height;

            // Rect 11 is the map area whose size sets the starting offsets, the pan limits and the
            // zoom centre.
            this.mapBounds = this.sprite.getRect(11);

            // Initial offset at center
            this.offsetX = mapBounds.width * 50;
            this.offsetY = mapBounds.height * 50;

            this.button = (Button) this.sprite.getChild(52);

            TextString fileName = new TextString("escortBack");
            // getDesc starts the board; state 0 polls resource.isReady before reading its bounds.
            escortSprite = game.tileLayer.getDesc(fileName,
                null);

            // Request escort procession from server
            GameState2 gameState = GameState2.getInstance();
            // Clearing the list first makes state 0 wait for a fresh 6603 reply, which stores a
            // newly built list here.
            gameState.escortState.npcList = null;

            TextString service = new TextString("villagecp");
            TextString method = new TextString("escort");
            TextString action = new TextString("getProcession");
            DataNode request = new DataNode();
            GameState bg = GameState.getInstance();

            // Code 6603 matches the getProcession case of EscortActions.handleEscortCommand; no
            // Action is given, so this scene learns of the reply only by polling npcList.
            gameState.mapNodes.send(bg.serverHost, service, method, action, 6603,
                request, false, true, true, (Action) null);
            // The 6609 reply reloads the player's escort state through loadRefreshState.
            EscortActions.requestMyEscort((Action) null);

            this.arrowIcon = (Label) this.sprite.getChild(2);
            this.minusIcon = (Label) this.sprite.getChild(9);
            this.plusIcon = (Label) this.sprite.getChild(1);
            this.backIcon = (Label) this.sprite.getChild(8);

            this.iconFrame = NpcNames.lookup(1034316);

            this.hpColor = NpcNames.lookup(1034307);
            this.mpColor = NpcNames.lookup(1034308);
            this.spColor = NpcNames.lookup(1034310);

            // Initialize zoom
            this.zoom = 10000;

            // This pending state is applied a few lines below, in this same call, after
            // Scene.update.
            nextState = 0;
            LoadingProgress.set(100);
        }

        brinetec.view.Scene.update(this);

        // Handle state changes
        if (nextState >= 0) {
            // A pending state is consumed once, because nextState goes back to -1; entry work such
            // as buildProcession runs only on the switch into a state, not on every frame.
            state = nextState;
            nextState = -1;

            switch (state) {
                case 0:
                    break;
                case 1:
                    // Entered only from state 0 once npcList is non-null, so the list is there to
                    // sort.
                    this.buildProcession();

                    break;
            }
        }

        // === State machine ===
        switch (state) {
            // === [0] Waiting for map and procession ===
            case 0: {
                // The map comes first: the list is checked only after active is set, so state 1
                // always starts with mapSize known.
                if (this.active) {
                    if (game.escortState.npcList != null) {
                        nextState = 1;
                    }

                    break;
                }

                // Wait for map data to load
                if (this.escortSprite.resource.isReady()) {
                    mapSize = escortSprite.bounds;
                    active = true;
                }

                break;
            }
            // === [1] Active ===
            case 1: {
                // The calendar time read here is compared with escortDateline and passed to
                // getRemaining and getCooldownLeft.
                int initialValue = game.calendarEnd.currentTime();

                // A future escortDateline means the player's escort is still under way; the countdown
                // shows instead of the escorts left.
                if (game.escortState.escortRecord.escortDateline > initialValue) {
                    // While the countdown shows, child button 4 is shown with it; when the
                    // countdown is hidden, the escorts-left label shows and the button hides.
                    TextString cellCountStr = TextString.formatTime(game.escortState.escortRecord.getRemaining(initialValue), 1, 3);
                    this.arrowIcon.text = this.iconFrame.replaceAll(game.placeholder, cellCountStr);
                    ((Button) sprite.getChild(4)).visible = true;
                    this.arrowIcon.visible = true;
                    this.minusIcon.visible = false;
                } else {
                    // Escorts left is settings.escortTimes minus escortTimes.
                    TextString hpStr = TextString.ofInt(game.escortState.settings.escortTimes - game.escortState.escortTimes);
                    this.minusIcon.text = this.hpColor.replaceAll(game.placeholder, hpStr);
                    ((Button) sprite.getChild(4)).visible = false;
                    this.arrowIcon.visible = false;
                    this.minusIcon.visible = true;
                }

                // For example, settings.times 5 and robTimes 2 give 3.
                int hpRemaining = game.escortState.settings.times - game.escortState.robTimes;
                int stamina = game.escortState.getCooldownLeft(initialValue);
                // The cooldown label shows only while both values are above zero. With 0 left, the
                // count label shows 0 even while a cooldown runs, and with no cooldown the count
                // shows.
                boolean damageFirst = hpRemaining > 0 && stamina > 0;

                if (damageFirst) {
                    TextString staminaStr = TextString.formatTime(stamina, 1, 3);
                    this.plusIcon.text = this.mpColor.replaceAll(game.placeholder, staminaStr);
                    ((Button) sprite.getChild(3)).visible = true;
                    this.plusIcon.visible = true;
                    this.backIcon.visible = false;
                } else {
                    TextString damageStr = TextString.ofInt(hpRemaining);
                    this.backIcon.text = this.spColor.replaceAll(game.placeholder, damageStr);
                    ((Button) sprite.getChild(3)).visible = false;
                    this.plusIcon.visible = false;
                    this.backIcon.visible = true;
                }

                // Button 52 is only shown when no popup is open
                if (game.popupLayer.children.size() <= 0) {
                    // Visibility is worked out again on every frame: the button is shown by
                    // default, then hidden while the escort is under way or the escort count is
                    // used up. While a popup is open, the last value stays.
                    button.visible = true;

                    int cellStart = game.calendarEnd.currentTime();

                    if (game.escortState.escortRecord.escortDateline > cellStart) {
                        button.visible = false;
                    }

                    // The button also hides once escortTimes reaches settings.escortTimes.
                    if (game.escortState.escortTimes >= game.escortState.settings.escortTimes) {
                        button.visible = false;
                    }
                }

                // Zoom input
                if (InputState.isKeyPressed(16)) {
                    // Key 16 lowers the zoom by a tenth and key 64 raises it by the inverse
                    // factor; for example, 15000 becomes 13500 or 16666 in integer division.
                    this.setZoomLevel(this.zoom * 9 / 10);
                }

                if (InputState.isKeyPressed(64)) {
                    this.setZoomLevel(this.zoom * 10 / 9);
                }

                if (InputState.isPinching()) {
                    // pinchScale is a factor over 10000: 11000 on zoom 12000 asks for 13200, and
                    // setZoomLevel clamps it to 10000..20000. A pinch also skips button handling,
                    // dragging and taps for that frame.
                    this.setZoomLevel(InputState.pinchScale() * this.zoom / 10000);
                } else {
                    // Actions 3, 4 and 52 come from layout buttons; any other value falls through
                    // to panning and tapping.
                    switch (this.sprite.pollAction()) {
                        case 3: {
                            // While events are pending, no dialog opens: sound effect 13 plays and
                            // refreshManor is requested instead; cases 4 and 52 do the same.
                            if (game.hasPendingEvents()) {
                                game.sound.playEffect(13);
                                ServerRequests.refreshManor();
                            } else {
                                game.sound.playEffect(0);

                                // Confirmation dialog with the cost
                                VillageActionTask task = new VillageActionTask();
                                // The configure value tells the three actions apart: 1 here, 0 in
                                // case 4 and 3 for button 52.
                                task.configure(this, 1);

                                // The cost rate comes from the seconds left on the cooldown, which
                                // getRemainingTime floors at 0.
                                int time = this.getRemainingTime(game.calendarEnd.currentTime());
                                int da = game.petRuleConfig.escortClearCostTable.getRate(time);
                                TextString action = TravelLookup.get(1232634);
                                TextString daStr = TextString.ofInt(da);
                                TextString message = action.replaceAll(game.placeholder, daStr);

                                DialogWindow dialog = new DialogWindow();
                                dialog.showWithCancel(PetNameLookup.lookupName(1340922),
                                    message, 6, task, null);
                            }

                            break;
                        }
                        case 4: {
                            if (game.hasPendingEvents()) {
                                game.sound.playEffect(13);
                                ServerRequests.refreshManor();
                            } else {
                                game.sound.playEffect(0);

                                // Confirmation dialog with the cost
                                VillageActionTask task = new VillageActionTask();
                                task.configure(this, 0);

                                int now = game.calendarEnd.currentTime();
                                // Here the cost is looked up from the time left on the player's
                                // own escort, through getCost rather than getRate.
                                int remaining = game.escortState.escortRecord.getRemaining(now);
                                int da = game.petRuleConfig.escortClearCostTable.getCost(remaining);
                                TextString action = TravelLookup.get(1232634);
                                TextString daStr = TextString.ofInt(da);
                                TextString message = action.replaceAll(game.placeholder, daStr);

                                DialogWindow dialog = new DialogWindow();
                                dialog.showWithCancel(PetNameLookup.lookupName(1340922),
                                    message, 6, task, null);
                            }

                            break;
                        }
                        case 52: {
                            if (game.hasPendingEvents()) {
                                game.sound.playEffect(13);
                                ServerRequests.refreshManor();
                            } else {
                                game.sound.playEffect(0);
                                // Hidden at once, so the screen is not opened twice; the
                                // visibility pass above shows it again only while popupLayer is
                                // empty.
                                this.button.visible = false;

                                VillageActionTask task = new VillageActionTask();
                                task.configure(this, 3);

                                VillageScreen screen = new VillageScreen();
                                screen.pending = task;
                                screen.view.load(95, -1);
                                screen.panel = screen.view.getLayout(95);
                                screen.panel.width = (short) screen.width;
                                screen.panel.height = (short) screen.height;

                                // Get detail labels
                                screen.costLabel = (Label) screen.panel.getChild(12);
                                screen.timeLabel = (Label) screen.panel.getChild(13);
                                // Keeps costLabel's text as loaded from layout 95.
                                screen.villageLabel = screen.costLabel.text;

                                screen.tripLabel = NpcNames.lookup(1034309);

                                // One image and one name label per NPC
                                int npcCount = screen.game.escortState.npcTable.size();

                                for (int i = 0; i < npcCount; ++i) {
                                    Button2 npcFrame = (Button2) screen.panel.getChild(i + 6);

                                    NpcEntry npc = (NpcEntry) screen.game.escortState.npcTable.get(i);

                                    int index = npc.getIndex();
                                    npcFrame.image = screen.game.tileLayer.getDescByIndex(index, null);
                                    npcFrame.image.scaleX = 2500;
                                    npcFrame.image.scaleY = 2500;

                                    Label droplabel = (Label) screen.panel.getChild(i + 16);
                                    droplabel.text = npc.getName();
                                }

                                screen.refresh();

                                // Open transition
                                Transition transition = new Transition();
                                Transition.setup(transition, screen, false, 6, 0, 255);
                                View2.show(screen, transition, 0, 0, screen.width, screen.height);
                            }

                            break;
                        }
                        default:
                            if (InputState.isDragging()) {
                                // Drag deltas are in pixels and are multiplied by 100 into offset
                                // units.
                                int dx = InputState.dragX();
                                int dy = InputState.dragY();

                                if (dx != 0) {
                                    // The offset, shifted by half the scaled width, is clamped to
                                    // [100W - zoom*W/100, 0] and then shifted back. With W 800 at
                                    // zoom 10000 the range is only 40000, the centre, so nothing
                                    // pans. At zoom 15000 it is 20000..60000, and at 20000 it is
                                    // 0..80000.
                                    this.offsetX = MathUtil.clamp(100 * dx + (this.offsetX - this.zoom * this.mapBounds.width / 200), 100 * this.mapBounds.width - this.zoom * this.mapBounds.width / 100, 0) + this.zoom * this.mapBounds.width / 200;
                                }

                                if (dy != 0) {
                                    // The same clamp as for offsetX, using the map height.
                                    this.offsetY = MathUtil.clamp(this.offsetY - this.zoom * this.mapBounds.height / 200 + dy * 100, 100 * this.mapBounds.height - this.zoom * this.mapBounds.height / 100, 0) + this.zoom * this.mapBounds.height / 200;
                                }
                            } else if (InputState.isTapped()) {
                                // Markers are tested from last to first and the loop stops at the
                                // first hit, so among overlapping markers the one added last wins.
                                for (int i = this.children.size() - 1; i >= 0; --i) {
                                    TravelProgressView npc = (TravelProgressView) this.children.get(i);

                                    // Scaled bounds of the marker's board at its position
                                    Board board = npc.canvas;
                                    Rect rect = new Rect();
                                    // The board's bounds are scaled by its scale, where 10000 is
                                    // full size, then moved to the board's position. For example,
                                    // bounds x -20 and width 40 at scale 5000 give x -10 and width
                                    // 20, before x is added.
                                    rect.x = board.bounds.x * board.scaleX / 10000;
                                    rect.y = board.bounds.y * board.scaleY / 10000;
                                    rect.width = board.bounds.width * board.scaleX / 10000;
                                    int boundsHeight = board.bounds.height;
                                    rect.height = board.scaleY * boundsHeight / 10000;
                                    rect.x += npc.canvas.x;
                                    rect.y += npc.canvas.y;

                                    if (InputState.tappedIn(rect.x, rect.y, rect.width, rect.height)) {
                                        // Show the escort's info panel
                                        ManorScene info = new ManorScene();

                                        EscortRecord army = npc.army;
                                        info.player = army;

                                        // Each tap builds a new info panel from layout 94, so
                                        // editing its label text leaves no trace on later panels.
                                        info.soundPlayer.load(94, -1);
                                        info.view = info.soundPlayer.getLayout(94);
                                        info.view.width = (short) info.width;
                                        info.view.height = (short) info.height;

                                        info.state = (Banner) info.view.getChild(15);

                                        Label nameLabel = (Label) info.view.getChild(3);
                                        nameLabel.text = nameLabel.text.replaceAll(info.game.placeholder, army.userName);

                                        CardSprite details = (CardSprite) info.view.getChild(1);
                                        // The base text fills four placeholders: start time, NPC
                                        // name, robbed count and NPC duration. Placeholders 4 to 6
                                        // are then filled differently for the player's own escort
                                        // and for others.
                                        TextString startText = TextString.ofInt(army.startTime);
                                        TextString withStart = NpcNames.lookup(1034313).replaceAll(info.game.placeholder, startText);
                                        TextString npcName = army.npc.getName();
                                        TextString withNpc = withStart.replaceAll(info.game.placeholder1, npcName);
                                        TextString robbedText = TextString.ofInt(army.robbedTimes);
                                        TextString withRobbed = withNpc.replaceAll(info.game.placeholder2, robbedText);
                                        TextString durationText = TextString.ofInt(army.npc.duration);
                                        TextString baseText = withRobbed.replaceAll(info.game.placeholder3, durationText);

                                        Label robLabel = (Label) info.view.getChild(2);

                                        // For the player's own escort the full reputation and
                                        // money come from the player's own escortRecord, not from
                                        // the tapped record.
                                        if (army.userId == info.game.playerData.uid) {
                                            // Own escort: show the player's current reward
                                            TextString ownText = info.game.netRequest.texts.ownEscortText;
                                            TextString withOwn = baseText.replaceAll(info.game.placeholder4, ownText);
                                            TextString reputationText = TextString.ofInt(info.game.escortState.escortRecord.reputation);
                                            TextString withReputation = withOwn.replaceAll(info.game.placeholder5, reputationText);
                                            TextString moneyText = TextString.ofInt(info.game.escortState.escortRecord.money);
                                            TextString fullText = withReputation.replaceAll(info.game.placeholder6, moneyText);
                                            details.text = fullText;
                                            robLabel.visible = false;
                                        }
                                        else {
                                            // Reward share, reduced for each interval passed since the escort started
                                            GameState2 moneyState = GameState2.getInstance();
                                            int moneyTime = moneyState.serverTime();
                                            EscortSettings moneySettings = moneyState.escortState.settings;
                                            // e.g. money 1000, baseProfitRate 50, 7200 s elapsed,
                                            // levelSpan 3600 and decreaseProfitRate 10 give 500
                                            // minus 2*500*10/100, i.e. 400.
                                            int money = army.money * moneySettings.baseProfitRate / 100;
                                            int moneyPeriods = (moneyTime - army.startTime) / moneySettings.levelSpan;

                                            // A start time after server time would give negative
                                            // periods and raise the share, so the count is floored
                                            // at 0.
                                            if (moneyPeriods < 0) {
                                                moneyPeriods = 0;
                                            }

                                            money -= moneyPeriods * money * moneySettings.decreaseProfitRate / 100;

                                            // Many periods can push the share below zero. With a
                                            // share of 500 and a rate of 10, eleven periods give
                                            // 500 - 550, so 0 is shown.
                                            if (money < 0) {
                                                money = 0;
                                            }

                                            // Reputation follows the same rule with the same
                                            // settings. For example, reputation 200 at base rate
                                            // 50, one period and rate 10 gives 100 - 10 = 90.
                                            GameState2 reputationState = GameState2.getInstance();
                                            int reputationTime = reputationState.serverTime();

                                            EscortSettings reputationSettings = reputationState.escortState.settings;

                                            int reputation = army.reputation * reputationSettings.baseProfitRate / 100;
                                            int reputationPeriods = (reputationTime - army.startTime) / reputationSettings.levelSpan;

                                            if (reputationPeriods < 0) {
                                                reputationPeriods = 0;
                                            }

                                            reputation -= reputationPeriods * reputation * reputationSettings.decreaseProfitRate / 100;

                                            if (reputation < 0) {
                                                reputation = 0;
                                            }

                                            TextString otherText = info.game.netRequest.texts.otherEscortText;
                                            TextString withOther = baseText.replaceAll(info.game.placeholder4, otherText);
                                            TextString reputationText = TextString.ofInt(reputation);
                                            TextString withReputation = withOther.replaceAll(info.game.placeholder5, reputationText);
                                            TextString moneyText = TextString.ofInt(money);
                                            TextString fullText = withReputation.replaceAll(info.game.placeholder6, moneyText);
                                            details.text = fullText;
                                            robLabel.visible = true;
                                        }

                                        // Button 52 is hidden on the player's own escort
                                        Button robButton = (Button) info.view.getChild(52);

                                        if (info.game.playerData.uid == army.userId) {
                                            robButton.visible = false;
                                        } else {
                                            robButton.visible = true;
                                        }

                                        // Center the panel on the tap, kept inside the screen
                                        int panelW = info.view.width >> 1;
                                        int panelH = info.view.height >> 1;
                                        // The panel is centred on the hit rect's origin and then
                                        // pushed back inside the screen. For example, a 200x100
                                        // panel at origin (50, 300) on 800x480 gives sx -50,
                                        // clamped to 0, and sy 250, which stays.
                                        int sx = rect.x - panelW;
                                        int sy = rect.y - panelH;
                                        int ex = info.view.width + sx;
                                        int ey = info.view.height + sy;

                                        if (sx < 0) {
                                            sx = 0;
                                        } else if (ex > info.width) {
                                            sx = info.width - info.view.width;
                                        }

                                        if (sy < 0) {
                                            sy = 0;
                                        } else if (ey > info.height) {
                                            sy = info.height - info.view.height;
                                        }

                                        info.view.x = (short) sx;
                                        info.view.y = (short) sy;

                                        Transition transition = new Transition();
                                        Transition.setup(transition, info, false, 6, 0, 255);
                                        View2.show(info, transition, 0, 0, info.width, info.height);

                                        // Only the first marker hit opens a panel.
                                        break;
                                    }
                                }
                            }

                            break;
                    }
                }
            }
        }

        brinetec.view.Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 child, Event event) {
        brinetec.view.Scene.removeChild(this, child, event);
    }

    // Remaining cooldown at the given time, never negative
    public final int getRemainingTime(int travelSeconds) {
        // robDateline plus cooldown marks the end of the cooldown. For example, robDateline 1000
        // and cooldown 600 leave 300 at time 1300, and 0 from 1600 on.
        int progress = game.escortState.robDateline + game.escortState.settings.cooldown - travelSeconds;
        return progress < 0 ? 0 : progress;
    }

    @Override
    public final Rect getSprite(int index) {
        return null;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    /**
     * Reports scene 4 as the next one.
     */
    @Override
    public final int getNextSceneId() {
        return 4;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showBackButton() {
        return true;
    }

    @Override
    public final void addChild(View2 child, Event event) {
        brinetec.view.Scene.addChild(this, child, event);
    }

    @Override
    public final boolean isShown() {
        return View2.isShown(this);
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return brinetec.view.Scene.findChild(this, name, deep);
    }

    @Override
    public final void dispose() {
        brinetec.view.Scene.dispose(this);
        // Undoes the first update's pushLayer; npcList lives in the shared escort state, so other
        // screens see it emptied.
        game.tileLayer.popLayer();
        this.uiContext.dispose();
        if (game.escortState.npcList != null) {
            game.escortState.npcList.clear();
        }
    }

    @Override
    public final void setTexture(Element texture) {

    }

    @Override
    public final Element getTexture() {
        return null;
    }

    // Sort the procession and replace the markers on the map
    public final void buildProcession() {
        int index = 0;
        EscortOrderComparator comparator = new EscortOrderComparator();
        // Sorting by randomSeed sets the order in which markers are added, and so which marker
        // wins the last-to-first tap test.
        Sorter.sort(game.escortState.npcList, comparator, false);

        int childCount = this.children.size();
        for (int i = 0; i < childCount; i++) {
            brinetec.view.Scene.removeChild(this, (View2) this.children.get(i), null);
        }

        // Same centre as the first update's width * 50, with the zoom left as it is.
        this.offsetX = mapBounds.width * 100 / 2;
        this.offsetY = mapBounds.height * 100 / 2;

        int npcCount = game.escortState.npcList.size();
        for (; index < npcCount; index++) {
            EscortRecord record = (EscortRecord) game.escortState.npcList.get(index);
            TravelProgressView marker = new TravelProgressView();
            marker.game = GameState2.getInstance();
            marker.army = record;
            int imageId = record.npc.getIndex();
            // Each marker draws the image picked by its record's NPC index.
            marker.canvas = marker.game.tileLayer.getDescByIndex(imageId, null);
            brinetec.view.Scene.addChild(this, marker, null);
        }
    }

    // Change the zoom level and keep the view centered and inside the map
    private void setZoomLevel(int newZoom) {
        // Clamp to bounds
        if (newZoom < 10000) {
            // The zoom range is 10000..20000, matching the two ends of the scale interpolation in
            // draw.
            newZoom = 10000;
        } else if (newZoom > 20000) {
            newZoom = 20000;
        }

        // An unchanged zoom, such as zooming in at 20000, leaves the offsets untouched.
        if (newZoom != this.zoom) {
            // Scale the offset from the map center by the zoom change
            this.offsetX = mapBounds.width * 50 + (this.offsetX - mapBounds.width * 50) * newZoom / this.zoom;
            this.offsetY = mapBounds.height * 50 + (this.offsetY - mapBounds.height * 50) * newZoom / this.zoom;

            this.zoom = newZoom;

            // Keep the view within the map
            this.offsetX = MathUtil.clamp(this.offsetX - mapBounds.width * this.zoom / 200,
                    mapBounds.width * 100 - mapBounds.width * this.zoom / 100, 0) + mapBounds.width * this.zoom / 200;
            this.offsetY = MathUtil.clamp(this.offsetY - mapBounds.height * this.zoom / 200,
                    mapBounds.height * 100 - mapBounds.height * this.zoom / 100, 0) + mapBounds.height * this.zoom / 200;
        }
    }
}
