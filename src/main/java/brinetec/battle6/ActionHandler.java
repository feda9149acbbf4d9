/*
 * Turns finished map-scene effects into the next step of play, choosing the step by the integer
 * code each handler carries. Each effect is given a new handler whose code selects a case here.
 * When the effect completes, onCallback receives a payload, most often an IntValue but also a
 * Point2, FightResultScene or Effect. Dice flow runs 4 → 42 → 1, then either shows a direction
 * menu that leads to 43 → 3, or moves straight away. moveUnitTo gives its sequence effect the
 * handlers 2 and 36, so each step either continues or triggers the tile it lands on. All cases
 * read and change the map board, cursor and items held by the GameState2 singleton.
 */
package brinetec.battle6;

import brinetec.view.Scene;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.view.Listener;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.dungeon.DungeonText;
import brinetec.dungeon.Effect;
import brinetec.dungeon.MapBoard;
import brinetec.dungeon.PlacedObject;
import brinetec.dungeon.TileStep;
import brinetec.fx2.OrbitEffect;
import brinetec.fx2.ProgressBarEffect;
import brinetec.fx2.MenuEffect;
import brinetec.fx2.MoveEffect;
import brinetec.fx2.PathEffect;
import brinetec.fx2.SequenceEffect;
import brinetec.fx2.StarBurstEffect;
import brinetec.fx2.StateMachineEffect;
import brinetec.requests.ServerRequests;
import brinetec.gridaction.EffectAction;
import brinetec.gridaction.ToggleAuraAction;
import brinetec.fightresult.FightResultScene;
import brinetec.gridaction.ToggleShieldAction;
import brinetec.gridaction.ToggleSkill;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.MathUtil;
import brinetec.util.FastMath;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.IntValue;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Label;

/**
 * A Listener whose single actionType field decides which branch of onCallback runs; the creator
 * sets the code before handing the handler to an effect.
 */
public final class ActionHandler extends Listener {

    /**
     * Leaves actionType at 0, which no case matches; every caller in this class assigns a code
     * right after construction.
     */
    public ActionHandler() {
    }

    /**
     * Looks up the scene registered under the dialog layer and the configured slot and casts it to
     * MapScene; nearly every case reaches the scene through this.
     */
    private static MapScene getScene() {
        GameState2 gs = GameState2.getInstance();
        return (MapScene) Scene.find(gs.dialogLayer, gs.cfgSlotI, false);
    }

