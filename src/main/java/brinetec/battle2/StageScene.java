/*
 * Drives the stage map for one reward level. The first onEnter call reads the reward level from
 * the shared dungeon state to pick the map region and its StageSpawns, loads the area background
 * and builds two grids of stage entries. Every later call handles the HUD taps, and update calls
 * onEnter each frame, followed by markFought. A tap on a stage entry reaches ActionHandler, which
 * calls enter to request a fight. PacketHandler handles the reply and sets restored and the
 * report, then markFought writes the stars into the stage's Pos. refreshHud shows the bell count
 * and the star sum against the level's maximum.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.LoadingProgress;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.result2.StatsScreen;
import brinetec.requests2.FightRequests;
import brinetec.view.Scene;
import brinetec.dungeon2.Dungeon;
import brinetec.dungeon2.MapRegion;
import brinetec.pet.StoreUtil;
import brinetec.text4.TextLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.GridPanel;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.village7.VillageScene;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class StageScene extends brinetec.scene6.Scene {
    public GiftPanel stage;

    /**
     * Spawn entries of the current reward level, looked up by rewardLevel in onEnter. ownUnits
     * holds normal stages and foeUnits holds elite ones.
     */
    public StageSpawns wavePlan;
    public MapRegion stageCatalog;
    public Layout canvas;
    public GridPanel playerTroops, enemyTroops;
    /**
     * PacketHandler sets restored after a visible report, which enables markFought. hard flags an
     * elite fight started through enter.
     */
    public boolean restored, hard;
    public int delay;
    /**
     * Player level at the last refreshHud; onEnter refreshes the HUD again when the level differs.
     */
    public int lastLevel;
    public StatsScreen battleState;
    public Dungeon stageEntry;
    public boolean initialized;
    public int stageId;
    public Container rootWidget;
    public ObjectMap catalogs = null;

    /**
     * Areas from layout rects 6 and 7, applied to the two grids by draw on every frame.
     */
    public Rect playerRect, enemyRect;

    /**
     * Rebuilds both grids from wavePlan, detaching any existing grids first. Own units form a
     * 15-column grid handled by ActionHandler mode 0, and foe units a 14-column grid with mode 2.
     * Entries follow sorted key order and are marked done when their dungeon is the current reward
     * stage.
     */
    public final void buildTroops() {
        if (playerTroops != null) {
            Scene.detach(this, playerTroops, null);
            playerTroops = null;
            Scene.detach(this, enemyTroops, null);
            enemyTroops = null;
        }
        ObjectList list = new ObjectList();
        if (this.wavePlan != null) {
            ObjectList keys = wavePlan.ownUnits.keys();
            StoreUtil.sortByValue(keys, true);

            int count = keys.size();
            for (int i = 0; i < count; i++) {
                TextString key = (TextString)keys.get(i);
                Pos value = (Pos)wavePlan.ownUnits.get(key);
                Assignment entry = new Assignment();
                entry.gift = value;
                entry.dungeon = (Dungeon)stageCatalog.allMaps.get(key);
                if ((entry.dungeon.dunId.toInt() == this.stage.rewardId)) {
                    entry.done = true;
                } else {
                    entry.done = false;
                }
                list.add(entry);
            }

            ActionHandler handler = new ActionHandler();
            handler.setTarget(0, this);

            ExpeditionScreen renderer = new ExpeditionScreen();
            renderer.startAnim();

            playerTroops = new GridPanel();
            GridPanel.attach(playerTroops, false, list, renderer, handler);
            playerTroops.columns = 15;
            playerTroops.spacing = 10;
            playerTroops.scrollOffset = 0;
            Scene.attach(this, playerTroops, null);
            ObjectList list2 = new ObjectList();
            wavePlan.foeUnits.size();
            ObjectList keys2 = wavePlan.foeUnits.keys();
            StoreUtil.sortByValue(keys2, true);
            int count2 = keys2.size();

            for (int i = 0; i < count2; i++) {
                TextString key = (TextString)keys2.get(i);
                Pos value = (Pos)wavePlan.foeUnits.get(key);
                Assignment entry = new Assignment();
                entry.gift = value;
                entry.dungeon = (Dungeon)stageCatalog.allMaps.get(key);
                // Foe keys with no dungeon in the catalog are left out of the grid.
                if ((entry.dungeon != null)
                    && (entry.dungeon.dunId.toInt() == this.stage.rewardId)) {
                    entry.done = true;
                } else {
                    entry.done = false;
                }
                if ((entry.dungeon != null)) {
                    list2.add(entry);
                }
            }
            handler = new ActionHandler();
            handler.setTarget(2, this);
            renderer = new ExpeditionScreen();
            renderer.startAnim();
            enemyTroops = new GridPanel();
            GridPanel.attach(enemyTroops, false, list2, renderer, handler);
            enemyTroops.columns = 14;
            enemyTroops.scrollOffset = 0;
            Scene.attach(this, enemyTroops, null);
        }
    }

    @Override
    public void onEnter() {
        if (!this.initialized) {
            this.delay = 200;
            LoadingProgress.reset();
            initialized = true;
            game.audio.start();
            name = game.sceneName;
            rootWidget = game.createContainer();
            rootWidget.loadLayout(50, -1);
            this.canvas = rootWidget.getLayout(50);

            this.canvas.setBounds(0, 0, this.width, this.height);

            // stage is the shared dungeon state. Its rewardLevel, as text, keys both the region
            // catalog and the spawn table.
            this.stage = game.dungeonState;
            this.catalogs = game.dungeonData.regions;
            stageCatalog = (MapRegion)this.catalogs.get(TextString.valueOf(this.stage.rewardLevel));
            this.wavePlan = (StageSpawns)this.stage.giftList.get(
                    TextString.valueOf(this.stage.rewardLevel));
            this.playerRect = this.canvas.getRect(6);
            this.enemyRect = this.canvas.getRect(7);
            // The background file is the area id plus ".pak", loaded into a board shown on widget
            // 8.
            TextString fileName = this.stageCatalog.areaId.append(".pak");

            Music music = new Music();
            music.load(fileName);

            Board board = Board.create(music);

            Button2 button = (Button2)this.canvas.getWidget(8);
            button.image = board;
            button.image.tint = 1728053247;

            Rect bounds = this.canvas.getRect(8);
            // Runs only once the music has loaded and while scaleX is still 10000. It sets both
            // scales to rect height × 10000 / image height; for example, rect height 300 and image
            // height 600 give 5000.
            if (button.image.music.isLoaded()) {
                if (button.image.scaleX == 10000) {
                    int scale = bounds.height
                        * 10000
                        / button.image.bounds.height;
                    button.image.scaleX = scale;
                    button.image.scaleY = scale;
                }
            }
            this.buildTroops();
            Label label = (Label)this.canvas.getWidget(3);
            int nameKey = this.stageCatalog.areaId.toInt();
            label.text = game.nameTable.getName(nameKey);
            this.refreshHud();
            game.sound.playEffect(6);
            LoadingProgress.set(100);
        }
        Scene.beginEnter(this);
        if (game.isReady) {
            // With the game ready and the farm layer empty, screen info points at the player entry
            // for the remapped reward stage if the player level is at least 5. Otherwise it points
            // at rect 10 of the dialog root layer; for example, a matching entry at level 4 still
            // gets this default.
            if (game.farmLayer.children.size() <= 0) {
                int target = game.unitMapper.lookup(this.stage.rewardId);
                boolean showDefault = true;
                if (target > 0) {
                    int count = this.playerTroops.children.size();
                    for (int i = 0; i < count; i++) {
                        ExpeditionScreen item = (ExpeditionScreen)this.playerTroops.children.get(i);
                        if (item.current.dungeon.dunId.toInt() == target) {
                            if ((game.getLevel() >= 5)) {
                                Rect rect = new Rect();
                                rect.x = item.m1.x;
                                rect.y = item.m1.y;
                                rect.width = item.m1.width;
                                rect.height = item.m1.height;
                                game.setScreenInfo(rect,
                                        16, null);
                                showDefault = false;
                                break;
                            }
                            break;
                        }
                    }
                }
                if (showDefault) {
                    Rect rect = game.dialogLayer.rootLayer.getRect(10);
                    game.setScreenInfo(rect,
                            16, null);
                }
            }
        }
        game.unitMapper.lookup(this.stage.rewardId);
        TextString title;
        // Layout taps: 1 and 5 show tips, 2 opens the village scene, and 4 claims the level's
        // three-star reward. PacketHandler answers the claim as code 2016.
        switch (this.canvas.getClickedId()) {
            case 1:
                title = game.texts.tipTitle;

                DialogWindow d = new DialogWindow();
                d.show(title, TextLookup.get(1050342), 6, null);
                break;
            case 2:
                VillageScene categoryScene = new VillageScene();

                categoryScene.show();
                break;
            case 5:
                title = game.texts.tipTitle;

                d = new DialogWindow();
                d.show(title, TextLookup.get(1050359), 6, null);
                break;
            case 4:
                PacketHandler handler = new PacketHandler();
                handler.owner = this;

                // The level's unitCount is sent as the AreaId parameter.
                int areaId = this.wavePlan.unitCount;
                GameState2 state = GameState2.getInstance();

                DataNode params = new DataNode();
                params.put(new TextString("AreaId"), areaId);

                GameState session = GameState.getInstance();

                state.mapNodes.send(session.serverHost, new TextString("villagecp"), new TextString(
                        "dungeon"), new TextString("star3Reward"), 2016, params, true, true, true, handler);

                break;
            default:
                break;
        }
        // Refreshes only when the player's level has changed since the last refresh.
        if (game.getLevel() != this.lastLevel) {
            this.refreshHud();
        }
        Scene.endEnter(this);
    }

    @Override
    public void onTouch(Event event) {
        View2.handleTouch(this, event);
    }

    @Override
    public void onDetach(View2 view, Event event) {
        Scene.detach(this, view, event);
    }

    @Override
    public boolean canHandleInput() {
        return View2.isInputEnabled(this);
    }

    @Override
    public void onAttach(View2 attachedView, Event event) {
        Scene.attach(this, attachedView, event);
    }

    @Override
    public Rect getRect(int index) {
        Rect rect = null;
        // Indices under 1000 are canvas rects, and 1000 plus i gives the frame of the i-th player
        // entry (for example, 1002 gives the third). The result is null when the grid or that
        // entry does not exist.
        if (index < 1000) {
            rect = this.canvas.getRect(index);
        } else {
            int i = index - 1000;
            if (this.playerTroops != null)
                if (this.playerTroops.children.size() > i) {
                    ExpeditionScreen item = (ExpeditionScreen)this.playerTroops.children.get(i);
                    rect = new Rect();
                    rect.x = item.m1.x;
                    rect.y = item.m1.y;
                    rect.width = item.m1.width;
                    rect.height = item.m1.height;
                }
        }
        return rect;
    }

    @Override
    public void setTexture(Element event) {
    }

    @Override
    public Element getTexture() {
        return null;
    }

    @Override
    public View2 createView(TextString path, boolean outer) {
        return Scene.createView(this, path, outer);
    }

    @Override
    public boolean showBackButton() {
        return true;
    };

    @Override
    public boolean showHomeButton() {
        return true;
    };

    @Override
    public boolean showRefreshButton() {
        return false;
    };

    @Override
    public void reset() {
    };

    @Override
    public int getNextSceneId() {
        return -1;
    };

    @Override
    public boolean isFinished() {
        return false;
    };

    @Override
    public void draw(Canvas2 ctx) {
        // Nothing is drawn before the first onEnter. The canvas is placed at the view offset, and
        // the grid bounds are reapplied from the stored rects on every frame.
        if (this.initialized) {
            int ti = Canvas2.combine(this.screenWidth, this.screenHeight);
            this.canvas.x = (short)View2.getOffsetX(this);
            this.canvas.y = (short)View2.getOffsetY(this);
            this.canvas.alpha = ti;

            this.canvas.draw(ctx);

            if (this.playerTroops != null) {
                View2.setBounds(this.playerTroops, this.playerRect.x,
                        this.playerRect.y, this.playerRect.width, this.playerRect.height);
            }
            if (this.enemyTroops != null) {
                View2.setBounds(this.enemyTroops, this.enemyRect.x,
                        this.enemyRect.y, this.enemyRect.width, this.enemyRect.height);
            }
            Scene.draw(this, ctx);
        }
    }

    @Override
    public void update() {
        // onEnter sets the scene up on its first call and takes the taps and the children's
        // update on each.
        this.onEnter();
        markFought();

        this.rootWidget.update();
        game.audio.tick();
    }

    /** The fight scene takes this one off at once: the won stage is marked on the way out. */
    @Override
    public void onClose() {
        markFought();
    }

    private void markFought() {
        GiftPanel panel;
        int levelId;
        int score;

        // Runs only while restored is set and the report is visible, so repeated calls write the
        // same values. The spawn table is keyed by levelId / 100 (stage 1203 looks up "12"). Elite
        // stages are found in foeUnits and normal ones in ownUnits, keyed by the full id.
        if ((this.restored) && (this.battleState.info.visible)) {
            panel = this.stage;
            levelId = this.battleState.stageId;
            score = this.battleState.starCount;
            StageSpawns spawns = (StageSpawns)panel.giftList.get(TextString.valueOf(levelId / 100));
            Pos pos;
            if (MapRegion.isElite(levelId)) {
                pos = (Pos)spawns.foeUnits.get(TextString.valueOf(levelId));
            } else {
                pos = (Pos)spawns.ownUnits.get(TextString.valueOf(levelId));
            }
            // State 3 turns later taps on this entry into the multi-run screen in ActionHandler. x
            // holds the stars, which refreshHud sums.
            pos.y = 3;
            pos.x = score;
        }
    }

    public final void enter(int id, Dungeon dungeon, boolean hard) {
        this.stageId = id;
        this.stageEntry = dungeon;
        this.hard = hard;
        // Each fight gets a fresh report. Its rewardList is the enemy list whose units
        // ActionHandler later counts as kills.
        this.battleState = new StatsScreen();
        this.battleState.stageId = id;
        this.battleState.rewardList = dungeon.buildEnemyList();
        PacketHandler handler = new PacketHandler();
        handler.owner = this;

        // Sends the fight request; PacketHandler handles the reply.
        FightRequests.requestUpdateDungeon(handler, dungeon.dunId, 1, 0);
    }

    public final void refreshHud() {
        this.lastLevel = game.getLevel();

        ((Header)this.canvas.getWidget(12)).setText(
                TextString.valueOf(game.playerData.attributes.get(4)),
                '/');
        
        Header header = (Header)this.canvas.getWidget(18);

        int planSum = 0;

        // Sums the stars (Pos.x) of every normal and elite stage in the level.
        ObjectList keys = wavePlan.ownUnits.keys();
        StoreUtil.sortByValue(keys, true);

        int count = keys.size();
        for (int i = 0; i < count; i++) {
            TextString key = (TextString)keys.get(i);
            Pos value = (Pos)wavePlan.ownUnits.get(key);
            planSum = planSum + value.x;
        }

        ObjectList list2 = wavePlan.foeUnits.keys();
        StoreUtil.sortByValue(list2, true);
        int count2 = list2.size();

        for (int i = 0; i < count2; i++) {
            TextString key = (TextString)list2.get(i);
            Pos value = (Pos)wavePlan.foeUnits.get(key);
            planSum = planSum + value.x;
        }
        // The limit is 3 stars per map in the region; for example, 4 maps give 12. With every star
        // in, widget 1 shows once attackFirst is set and widget 4 shows otherwise. While stars are
        // missing, only widget 5 shows.
        int limit = this.stageCatalog.allMaps.size() * 3;
        header.setText(
                new TextString().append(planSum)
                        .append("/").append(limit),
                '/');

        Button b = (Button)this.canvas.getWidget(5);
        b.visible = false;

        Button button = (Button)this.canvas.getWidget(4);
        button.visible = false;

        Button claimedButton = (Button)this.canvas.getWidget(1);
        claimedButton.visible = false;
        if (limit == planSum) {
            if (this.wavePlan.attackFirst) {
                claimedButton.visible = true;
            } else
                button.visible = true;
        } else {
            b.visible = true;
        }
    }
}
