/*
 * Drives the fight flow on the map through a numbered stage. Each FightStep runs one branch of
 * onEvent, and fresh instances with other stages are handed to effects, tweens and the battle
 * dispatcher as callbacks, so the end of one animation starts the next stage. prepareFight picks
 * an enemy dungeon for one of three fight kinds, simulates the battle against the player's team,
 * builds a GiftEntry from the dungeon reward, and dispatches a BattleResultScene whose callback
 * re-enables the skill that launched the fight. All branches share state through the GameState2
 * singleton, chiefly jowerState.mapGrid's cursor, tileMap and pendingEffect, and through the
 * LevelScreen returned by currentFight.
 */
package brinetec.fight2;

import brinetec.action2.AreaSkill;
import brinetec.action2.BaseSkill;
import brinetec.action2.MarkSkill;
import brinetec.action2.NullSkill;
import brinetec.action2.RandomBuffSkill;
import brinetec.action2.SaveAreaResAction;
import brinetec.base.Element;
import brinetec.battle2.GiftEntry;
import brinetec.graphics.Board;
import brinetec.resource.ResourceBuffer;
import brinetec.combat.BattleSimulator;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.dungeon2.DropEntry;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.dungeon2.Reward;
import brinetec.effect.ActionEffect;
import brinetec.effect.CountUpTicker;
import brinetec.effect.PositionTween;
import brinetec.effect.TimeOfDayRotator;
import brinetec.battle7.EnemyUnit;
import brinetec.mapedit.MapEditScene;
import brinetec.map.EffectCounter;
import brinetec.map.MapManager;
import brinetec.map.ValueDescComparator;
import brinetec.map.WorldMap;
import brinetec.pet.PetTeam;
import brinetec.pet.StoreUtil;
import brinetec.popup2.AnchoredPopup;
import brinetec.registry.Sorter;
import brinetec.battle9.BattleResultScene;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.ErrorReporter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.util.FastMath;
import brinetec.vip.VipTable;

public final class FightStep extends Listener {
    /**
     * Finds the active LevelScreen in the dialog layer under cfgSlotJ. The cast assumes whatever
     * Scene.find returns there is a LevelScreen, so callers rely on a fight screen being open.
     */
    private static LevelScreen currentFight() {
        GameState2 game = GameState2.getInstance();
        return (LevelScreen) Scene.find(game.dialogLayer, game.cfgSlotJ, false);
    }