    /**
     * Collects the passable neighbours of the cursor tile for a move of the given number of steps.
     * When more than one remains it shows a direction menu; otherwise it moves at once.
     */
    private static void showMoveTargets(int steps) {
        MapBoard mapBoard = GameState2.getInstance().seedState.mapBoard;
        ObjectList lst = new ObjectList();
        ObjectList p2lst = new ObjectList();
        Point2 pt = new Point2();
        // A tile's extraValue and position serve as its grid x and y, the same pair passed to
        // getTile and gridToScreen.
        pt.x = mapBoard.cursor.tile.extraValue;
        pt.y = mapBoard.cursor.tile.position + 1;
        p2lst.add(pt);

        pt = new Point2();
        pt.x = mapBoard.cursor.tile.extraValue + 1;
        pt.y = mapBoard.cursor.tile.position;
        p2lst.add(pt);

        pt = new Point2();
        pt.x = mapBoard.cursor.tile.extraValue;
        pt.y = mapBoard.cursor.tile.position - 1;
        p2lst.add(pt);

        pt = new Point2();
        pt.x = mapBoard.cursor.tile.extraValue - 1;
        pt.y = mapBoard.cursor.tile.position;
        p2lst.add(pt);

        // The list index becomes the direction. For a cursor tile at (3,5), the candidates (3,6),
        // (4,5), (3,4) and (2,5) get directions 0, 1, 2 and 3.
        int cnt = p2lst.size();
        for (int i = 0; i < cnt; ++i) {
            Point2 candidate = (Point2) p2lst.get(i);
            EffectAction tile = mapBoard.getTile(candidate.x, candidate.y);
            if (tile == null) {
                continue;
            }
            // Persistent tiles are never offered as a step.
            if (tile.isPersistent()) {
                continue;
            }
            // Drops the one direction that MapBoard.rotateDirection derives from the current
            // highlight, so the direction numbering here must match MapBoard's.
            if (i == MapBoard.rotateDirection(mapBoard.cursor.highlight)) {
                continue;
            }
            TileStep step = new TileStep();
            step.direction = i;
            step.tile = tile;
            lst.add(step);
        }
        // Guarantees at least one entry, so the lst.get(0) in the single-option branch always has
        // an element to read.
        if (lst.size() == 0) {
            TileStep step = mapBoard.stepInDirection(mapBoard.cursor.highlight);
            lst.add(step);
        }
        if(lst.size()>1){
            //移动！
            MapScene scene = getScene();
            ActionHandler handler = new ActionHandler();
            // The menu's result comes back to case 43, which sends it on to case 3 and then
            // moveUnitTo.
            handler.actionType = 43;

            MenuEffect menuEffect=new MenuEffect();
            GameState2 gs=GameState2.getInstance();
            menuEffect.assets = scene;
            menuEffect.callback = handler;
            menuEffect.choice = steps;
            // Marks the scene as waiting for a direction choice; case 43 clears the flag once a
            // choice arrives.
            scene.isMoving = true;
            TextString text0;
            // The notice text has its placeholder replaced by the step count, so a roll of 4 shows
            // the message with "4" in that spot.
            text0 = DungeonText.getText(1438165);
            TextString text = TextString.ofInt(steps);
            text = text0.replaceAll(gs.placeholder0, text);
            scene.gameState.seedState.mapBoard.notice = text;
            // Works on a copy of the root layer; the page is set and laid out before any widget is
            // fetched by id.
            menuEffect.view = scene.mapState.rootLayer.copy();
            menuEffect.view.page = 17;
            menuEffect.view.layout();
            TextString str = new TextString("tmSelectDirect");
            // All four arrow buttons get the same image and start hidden.
            menuEffect.upButton = (Button2)menuEffect.view.getWidget(44);
            menuEffect.upButton.image = scene.gameState.tileLayer.getDesc(str, null);
            menuEffect.upButton.visible = false;
            menuEffect.leftButton = (Button2)menuEffect.view.getWidget(71);
            menuEffect.leftButton.image = scene.gameState.tileLayer.getDesc(str, null);
            menuEffect.leftButton.visible = false;
            menuEffect.rightButton = (Button2)menuEffect.view.getWidget(73);
            menuEffect.rightButton.image = scene.gameState.tileLayer.getDesc(str, null);
            menuEffect.rightButton.visible = false;
            menuEffect.downButton = (Button2)menuEffect.view.getWidget(72);
            menuEffect.downButton.image = scene.gameState.tileLayer.getDesc(str, null);
            menuEffect.downButton.visible = false;
            // Widgets 8, 10, 11 and 9 are hidden first, then shown only for directions that
            // survived the filter: direction 0 maps to 8, 1 to 10, 2 to 11 and 3 to 9.
            ButtonView btnUp = menuEffect.view.getWidget(8);
            btnUp.visible = false;
            ButtonView btnLeft = menuEffect.view.getWidget(10);
            btnLeft.visible = false;
            ButtonView btnRight = menuEffect.view.getWidget(11);
            btnRight.visible = false;
            ButtonView btnDown = menuEffect.view.getWidget(9);
            btnDown.visible = false;
            int tCnt = lst.size();
            for (int ii = 0; ii < tCnt; ++ii) {
                TileStep step = (TileStep) lst.get(ii);
                switch(step.direction){
                    case 0: btnUp.visible = true;
                        break;
                    case 1: btnLeft.visible = true;
                        break;
                    case 2: btnRight.visible = true;
                        break;
                    case 3: btnDown.visible = true;
                        break;
                }
            }
            // Queued on the map state rather than on the scene itself.
            Scene.queueEvent(scene.mapState, menuEffect);
        }else {
            // Exactly one option, either the filtered neighbour or the fallback step, so the unit
            // moves with no menu.
            moveUnitTo((TileStep) lst.get(0), steps);
        }
    }

