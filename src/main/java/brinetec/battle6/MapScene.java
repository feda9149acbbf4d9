/*
 * Runs the treasure map screen. On entry it either rebuilds the map board from a saved
 * semicolon-separated record or loads a fresh map. It then creates the board view and the object
 * and effect lists, and looks up the buttons and labels it drives. update() is a state machine:
 * state 0 builds everything and may ask the server to enter the map, state 1 fetches fight data
 * when the board has no slot pool, and state 2 runs every frame, turning button keys into dialogs,
 * a dice picker, editor actions and move requests. The board lives in the shared seed state, so
 * reset2 drops it unless a reward was claimed.
 */
package brinetec.battle6;

import brinetec.transition.Transition;
import brinetec.crypto.Crypto;
import brinetec.registry.ObjectRegistry;
import brinetec.config.GameState;
import brinetec.config.EventTask;
import brinetec.config.GameState2;
import brinetec.dice.DiceItem;
import brinetec.dice.DicePanel;
import brinetec.dungeon.ZoneInfo;
import brinetec.dungeon.Cursor;
import brinetec.dungeon.DungeonState;
import brinetec.dungeon.DungeonText;
import brinetec.dungeon.LevelStats;
import brinetec.dungeon.MapBoard;
import brinetec.dungeon.Effect;
import brinetec.dungeon.PlacedObject;
import brinetec.battle5.Action;
import brinetec.fx2.DailyBoxStarEffect;
import brinetec.fx2.PathEffect;
import brinetec.requests2.FightRequests;
import brinetec.graphics.Board;
import brinetec.base.Element;
import brinetec.slots.SlotCounter;
import brinetec.battle7.HeroUnit;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.requests.ServerRequests;
import brinetec.pet.PetTeam;
import brinetec.scene6.Scene;
import brinetec.gridaction.EffectAction;
import brinetec.gridaction.CounterSkill;
import brinetec.gridaction.RandomRewardAction;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.LoadingProgress;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Scene whose inherited state and nextState fields drive update(). The board it shows is read
 * through both game.seedState.mapBoard and mapState.config, which the code uses interchangeably
 * for the same board.
 */
public final class MapScene extends Scene {
    /**
     * Sends a villagecp/treasure2/useItem request with request id 1116 and no response handler.
     * The params carry the cell index and the serialized board objects under "pets". When requests
     * are blocked, nothing is sent: sound effect 13 plays and the manor is refreshed instead.
     */
    public static void requestMove(int index) {
        ServerRequests requests = GameState2.getInstance().mapNodes.serverRequests;
        GameState2 game = GameState2.getInstance();
        if (game.isRequestBlocked()) {
            game.sound.playEffect(13);
            ServerRequests.refreshManor();
        } else {
            TextString module = new TextString("villagecp");
            TextString service = new TextString("treasure2");
            TextString method = new TextString("useItem");
            DataNode params = new DataNode();
            TextString key = new TextString();
            key.setValue("index");
            params.put(key, index);
            key.setValue("pets");
            params.put(key, game.seedState.mapBoard.serializeObjects());
            GameState connection = GameState.getInstance();
            game.mapNodes.send(connection.serverHost, module, service, method, 1116, params, true, true, true, null);
        }
    }

    /**
     * Runs action 37 at once by calling onEvent with a null event, then shows card popup text
     * 1438175. It is reached from key 6 only when count 602 is above zero.
     */
    public static void resetBoard() {
        ActionHandler dialog = new ActionHandler();
        dialog.actionType = 37;
        dialog.onEvent(null);
        TextString text = DungeonText.getText(1438175);
        new CardPopup().show(text, 6, 1, null);
    }

    // Field declarations
    public Container sceneLayer;
    /**
     * Copy of uiRoot set to page 1. Its key 17 opens the confirm dialog for action 35, and it is
     * drawn after uiRoot so it sits on top.
     */
    public Layout overlay;
    /**
     * Root layout 106, sized to the view. Its page is switched before child lookups and rect
     * reads, so each id is resolved on the page set just before it.
     */
    public Layout uiRoot;
    /**
     * List of board effects built by showDetailPanel. It is removed and rebuilt on each call, so
     * at most one is attached.
     */
    public ElasticScrollArea detailDialog;
    /**
     * List view over the board's object list, with one HpBarEffect row per object.
     */
    public ElasticScrollArea dialog;
    /**
     * Child view for the board, created in state 0 after the board exists. Its config is the
     * MapBoard that the moves and editor keys act on.
     */
    public BattleScene mapState;
    /**
     * Set only by key 86. While it is true, reset2 keeps the board in the seed state so the map
     * can be resumed.
     */
    public boolean rewardClaimed;
    /**
     * Looked up only in ignoreRoads mode. draw() fills this label and treasureLabel only while it
     * is non-null.
     */
    public Label villageLabel;
    public Label treasureLabel;
    /**
     * Shown while the board has a notice. Its visibility is also how update() tells whether the
     * notice was already copied to statusLabel.
     */
    public ImageItem autoCheck;
    public Label statusLabel;
    public Label infoLabel;
    public Label gridLabel;
    /**
     * Centre of uiRoot rect 3, computed once in state 0.
     */
    public Point2 cameraPoint;
    /**
     * Text flips between two fixed strings each time key 50 toggles mapState.ready.
     */
    public Button editLabel;
    /**
     * Visible only in state 2 while canAct() holds and reversed mode is off.
     */
    public Button confirmButton;
    /**
     * Either flag blocks canAct(). isMoving still lets dragging pan the board, and reset2 clears
     * both.
     */
    public boolean isBusy;
    public boolean isMoving;

    @Override
    public final void attach(View2 view, Event evt) {
        // Attaching, removing, panel creation and event queueing are all passed on to the shared
        // brinetec.view.Scene helpers with this scene as owner.
        brinetec.view.Scene.addView(this, view, evt);
    }

    @Override
    public final void remove(View2 view, Event evt) {
        brinetec.view.Scene.removeView(this, view, evt);
    }

    @Override
    public final View2 createPanel(TextString layoutName, boolean sibling) {
        return brinetec.view.Scene.createPanel(this, layoutName, sibling);
    }