    /**
     * ix must be 9, 10 or 11. Any other value leaves dungeon null, and the enemy and reward reads
     * below depend on it. Kinds 10 and 11 can return early without dispatching a battle.
     */
    private static void prepareFight(int ix) {
        Dungeon dungeon = null;
        GameState2 game = GameState2.getInstance();
        switch (ix) {
            case 9: {
                // Regions are keyed by the current map layout id written as text.
                TextString key = TextString.ofInt(game.jowerState.mapGrid.mapLayout.mapId);
                MapRegion region = (MapRegion) game.dungeonData.regions.getValue(key);
                ObjectList keys = region.normalMaps.keys();
                // i first holds the number of normal maps, used as the upper bound of the random
                // draw. It is then reused for the chosen map number.
                int i = region.normalMaps.size();
                // Picks one key of the region's normal maps at random, using the shared
                // timeTracker, and parses it to a number. The dungeon of that number is then read
                // from the region's normal maps.
                i = ((TextString) keys.get(game.timeTracker.nextInt(0, i))).toInt();
                dungeon = (Dungeon) StoreUtil.loadObject(region.normalMaps, i);
                break;
            }
            case 10: {
                LevelScreen screen = currentFight();
                // The cursor's tile is the skill that launched this fight, and for kind 10 it must
                // be a SaveAreaResAction.
                SaveAreaResAction skill = (SaveAreaResAction) screen.game.jowerState.mapGrid.cursor.tile;

                TextString key = TextString.ofInt(screen.game.jowerState.mapGrid.mapLayout.mapId);
                MapRegion region = (MapRegion) screen.game.dungeonData.regions.getValue(key);
                int count = region.eliteMaps.size();
                // The skill's resId is mapped onto the elite maps by remainder. With 4 elite maps
                // and resId 10, i is 2, and the first key whose number mod 4 is 2 (for example
                // "6") is chosen. The region needs at least one elite map, since count is the
                // divisor.
                int i = skill.resId % count;

                ObjectList keys = region.eliteMaps.keys();
                // Keys are scanned in list order, so when several keys share the remainder the
                // first one wins. If none matches, dungeon stays null.
                for (int j = 0; j < count; j++) {
                    key = (TextString) keys.get(j);
                    int k = key.toInt() % count;
                    if (k == i) {
                        dungeon = (Dungeon) region.eliteMaps.getValue(key);
                        break;
                    }
                }

                // With no matching map, the method reports and returns before any team or result
                // is built. No battle is dispatched and the screen's keepState and busy flags stay
                // as they were.
                if (dungeon == null) {
                    TextString warning = new TextString("xyz警告：为什么没有找到相应的monster?");
                    ErrorReporter.report();
                    return;
                }
                break;
            }
            case 11: {
                LevelScreen screen = currentFight();
                AreaSkill skill = (AreaSkill) screen.game.jowerState.mapGrid.cursor.tile;
                // A positive areaId names the region directly, and resId is then the exact
                // normal-map key. Otherwise a region is picked from a ranked list.
                if (skill.areaId > 0) {
                    TextString key = TextString.ofInt(skill.areaId);
                    MapRegion region = (MapRegion) screen.game.dungeonData.regions.getValue(key);
                    key = TextString.ofInt(skill.resId);
                    dungeon = (Dungeon) region.normalMaps.getValue(key);
                } else {
                    ObjectList regions = new ObjectList();
                    ObjectList keys = screen.game.dungeonData.regions.keys();
                    final int maxIndex = keys.size();
                    for (int i = 0; i < maxIndex; i++) {
                        TextString key = (TextString) keys.get(i);
                        MapRegion region = (MapRegion) screen.game.dungeonData.regions.getValue(key);
                        // Only regions with at least one normal map are ranked, so the remainder
                        // taken below never divides by zero.
                        if (region.normalMaps.size() > 0)
                            regions.add(region);
                    }
                    Sorter.sort(regions, new ValueDescComparator(), true);
                    final int maxIndex2 = regions.size() - 1;
                    // regions.size() - 1 is the last valid list index, passed to clampIndex
                    // together with the current map id and the bounds 0 and 49.
                    MapRegion region = (MapRegion) regions.get(MathUtil.clampIndex(screen.game.jowerState.mapGrid.mapLayout.mapId, 0, 0, 49, maxIndex2));
                    int count = region.normalMaps.size();
                    // Same remainder lookup as kind 10, but over the chosen region's normal maps.
                    int i = skill.resId % count;

                    ObjectList regionKeys = region.normalMaps.keys();
                    for (int j = 0; j < count; j++) {
                        TextString key = (TextString) regionKeys.get(j);
                        int k = key.toInt() % count;
                        if (k == i) {
                            dungeon = (Dungeon) region.normalMaps.getValue(key);
                            break;
                        }
                    }

                    if (dungeon == null) {
                        TextString warning = new TextString("xyz警告：为什么没有找到相应的boss?");
                        ErrorReporter.report();
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }

        //获取用户宠物编组
        PetTeam team = game.jowerState.mapGrid.pathFinder;
        // A fresh slot list holding only the tileMap's list replaces whatever slots the team had
        // before.
        team.slots = new ObjectList();
        team.slots.add(game.jowerState.mapGrid.tileMap.list);

        //获取敌人编组
        PetTeam enemyTeam = new PetTeam();
        // Nine slots are read from the dungeon's level table. A positive slot value is both the
        // enemy's key in dungeon.enemies and the key it is stored under in petMap, and slots of
        // zero or below are skipped.
        enemyTeam.slotTable = dungeon.enemyLevels;
        for (int j = 0; j < 9; j++) {
            int slot = enemyTeam.slotTable.getSlot(j);
            if (slot > 0) {
                TextString key = TextString.ofInt(slot);
                EnemyUnit enemy = (EnemyUnit) dungeon.enemies.getValue(key);
                enemyTeam.petMap.putValue(key, enemy);
            }
        }

        //计算战报
        SessionData session = BattleSimulator.simulateBattle(team, enemyTeam);

        //计算战斗奖励
        Reward reward = dungeon.reward;

        GiftEntry gift = new GiftEntry();
        gift.giftStuff = new ObjectMap();
        gift.amount = reward.money;
        gift.count = reward.reputation;
        gift.exp = reward.exp;
        gift.yueLi = reward.profit;
        // The same timeTracker that picked the kind-9 map supplies every reward roll here. A roll
        // from nextInt(0, 100) below diamondRate sets freeBattleAmt to 5, so diamondRate 30
        // succeeds when the roll is under 30.
        FastMath random = GameState2.getInstance().timeTracker;
        if (random.nextInt(0, 100) < reward.diamondRate)
            gift.freeBattleAmt = 5;
        if (reward.drops != null) {
            int len = reward.drops.size();
            // Each drop is rolled on its own against its rate. A hit stores a count from
            // nextRange(minCount, maxCount), as text, under the item id.
            for (int j = 0; j < len; j++) {
                DropEntry drop = (DropEntry) reward.drops.get(j);
                int k = random.nextInt(0, 100);
                if (k < drop.rate) {
                    TextString itemKey = TextString.ofInt(drop.itemId);
                    TextString amountValue = TextString.ofInt(random.nextRange(drop.minCount, drop.maxCount));
                    gift.giftStuff.putValue(itemKey, amountValue);
                }
            }
        }

        //设置战斗结果场景
        BattleResultScene result = new BattleResultScene();
        result.info = session;
        result.experience = 1000;
        //按类型2的效果加成经验
        WorldMap worldMap = game.jowerState.mapGrid;
        int baseExp = result.experience;
        TextString key = TextString.ofInt(2);
        EffectCounter effect = (EffectCounter) worldMap.tileMap.getByKey(key);
        // The type-2 amount is scaled by 10000. Amount 2500 gives 2500 * 1000 / 10000 + 1000 =
        // 1250, integer division drops fractions, and with no type-2 entry the base 1000 is kept.
        result.experience = (effect != null ? effect.amount * baseExp / 10000 + baseExp : baseExp);
        // The skill's cost and range travel in the result and are handed back to tileAt in
        // stages 15 to 17 to find the skill that started the fight.
        result.slotLevel = game.jowerState.mapGrid.cursor.tile.cost;
        result.slotCount = game.jowerState.mapGrid.cursor.tile.range;
        result.extraItems = enemyTeam.getActivePets();
        // The background is captured from the map renderer, and action 29 is set on it only when
        // that renderer has loaded.
        result.background = Board.create(game.jowerState.mapGrid.renderer);
        if (game.jowerState.mapGrid.renderer.isLoaded()) {
            result.background.setAction(29);
        }

        //设置战斗结束回调
        FightStep callback = new FightStep();
        // Each fight kind maps to the stage that re-enables its skill: 9 to 15, 10 to 16, 11 to
        // 17. Those stages cast their element to BattleResultScene.
        switch (ix) {
            case 9:
                callback.stage = 15;
                break;
            case 10:
                callback.stage = 16;
                break;
            case 11:
                callback.stage = 17;
                break;
            default:
                break;
        }

        boolean visible = result.info.visible;
        BattleSimulator.dispatchBattleEvent(result, callback, VipTable.hasVipBonus());
        LevelScreen screen = currentFight();
        // Both flags are set only on this path that reaches dispatch, not on the early returns
        // above.
        screen.keepState = true;
        screen.busy = true;
    }

    /**
     * Selects the branch onEvent runs. Creators set it right after construction, and a value with
     * no case reaches the default branch and is reported.
     */
    public int stage;

    @Override
    public final void onEvent(Element element) {
        FightStep step = this;
        while (true) {
            GameState2 game = GameState2.getInstance();
            switch (step.stage) {
                case 2: {
                    LevelScreen screen = currentFight();
                    // Stage 2 halts any auto-move, runs the cursor skill if it is enabled, and
                    // then applies its effect whether or not it ran.
                    if (screen.isMoving()) {
                        screen.stopMoving();
                    }
                    if (game.jowerState.mapGrid.cursor.tile.isEnabled()) {
                        game.jowerState.mapGrid.cursor.tile.execute();
                    }
                    BaseSkill.applyEffect(game.jowerState.mapGrid.cursor.tile);
                    break;
                }
                case 3: {
                    LevelScreen screen = currentFight();
                    // With more than one auto-walk step left, only passive skills run. The step
                    // just walked is dropped from the path afterwards either way.
                    if (screen.path.size() > 1) {
                        if (game.jowerState.mapGrid.cursor.tile.isPassive() &&
                                game.jowerState.mapGrid.cursor.tile.isEnabled()) {
                            game.jowerState.mapGrid.cursor.tile.execute();
                        }
                    } else {
                        if (game.jowerState.mapGrid.cursor.tile.isEnabled()) {
                            game.jowerState.mapGrid.cursor.tile.execute();
                        }
                    }
                    BaseSkill.applyEffect(game.jowerState.mapGrid.cursor.tile);
                    screen.path.removeAt(0);
                    break;
                }
                case 6: {
                    // Stages 6, 13 and 14 start the fights of kinds 9, 10 and 11 respectively.
                    prepareFight(9);
                    break;
                }
                case 7: {
                    step = new FightStep();
                    step.stage = 8;
                    element = null;
                    continue;
                }
                case 8: {
                    // Stage 8 does nothing; it is the end point reached from stage 7.
                    break;
                }
                case 10: {
                    // Stage 10 flies the pending effect's icon from the cursor to its slot in rect
                    // 74, with a stage-11 step as the rotator's callback, and stage 11 stores the
                    // effect.
                    LevelScreen screen = currentFight();
                    FightStep next = new FightStep();
                    next.stage = 11;
                    MapEditScene mover = screen.autoMover;

                    EffectCounter pending = game.jowerState.mapGrid.pendingEffect;
                    Point2 target = new Point2();
                    final int entryCount = mover.host.game.jowerState.mapGrid.tileMap.size();
                    int index;
                    // index ends at the first tileMap entry with the pending type, or at
                    // entryCount when none matches, which is the slot just past the last entry.
                    for (index = 0; index < entryCount; index++) {
                        EffectCounter effect = (EffectCounter) mover.host.game.jowerState.mapGrid.tileMap.getAt(index);
                        if (effect.type == pending.type)
                            break;
                    }
                    Rect rect = mover.mapLayer.getRect(74);
                    target.y = rect.y + rect.height / 2;
                    // Slots are squares of side rect.height laid out from rect.x, and the target
                    // is a slot's centre. With x 100, height 40 and index 2, the target x is 100 +
                    // 80 + 20 = 200.
                    target.x = rect.x + index * rect.height + rect.height / 2;

                    // The camera turns the cursor's map position into screen coordinates, which
                    // become the start of the flight.
                    int column = screen.map.camera.toScreenX(game.jowerState.mapGrid.cursor.x);
                    int row = screen.map.camera.toScreenY(game.jowerState.mapGrid.cursor.y);
                    TimeOfDayRotator rotator = new TimeOfDayRotator();

                    final int initialX = 0;
                    // The pending effect's type is carried into the rotator as initialY, while
                    // initialX is 0.
                    final int initialY = game.jowerState.mapGrid.pendingEffect.type;
                    int startX = column;
                    int startY = row;
                    int endX = target.x;
                    int endY = target.y;
                    rotator.callback = next;
                    rotator.initialX = initialX;
                    rotator.initialY = initialY;
                    rotator.startX = startX;
                    rotator.startY = startY;
                    rotator.endX = endX;
                    rotator.endY = endY;
                    GameState2 state = GameState2.getInstance();
                    rotator.assets = (LevelScreen) Scene.find(state.dialogLayer, state.cfgSlotJ, false);
                    TextString name = new TextString("tmeffect_bufficon");
                    rotator.sprite = rotator.assets.game.tileLayer.getDesc(name, null);
                    // The flight runs for 15 steps, starting from step 0.
                    rotator.steps = 15;
                    rotator.step = 0;
                    rotator.start();
                    View2.show(screen, rotator);
                    break;
                }
                case 11: {
                    LevelScreen screen = currentFight();
                    WorldMap worldMap = game.jowerState.mapGrid;
                    int i;
                    // Searches tileMap from the end for an entry of the pending type and
                    // overwrites its amount and extra in place. When nothing matches, the loop
                    // leaves i at -1.
                    for (i = worldMap.tileMap.size() - 1; i >= 0; i--) {
                        EffectCounter effect = (EffectCounter) worldMap.tileMap.getAt(i);
                        if (effect.type == worldMap.pendingEffect.type) {
                            effect.type = worldMap.pendingEffect.type;
                            effect.amount = worldMap.pendingEffect.amount;
                            effect.extra = worldMap.pendingEffect.extra;
                            break;
                        }
                    }
                    //没有找到相同类型的记录时插入一条
                    if (i < 0) {
                        TextString key = TextString.ofInt(worldMap.pendingEffect.type);
                        // The effect is passed first and its type, written as text, second.
                        worldMap.tileMap.putValue(worldMap.pendingEffect, key);
                    }
                    screen.autoMover.openGridEditor();
                    // pendingEffect is read by both stages 10 and 11, so it is cleared only here,
                    // after the grid editor is reopened.
                    game.jowerState.mapGrid.pendingEffect = null;
                    break;
                }
                case 13: {
                    prepareFight(10);
                    break;
                }
                case 14: {
                    prepareFight(11);
                    break;
                }
                case 15: {
                    BattleResultScene result = (BattleResultScene) element;
                    // The cost and range that prepareFight stored locate the launching skill. Only
                    // a skill with skillId 9 is re-enabled, and the result is cached in tileCache
                    // either way.
                    BaseSkill skill = game.jowerState.mapGrid.tileAt(result.slotLevel, (result.slotCount));
                    if (skill.skillId == 9) {
                        MarkSkill markSkill = (MarkSkill) skill;
                        markSkill.enabled = true;
                    }
                    game.jowerState.mapGrid.tileCache = result;
                    break;
                }
                case 16: {
                    BattleResultScene result = (BattleResultScene) element;
                    // Same as stage 15, but for skillId 10.
                    BaseSkill skill = game.jowerState.mapGrid.tileAt(result.slotLevel, (result.slotCount));
                    if (skill.skillId == 10) {
                        SaveAreaResAction saveSkill = (SaveAreaResAction) skill;
                        saveSkill.enabled = true;
                    }
                    game.jowerState.mapGrid.tileCache = result;
                    break;
                }
                case 17: {
                    BattleResultScene result = (BattleResultScene) element;
                    // Same as stage 15, but for skillId 11.
                    BaseSkill skill = game.jowerState.mapGrid.tileAt(result.slotLevel, (result.slotCount));
                    if (skill.skillId == 11) {
                        AreaSkill areaSkill = (AreaSkill) skill;
                        areaSkill.enabled = true;
                    }
                    game.jowerState.mapGrid.tileCache = result;
                    break;
                }
                // Stages 18 to 34 return at once and do nothing.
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
                case 34:
                    return;
                case 35: {
                    MapManager manager = game.jowerState;
                    // Stage 35 deletes the cached resource for the current map name before asking
                    // the dialog layer to create scene 4.
                    ResourceBuffer.deleteCached(GameState2.getInstance().jowerState.mapGrid.mapName);
                    game.dialogLayer.createScene(4, 1, true);
                    return;
                }
                case 36: {
                    LevelScreen screen = currentFight();
                    // Scrolls so the cursor sits at the layout centre. With layout width 480 and
                    // cursor x 600, offsetX is 240 - 600 = -360.
                    int offsetX = ScreenMetrics.getLayoutWidth() / 2 - game.jowerState.mapGrid.cursor.x;
                    int offsetY = ScreenMetrics.getLayoutHeight() / 2 - game.jowerState.mapGrid.cursor.y;
                    screen.map.scrollTo(offsetX, offsetY);
                    return;
                }
                case 39: {
                    LevelScreen screen = currentFight();
                    // Stage 39 re-enables the cursor skill when it is one of the three fight
                    // skills (ids 9, 10 or 11). It then plays a centred effect whose callback is
                    // stage 7 and shows message 603.
                    if (game.jowerState.mapGrid.cursor.tile.skillId == 9) {
                        MarkSkill markSkill = (MarkSkill) game.jowerState.mapGrid.cursor.tile;
                        markSkill.enabled = true;
                    } else if (game.jowerState.mapGrid.cursor.tile.skillId == 10) {
                        SaveAreaResAction saveSkill = (SaveAreaResAction) game.jowerState.mapGrid.cursor.tile;
                        saveSkill.enabled = true;
                    } else if (game.jowerState.mapGrid.cursor.tile.skillId == 11) {
                        AreaSkill areaSkill = (AreaSkill) game.jowerState.mapGrid.cursor.tile;
                        areaSkill.enabled = true;
                    }
                    //复活机会
                    FightStep next = new FightStep();
                    next.stage = 7;
                    ActionEffect effect = new ActionEffect();
                    int centerX = ScreenMetrics.getLayoutWidth() / 2;
                    int centerY = ScreenMetrics.getLayoutHeight() / 2;
                    TextString name = new TextString("tmeffect_fuhuo");
                    effect.init(next, game.tileLayer.getDesc(name, null), centerX, centerY, 56);
                    View2.show(screen, effect);
                    game.jowerState.messageBox.show(603);
                    break;
                }
                case 40:
                    break;
                case 41: {
                    // Stage 41 expects an EffectCounter as its element and anchors a popup with
                    // that effect's label beside the BattleScene selected in the grid panel.
                    EffectCounter effect = (EffectCounter) element;
                    LevelScreen screen = currentFight();
                    BattleScene scene = (BattleScene) screen.autoMover.gridPanel.children.get(screen.autoMover.gridPanel.selectedIndex);
                    Rect rect = new Rect();
                    // The scene's position and size are narrowed to short when copied into the
                    // Rect.
                    rect.x = (short) View2.getX(scene);
                    rect.y = (short) View2.getY(scene);
                    rect.width = (short) scene.width;
                    rect.height = (short) scene.height;
                    TextString label = RandomBuffSkill.buildLabel(effect.type, effect.amount);
                    AnchoredPopup popup = new AnchoredPopup();
                    popup.placeNear(label, rect.x, rect.y, 0, rect.height, 32, 200);
                    popup.timer = 90;
                    break;
                }
                case 44: {
                    // Stage 44 expects the tapped cell as a Point2. The cursor's stepIndex is
                    // reset to -1 and the skill at that cell becomes the cursor tile before the
                    // camera pans.
                    Point2 tap = (Point2) element;
                    LevelScreen screen = currentFight();
                    screen.game.jowerState.mapGrid.cursor.stepIndex = -1;
                    screen.game.jowerState.mapGrid.cursor.tile = screen.game.jowerState.mapGrid.tileAt(tap.x, tap.y);

                    FightStep next = new FightStep();
                    next.stage = 45;

                    Point2 cell = screen.map.cellToScreen(tap.x, tap.y);
                    PositionTween tween = new PositionTween();
                    // The tween pans the camera to the cell's screen position and holds a stage-45
                    // step as its callback. A CountUpTicker from 0 to 255 is shown alongside it.
                    tween.init(next, screen.map, screen.map.camera, cell.x, cell.y);
                    View2.show(screen, tween);

                    CountUpTicker ticker = new CountUpTicker();
                    ticker.init(0, 255);
                    View2.show(screen, ticker);
                    break;
                }
                case 45: {
                    LevelScreen screen = currentFight();
                    // Stage 45 runs the newly selected skill the same way stage 2 does, but
                    // without stopping movement.
                    if (screen.game.jowerState.mapGrid.cursor.tile.isEnabled()) {
                        screen.game.jowerState.mapGrid.cursor.tile.execute();
                    }
                    BaseSkill.applyEffect(screen.game.jowerState.mapGrid.cursor.tile);
                    WorldMap worldMap = screen.game.jowerState.mapGrid;
                    return;
                }
                case 47: {
                    LevelScreen screen = currentFight();
                    ((NullSkill) screen.map.battleData.cursor.tile).getTarget().apply();
                    break;
                }
                default: {
                    // Unknown stages build a message carrying the stage number and then call
                    // ErrorReporter.report.
                    new TextString("未识别的回调类型").appendInt(step.stage);
                    ErrorReporter.report();
                    break;
                }
            }
            break;
        }
    }
}
