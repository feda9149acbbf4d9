/*
 * Plays back a server-sent fight from the profile in fightInfo. The first update call builds
 * everything, then later calls move through four phases, and draw paints the result each frame.
 * Setup creates UI layer 53 and a GameScene with its camera and cached images. It places the units
 * of sides A and B from the init node and turns each process entry into a Hero step, with an
 * optional BattleState and UnitConfig targets. It then fills the name, level and HP labels. Each
 * later update applies any pending phase change, runs that phase's one-time action, ticks the
 * board and, in phase 1, handles the skip request. draw, onStart and leaveFight use the
 * battleField, uiLayer, spriteManager and soundId that setup assigns, so update's first pass must
 * come first.
 */
package brinetec.combat;

import brinetec.player.AudioController;
import brinetec.base.Element;
import brinetec.battle8.Battler;
import brinetec.battle8.GameScene;
import brinetec.battle8.BattleState;
import brinetec.battle8.Hero;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.graphics.Camera;
import brinetec.graphics.Music;
import brinetec.avatar.AvatarLoadTask;
import brinetec.pet.ConfigKeys;
import brinetec.view.Scene;
import brinetec.result2.ScreenBase;
import brinetec.result2.SimpleScreen;
import brinetec.result2.StatsScreen;
import brinetec.level.LevelEntry;
import brinetec.level.LevelManager;
import brinetec.text4.TextLookup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.unit.ExtendedUnitConfig;
import brinetec.unit.UnitConfig;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Combat scene. Plays back the server-provided fight data on a
 * GameScene board and paints the layered UI on top of it.
 */
public final class FightScene extends brinetec.scene6.Scene {
    /**
     * HP of side A, read from the init node during setup and shown in the player HP label.
     */
    public int myHp;
    /**
     * HP of side B, read the same way; shown only when fightInfo.mode is 0.
     */
    public int enemyHp;
    public GameScene battleField;
    public int soundId;
    public Layout uiLayer;
    public Container spriteManager;
    public Banner enemyCard;
    public Banner playerCard;
    /**
     * Guards update's one-time setup; set at its start, so setup runs on the first call only.
     */
    public boolean inited;
    /** Set once the fight's layers are loaded. */
    public boolean loaded;
    /**
     * Copied from fightInfo.closable; when true the skip button is shown in phase 1 and hidden
     * again on skip.
     */
    public boolean autoFight;
    /**
     * Child 1 of the UI layer; kept hidden until phase 1 starts.
     */
    public Button skipButton;
    /**
     * Must be set before the first update; mode 0 is cast to SimpleScreen and mode 1 to
     * StatsScreen, and any other mode takes the non-0 label branch.
     */
    public ScreenBase fightInfo;
    /**
     * Optional; when null, leaveFight skips straight to the scene-stack check.
     */
    public Listener callback;

    @Override
    public final boolean isFinished() {
        // Never reports finished; the scene is left through leaveFight instead.
        return false;
    }