    /**
     * Animates the cursor from its current pixel position to the screen point of the destination
     * tile. The step count is stored in the effect's index for case 2 to read later, where a
     * positive value means the move goes on.
     */
    private static void moveUnitTo(TileStep dst, int step) {
        MapScene scene = getScene();
        ActionHandler hdlComplete1 = new ActionHandler();
        hdlComplete1.actionType = 2;
        ActionHandler hdlComplete2 = new ActionHandler();
        hdlComplete2.actionType = 36;
        SequenceEffect mf=new SequenceEffect();
        mf.assets = scene;
        mf.callback = hdlComplete1;
        mf.owner = hdlComplete2;
        mf.index = step;
        mf.view = dst;
        MapBoard mapBoard = GameState2.getInstance().seedState.mapBoard;
        // Quick mode uses a half value of 1 instead of 4.
        if (mapBoard.quickMode) {
            mf.half = 1;
        } else {
            mf.half = 4;
        }
        mf.frame = 0;
        mf.fromPoint = new Point2();
        mf.fromPoint.x = scene.gameState.seedState.mapBoard.cursor.x;
        mf.fromPoint.y = scene.gameState.seedState.mapBoard.cursor.y;
        mf.toPoint = scene.mapState.gridToScreen(dst.tile.extraValue, dst.tile.position);
        // The highlight is set to the chosen direction before the effect is queued. The next
        // showMoveTargets and case 3 both read it.
        scene.gameState.seedState.mapBoard.cursor.highlight=dst.direction;
        Scene.queueEvent(scene, mf);
    }

    /**
     * Selects the branch of onCallback. Codes with no case fall to default, and case 34
     * deliberately does nothing.
     */
    public int actionType;