    @Override
    public final void onAction(Event evt) {
        // Events are queued on this view rather than handled immediately, so they are processed in
        // a later update.
        View2.queueEvent(this, evt);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Only state 2 draws anything. Button 86 is shown whenever the bag-full check passes,
        // and that check runs every frame.
        switch (this.state) {
            case 2: {
                ((Button) this.uiRoot.findChild(86)).visible = this.game.giftStore.hasOverflow(null, false);

                // The hit-test result is computed before rendering and stored as uiRoot's alpha
                // afterwards, so that frame's buttons use it.
                int interactId = Canvas2.hitTest(this.alpha, this.parentAlpha);
                brinetec.view.Scene.render(this, canvas);

                this.uiRoot.alpha = interactId;
                // Both labels are rewritten every frame from the available counts for 601 and 602,
                // so they follow any change without an explicit refresh.
                int cpdj = this.game.seedState.getAvailableCount(601);
                this.infoLabel.text = TextString.ofInt(cpdj);
                int gridnum = this.game.seedState.getAvailableCount(602);
                this.gridLabel.text = TextString.ofInt(gridnum);

                // Shows progress such as "3/10" from startValue and baseHeight, and pieceCount
                // over bonusTotal for the treasure label.
                if (this.villageLabel != null) {
                    TextString step = TextString.ofInt(this.mapState.startValue)
                            .appendString("/").appendInt(this.mapState.baseHeight);
                    this.villageLabel.text = step;

                    TextString gateStr = TextString.ofInt(this.mapState.pieceCount)
                            .appendString("/")
                            .appendInt(this.mapState.bonusTotal);
                    this.treasureLabel.text = gateStr;
                }

                // uiRoot and then overlay are drawn after the scene's children, so the controls
                // cover the board.
                this.uiRoot.draw(canvas);
                this.overlay.draw(canvas);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void update() {
        // The loop repeats while a transition is pending, so one call can pass through several
        // states, for example from 1 straight to 2 when a slot pool already exists.
        do {
            if (this.nextState != -1) {
                // nextState is cleared before the entry code runs, so each entry block runs once
                // per transition and may set nextState again to chain the next state.
                this.state = this.nextState;
                this.nextState = -1;

                switch (this.state) {
                    case 0: {
                        // Progress starts here and is set to 100 once the board, views and labels
                        // are ready.
                        LoadingProgress.start();
                        this.name = this.game.cfgSlotI;
                        this.game.tileLayer.load();
                        this.sceneLayer = this.game.createContainer();
                        this.sceneLayer.addLayout(106, -1);

                        this.uiRoot = this.sceneLayer.findLayout(106);
                        this.uiRoot.width = (short) this.viewWidth;
                        this.uiRoot.height = (short) this.viewHeight;

                        this.overlay = this.uiRoot.createCopy();
                        this.overlay.width = (short) this.viewWidth;
                        this.overlay.height = (short) this.viewHeight;

                        // Child 7 is resolved while uiRoot is on page 10 and child 65 while it is
                        // on page 7.
                        this.overlay.page = 1;
                        this.uiRoot.page = 10;
                        this.infoLabel = (Label) this.uiRoot.findChild(7);
                        this.uiRoot.page = 7;
                        this.gridLabel = (Label) this.uiRoot.findChild(65);

                        // An existing board, such as one kept after a reward claim, is reused as
                        // is, and only the views are rebuilt around it.
                        if (this.game.seedState.mapBoard == null) {
                            // The saved record is used only when roads are not ignored and mapFile
                            // is non-empty; otherwise a fresh map is loaded.
                            if (!this.game.seedState.ignoreRoads && hasPendingMap()) {
                                DungeonState data = this.game.seedState;
                                data.mapBoard = new MapBoard();
                                MapBoard board = data.mapBoard;
                                TextString mapFile = data.mapFile;
                                // With a null record the new board gets no objects, tiles or
                                // cursor, and only buildWalkable runs on it.
                                if (mapFile != null) {
                                    // Saved map: pets;counters;effects;layout;tiles;cursor;flags
                                    GameState2 game2 = GameState2.getInstance();
                                    // All seven parts are read by index 0 to 6, so the record must
                                    // have at least seven ';'-separated parts.
                                    ObjectList parts = mapFile.split(';');
                                    TextString petPart = (TextString) parts.get(0);
                                    TextString counterPart = (TextString) parts.get(1);
                                    TextString effectPart = (TextString) parts.get(2);
                                    TextString layoutPart = (TextString) parts.get(3);
                                    TextString tilePart = (TextString) parts.get(4);
                                    TextString cursorPart = (TextString) parts.get(5);
                                    TextString flagPart = (TextString) parts.get(6);
                                    // The pets part is a flat list of triples: slot, kind, value.
                                    ObjectList petValues = petPart.split(',');

                                    // The registry is first filled from the current team in team
                                    // order, keyed by template id, with null team entries skipped,
                                    // so the saved triples below apply by position.
                                    board.objects = new ObjectRegistry();
                                    ObjectList heroes = PetTeam.createTeam().getActivePets();
                                    int heroCount = heroes.size();
                                    for (int i = 0; i < heroCount; i++) {
                                        HeroUnit hero = (HeroUnit) heroes.get(i);
                                        if (hero != null) {
                                            PlacedObject placed = new PlacedObject();
                                            placed.load(hero);
                                            TextString key = TextString.ofInt(placed.template.id);
                                            board.objects.register(placed, key);
                                        }
                                    }

                                    // Only as many triples are applied as there are both objects
                                    // and full triples. For example, 4 objects and 10 values give
                                    // min(4, 10 / 3 = 3) = 3 objects updated, and the leftover
                                    // value is ignored.
                                    int placedCount = Math.min(board.objects.list.size(), petValues.size() / 3);
                                    for (int i = 0; i < placedCount; i++) {
                                        PlacedObject placed = (PlacedObject) board.objects.getAt(i);
                                        TextString slotText = (TextString) petValues.get(i * 3 + 0);
                                        TextString uidText = (TextString) petValues.get(i * 3 + 1);
                                        TextString valueText = (TextString) petValues.get(i * 3 + 2);
                                        placed.slotIndex = slotText.toInt();
                                        placed.kind = uidText.toInt();
                                        placed.value = valueText.toInt();
                                    }

                                    // The saved pets only count if the team is still the same
                                    ObjectList currentHeroes = PetTeam.createTeam().getActivePets();
                                    int currentCount = currentHeroes.size();
                                    int placedIndex = 0;
                                    boolean sameTeam = true;
                                    // Each non-null hero is matched in order with the next
                                    // registry entry, comparing hero.extraCrit with the saved
                                    // kind. The first mismatch ends the check.
                                    for (int heroIndex = 0; heroIndex < currentCount; heroIndex++) {
                                        HeroUnit hero = (HeroUnit) currentHeroes.get(heroIndex);
                                        if (hero != null) {
                                            PlacedObject placed = (PlacedObject) board.objects.getAt(placedIndex);
                                            placedIndex++;
                                            if (hero.extraCrit != placed.kind) {
                                                sameTeam = false;
                                                break;
                                            }
                                        }
                                    }

                                    // On a mismatch the saved slot, kind and value are all
                                    // dropped. The registry is rebuilt from the team with
                                    // slotIndex set to each hero's position in the team list,
                                    // counting null gaps.
                                    if (!sameTeam) {
                                        board.objects.clear();
                                        new TextString();
                                        for (int i = 0; i < currentCount; i++) {
                                            HeroUnit hero = (HeroUnit) currentHeroes.get(i);
                                            if (hero != null) {
                                                PlacedObject placed = new PlacedObject();
                                                placed.load(hero);
                                                placed.slotIndex = i;
                                                TextString key = TextString.ofInt(placed.template.id);
                                                board.objects.register(placed, key);
                                            }
                                        }
                                    }

                                    // Counters are rebuilt from fields 0, 1 and 2 of the counter
                                    // part as 603, 602 and 601, each with its curve loaded and its
                                    // level step set from the record.
                                    game2.seedState.counters.clear();
                                    ObjectList counterValues = counterPart.split(',');
                                    TextString text603 = (TextString) counterValues.get(0);
                                    ZoneInfo entry603 = new ZoneInfo();
                                    entry603.loadCurve(603);
                                    entry603.levelStep = text603.toInt();
                                    TextString key603 = TextString.ofInt(603);
                                    game2.seedState.counters.put(entry603, key603);
                                    TextString text602 = (TextString) counterValues.get(1);
                                    ZoneInfo entry602 = new ZoneInfo();
                                    entry602.loadCurve(602);
                                    entry602.levelStep = text602.toInt();
                                    TextString key602 = TextString.ofInt(602);
                                    game2.seedState.counters.put(entry602, key602);
                                    TextString text601 = (TextString) counterValues.get(2);
                                    ZoneInfo entry601 = new ZoneInfo();
                                    entry601.loadCurve(601);
                                    entry601.levelStep = text601.toInt();
                                    TextString key601 = TextString.ofInt(601);
                                    game2.seedState.counters.put(entry601, key601);
                                    // A non-positive 601 step removes that counter. For example,
                                    // "5,2,0" keeps only 603 and 602.
                                    if (entry601.levelStep <= 0) {
                                        game2.seedState.counters.removeKey(TextString.ofInt(601));
                                    }

                                    // Effect entries are "type:value" and empty entries are
                                    // skipped. Each is staged in board.currentEffect and then
                                    // added by addEffect.
                                    ObjectList effectEntries = effectPart.split(',');
                                    board.effects.clear();
                                    int effectCount = effectEntries.size();
                                    for (int i = 0; i < effectCount; i++) {
                                        TextString entry = (TextString) effectEntries.get(i);
                                        if (!GameState2.isEmpty(entry)) {
                                            ObjectList fields = entry.split(':');
                                            TextString typeText = (TextString) fields.get(0);
                                            TextString valueText = (TextString) fields.get(1);
                                            board.currentEffect = new Effect();
                                            board.currentEffect.type = typeText.toInt();
                                            // Only the last two digits of the type are kept. For
                                            // example, 1205 becomes 5.
                                            board.currentEffect.type = board.currentEffect.type % 100;
                                            board.currentEffect.value = valueText.toInt();
                                            board.addEffect();
                                        }
                                    }
                                    // The staging slot is cleared so no effect stays in
                                    // currentEffect after loading.
                                    board.currentEffect = null;

                                    // The layout id selects a level from the seed state.
                                    // initResources runs before the tile loop, which reads
                                    // styleFile and gridFile from the board.
                                    int layoutId = layoutPart.toInt();
                                    board.layout = game2.seedState.getLevel(layoutId);
                                    board.initResources();

                                    // These tiles form a queue in record order. The grid loop
                                    // below takes from it only for cells with a nonzero roadType,
                                    // or for cells whose type 24 is turned into 27.
                                    ObjectList tileEntries = tilePart.split(',');
                                    int tileEntryCount = tileEntries.size();
                                    ObjectList tiles = new ObjectList();
                                    for (int i = 0; i < tileEntryCount; i++) {
                                        TextString entry = (TextString) tileEntries.get(i);
                                        EffectAction tile = null;
                                        ObjectList fields = entry.split(':');
                                        int packed = ((TextString) fields.get(0)).toInt();
                                        // The packed number holds the tile type, which unpackId
                                        // extracts, and an extra value, which unpackExtra extracts
                                        // below as the tile's toggle state.
                                        int type = MathUtil.unpackId(packed);
                                        // Ids from 42100 up are treasures looked up in the reward
                                        // table. With one field the tile takes the treasure's reward
                                        // type. With two fields the second field picks the tile type,
                                        // and the reward type is stored as the tile's slotIndex.
                                        if (type >= 42100) {
                                            GameState2 game3 = GameState2.getInstance();
                                            TextString itemKey = TextString.ofInt(type);
                                            LevelStats item = (LevelStats) game3.seedState.rewards.get(itemKey);
                                            int fieldCount = fields.size();
                                            if (fieldCount == 1) {
                                                tile = EffectAction.create(item.limit, 1);
                                            } else if (fieldCount == 2) {
                                                CounterSkill itemTile = (CounterSkill) EffectAction.create(((TextString) fields.get(1)).toInt(), 1);
                                                tile = itemTile;
                                                itemTile.slotIndex = item.limit;
                                            }
                                        } else if (type >= 100) {
                                            // Types 100 to 42099 become resource tiles created as
                                            // type 4 with variant type % 100. For example, 215
                                            // gives variant 15, with amount 999 when no second
                                            // field exists and the second field's value otherwise.
                                            int kind = type % 100;
                                            RandomRewardAction resource = (RandomRewardAction) EffectAction.create(4, 1);
                                            resource.variant = kind;
                                            int fieldCount = fields.size();
                                            if (fieldCount == 1) {
                                                resource.amount = 999;
                                            } else if (fieldCount == 2) {
                                                resource.amount = ((TextString) fields.get(1)).toInt();
                                            }
                                            tile = resource;
                                        } else {
                                            // Types below 100 map straight to a tile of that type.
                                            tile = EffectAction.create(type, 1);
                                        }
                                        tile.toggleState = MathUtil.unpackExtra(packed, 0);
                                        tiles.add(tile);
                                    }

                                    // tileIndex counts how many queued tiles have been used. The
                                    // board is square: both rows and columns use
                                    // layout.cells.size().
                                    int tileIndex = 0;
                                    board.tiles = new ObjectList();
                                    int size = board.layout.cells.size();
                                    board.tiles.setSize(size);
                                    TextString key = new TextString();
                                    for (int row = 0; row < size; row++) {
                                        ObjectList cells = new ObjectList();
                                        cells.setSize(size);
                                        board.tiles.set(row, cells);
                                        for (int col = 0; col < size; col++) {
                                            DataNode cellData = board.layout.getCell(col, row);
                                            key.setValue("gridType");
                                            int gridType = cellData.getInt(key);
                                            key.setValue("roadType");
                                            int roadType = cellData.getInt(key);
                                            boolean opened;
                                            // A type 24 cell becomes type 27 when the special
                                            // reward is active for this map id. It is then created
                                            // fresh but still advances tileIndex, so later road
                                            // cells stay aligned with the queue.
                                            if (gridType == 24 && game2.seedState.isSpecialRewardActive(board.layout.tileSize)) {
                                                gridType = 27;
                                                opened = true;
                                            } else {
                                                opened = false;
                                            }
                                            EffectAction tile;
                                            if (opened) {
                                                tile = EffectAction.create(gridType, roadType);
                                                tileIndex++;
                                            } else {
                                                // Road cells reuse the next queued tile and get the
                                                // layout's roadType. Cell data is loaded into the
                                                // tile only when the cell also has a grid type.
                                                if (roadType != 0) {
                                                    tile = (EffectAction) tiles.get(tileIndex);
                                                    tile.roadType = roadType;
                                                    tileIndex++;
                                                    if (gridType != 0) {
                                                        EffectAction.load(tile, cellData);
                                                    }
                                                } else {
                                                    tile = EffectAction.create(gridType, roadType);
                                                    EffectAction.load(tile, cellData);
                                                }
                                                // Type 24 cells that were not switched to 27 start
                                                // active.
                                                if (gridType == 24) {
                                                    tile.setActive(true);
                                                }
                                            }
                                            // extraValue holds the column and position holds the
                                            // row. The camera, the cursor and sendGotoMove all
                                            // read them this way.
                                            tile.extraValue = col;
                                            tile.position = row;
                                            tile.gameContext = board;
                                            tile.primarySprite = Board.create(board.styleFile);
                                            tile.primarySprite.setFrame(tile.gridType);
                                            tile.secondarySprite = Board.create(board.gridFile);
                                            // The road frame is offset by one, so roadType 0 shows
                                            // frame 1.
                                            int frame = tile.roadType + 1;
                                            tile.secondarySprite.setFrame(frame);
                                            cells.set(col, tile);
                                        }
                                    }

                                    // The cursor part holds highlight, column and row. The cursor
                                    // tile is looked up on the grid just built.
                                    board.cursor = new Cursor();
                                    ObjectList cursorFields = cursorPart.split(',');
                                    TextString highlightText = (TextString) cursorFields.get(0);
                                    board.cursor.highlight = highlightText.toInt();
                                    TextString colText = (TextString) cursorFields.get(1);
                                    TextString rowText = (TextString) cursorFields.get(2);
                                    int cursorCol = colText.toInt();
                                    int cursorRow = rowText.toInt();
                                    board.cursor.tile = board.getTile(cursorCol, cursorRow);
                                    // Bit 1 of the flag part restores reversed mode, which makes
                                    // state 2 post moves by itself.
                                    board.reversed = MathUtil.hasBit(flagPart.toInt(), 1);
                                }
                                // Walkable data is built after every saved-board load, including
                                // the null-record case.
                                board.buildWalkable();
                            } else {
                                this.game.seedState.loadMap(this.game.seedState.lastEnterTimes);
                                // A new map starts with its one controlled dice (601).
                                this.game.seedState.resetCounters();
                            }
                        }

                        // The board view is created after the board exists because the camera math
                        // below reads its cursor tile.
                        this.mapState = new BattleScene();
                        brinetec.view.Scene.addView(this, this.mapState, null);

                        BattleScene scene = this.mapState;
                        // Centres the camera on the cursor. For example, a layout width of 720
                        // with cursor x 500 gives an x offset of 360 - 500 = -140.
                        Point2 center = scene.gridToScreen(scene.config.cursor.tile.extraValue, scene.config.cursor.tile.position);
                        scene.config.cursor.setPosition(center.x, center.y);
                        scene.setOffset(
                            ScreenMetrics.getLayoutWidth() / 2 - scene.config.cursor.x,
                            ScreenMetrics.getLayoutHeight() / 2 - scene.config.cursor.y
                        );

                        // The star effect is aimed at the first type 24 cell in row-major order,
                        // and box stays null if there is none. It is queued on the board view.
                        DailyBoxStarEffect inner = new DailyBoxStarEffect();
                        inner.body = null;

                        GameState2 game2 = GameState2.getInstance();
                        // The effect's sprite is a panel created on the dialog layer from the
                        // scene name and cast to MapScene.
                        inner.sprite = (MapScene) brinetec.view.Scene.createPanel(game2.dialogLayer, game2.cfgSlotI, false);

                        MapBoard grid = game2.seedState.mapBoard;
                        int n = grid.tiles.size();
                        EffectAction target = null;
                        search:
                        for (int r = 0; r < n; r++) {
                            ObjectList list = (ObjectList) grid.tiles.get(r);
                            int m = list.size();
                            for (int c = 0; c < m; c++) {
                                EffectAction cell = (EffectAction) list.get(c);
                                if (cell.gridType == 24) {
                                    target = cell;
                                    break search;
                                }
                            }
                        }
                        inner.box = target;
                        View2.queueEvent(this.mapState, inner);

                        this.uiRoot.page = 0;
                        Button levelButton = (Button) this.uiRoot.findChild(88);
                        // Button 88 is shown from level 40 up.
                        if (this.game.getLevel() >= 40) {
                            levelButton.visible = true;
                        } else {
                            levelButton.visible = false;
                        }

                        // The object list fills uiRoot rect 1 on page 0. Its rows come straight
                        // from the board's object list, with no copy made.
                        Rect listRect = this.uiRoot.getRect(1);
                        HpBarEffect item = new HpBarEffect();
                        item.effectSprite = item.game.createContainer();
                        item.effectSprite.addLayout(106, -1);
                        item.init(item.effectSprite.findLayout(106));
                        this.dialog = new ElasticScrollArea();
                        ElasticScrollArea.init(this.dialog, true, this.mapState.game.seedState.mapBoard.objects.list, item, null);
                        this.dialog.scrollPosition = 0;
                        this.dialog.spacing = 6;
                        View2.setRect(this.dialog, listRect.x, listRect.y, listRect.width, listRect.height);
                        brinetec.view.Scene.addView(this, this.dialog, null);

                        // Panel 48 and controls 50 to 52 belong to ignoreRoads mode. Outside it
                        // those fields stay null and the panel is hidden.
                        ImageItem editPanel = (ImageItem) this.uiRoot.findChild(48);
                        if (this.game.seedState.ignoreRoads) {
                            this.editLabel = (Button) this.uiRoot.findChild(50);
                            this.villageLabel = (Label) this.uiRoot.findChild(51);
                            this.treasureLabel = (Label) this.uiRoot.findChild(52);
                            editPanel.visible = true;
                        } else {
                            editPanel.visible = false;
                        }
                        this.autoCheck = (ImageItem) this.uiRoot.findChild(83);
                        this.statusLabel = (Label) this.uiRoot.findChild(84);
                        this.confirmButton = (Button) this.uiRoot.findChild(3);
                        // The effect list is built here because it needs mapState, which only now
                        // exists.
                        showDetailPanel();

                        Rect cameraRect = this.uiRoot.getRect(3);
                        this.cameraPoint = new Point2();
                        // The camera point is the centre of rect 3: x plus half the width, and y
                        // plus half the height.
                        this.cameraPoint.x = cameraRect.x + cameraRect.width / 2;
                        Point2 camera = this.cameraPoint;
                        int top = cameraRect.y;
                        camera.y = cameraRect.height / 2 + top;
                        LoadingProgress.set(100);

                        // In ignoreRoads mode, or with a restored record, state 1 follows at once.
                        // Otherwise nextState stays -1 and the scene stays in state 0 after
                        // sending the enter request.
                        if (this.game.seedState.ignoreRoads) {
                            this.nextState = 1;
                            break;
                        }
                        if (hasPendingMap()) {
                            this.nextState = 1;
                            break;
                        }
                        BattleActionHandler bah = new BattleActionHandler();
                        bah.battleView = this;
                        TextString info = this.game.seedState.mapBoard.encodeState();
                        // The enter request sends the board's encoded state, with the layout's
                        // tileSize as the map id, and replies go to a handler holding this scene.
                        ServerRequests.enterTreasure(bah, this.game.seedState.mapBoard.layout.tileSize, info);
                        break;
                    }
                    case 1:
                        // Without a slot pool the fight data is requested and the scene stays in
                        // state 1. With one, it goes on to state 2 in the same update call.
                        if (this.game.seedState.mapBoard.slotPool == null) {
                            BattleActionHandler bah = new BattleActionHandler();
                            bah.battleView = this;
                            FightRequests.requestUserFight(bah);
                            break;
                        }
                        this.nextState = 2;
                        break;
                    case 2: {
                        MapBoard grid = this.mapState.config;
                        // The transition runs when every object's value is at most 1, including
                        // when there are no objects. For example, values 1, 0, 1 trigger it, while
                        // any value of 2 does not.
                        boolean allOne = true;
                        int m = grid.objects.list.size();
                        for (int i = 0; i < m; i++) {
                            PlacedObject p = (PlacedObject) grid.objects.getAt(i);
                            allOne = p.value <= 1 ? allOne : false;
                        }

                        if (allOne) {
                            BattleScene.enterTransition();
                            break;
                        }

                        // The cursor tile runs on entry unless it is the start cell (gridType 1).
                        // Its state is advanced after execute() has run.
                        if (this.game.seedState.mapBoard.cursor.tile.gridType != 1
                                && this.game.seedState.mapBoard.cursor.tile.isActive()) {
                            // execute() runs before toggleState is raised, so the tile sees its
                            // old state.
                            this.game.seedState.mapBoard.cursor.tile.execute();
                            this.game.seedState.mapBoard.cursor.tile.toggleState += 1;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            switch (this.state) {
                case 2: {
                    // Children update first, and then the overlay's key is read.
                    brinetec.view.Scene.updateChildren(this);
                    int result = this.overlay.getKey();
                    switch (result) {
                        // Key 17 asks for confirmation and runs action 35 only if the dialog is
                        // accepted.
                        case 17: {
                            this.game.sound.playEffect(0);
                            ActionHandler d2 = new ActionHandler();
                            d2.actionType = 35;
                            TextString tx1 = DungeonText.getText(1438159);
                            TextString tx2 = DungeonText.getText(1438187);
                            new DialogWindow().showWithCancel(tx1, tx2, 6, d2, null);
                            break;
                        }
                        default:
                            break;
                    }

                    // Any positive key deactivates input so the same press is not handled again in
                    // a later frame.
                    if (result > 0) {
                        InputState.deactivate();
                    }

                    // The notice text is copied only when the check image first becomes visible,
                    // and the image is hidden once the notice is null.
                    if (this.mapState.game.seedState.mapBoard.notice != null) {
                        if (!this.autoCheck.visible) {
                            this.autoCheck.visible = true;
                            this.statusLabel.text = this.mapState.game.seedState.mapBoard.notice;
                        }
                    } else if (this.autoCheck.visible) {
                        this.autoCheck.visible = false;
                    }

                    boolean canAct = this.canAct();
                    if (canAct) {
                        // In reversed mode dragging and button keys are skipped and the automatic
                        // move further down runs instead.
                        if (!this.mapState.config.reversed) {
                            scrollToCursor();

                            int key = this.uiRoot.getKey();
                            switch (key) {
                                case 3: {
                                    // A full bag blocks the move and shows its hint.
                                    if (this.game.giftStore.hasOverflow(null, false)) {
                                        this.game.sound.playEffect(13);
                                        SlotCounter.showHint();
                                        break;
                                    }
                                    this.game.sound.playEffect(0);
                                    ActionHandler d6 = new ActionHandler();
                                    // The move starts as a PathEffect from the cursor's pixel
                                    // position with final argument -1. The reversed-mode move
                                    // below passes 1 instead.
                                    d6.actionType = 42;

                                    Point2 pt = new Point2();
                                    pt.x = this.mapState.game.seedState.mapBoard.cursor.x;
                                    pt.y = this.mapState.game.seedState.mapBoard.cursor.y;

                                    PathEffect act = new PathEffect();
                                    act.setup(d6, this.mapState, this.mapState.shake, 10, pt.x, pt.y, -1);
                                    View2.queueEvent(this, act);
                                    break;
                                }
                                // Key 5 has the same full-bag guard as key 3, then opens the dice
                                // picker with callback action 4.
                                case 5: {
                                    if (this.game.giftStore.hasOverflow(null, false)) {
                                        this.game.sound.playEffect(13);
                                        SlotCounter.showHint();
                                        break;
                                    }
                                    this.game.sound.playEffect(0);
                                    ActionHandler d6 = new ActionHandler();
                                    d6.actionType = 4;

                                    DicePanel ddg = new DicePanel();
                                    ddg.callback = d6;
                                    ddg.ui.addLayout(106, -1);
                                    ddg.layout = ddg.ui.findLayout(106);
                                    ddg.layout.page = 26;

                                    int w = ScreenMetrics.getLayoutWidth();
                                    int h = ScreenMetrics.getLayoutHeight();
                                    ddg.layout.setBounds(0, 0, w, h);
                                    Rect rc1 = ddg.layout.getRect(13);

                                    ObjectList list = new ObjectList();
                                    // The picker lists the six values 1 to 6 and starts with the
                                    // first selected.
                                    for (int i = 0; i < 6; i++) {
                                        IntValue v = new IntValue();
                                        v.value = i + 1;
                                        list.add(v);
                                    }

                                    DiceItem sl = new DiceItem();
                                    sl.container = sl.game.createContainer();
                                    sl.container.addLayout(106, -1);
                                    sl.setLayout(sl.container.findLayout(106));

                                    ddg.scrollArea = new ElasticScrollArea();
                                    ElasticScrollArea.init(ddg.scrollArea, true, list, sl, null);
                                    ddg.scrollArea.scrollPosition = 0;
                                    ddg.scrollArea.spacing = 0;
                                    View2.setRect(ddg.scrollArea, rc1.x, rc1.y, rc1.width, rc1.height);
                                    brinetec.view.Scene.addView(ddg, ddg.scrollArea, null);
                                    ddg.scrollArea.selectedIndex = 0;

                                    Label textArea = (Label) ddg.layout.findChild(67);
                                    ddg.diceCount = ddg.game.seedState.getAvailableCount(601);

                                    // With no 601 count left, the text shows the remaining map
                                    // attempts through the localized template. Otherwise it uses
                                    // text 1438179.
                                    if (ddg.diceCount <= 0) {
                                        TextString nom = TextString.ofInt(ddg.game.seedState.getMapAttemptsLeft());
                                        textArea.text = DungeonText.getText(1438193).localize(ddg.game.placeholder, nom);
                                    } else {
                                        textArea.text = DungeonText.getText(1438179);
                                    }

                                    Transition transition = new Transition();
                                    Transition.init(transition, ddg, false, 6, 0, 255);
                                    // The picker is centred. For example, a view width of 720 and
                                    // a layout width of 600 put it at x = 60.
                                    View2.showWithTransition(ddg, transition, (ddg.viewWidth - ddg.layout.width) / 2,
                                            (ddg.viewHeight - ddg.layout.height) / 2, ddg.layout.width, ddg.layout.height);
                                    break;
                                }
                                case 6: {
                                    this.game.sound.playEffect(0);
                                    // Key 6 looks for any object whose value differs from its
                                    // cost.
                                    int reward = this.game.seedState.mapBoard.objects.list.size();

                                    boolean result2 = false;
                                    for (int motion = 0; motion < reward; motion++) {
                                        PlacedObject po = (PlacedObject) this.game.seedState.mapBoard.objects.getAt(motion);
                                        int mt = po.cost;
                                        if (po.value != mt) {
                                            result2 = true;
                                            break;
                                        }
                                    }

                                    // If some object differs and count 602 is above zero, the
                                    // board is reset at once. Otherwise a dialog shows the extra
                                    // attempts left and runs action 38 on accept. When all objects
                                    // match their cost, only popup 1438161 is shown.
                                    if (result2) {
                                        if (this.game.seedState.getAvailableCount(602) > 0) {
                                            resetBoard();
                                            break;
                                        }
                                        ActionHandler d1 = new ActionHandler();
                                        d1.actionType = 38;
                                        TextString title = DungeonText.getText(1438177);
                                        TextString hint = DungeonText.getText(1438180);
                                        TextString count2 = TextString.ofInt(this.game.seedState.getExtraAttempts());
                                        TextString msg = hint.localize(this.game.placeholder, count2);
                                        new DialogWindow().showWithCancel(title, msg, 6, d1, null);
                                        break;
                                    }
                                    TextString tx = DungeonText.getText(1438161);
                                    new CardPopup().show(tx, 6, 1, null);
                                    break;
                                }
                                case 49: {
                                    this.game.sound.playEffect(0);
                                    TextString msg = new TextString();
                                    // The map must have exactly one type 1 tile and one type 24
                                    // tile. Each failed check adds a message ending in '|', and an
                                    // empty message means it is valid.
                                    if (this.mapState.game.seedState.mapBoard.countOfType(1) != 1) {
                                        msg = msg.appendString("起点，有且必须只有一格|");
                                    }

                                    if (this.mapState.game.seedState.mapBoard.countOfType(24) != 1) {
                                        msg = msg.appendString("终极宝箱，有且必须只有一格|");
                                    }

                                    if (msg.length() == 0) {
                                        // A valid map is serialized as its square size for both
                                        // counts, its grid size and style, and each cell in
                                        // row-major order, with the cell's saved state plus
                                        // gridType and roadType.
                                        MapBoard mapGrid = this.mapState.game.seedState.mapBoard;
                                        int size = mapGrid.tiles.size();
                                        TextString key2 = new TextString();
                                        DataNode node = new DataNode();
                                        key2.setValue("gridCountV");
                                        node.put(key2, size);
                                        key2.setValue("gridCountH");
                                        node.put(key2, size);
                                        key2.setValue("gridWidth");
                                        node.put(key2, mapGrid.layout.gridWidth);
                                        key2.setValue("gridHeight");
                                        node.put(key2, mapGrid.layout.gridHeight);
                                        key2.setValue("styleID");
                                        node.put(key2, mapGrid.layout.styleId);
                                        DataArray gc = new DataArray();

                                        for (int row = 0; row < size; row++) {
                                            for (int col = 0; col < size; col++) {
                                                EffectAction wv = mapGrid.getTile(col, row);
                                                TextString kv = new TextString();
                                                DataNode data = wv.saveState();
                                                kv.setValue("gridType");
                                                data.put(kv, wv.gridType);
                                                kv.setValue("roadType");
                                                data.put(kv, wv.roadType);
                                                gc.add(data);
                                            }
                                        }

                                        key2.setValue("grids");
                                        node.put(key2, gc);
                                        // The encrypted text is always stored as the layout's
                                        // source text. It is uploaded with request 1102 only in
                                        // editor mode, using tileSize as mapId.
                                        TextString trj = Crypto.encrypt(node.toText().toBytes());
                                        mapGrid.layout.sourceText = trj;
                                        int mapId = this.mapState.game.seedState.mapBoard.layout.tileSize;
                                        GameState2 game2 = GameState2.getInstance();
                                        if (game2.editorMode) {
                                            TextString module = new TextString("villagecp");
                                            TextString service = new TextString("treasure2");
                                            TextString method = new TextString("updatMapSeed");
                                            DataNode params = new DataNode();
                                            TextString paramKey = new TextString();
                                            paramKey.setValue("mapId");
                                            params.put(paramKey, mapId);
                                            paramKey.setValue("file");
                                            params.put(paramKey, trj);
                                            GameState connection = GameState.getInstance();
                                            game2.mapNodes.send(connection.serverHost, module, service, method, 1102, params, true, true, true, null);
                                        }
                                        break;
                                    }
                                    // Invalid maps show the collected messages in a failure dialog
                                    // and nothing is stored.
                                    TextString dh = new TextString("提交失败");
                                    new DialogWindow().show(dh, msg, 6, null);
                                    break;
                                }
                                case 50:
                                    this.game.sound.playEffect(0);
                                    // Key 50 flips mapState.ready, and the label shows one of two
                                    // fixed strings according to the new value.
                                    this.mapState.ready = MathUtil.toggle(this.mapState.ready);
                                    if (this.mapState.ready) {
                                        this.editLabel.text = new TextString("\u7f16\u8f91\u5730\u578b");
                                        break;
                                    }
                                    this.editLabel.text = new TextString("\u7f16\u8f91\u5730\u8c8c");
                                    break;
                                case 66: {
                                    // Key 66 replaces the grid with an empty one of the same size.
                                    // Only cell (0,0) is a type 1 tile with road 1, so
                                    // findStartTile gives the cursor that cell. Effects and
                                    // objects are left as they are.
                                    MapBoard mapGrid = this.mapState.game.seedState.mapBoard;
                                    int size2 = mapGrid.tiles.size();
                                    ObjectList g2 = new ObjectList();
                                    g2.setSize(size2);

                                    for (int row = 0; row < size2; row++) {
                                        ObjectList cells = new ObjectList();
                                        cells.setSize(size2);
                                        g2.set(row, cells);

                                        for (int col = 0; col < size2; col++) {
                                            int gridType = 0;
                                            int roadType = 0;
                                            if (col == 0 && row == 0) {
                                                gridType = 1;
                                                roadType = 1;
                                            }

                                            EffectAction wv = EffectAction.create(gridType, roadType);
                                            wv.gridType = gridType;
                                            wv.roadType = roadType;
                                            wv.extraValue = col;
                                            wv.position = row;
                                            wv.gameContext = mapGrid;
                                            wv.primarySprite = Board.create(mapGrid.styleFile);
                                            wv.primarySprite.setFrame(wv.gridType);
                                            wv.secondarySprite = Board.create(mapGrid.gridFile);
                                            int vid = wv.roadType + 1;
                                            wv.secondarySprite.setFrame(vid);
                                            cells.set(col, wv);
                                        }
                                    }

                                    mapGrid.tiles = g2;
                                    mapGrid.cursor = new Cursor();
                                    mapGrid.cursor.tile = mapGrid.findStartTile();

                                    // The board view lays out the new grid so the replaced tiles
                                    // are shown.
                                    this.mapState.layoutGrid();
                                    break;
                                }
                                case 86:
                                    this.game.sound.playEffect(0);
                                    // The flag is set before scene 35 opens so reset2 keeps the
                                    // board.
                                    this.rewardClaimed = true;
                                    this.game.dialogLayer.createScene(35, 1, false);
                                    break;
                                case 88: {
                                    this.game.sound.playEffect(0);
                                    // Key 88 asks for confirmation and runs action 47 only if the
                                    // dialog is accepted.
                                    ActionHandler d11 = new ActionHandler();
                                    d11.actionType = 47;
                                    TextString cmd = DungeonText.getText(1438191);
                                    TextString det = DungeonText.getText(1438196);
                                    new DialogWindow().showWithCancel(cmd, det, 6, d11, null);
                                    break;
                                }
                                default:
                                    break;
                            }

                            if (key > 0) {
                                InputState.deactivate();
                            }
                        }
                    } else if (this.isMoving) {
                        scrollToCursor();
                    }

                    brinetec.view.Scene.updateLate(this);
                    // Reversed mode keeps posting moves each frame while the map can be operated.
                    // A full bag ends the mode and shows its hint instead.
                    if (this.mapState.config.reversed) {
                        if (this.canAct()) {
                            if (this.game.giftStore.hasOverflow(null, false)) {
                                this.mapState.config.reversed = false;
                                SlotCounter.showHint();
                            } else {
                                ActionHandler d10 = new ActionHandler();
                                d10.actionType = 42;

                                Point2 pt = new Point2();
                                pt.x = this.mapState.game.seedState.mapBoard.cursor.x;
                                pt.y = this.mapState.game.seedState.mapBoard.cursor.y;

                                PathEffect act = new PathEffect();
                                act.setup(d10, this.mapState, this.mapState.shake, 10, pt.x, pt.y, 1);
                                View2.queueEvent(this, act);
                            }
                        }

                        // The confirm button stays hidden for the whole of reversed mode, whether
                        // or not a move was posted this frame.
                        this.confirmButton.visible = false;
                        break;
                    }
                    // Outside reversed mode the button follows canAct(), so it hides while any
                    // request, move or popup is pending.
                    this.confirmButton.visible = canAct;
                    break;
                }
                default:
                    break;
            }
        } while (this.nextState != -1);
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final int getNextSceneId() {
        // Scene 4 is also the scene that returnToMenu opens.
        return 4;
    }

    @Override
    public final boolean showBackButton() {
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
     * A restored map is pending whenever the seed state holds a non-empty map record.
     */
    private boolean hasPendingMap() {
        return !GameState2.isEmpty(this.game.seedState.mapFile);
    }

    /**
     * Input is accepted only when it is active, no child view is busy, neither flag is set, the
     * farm layer has no children and no map request is pending. For example, one pending request
     * blocks every key.
     */
    private boolean canAct() {
        return InputState.isActive()
                && !View2.isBusy(this)
                && !this.isMoving
                && !this.isBusy
                && this.game.farmLayer.children.size() <= 0
                && this.game.mapNodes.pendingCount() <= 0;
    }

    /**
     * Pans the board by the drag delta added to its current offset. The cursor position is not
     * read here.
     */
    private void scrollToCursor() {
        if (InputState.isDragged()) {
            int dx = InputState.getDeltaX();
            int dy = InputState.getDeltaY();

            int x = dx + this.mapState.x;
            int y = dy + this.mapState.y;

            this.mapState.setOffset(x, y);
        }
    }

    @Override
    public final Rect getChildView(int source) {
        return null;
    }

    @Override
    public final boolean isBusy() {
        return View2.isBusy(this);
    }

    @Override
    public final void onPause() {
        // Empty implementation
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final void setTexture(Element texture) {
        // Empty implementation
    }

    @Override
    public final void reset2() {
        // The shared scene state, the tile layer and the layouts are reset. rewardClaimed is not
        // cleared here.
        brinetec.view.Scene.reset(this);
        this.game.tileLayer.clear();
        this.sceneLayer.reset();

        this.isBusy = false;
        this.isMoving = false;

        // Reversed mode is turned off so the next entry does not start moving by itself.
        this.mapState.config.reversed = false;
        // Without a claimed reward the board is dropped, so the next entry rebuilds it from
        // mapFile or loads a new map.
        if (!this.rewardClaimed) {
            this.game.seedState.mapBoard = null;
        }
    }

    /**
     * Lists the board's effects in uiRoot rect 2, read on whatever page uiRoot is set to at the
     * time of the call, with BuffEffect rows and action 41 as the list's handler.
     */
    public final void showDetailPanel() {
        if (this.detailDialog != null) {
            brinetec.view.Scene.removeView(this, this.detailDialog, null);
            this.detailDialog = null;
        }

        ActionHandler dialog = new ActionHandler();
        dialog.actionType = 41;

        Rect rc1 = this.uiRoot.getRect(2);
        BuffEffect ddg = new BuffEffect();
        ddg.effectSprite = ddg.game.createContainer();
        ddg.effectSprite.addLayout(106, -1);
        ddg.init(ddg.effectSprite.findLayout(106));

        this.detailDialog = new ElasticScrollArea();
        ElasticScrollArea.init(this.detailDialog, true, this.mapState.game.seedState.mapBoard.effects.list, ddg, dialog);
        this.detailDialog.scrollPosition = 0;
        this.detailDialog.spacing = 0;

        View2.setRect(this.detailDialog, rc1.x, rc1.y, rc1.width, rc1.height);
        brinetec.view.Scene.addView(this, this.detailDialog, null);
    }

    /**
     * Clears the saved record so the next entry does not restore it, stores an EventTask
     * initialised with 3 as the game's map cursor, and opens scene 4.
     */
    public final void returnToMenu() {
        this.game.seedState.mapFile = null;

        EventTask evt = new EventTask();
        evt.init(3);

        this.game.mapCursor = evt;
        this.game.dialogLayer.createScene(4, 1, true);
    }

    /**
     * Sends villagecp/treasure2/goto with request id 1106, and the reply goes to a handler holding
     * this scene. When requests are blocked, sound effect 13 plays and the manor is refreshed
     * instead.
     */
    public final void sendGotoMove() {
        GameState2 game = GameState2.getInstance();

        MapBoard mapGrid = this.mapState.config;
        // The cell number is column plus row times the grid size. For example, column 2 and row 3
        // on a 7-wide grid give 23, which blockedCells then converts to the index sent.
        int cellNumber = this.mapState.config.cursor.tile.extraValue
                + this.mapState.config.cursor.tile.position * mapGrid.tiles.size();
        int cellIndex = mapGrid.blockedCells.toDirection(cellNumber);

        BattleActionHandler res = new BattleActionHandler();
        res.battleView = this;

        // useDice comes from the board's modified flag and rush from reversed mode, and both are
        // sent as 1 or 0.
        boolean useDice = this.mapState.config.modified;
        int highlight = this.mapState.config.cursor.highlight;
        int tileCol = this.mapState.config.cursor.tile.extraValue;
        int tileRow = this.mapState.config.cursor.tile.position;
        boolean rush = this.mapState.config.reversed;

        GameState2 game2 = GameState2.getInstance();
        if (game2.isRequestBlocked()) {
            game2.sound.playEffect(13);
            ServerRequests.refreshManor();
        } else {
            TextString module = new TextString("villagecp");
            TextString service = new TextString("treasure2");
            TextString method = new TextString("goto");
            DataNode params = new DataNode();
            TextString key = new TextString();
            key.setValue("index");
            params.put(key, cellIndex);
            key.setValue("useDice");
            if (useDice) {
                params.put(key, 1);
            } else {
                params.put(key, 0);
            }
            key.setValue("dir");
            // dir packs highlight, column and row, for example "1,2,3".
            params.put(key, TextString.ofInt(highlight).appendString(",").appendInt(tileCol).appendString(",").appendInt(tileRow));
            key.setValue("rush");
            if (rush) {
                params.put(key, 1);
            } else {
                params.put(key, 0);
            }
            key.setValue("pets");
            params.put(key, game2.seedState.mapBoard.serializeObjects());
            GameState connection = GameState.getInstance();
            game2.mapNodes.send(connection.serverHost, module, service, method, 1106, params, true, true, true, res);
        }
    }
}