    @Override
    public final boolean isReady() {
        // Readiness comes from View2.isEnabled for this view.
        return View2.isEnabled(this);
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    /**
     * Runs once per frame: one-time setup, then phase change handling, then per-phase work, all
     * between Scene.beginUpdate and Scene.endUpdate.
     */
    @Override
    public final void update() {
        if (!this.inited) {
            // Paired with setProgress(100) at the end of setup.
            LoadingProgress.start();
            this.inited = true;
            this.loaded = true;
            this.app.tileLayer.popLayer();
            this.pendingScene = this.app.loadingSceneId;
            this.spriteManager = this.app.createContainer();
            // Saves the playing background music index so onStart can resume it through
            // playBgMusic(soundId).
            this.soundId = this.app.sound.bgMusicIndex;
            AudioController audio = this.app.sound;
            SoundPlayer.stopAll();
            // After setup, pendingScene holds this value rather than loadingSceneId.
            this.pendingScene = this.app.fightSceneId;
            // Layer 53 is created and then fetched; its children 1 to 11 are read by index later
            // in setup and in phase 1.
            this.spriteManager.createLayer(53, -1);
            this.uiLayer = this.spriteManager.getLayer(53);
            int layoutWidth = ScreenMetrics.getLayoutWidth();
            int layoutHeight = ScreenMetrics.getLayoutHeight();
            // The UI layer spans the full layout area from the origin.
            this.uiLayer.setBounds(0, 0, layoutWidth, layoutHeight);
            this.battleField = new GameScene();
            // With no background board but a title, the title is wrapped in a Music source and
            // turned into a Board, which then serves as the arena below.
            if (this.fightInfo.background == null && this.fightInfo.title != null) {
                Music background = new Music();
                background.setSource(this.fightInfo.title);
                this.fightInfo.background = Board.create(background);
            }

            GameScene scene = this.battleField;
            DataNode data = this.fightInfo.info.profile;
            Board arena = this.fightInfo.background;
            scene.leftLayer = new LevelManager();
            scene.rightLayer = new LevelManager();
            // Four images are resolved by key and stored in this cache, one after another, through
            // the same key object.
            scene.cache = new ObjectMap();
            TextString imageKey = new TextString();
            imageKey.setValue("yingzi");
            Music shadowImage = scene.resolveMapFile(imageKey);
            scene.cache.put(imageKey, shadowImage);
            imageKey.setValue("zhuangtai1");
            Music statusImage1 = scene.resolveMapFile(imageKey);
            scene.cache.put(imageKey, statusImage1);
            imageKey.setValue("zhuangtai2");
            Music statusImage2 = scene.resolveMapFile(imageKey);
            scene.cache.put(imageKey, statusImage2);
            imageKey.setValue("rsnum");
            Music numberImage = scene.resolveMapFile(imageKey);
            scene.cache.put(imageKey, numberImage);
            // sourceDef's sprites become the slot positions, and its last sprite sets the map
            // height.
            scene.sourceDef = scene.loadDef(new TextString("fightbg"));
            scene.pendingDefs = new ObjectList();
            // Playback starts at the first step.
            scene.stepIndex = 0;
            TextString arenaKey = new TextString("jingjichang");
            // Without a background from fightInfo, the arena definition is loaded by its fixed
            // key.
            if (arena == null) {
                scene.targetDef = scene.loadDef(arenaKey);
            } else {
                scene.targetDef = arena;
            }
            scene.targetDef.frame = 0;
            scene.pendingPak = scene.resolveMapFile(new TextString("fighteffectnormal"));
            scene.map = new Camera();
            scene.map.tiled = true;
            scene.map.scrollX = 0;
            // Four layers are declared and the loop below adds one empty list for each; the arena
            // is added to layer 3, the last one.
            scene.map.maxLayers = 4;
            scene.map.scrolling = false;
            scene.map.layerCount = 4;
            for (int layer = 0; layer < scene.map.layerCount; layer++) {
                ObjectList layerList = new ObjectList();
                scene.map.layers.add((Object) layerList);
            }
            ObjectList frames = scene.sourceDef.sprites;
            Board lastFrame = (Board) frames.get(frames.size() - 1);
            // Height is 90% of the last frame's height, and width keeps the screen's aspect ratio.
            // Example: frame height 400 gives 400*9000/10000 = 360; with a screen of 800x480 the
            // width is 800*360/480 = 600. Integer division truncates both.
            scene.map.height = lastFrame.height * 9000 / 10000;
            scene.map.width = scene.screenWidth * scene.map.height / scene.screenHeight;
            scene.map.init();
            scene.map.viewport.setSize(scene.screenHeight, scene.map.height);
            scene.map.viewport.setVisibleSize(scene.map.width, scene.map.height);
            // Center the scaled map horizontally in the view.
            int offsetX = (scene.screenWidth - scene.map.width * scene.map.viewport.zoomNumerator / scene.map.viewport.zoomDenominator) / 2;
            // Example: screenWidth 800, map width 600 and zoom 4/3 give a scaled width of 800 and
            // offset 0; at zoom 1/1 the offset is (800-600)/2 = 100.
            scene.map.viewport.setX(offsetX);
            scene.map.addToLayer(3, scene.targetDef);
            int centerX = scene.map.width / 2;
            int centerY = scene.map.height / 2;
            scene.targetDef.scaleX = 9000;
            scene.targetDef.scaleY = 9000;
            // Arena and source both sit at the map center, the same point stored as the static
            // origin.
            scene.targetDef.setPosition(centerX, centerY);
            scene.sourceDef.setPosition(centerX, centerY);
            // These are static, so every GameScene shares them and each fight's setup overwrites
            // them.
            GameScene.slotPositions = frames;
            GameScene.originX = centerX;
            GameScene.originY = centerY;
            scene.leftUnits = new ObjectList();
            scene.rightUnits = new ObjectList();
            // The init node holds one entry per side; readStatLevels is called with true for the
            // left side and false for the right.
            DataNode fightData = data.getNode(ConfigKeys.getInit());
            TextString leftKey = ConfigKeys.getA();
            TextString rightKey = ConfigKeys.getB();
            IntList leftLayout = GameScene.readStatLevels(true, data);
            scene.loadSkills(fightData, leftKey, scene.leftUnits, leftLayout);
            IntList rightLayout = GameScene.readStatLevels(false, data);
            scene.loadSkills(fightData, rightKey, scene.rightUnits, rightLayout);
            int unitCount = scene.leftUnits.size();
            // Pending lists are sized to the unit lists; null units leave their index unset, and
            // placed units keep the same index. placeUnit gets side 0 for left and 1 for right.
            scene.pendingLeft.setSize(unitCount);
            scene.pendingRight.setSize(scene.rightUnits.size());
            int leftCount = scene.leftUnits.size();
            for (int index = 0; index < leftCount; index++) {
                Battler unit = (Battler) scene.leftUnits.get(index);
                if (unit != null) {
                    scene.placeUnit(unit, 0, index);
                    scene.pendingLeft.set(index, unit);
                }
            }
            int rightCount = scene.rightUnits.size();
            for (int index = 0; index < rightCount; index++) {
                Battler unit = (Battler) scene.rightUnits.get(index);
                if (unit != null) {
                    scene.placeUnit(unit, 1, index);
                    scene.pendingRight.set(index, unit);
                }
            }
            // The fight's outcome is the win flag of the result node, fixed before playback
            // starts.
            scene.outcome = data.getNode(ConfigKeys.getResult()).getBoolean(ConfigKeys.getWin());
            scene.steps = new ObjectList();
            // Each process entry becomes one Hero step, kept in array order; keys that are missing
            // leave the Hero's defaults.
            DataArray roundArray = data.getArray(ConfigKeys.getProcess());
            int roundCount = roundArray.size();
            for (int roundIndex = 0; roundIndex < roundCount; roundIndex++) {
                DataNode roundNode = roundArray.getNode(roundIndex);
                Hero round = new Hero();
                TextString roundKey = new TextString("Round");
                if (roundNode.has(roundKey)) {
                    round.pause = roundNode.getInt(roundKey);
                }
                TextString rSkillKey = new TextString("RSkill");
                if (roundNode.has(rSkillKey)) {
                    round.kind = roundNode.getInt(rSkillKey);
                }
                TextString buffKey = new TextString("Buff");
                if (roundNode.has(buffKey)) {
                    round.buff = roundNode.getInt(buffKey);
                }
                TextString rSkillBuffKey = new TextString("RSkillBuff");
                if (roundNode.has(rSkillBuffKey)) {
                    round.rSkillBuff = roundNode.getInt(rSkillBuffKey);
                }
                TextString variantKey = ConfigKeys.unitVariant();
                // -1 marks an entry without a variant; only a present variant is copied into each
                // UnitConfig.
                int variant = -1;
                if (roundNode.has(variantKey)) {
                    variant = roundNode.getInt(variantKey);
                }
                TextString attackKey = ConfigKeys.attack();
                // Stays -1 for rounds without an attack node, so those rounds always use plain
                // UnitConfig.
                int skillId = -1;
                DataNode attackNode = roundNode.getNode(attackKey);
                if (attackNode != null) {
                    round.state = new BattleState();
                    BattleState attack = round.state;
                    if (attackNode != null) {
                        TextString sideKey = ConfigKeys.getSide();
                        if (attackNode.has(sideKey)) {
                            // Side "A" maps to id 0 and any other side string to 1; with no side
                            // key, id keeps its default.
                            if (attackNode.getString(sideKey).equalsText(new TextString("A"))) {
                                attack.id = 0;
                            } else {
                                attack.id = 1;
                            }
                        }
                        TextString attackerKey = ConfigKeys.getFrom();
                        if (attackNode.has(attackerKey)) {
                            attack.kind = attackNode.getInt(attackerKey);
                        }
                        TextString targetKey = ConfigKeys.getTarget();
                        if (attackNode.has(targetKey)) {
                            attack.shieldSlot = attackNode.getInt(targetKey);
                        }
                        TextString damageKey = ConfigKeys.damage();
                        if (attackNode.has(damageKey)) {
                            attack.confuseSlot = attackNode.getInt(damageKey);
                        }
                        TextString modeKey = ConfigKeys.attackMode();
                        if (attackNode.has(modeKey)) {
                            attack.mode = attackNode.getInt(modeKey);
                        }
                        TextString extraKey = ConfigKeys.extra();
                        // The extra key both activates the state and gives its turn count.
                        if (attackNode.has(extraKey)) {
                            attack.active = true;
                            attack.turns = attackNode.getInt(extraKey);
                        }
                        TextString effectKey = ConfigKeys.effect();
                        // freezeSlot starts at 1. Each effect kind key that is present then
                        // overwrites hideSlot and freezeSlot, checked in the order 1, 2, 3, 4,
                        // 100, 101, 5, 6, so the last one present wins. Example: kinds 2 and 5
                        // both present give hideSlot from kind 5 and freezeSlot 5.
                        if (attackNode.has(effectKey)) {
                            attack.freezeSlot = 1;
                            DataNode effectNode = attackNode.getNode(effectKey);
                            TextString param1Key = ConfigKeys.effectParam1();
                            if (effectNode.has(param1Key)) {
                                attack.silenceSlot = effectNode.getInt(param1Key);
                            }
                            TextString param2Key = ConfigKeys.effectParam2();
                            if (effectNode.has(param2Key)) {
                                attack.chaosSlot = effectNode.getInt(param2Key);
                            }
                            TextString kind1Key = ConfigKeys.effectKind1();
                            if (effectNode.has(kind1Key)) {
                                attack.hideSlot = effectNode.getInt(kind1Key);
                                attack.freezeSlot = 1;
                            }
                            TextString kind2Key = ConfigKeys.effectKind2();
                            if (effectNode.has(kind2Key)) {
                                attack.hideSlot = effectNode.getInt(kind2Key);
                                attack.freezeSlot = 2;
                            }
                            TextString kind3Key = ConfigKeys.effectKind3();
                            if (effectNode.has(kind3Key)) {
                                attack.hideSlot = effectNode.getInt(kind3Key);
                                attack.freezeSlot = 3;
                            }
                            TextString kind4Key = ConfigKeys.effectKind4();
                            if (effectNode.has(kind4Key)) {
                                attack.hideSlot = effectNode.getInt(kind4Key);
                                attack.freezeSlot = 4;
                            }
                            TextString kind100Key = ConfigKeys.effectKind100();
                            if (effectNode.has(kind100Key)) {
                                attack.hideSlot = effectNode.getInt(kind100Key);
                                attack.freezeSlot = 100;
                            }
                            TextString kind101Key = ConfigKeys.effectKind101();
                            if (effectNode.has(kind101Key)) {
                                attack.hideSlot = effectNode.getInt(kind101Key);
                                attack.freezeSlot = 101;
                            }
                            TextString kind5Key = ConfigKeys.effectKind5();
                            if (effectNode.has(kind5Key)) {
                                attack.hideSlot = effectNode.getInt(kind5Key);
                                attack.freezeSlot = 5;
                            }
                            TextString kind6Key = ConfigKeys.effectKind6();
                            if (effectNode.has(kind6Key)) {
                                attack.hideSlot = effectNode.getInt(kind6Key);
                                attack.freezeSlot = 6;
                            }
                        }
                        TextString skillIdKey = ConfigKeys.skillId();
                        if (attackNode.has(skillIdKey)) {
                            attack.stunSlot = attackNode.getInt(skillIdKey);
                        }
                        TextString skillLevelKey = ConfigKeys.skillLevel();
                        if (attackNode.has(skillLevelKey)) {
                            attack.sleepSlot = attackNode.getInt(skillLevelKey);
                        }
                        TextString skillParamKey = ConfigKeys.skillParam();
                        if (attackNode.has(skillParamKey)) {
                            attack.poisonSlot = attackNode.getInt(skillParamKey);
                        }
                    }
                    // The round's skill id, read from stunSlot, picks the config type for this
                    // round's targets.
                    skillId = round.state.stunSlot;
                }
                DataArray unitArray = roundNode.getArray(ConfigKeys.getState());
                // targets is always created, and stays empty when the round has no state array.
                round.targets = new ObjectList();
                if (unitArray != null) {
                    int configCount = unitArray.size();
                    for (int configIndex = 0; configIndex < configCount; configIndex++) {
                        DataNode unitNode = unitArray.getNode(configIndex);
                        UnitConfig config;
                        // Skill 9502 uses its own unit config type.
                        switch (skillId) {
                            case 9502:
                                config = new ExtendedUnitConfig();
                                break;
                            default:
                                config = new UnitConfig();
                                break;
                        }
                        if (variant != -1) {
                            // The variant is assigned before load reads the unit node.
                            config.variant = variant;
                        }
                        config.load(unitNode);
                        round.targets.add(config);
                    }
                }
                scene.steps.add(round);
            }

            // Skill bars: the left one grows rightwards, the right one leftwards.
            int leftSkillCount = scene.leftLayer.levels.size();
            // The left bar starts 10 px inside rect 2's left edge and 12 px above its bottom; each
            // marker moves the next one right by its width plus 1. Example: a rect at x 20, y 100
            // with height 40 puts the first marker at (30, 128), and a width of 24 puts the next
            // at x 55.
            int barX = this.uiLayer.getRect(2).x + 10;
            Rect leftRect = this.uiLayer.getRect(2);
            int leftRectY = leftRect.y;
            int barY = leftRect.height + leftRectY - 12;
            Music skillNumberImage = scene.resolveMapFile(new TextString("rsnum"));
            for (int skillIndex = 0; skillIndex < leftSkillCount; skillIndex++) {
                LevelEntry entry = (LevelEntry) scene.leftLayer.levels.get(skillIndex);
                Music icon = scene.resolveMapFile(new TextString("xunskill").append(entry.id));
                barX += scene.leftSlots.addMarker(icon, barX, barY, entry, skillNumberImage).getWidth() + 1;
            }
            Rect rightRect = this.uiLayer.getRect(3);
            int rightRectX = rightRect.x;
            // The right bar starts 40 px inside rect 3's right edge and moves left by each
            // marker's width plus 1. It reuses barY from rect 2. Example: x 500 and width 200 give
            // rightEdge 690 and a first marker at 660.
            int rightEdge = rightRect.width + rightRectX - 10;
            int rightSkillCount = scene.rightLayer.levels.size();
            int rightBarX = rightEdge - 30;
            for (int skillIndex = 0; skillIndex < rightSkillCount; skillIndex++) {
                LevelEntry entry = (LevelEntry) scene.rightLayer.levels.get(skillIndex);
                Music icon = scene.resolveMapFile(new TextString("xunskill").append(entry.id));
                rightBarX -= scene.rightSlots.addMarker(icon, rightBarX, barY, entry, skillNumberImage).getWidth() + 1;
            }

            TextString fightKey = ConfigKeys.getInit();
            DataNode fightNode = this.fightInfo.info.profile.getNode(fightKey);
            TextString hpKey = ConfigKeys.getHP();
            TextString leftSideKey = ConfigKeys.getA();
            TextString rightSideKey = ConfigKeys.getB();
            DataNode leftNode = fightNode.getNode(leftSideKey);
            DataNode rightNode = fightNode.getNode(rightSideKey);
            // The HP values come straight from the A and B entries of the init node, the same ones
            // used to load units.
            this.myHp = leftNode.getInt(hpKey);
            this.enemyHp = rightNode.getInt(hpKey);

            this.uiLayer.getChild(2);
            // Children 4 to 7 are the player card and its name, level and HP labels, and 8 to 11
            // are the enemy's; these casts depend on layer 53's child order.
            this.playerCard = (Banner) this.uiLayer.getChild(4);
            Label playerNameLabel = (Label) this.uiLayer.getChild(5);
            Label playerLevelLabel = (Label) this.uiLayer.getChild(6);
            Label playerHpLabel = (Label) this.uiLayer.getChild(7);
            this.uiLayer.getChild(3);
            this.enemyCard = (Banner) this.uiLayer.getChild(8);
            Label enemyNameLabel = (Label) this.uiLayer.getChild(9);
            Label enemyLevelLabel = (Label) this.uiLayer.getChild(10);
            Label enemyHpLabel = (Label) this.uiLayer.getChild(11);

            // In mode 0 both sides are filled from the SimpleScreen: enemy name from caption and
            // enemy level from priority. Each HP text is text 1050352 with the app's HP
            // placeholder replaced by the number.
            if (this.fightInfo.mode == 0) {
                SimpleScreen pi = (SimpleScreen) this.fightInfo;
                playerNameLabel.text = pi.playerName;
                playerLevelLabel.text = new TextString("Lv.");
                playerLevelLabel.text = playerLevelLabel.text.append(pi.level);
                TextString playerHpFormat = TextLookup.getTextById(1050352);
                TextString playerHpValue = TextString.ofInt(this.myHp);
                playerHpLabel.text = playerHpFormat.replaceAll(this.app.hpPlaceholder, playerHpValue);
                enemyNameLabel.text = pi.caption;
                enemyLevelLabel.text = new TextString("Lv.");
                enemyLevelLabel.text = enemyLevelLabel.text.append(pi.priority);
                TextString enemyHpFormat = TextLookup.getTextById(1050352);
                TextString enemyHpValue = TextString.ofInt(this.enemyHp);
                enemyHpLabel.text = enemyHpFormat.replaceAll(this.app.hpPlaceholder, enemyHpValue);
            } else {
                playerNameLabel.text = this.fightInfo.playerName;
                playerLevelLabel.text = new TextString("Lv.");
                playerLevelLabel.text = playerLevelLabel.text.append(this.fightInfo.level);
                TextString playerHpFormat = TextLookup.getTextById(1050352);
                TextString playerHpValue = TextString.ofInt(this.myHp);
                playerHpLabel.text = playerHpFormat.replaceAll(this.app.hpPlaceholder, playerHpValue);
                enemyNameLabel.text = TextLookup.getTextById(1050350);
                enemyNameLabel.visible = false;
                enemyLevelLabel.text = new TextString("Lv.");
                enemyLevelLabel.text = enemyLevelLabel.text.append(0);
                enemyLevelLabel.visible = false;
                TextString enemyHpFormat = TextLookup.getTextById(1050352);
                TextString enemyHpValue = TextString.ofInt(0);
                enemyHpLabel.text = enemyHpFormat.replaceAll(this.app.hpPlaceholder, enemyHpValue);
                enemyHpLabel.visible = false;
                this.enemyCard.visible = false;
            }

            this.autoFight = this.fightInfo.closable;
            this.skipButton = (Button) this.uiLayer.getChild(1);
            // Hidden during setup; phase 1 shows it only when autoFight is set.
            this.skipButton.visible = false;

            LoadingProgress.setProgress(100);
        }

        // Every return path below calls Scene.endUpdate to close this bracket.
        Scene.beginUpdate(this);
        int clicked = this.uiLayer.count();

        // A requested phase is applied once and pendingPhase goes back to -1. A case that sets
        // pendingPhase again takes effect on the next update.
        if (this.pendingPhase >= 0) {
            this.phase = this.pendingPhase;
            this.pendingPhase = -1;

            switch (this.phase) {
                // Phase 0 entry: mode 1 opens the rank screen with a controller in state 1 and
                // sets the board waiting, leaving pendingPhase at -1. Other modes request phase 1
                // directly.
                case 0:
                    this.battleField.tick();

                    if (this.fightInfo.mode == 1) {
                        StatsScreen stats = (StatsScreen) this.fightInfo;
                        PhaseController controller = new PhaseController();
                        controller.setState(1, this);
                        this.battleField.waiting = true;
                        this.app.screenManager.open(stats.rank, false, controller);
                        break;
                    }
                    this.pendingPhase = 1;
                    break;
                // Phase 1 entry: shows the skip button if autoFight is set and switches the
                // background music.
                case 1:
                    if (this.autoFight) {
                        this.skipButton = (Button) this.uiLayer.getChild(1);
                        this.skipButton.visible = true;
                    }

                    this.app.sound.playBgMusic(5);
                    break;
                // Phase 2 entry: in mode 1, when stats.info is visible, the rank screen opens
                // again with a state-2 controller; otherwise phase 3 is requested.
                case 2:
                    if (this.fightInfo.mode == 1) {
                        StatsScreen stats = (StatsScreen) this.fightInfo;

                        if (stats.info.visible) {
                            PhaseController controller = new PhaseController();
                            controller.setState(2, this);
                            this.app.screenManager.open(stats.rank, true, controller);
                            break;
                        }
                        this.pendingPhase = 3;
                        break;
                    }
                    this.pendingPhase = 3;
                    break;
                // Phase 3 entry: a visible fightInfo gets controllers in states 0 and 3 through
                // onTransition; otherwise the fight is left at once. One of two sound effects then
                // plays depending on info.visible.
                case 3:
                    if (this.fightInfo.visible) {
                        PhaseController firstController = new PhaseController();
                        firstController.setState(0, this);
                        PhaseController secondController = new PhaseController();
                        secondController.setState(3, this);
                        this.fightInfo.onTransition(firstController, secondController);
                    } else {
                        this.leaveFight();
                    }

                    if (this.fightInfo.info.visible) {
                        this.app.sound.playEffect(47);
                        break;
                    }
                    this.app.sound.playEffect(48);
                    break;
                default:
                    break;
            }
        }

        switch (this.phase) {
            case 0:
                this.battleField.tick();
                break;
            // Phase 1 ticks the board and asks for phase 2 once it reports finished, then looks at
            // the UI count.
            case 1:
                this.battleField.tick();

                if (this.battleField.finished) {
                    this.pendingPhase = 2;
                }

                // Both branches return, so phase 1 never runs on into the case 2 code. Only a
                // count of 1 triggers a skip.
                switch (clicked) {
                    case 1:
                        {
                            this.app.sound.playEffect(0);

                            if (this.autoFight) {
                                this.skipButton = (Button) this.uiLayer.getChild(1);
                                this.skipButton.visible = false;
                            }

                            // Skip to the end: reset every unit to its final state.
                            GameScene scene = this.battleField;
                            // Each unit gets onExit first. Playback is then rewound, and each
                            // unit's hp is set to its hitQueue.baseHeight. Example: a unit with
                            // baseHeight 0 in phase 2 gets nextPhase 8, and one already in phase 9
                            // gets 9.
                            scene.nextPhase = 3;
                            int leftCount = scene.leftUnits.size();

                            for (int index = 0; index < leftCount; index++) {
                                Battler unit = (Battler) scene.leftUnits.get(index);

                                if (unit != null) {
                                    unit.onExit();
                                }
                            }

                            int rightCount = scene.rightUnits.size();

                            for (int index = 0; index < rightCount; index++) {
                                Battler unit = (Battler) scene.rightUnits.get(index);

                                if (unit != null) {
                                    unit.onExit();
                                }
                            }

                            scene.stepIndex = 0;
                            scene.finished = false;
                            scene.nextPhase = 1;

                            for (int index = 0; index < leftCount; index++) {
                                Battler unit = (Battler) scene.leftUnits.get(index);

                                if (unit != null) {
                                    unit.hp = unit.hitQueue.baseHeight;

                                    if (unit.hitQueue.baseHeight == 0) {
                                        if (unit.phase != 9) {
                                            unit.nextPhase = 8;
                                        } else {
                                            unit.nextPhase = 9;
                                        }
                                    }
                                }
                            }

                            for (int index = 0; index < rightCount; index++) {
                                Battler unit = (Battler) scene.rightUnits.get(index);

                                if (unit != null) {
                                    unit.hp = unit.hitQueue.baseHeight;

                                    if (unit.hitQueue.baseHeight == 0) {
                                        if (unit.phase != 9) {
                                            unit.nextPhase = 8;
                                        } else {
                                            unit.nextPhase = 9;
                                        }
                                    }
                                }
                            }

                            scene.nextPhase = 3;
                            // The board ends the skip with nextPhase 3 and retries 30.
                            scene.retries = 30;
                            Scene.endUpdate(this);
                            return;
                        }
                    default:
                        Scene.endUpdate(this);
                        return;
                }
            // Phases 2 and 3 only tick the board; their one-time work runs in the pending-phase
            // switch.
            case 2:
                this.battleField.tick();
                break;
            case 3:
                this.battleField.tick();
                break;
            default:
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final Rect findSlot(int id) {
        // No slot rectangles are offered; every id gives null.
        return null;
    }

    @Override
    public final int getNextSceneId() {
        // -1 is returned for the next scene id in every case.
        return -1;
    }

    @Override
    public final void setTexture(Element el) {
    }

    @Override
    public final View2 createAction(TextString name, boolean mang) {
        // Action creation is handed to Scene.create unchanged.
        return Scene.create(this, name, mang);
    }

    @Override
    public final void dispatchEvent(View2 temp, Event evt) {
        Scene.dispatch(this, temp, evt);
    }

    /**
     * Draws back to front in this order: background color and map, left then right units, skill
     * markers, the active task, scene paint, the UI layer, and finally avatar loading.
     */
    @Override
    public final void draw(Canvas2 canvas) {
        GameScene scene = this.battleField;
        // -16777216 is opaque black in ARGB.
        canvas.setColor(-16777216);
        scene.map.applyTo(canvas);
        int leftCount = scene.leftUnits.size();
        int rightCount = scene.rightUnits.size();

        for (int index = 0; index < leftCount; index++) {
            Battler unit = (Battler) scene.leftUnits.get(index);

            if (unit != null) {
                unit.render(canvas);
            }
        }

        for (int index = 0; index < rightCount; index++) {
            Battler unit = (Battler) scene.rightUnits.get(index);

            if (unit != null) {
                unit.render(canvas);
            }
        }

        scene.leftSlots.drawMarkers(canvas);
        scene.rightSlots.drawMarkers(canvas);

        if (scene.activeTask != null) {
            scene.activeTask.draw(canvas);
        }

        Scene.paint(this, canvas);
        // The screen size is packed into one int and given to the UI layer as its size, with its
        // position taken from this view.
        int flags = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.uiLayer.x = (short) View2.getX(this);
        this.uiLayer.y = (short) View2.getY(this);
        this.uiLayer.size = flags;
        this.uiLayer.render(canvas);

        // Avatar loading runs each frame, and each result replaces the card image it was given.
        // Mode 0 loads both cards; other modes load only the player's card.
        if (this.fightInfo.mode == 0) {
            SimpleScreen screen = (SimpleScreen) this.fightInfo;

            if (screen.avatar != null) {
                AvatarLoadTask playerTask = this.app.formationData.loadAvatar(screen.avatar, this.playerCard.image);
                this.playerCard.image = playerTask.process();
            }

            if (screen.subtitle != null) {
                AvatarLoadTask enemyTask = this.app.formationData.loadAvatar(screen.subtitle, this.enemyCard.image);
                this.enemyCard.image = enemyTask.process();
            }
        } else {
            ScreenBase screen = this.fightInfo;

            if (screen.avatar != null) {
                AvatarLoadTask playerTask = this.app.formationData.loadAvatar(screen.avatar, this.playerCard.image);
                this.playerCard.image = playerTask.process();
            }
        }
    }

    @Override
    public final void onTouch(Event evt) {
        View2.handleTouch(this, evt);
    }

    @Override
    public final void onTransition(View2 view, Event evt) {
        Scene.post(this, view, evt);
    }

    @Override
    public final void onStart() {
        // Resumes the music saved during setup and clears both managers; spriteManager has to
        // exist from update's setup.
        this.app.sound.playBgMusic(this.soundId);
        this.app.screenManager.clear();
        this.spriteManager.clear();
        Scene.enter(this);
        this.app.tileLayer.popLayer();
    }

    @Override
    public final void reset() {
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
     * Records the scene stack size before the callback runs. If the callback leaves the size
     * unchanged, the previous scene is restored here. Example: size 3 before, callback pushes a
     * scene and makes it 4, so nothing is restored.
     */
    public final void leaveFight() {
        int stackSize = this.app.dialogLayer.sceneStack.size();

        if (this.callback != null) {
            this.callback.onFinish(this.fightInfo);
        }

        if (stackSize == this.app.dialogLayer.sceneStack.size()) {
            this.app.dialogLayer.restorePreviousScene();
        }
    }
}