    /**
     * The loop exists only so case 7 can swap in a code-8 handler with a null payload and run
     * again; every other case breaks out of the switch and reaches the return below.
     */
    @Override
    public final void onCallback(Element event) {
        ActionHandler actionHandler = this;
        Element element = event;
        while (true) {
            GameState2 gameState2 = GameState2.getInstance();

            switch (actionHandler.actionType) {
                case 48: {
                    MapScene scene14 = getScene();
                    scene14.sendGotoMove();
                    break;
                }
                default: {
                    new TextString("\u672a\u8bc6\u522b\u7684\u56de\u8c03\u7c7b\u578b").append(actionHandler.actionType);
                    ErrorReporter.report();
                    break;
                }
                // Flag 24 of the current gold-trade entry decides the outcome: if it is non-zero
                // the overlay is shown, otherwise a popup with table text 922119 appears.
                case 47: {
                    MapScene scene13 = getScene();
                    boolean toTrade=false;
                    if (scene13.gameState.goldTradeState.current().flags.get(24) != 0) {
                        toTrade = true;
                    }
                    if (toTrade) {
                        scene13.overlay.visible = true;
                    } else {
                        TextString text = TextTable.getTextByIndex(922119);
                        CardPopup worldPopup = new CardPopup();
                        worldPopup.show(text, 6, 1, null);
                    }
                    break;
                }
                // Reached after the pan from case 44. The tile's execute runs only while it is
                // active, but toggleState is incremented either way.
                case 45: {
                    MapScene scene5 = getScene();
                    if (scene5.gameState.seedState.mapBoard.cursor.tile.isActive()) {
                        scene5.gameState.seedState.mapBoard.cursor.tile.execute();
                    }
                    scene5.gameState.seedState.mapBoard.cursor.tile.toggleState++;
                    break;
                }
                // The payload is a grid Point2. The highlight is reset to -1 so no direction is
                // selected, the cursor tile is replaced, and the view pans for 10 frames toward
                // that tile's screen point. When the pan ends, case 45 runs.
                case 44: {
                    Point2 p3 = (Point2) element;
                    MapScene scene3 = getScene();
                    scene3.gameState.seedState.mapBoard.cursor.highlight = -1;
                    scene3.gameState.seedState.mapBoard.cursor.tile = scene3.gameState.seedState.mapBoard.getTile(p3.x,p3.y);
                    ActionHandler handler = new ActionHandler();
                    handler.actionType = 45;
                    Point2 p4 = scene3.mapState.gridToScreen(p3.x,p3.y);
                    PathEffect oe = new PathEffect();
                    oe.setup(handler, scene3.mapState, scene3.mapState.shake,
                            10, p4.x,p4.y, -1);
                    Scene.queueEvent(scene3, oe);
                    brinetec.transition.Transition f = new brinetec.transition.Transition();
                    // The fade runs from 0 to 255 alongside the pan.
                    brinetec.transition.Transition.setup(f, scene3, false, 6, 0, 255);
                    Scene.queueEvent(scene3, f);
                    break;
                }
                // The payload holds the value returned by the direction menu. A 6-frame path
                // effect at the cursor passes that value to case 3, which performs the actual
                // step.
                case 43: {
                    IntValue n9 = (IntValue) element;
                    ActionHandler hdlCapture = new ActionHandler();
                    hdlCapture.actionType = 3;
                    MapScene scene5 = getScene();
                    PathEffect er = new PathEffect();
                    er.setup(hdlCapture, scene5.mapState, scene5.mapState.shake, 6,
                            scene5.mapState.gameState.seedState.mapBoard.cursor.x,
                            scene5.mapState.gameState.seedState.mapBoard.cursor.y, n9.value);
                    Scene.queueEvent(scene5, er);
                    scene5.isMoving = false;
                    break;
                }
                // Rolls or accepts the dice value and hands it to case 1 as the step count through
                // callbackData.
                case 42: {
                    // 展示骰子
                    IntValue n8 = (IntValue) element;
                    MapScene scene6 = getScene();
                    ActionHandler hdlOrbit = new ActionHandler();
                    hdlOrbit.actionType = 1;
                    StateMachineEffect sme = new StateMachineEffect();
                    int requested = n8.value;
                    int originX = scene6.cameraPoint.x;
                    int originY = scene6.cameraPoint.y;
                    sme.assets = scene6;
                    sme.callback = hdlOrbit;
                    // a negative value means the dice result is rolled here
                    if (requested < 0) {
                        sme.hits = scene6.gameState.random.randomInclusive(1, 6);
                    } else {
                        sme.hits = requested;
                    }
                    IntValue result = new IntValue();
                    result.value = sme.hits;
                    sme.callbackData = result;
                    GameState2 gs = GameState2.getInstance();
                    // In quick mode the effect is marked finished and no dice body is created or
                    // started.
                    if (gs.seedState.mapBoard.quickMode) {
                        sme.finished = true;
                    } else {
                        TextString diceName = new TextString("shaizi");
                        sme.body = gs.tileLayer.getDesc(diceName, null);
                        sme.body.setPosition(originX, originY, 0);
                        sme.ready = false;
                        // The dice body starts at the camera point with an initial velocity of -3
                        // in FastMath units and heads for the screen centre.
                        sme.velocity = FastMath.fromInt(-3);
                        // The target is half the screen size; for a screen 480 wide the target x
                        // is 240.
                        sme.targetX = ScreenMetrics.getWidth();
                        sme.targetX /= 2;
                        sme.targetY = ScreenMetrics.getHeight();
                        sme.targetY /= 2;
                        sme.start();
                    }
                    Scene.queueEvent(scene6, sme);
                    break;
                }
                case 1: {
                    IntValue n1 = (IntValue) element;
                    showMoveTargets(n1.value);
                    break;
                }
                // A positive count means steps remain. An instant tile triggers at once, while any
                // other tile offers the next move for the same count. A count of zero or less
                // means the move has ended, so the landing tile triggers. For example, a value of
                // 3 on a non-instant tile shows move targets for 3.
                case 2: {
                    IntValue n_22 = (IntValue) element;
                    if (n_22.value > 0) {
                        if (gameState2.seedState.mapBoard.cursor.tile.isInstant()) {
                            if (gameState2.seedState.mapBoard.cursor.tile.isActive()) {
                                gameState2.seedState.mapBoard.cursor.tile.execute();
                            }
                            gameState2.seedState.mapBoard.cursor.tile.toggleState++;
                        } else {
                            showMoveTargets(n_22.value);
                        }
                    } else {
                        if (gameState2.seedState.mapBoard.cursor.tile.isActive()) {
                            gameState2.seedState.mapBoard.cursor.tile.execute();
                        }
                        gameState2.seedState.mapBoard.cursor.tile.toggleState++;
                    }
                    break;
                }
                // Takes one step toward the tile that MapBoard.stepInDirection returns for the
                // rotated highlight, carrying the count forward.
                case 3: {
                    IntValue n_3 = (IntValue) element;
                    moveUnitTo(gameState2.seedState.mapBoard.stepInDirection(MapBoard.rotateDirection(gameState2.seedState.mapBoard.cursor.highlight)), n_3.value);
                    break;
                }
                // Starts a dice turn: a 10-frame path effect at the cursor passes the requested
                // value to case 42. One unit of item 601 is consumed at the same time.
                case 4: {
                    IntValue n4 = (IntValue) element;
                    MapScene scene4 = getScene();
                    ActionHandler hdlDice = new ActionHandler();
                    hdlDice.actionType = 42;
                    Point2 cursorPos = new Point2();
                    cursorPos.x = gameState2.seedState.mapBoard.cursor.x;
                    cursorPos.y = gameState2.seedState.mapBoard.cursor.y;
                    PathEffect orbit = new PathEffect();
                    orbit.setup(hdlDice, scene4.mapState, scene4.mapState.shake, 10, cursorPos.x, cursorPos.y, n4.value);
                    Scene.queueEvent(scene4, orbit);
                    // Item 601 is used up here, as soon as the animation is queued.
                    gameState2.seedState.consumeCount(601);
                    break;
                }
                // If the board has no default effect, a floating number appears and every placed
                // object loses part of its value. Otherwise the effect absorbs the hit instead.
                // Both paths end with sendGotoMove.
                case 5: {
                    MapScene scene_5 = getScene();
                    Effect shield = gameState2.seedState.mapBoard.findDefaultEffect();
                    if (shield == null) {
                        ProgressBarEffect damage = new ProgressBarEffect();
                        GameState2 gs = GameState2.getInstance();
                        damage.callback = null;
                        damage.maxTick = 10;
                        damage.assets = (MapScene) Scene.find(gs.dialogLayer, gs.cfgSlotI, false);
                        damage.view = damage.assets.mapState.rootLayer.copy();
                        // The label reads "<=:" + n + ";" where n comes from
                        // MathUtil.randomInt(10), for example "<=:7;".
                        TextString amount = TextString.ofInt(MathUtil.randomInt(10));
                        TextString prefix = new TextString("<=:");
                        damage.view.page = 32;
                        damage.marker = (Label) damage.view.getWidget(16);
                        TextString labelText = prefix.append(amount).append(";");
                        damage.marker.text = labelText;
                        damage.view.layout();
                        damage.tick = 0;
                        // The label's height is 30 pixels above the cursor row's screen y, and its
                        // offset is 80 above that. A row at y 300 gives a height of 270 and an
                        // offset of 190.
                        damage.height = damage.assets.mapState.shake.tileToScreenY(damage.assets.gameState.seedState.mapBoard.cursor.y);
                        damage.height -= 30;
                        damage.offset = damage.height - 80;
                        damage.width = 15;
                        damage.limit = 4000;
                        damage.extent = 10000;
                        damage.step = 5;
                        Scene.queueEvent(scene_5, damage);
                        MapBoard mapBoard = gameState2.seedState.mapBoard;
                        int memberCount = mapBoard.objects.list.size();
                        boolean allDown = true;
                        for (int i = 0; i < memberCount; i++) {
                            PlacedObject member = (PlacedObject) mapBoard.objects.getAt(i);
                            // each member loses a tenth of the maximum, but never drops below 1
                            int loss = member.cost * 10 / 100;
                            member.value -= loss;
                            if (member.value <= 0) {
                                member.value = 1;
                            }
                            allDown = member.value > 0 ? false : allDown;
                        }
                        if (allDown) {
                            BattleScene.enterTransition();
                        }
                    } else {
                        // Each hit takes one point off the effect. When it reaches zero the effect
                        // is removed and the detail panel is redrawn.
                        shield.value--;
                        if (shield.value <= 0) {
                            gameState2.seedState.mapBoard.effects.remove(shield);
                            scene_5.showDetailPanel();
                        }
                    }
                    scene_5.sendGotoMove();
                    break;
                }
                case 6: {
                    MapScene scene_6 = getScene();
                    scene_6.sendGotoMove();
                    break;
                }
                // Replaces the handler with code 8 and clears the payload, then loops to run case
                // 8 in the same call.
                case 7:
                    actionHandler = new ActionHandler();
                    actionHandler.actionType = 8;
                    element = null;
                    continue;
                // Spawns one star per placed object, spaced 90 pixels apart. Object 0 starts at x
                // 40 and object 1 at x 130, and each star drifts 50 pixels right along y 30 over
                // 10 frames.
                case 8: {
                    MapScene scene_8 = getScene();
                    int cnt = gameState2.seedState.mapBoard.objects.list.size();
                    for (int i = 0; i < cnt; ++i) {
                        StarBurstEffect se = new StarBurstEffect();
                        se.callback = null;
                        se.spawnFrame = i;
                        se.assets = GameState2.getInstance();
                        se.startX = i * 90 + 40;
                        se.startY = 30;
                        se.endX = se.startX + 50;
                        se.endY = se.startY;
                        se.frame = 0;
                        se.sprite = (MapScene) Scene.find(se.assets.dialogLayer, se.assets.cfgSlotI, false);
                        TextString starName = new TextString("tmeffect_bigstar");
                        se.body = se.sprite.gameState.tileLayer.getDesc(starName, null);
                        se.duration = 10;
                        se.elapsed = 0;
                        se.start();
                        Scene.queueEvent(scene_8, se);
                    }
                    break;
                }
                // Flies the current effect's icon from the cursor into its slot in the buff row,
                // then calls case 11.
                case 10: {
                    //增加增益效果
                    MapScene scene_10 = getScene();
                    ActionHandler hdlBuffEffect = new ActionHandler();
                    hdlBuffEffect.actionType = 11;
                    Effect obj = gameState2.seedState.mapBoard.currentEffect;
                    Point2 pt = new Point2();
                    // 算出在Buff区域的坐标
                    int l = 0;
                    // l becomes the index of the first effect with the same type as the current
                    // effect. If none matches, l equals the effect count, which places the icon
                    // just past the last slot.
                    int cnt = scene_10.mapState.gameState.seedState.mapBoard.effects.size();
                    for (int i = 0; i < cnt; ++i) {
                        Effect entry = (Effect) scene_10.mapState.gameState.seedState.mapBoard.effects.getAt(i);
                        if (entry.type == obj.type) {
                            break;
                        }
                        l++;
                    }
                    // Slots are treated as squares as wide as the row is tall. With the row at x
                    // 100, y 20 and height 32, an l of 2 gives a target of (180, 36).
                    Rect rBuff = scene_10.uiRoot.getSlotRect(2);
                    pt.y = rBuff.y + rBuff.height / 2;
                    pt.x = rBuff.x + l * rBuff.height + rBuff.height / 2;
                    int begX = scene_10.mapState.shake.tileToScreenX(gameState2.seedState.mapBoard.cursor.x);
                    int begY = scene_10.mapState.shake.tileToScreenY(gameState2.seedState.mapBoard.cursor.y);
                    OrbitEffect me = new OrbitEffect();
                    int buffId = gameState2.seedState.mapBoard.currentEffect.type;
                    me.callback = hdlBuffEffect;
                    // The icon frame is picked through the anchor's y, as the map editor's buff
                    // icon does; the icon flies from the cursor to its slot.
                    me.startX = 0;
                    me.startY = buffId;
                    me.centerX = begX;
                    me.centerY = begY;
                    me.radiusX = pt.x;
                    me.radiusY = pt.y;
                    me.assets = getScene();
                    TextString iconName = new TextString("tmeffect_bufficon");
                    me.body = me.assets.gameState.tileLayer.getDesc(iconName, null);
                    me.steps = 15;
                    me.step = 0;
                    me.start();
                    Scene.queueEvent(scene_10, me);
                    break;
                }
                // The current effect is cleared only after addEffect and the panel refresh have
                // run.
                case 11: {
                    MapScene scene_11 = getScene();
                    gameState2.seedState.mapBoard.addEffect();
                    scene_11.showDetailPanel();
                    gameState2.seedState.mapBoard.currentEffect = null;
                    scene_11.sendGotoMove();
                    break;
                }
                case 13: {
                    MapScene scene_13 = getScene();
                    scene_13.sendGotoMove();
                    break;
                }
                case 14: {
                    MapScene scene_14 = getScene();
                    scene_14.sendGotoMove();
                    break;
                }
                // The result's score and turn serve as grid x and y. A tile of grid type 3 is
                // disabled, and the cast happens only after the type check.
                case 15: {
                    FightResultScene result2_15 = (FightResultScene) element;
                    EffectAction obj_15 = gameState2.seedState.mapBoard.getTile(result2_15.score,result2_15.turn);
                    if (obj_15.gridType == 3) {
                        ToggleShieldAction shieldEffect = (ToggleShieldAction) obj_15;
                        shieldEffect.disabled = true;
                    }
                    break;
                }
                // Same lookup as case 15, for grid type 25.
                case 16: {
                    FightResultScene result2_16 = (FightResultScene) element;
                    EffectAction obj_16 = gameState2.seedState.mapBoard.getTile(result2_16.score,result2_16.turn);
                    if (obj_16.gridType == 25) {
                        ToggleSkill blazing = (ToggleSkill) obj_16;
                        blazing.disabled = true;
                    }
                    break;
                }
                // Same lookup as case 15, for grid type 2.
                case 17: {
                    FightResultScene result2_17 = (FightResultScene) element;
                    EffectAction obj_17 = gameState2.seedState.mapBoard.getTile(result2_17.score,result2_17.turn);
                    if (obj_17.gridType == 2) {
                        ToggleAuraAction ga = (ToggleAuraAction) obj_17;
                        ga.disabled = true;
                    }
                    break;
                }
                // Codes 18 to 33 need no work of their own beyond resuming movement.
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                    getScene().sendGotoMove();
                    break;
                case 34:
                    break;
                // If events are pending, sound 13 plays and the manor is refreshed. Otherwise a
                // map request for code 1117 is sent with empty parameters, and the battle handler
                // tied to this scene receives the reply.
                case 35: {
                    MapScene scene_35 = getScene();
                    BattleActionHandler hdlBattle = new BattleActionHandler();
                    hdlBattle.battleView = scene_35;
                    GameState2 gs = GameState2.getInstance();
                    if (gs.hasPendingEvents()) {
                        gs.sound.playEffect(13);
                        ServerRequests.refreshManor();
                    } else {
                        TextString saveName = new TextString("villagecp");
                        TextString startName = new TextString("treasure2");
                        TextString endName = new TextString("exit");
                        DataNode params = new DataNode();
                        GameState gs1 = GameState.getInstance();
                        gs.mapNodes.sendRequest(gs1.serverHost, saveName, startName, endName, 1117, params, true, true, true, hdlBattle);
                    }
                    break;
                }
                // Offsets the map so the cursor sits at screen centre. A screen 480 wide with the
                // cursor at x 300 gives an x offset of -60.
                case 36: {
                    //相机跟随光标
                    MapScene scene = getScene();
                    int newCX = ScreenMetrics.getWidth() / 2 - gameState2.seedState.mapBoard.cursor.x;
                    int newCY = ScreenMetrics.getHeight() / 2 - gameState2.seedState.mapBoard.cursor.y;
                    scene.mapState.setOffset(newCX, newCY);
                    break;
                }
                // Plays an item animation at screen centre that chains to case 7 and its star
                // burst. One unit of item 602 is consumed.
                case 37:
                {
                    MapScene scene = getScene();
                    ActionHandler hdlMoveNext = new ActionHandler();
                    hdlMoveNext.actionType = 7;
                    MoveEffect spriteEffect = new MoveEffect();
                    int end_x = ScreenMetrics.getWidth() / 2;
                    int end_y = ScreenMetrics.getHeight() / 2;
                    TextString buff_name = new TextString("tmeffect_qianxihp");
                    spriteEffect.setup(hdlMoveNext, gameState2.tileLayer.getDesc(buff_name, null), end_x, end_y, 56);
                    Scene.queueEvent(scene, spriteEffect);
                    gameState2.seedState.consumeCount(602);
                    break;
                }
                // Buys one unit of item 602 for the price from getExtraAttempts, as long as gold
                // covers it.
                case 38:
                {
                    //金钱购买血包
                    MapScene scene2 = getScene();
                    int bcost = gameState2.seedState.getExtraAttempts();
                    if(bcost<=gameState2.getGold()){
                        gameState2.addGold(0-bcost);
                        int bid = 602;
                        int bcNum = gameState2.seedState.getAvailableCount(bid);
                        new TextString("buyBlood:").append(bid).append(",").append(bcNum);
                        // The count is added first. requestMove(1) then runs between
                        // swapBaseValues and restoreValues, and the board state is encoded last.
                        gameState2.seedState.addCount(bid);
                        gameState2.seedState.mapBoard.swapBaseValues();
                        MapScene.requestMove(1);
                        gameState2.seedState.mapBoard.restoreValues();
                        gameState2.seedState.mapBoard.encodeState();
                    }else {
                        //钱不足。
                        gameState2.sound.playEffect(13);
                        TextString txt= TextTable.getTextByIndex(922050);
                        CardPopup popup=new CardPopup();
                        popup.show(txt,6,1,null);
                    }
                    break;
                }
                // Disables the cursor tile if it is of grid type 3, 25 or 2, each checked before
                // its cast. It then plays the revive animation, chains to case 7, and consumes one
                // unit of item 603.
                case 39: {
                    //复活后
                    MapScene scene = getScene();
                    if (gameState2.seedState.mapBoard.cursor.tile.gridType == 3) {
                        ToggleShieldAction shieldEffect = (ToggleShieldAction) gameState2.seedState.mapBoard.cursor.tile;
                        shieldEffect.disabled = true;
                    }else if(gameState2.seedState.mapBoard.cursor.tile.gridType == 25){
                        ToggleSkill blazing = (ToggleSkill)gameState2.seedState.mapBoard.cursor.tile;
                        blazing.disabled = true;
                    }else if(gameState2.seedState.mapBoard.cursor.tile.gridType == 2){
                        ToggleAuraAction blazing = (ToggleAuraAction)gameState2.seedState.mapBoard.cursor.tile;
                        blazing.disabled = true;
                    }
                    ActionHandler hdlMoveNext2 = new ActionHandler();
                    hdlMoveNext2.actionType = 7;
                    MoveEffect spriteEffect = new MoveEffect();
                    int end_x = ScreenMetrics.getWidth() / 2;
                    int end_y = ScreenMetrics.getHeight() / 2;
                    TextString buff_name = new TextString("tmeffect_fuhuo");
                    spriteEffect.setup(hdlMoveNext2, gameState2.tileLayer.getDesc(buff_name, null), end_x, end_y, 56);
                    Scene.queueEvent(scene, spriteEffect);
                    gameState2.seedState.consumeCount(603);
                    break;
                }
                // Buys one unit of item 603 for the revive price, then runs case 39 directly with
                // a null payload, which uses that item straight away.
                case 40: {
                    //使用金钱购买复活药道具
                    MapScene scene2 = getScene();
                    int bcost = gameState2.seedState.getRevivePrice();
                    if(bcost<=gameState2.getGold()){
                        gameState2.addGold(0-bcost);
                        int bid = 603;
                        int bcNum = gameState2.seedState.getAvailableCount(bid);
                        new TextString("buyRevive:").append(bid).append(",").append(bcNum);
                        gameState2.seedState.addCount(bid);
                        // requestMove(0) runs inside the swapBaseValues and restoreValues pair,
                        // the same way case 38 uses it.
                        gameState2.seedState.mapBoard.swapBaseValues();
                        MapScene.requestMove(0);
                        gameState2.seedState.mapBoard.restoreValues();
                        ActionHandler actionHandler2 = new ActionHandler();
                        actionHandler2.actionType = 39;
                        actionHandler2.onCallback(null);
                        TextString txt=DungeonText.getText(1438171);
                        CardPopup popup=new CardPopup();
                        popup.show(txt,6,1,null);
                    }else {
                        //钱不足。
                        gameState2.sound.playEffect(13);
                        TextString txt= TextTable.getTextByIndex(922050);
                        CardPopup popup=new CardPopup();
                        popup.show(txt,6,1,null);
                    }
                    break;
                }
                // The payload is an Effect. The selected child of the detail dialog is cast to
                // BuffEffect, and its on-screen rectangle, narrowed to shorts, anchors a label
                // built from the effect's type and value.
                case 41: {
                    Effect obj_41 = (Effect) element;
                    MapScene scene = getScene();
                    BuffEffect buff = (BuffEffect) scene.detailDialog.children.get(scene.detailDialog.selectedIndex);
                    Rect rcBuff = new Rect();
                    rcBuff.x = (short) brinetec.view.View2.screenX(buff);
                    rcBuff.y = (short) brinetec.view.View2.screenY(buff);
                    rcBuff.width = (short) buff.width;
                    rcBuff.height = (short) buff.height;

                    TextString floating = brinetec.gridaction.RandomRewardAction.buildLabel(obj_41.type, obj_41.value);
                    brinetec.popup2.AnchoredPopup popup2 = new brinetec.popup2.AnchoredPopup();
                    popup2.placeNear(floating, rcBuff.x, rcBuff.y, 0, rcBuff.height, 32, 200);
                    // The popup's timer is set to 90.
                    popup2.timer = 90;
                    break;
                }
            }
            // Ends the call after any case that breaks out of the switch; only case 7 uses
            // continue to go around the loop again.
            return;
        }
    }
}
