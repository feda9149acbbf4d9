/*
 * Scrollable isometric battle map screen built on Scene. The constructor pushes a tile layer,
 * places every cell's two boards through layoutCells and cellToScreen, builds the popup layout,
 * effect button and hero sprite, and tallies counters from the map and rewards. onDispose saves
 * the scroll position and pops the layer. Each draw sets the camera origin from the scroll, lets
 * BattleCamera render cells with any shake, overlays debug lines and labels, then draws child
 * views. tick either reacts once to a pending tileCache by opening a dialog, or snaps the cursor
 * and handles debug clicks that open selection dialogs.
 */
package brinetec.fight2;

import brinetec.action2.BaseSkill;
import brinetec.transition.Transition;
import brinetec.map.EffectCounter;
import brinetec.map.GridConfig;
import brinetec.map.MapManager;
import brinetec.map.WorldMap;
import brinetec.map2.GridFrame;
import brinetec.map2.MapFrame;
import brinetec.map2.StageInfo;
import brinetec.scene2.GameScene;
import brinetec.graphics.Board;
import brinetec.stage2.StageScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * 战斗视图：基于 Scene 的父容器架构。
 */
public final class BattleView extends Scene {
    public WorldMap battleData = (WorldMap) BattleView.nullElement;
    public Board heroSprite = null;
    public boolean finished;
    public BaseSkill selectedUnit;

    public int baseX;
    public int baseY;
    public boolean loaded;
    public boolean showGrid;
    public int levelCap;
    public int totalExp;

    public BattleCamera camera;
    public Container uiLayer;
    public Layout uiScene;
    public Button2 effectNode;

    public BattleView() {
        // Pushed here and popped in onDispose; the two calls must stay paired.
        game.tileLayer.pushLayer();
        this.battleData = game.jowerState.mapGrid;

        // Runs before any render, since culling and drawing rely on the board positions it sets.
        layoutCells();
        // Map width in world units is getTotalSlots(), the same value whose half centres column 0
        // in cellToScreen.
        this.width = game.jowerState.mapGrid.getTotalSlots();
        WorldMap mapGrid = game.jowerState.mapGrid;
        int rowCount = mapGrid.tileRows.size();
        // mapLayout.gridHeight serves as the row height here and in cellToScreen, while stride is the
        // horizontal step.
        this.height = mapGrid.mapLayout.gridHeight * rowCount;

        this.camera = new BattleCamera();
        // The camera reaches the grid through its owner, so this link must exist before the first
        // draw.
        this.camera.owner = this;
        this.camera.sizeX = (short) ScreenMetrics.getLayoutWidth();
        this.camera.sizeY = (short) ScreenMetrics.getLayoutHeight();

        this.uiLayer = game.createContainer();
        this.uiLayer.load(134, -1);
        // Layout 134 page 3 is the popup the camera places above the cursor cell each frame.
        this.uiScene = this.uiLayer.getLayout(134);
        this.uiScene.page = 3;
        this.uiScene.build();

        Banner backgd = (Banner) this.uiScene.findById(4);
        backgd.text = game.fontFactory.create(game.friendList.fontStyle, backgd.text).build();

        // Element 29 shows this effect; draw toggles its visibility once the resource has loaded.
        this.effectNode = (Button2) this.uiScene.findById(29);
        TextString resId = new TextString("tmeffect_jinzhongzhao");
        this.effectNode.image = game.tileLayer.getDesc(resId, null);
        this.effectNode.visible = false;

        this.baseX = this.battleData.countTiles(0);
        this.baseY = this.battleData.countActive();
        this.levelCap = game.jowerState.countAvailableTreasure(this.battleData.mapLayout.mapId);
        // Sums rows over rewards whose cellX equals this map's id: entries (5, 3), (7, 2), (5, 4)
        // with map id 5 give totalExp 7.
        MapManager dungeon = game.jowerState;
        int strategyId = this.battleData.mapLayout.mapId;
        int total = 0;
        int count = dungeon.rewards.size();
        for (int i = 0; i < count; i++) {
            GridConfig tip = (GridConfig) dungeon.rewards.getAt(i);
            total = tip.cellX == strategyId ? tip.rows + total : total;
        }
        this.totalExp = total;

        this.heroSprite = Board.create(this.battleData.renderer);
        // The debug branch in tick that opens the stage list runs only while this is false.
        this.loaded = true;

        game.sound.playEffect(0);
    }

    @Override
    public final void onDispose() {
        // The scroll position is kept in the map data before teardown.
        this.battleData.cellWidth = this.x;
        this.battleData.cellHeight = this.y;

        Scene.onDispose(this);
        // Balances the constructor's pushLayer; uiLayer is released last.
        game.tileLayer.popLayer();
        this.uiLayer.release();
    }

    @Override
    public final Rect getBounds(int d) {
        return null;
    }

    public final void scrollTo(int offX, int offY) {
        // Offsets are always clamped before being stored in x and y.
        Point2 l = clampViewport(offX, offY);
        x = l.x;
        y = l.y;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The origin is the negated scroll, so toScreenX adds the scroll: a view at x = 30 draws
        // world x 100 at 130 when unshaken and unscaled.
        this.camera.originX = 0 - x;
        this.camera.originY = 0 - y;
        // Once the effect resource is loaded, the button shows while the tile map has an entry
        // under key 1 and hides when it has none.
        if (this.effectNode.image.resource.isLoaded()) {
            WorldMap mapManager = this.battleData;
            EffectCounter mapNode = (EffectCounter) mapManager.tileMap.getByKey(TextString.ofInt(1));
            if (this.effectNode.visible) {
                if (mapNode == null) {
                    this.effectNode.visible = false;
                }
            } else if (mapNode != null) {
                this.effectNode.visible = true;
            }
        }

        // On the first frame the renderer is loaded the sprite is set up but not drawn; drawing
        // starts on the next frame.
        if (this.finished) {
            this.heroSprite.draw(canvas, 0, 0);
        } else if (this.battleData.renderer.isLoaded()) {
            this.heroSprite.setAction(29);
            this.finished = true;
            int sw = ScreenMetrics.getLayoutWidth();
            int sh = ScreenMetrics.getLayoutHeight();
            int bw = this.heroSprite.bounds.width;
            int bh = this.heroSprite.bounds.height;
            // Fit-to-screen scale in units of 1/10000: a 960x800 sprite on a 480x800 layout gives
            // 5000 and 10000, and the smaller, 5000, keeps the whole sprite on screen.
            int fw = sw * 10000 / bw;
            int fh = sh * 10000 / bh;
            int scale = MathUtil.min(fw, fh);
            this.heroSprite.scaleX = scale;
            this.heroSprite.scaleY = this.heroSprite.scaleX;

            int tx = sw / 2;
            int ty = sh / 2;
            this.heroSprite.setPosition(tx, ty);
        }
        BattleCamera camera = this.camera;
        // Even shakeDirection shakes vertically and odd horizontally; negating it each frame keeps
        // its parity, so the axis holds for the whole shake while the direction's sign alternates.
        byte fr = camera.shakeFrames;
        if (fr > 0) {
            int x = MathUtil.shakeOffset(camera.shakeAmplitude, camera.shakeDirection, camera.shakeSpeed, fr);
            if (camera.shakeDirection % 2 == 0) {
                camera.render(canvas, 0, x);
            } else {
                camera.render(canvas, x, 0);
            }
            camera.shakeFrames--;
            camera.shakeDirection = (byte) (0 - camera.shakeDirection);
        } else {
            camera.render(canvas, 0, 0);
        }

        // Debug overlay: for each index, one line along a row and one along a column, from the top
        // corner of the first cell (half a grid height above its centre) to a side corner of the
        // last cell (half a grid width beside it).
        if (game.jowerState.debugDraw) {
            int valueCount = this.battleData.tileRows.size();

            for (int i = 0; i < valueCount; i++) {
                Point2 l = cellToScreen(0, i);
                l.x = camera.toScreenX(l.x);
                l.y = camera.toScreenY(l.y);
                l.y = l.y - this.battleData.mapLayout.gridHeight / 2;
                Point2 l2 = cellToScreen(valueCount - 1, i);
                l2.x = camera.toScreenX(l2.x);
                l2.x = l2.x + this.battleData.mapLayout.gridWidth / 2;
                l2.y = camera.toScreenY(l2.y);
                canvas.drawLine(l.x, l.y, l2.x, l2.y, -16711936);
            }

            for (int i = 0; i < valueCount; i++) {
                Point2 l3 = cellToScreen(i, 0);
                l3.x = camera.toScreenX(l3.x);
                l3.y = camera.toScreenY(l3.y);
                l3.y = l3.y - this.battleData.mapLayout.gridHeight / 2;
                Point2 l4 = cellToScreen(i, valueCount - 1);
                l4.x = camera.toScreenX(l4.x);
                l4.x = l4.x - this.battleData.mapLayout.gridWidth / 2;
                l4.y = camera.toScreenY(l4.y);
                canvas.drawLine(l3.x, l3.y, l4.x, l4.y, -16711936);
            }

            // Each cell gets a column,row label at its centre; i % n is the column and i / n the
            // row.
            if (this.showGrid) {
                ObjectList mapRow = this.battleData.tileRows;
                int rowCount = mapRow.size();
                int cellCount = rowCount * rowCount;
                for (int i = 0; i < cellCount; i++) {
                    int i3 = i % rowCount;
                    int i4 = i / rowCount;
                    Point2 l = cellToScreen(i3, i4);
                    l.x = camera.toScreenX(l.x);
                    l.y = camera.toScreenY(l.y);
                    canvas.drawString(TextString.ofInt(i3).append(",").append(i4), l.x, l.y, -16711936, -16777216, 495);
                }
            }
        }

        // Child views draw last, over the map.
        Scene.draw(this, canvas);
    }

    @Override
    public final void tick() {
        // Children tick first. On a tick with a pending tileCache, the cursor and input work and
        // afterTick are skipped.
        Scene.tick(this);

        // tileCache is consumed once and cleared whichever way this goes; a hidden info opens the
        // stage dialog, a visible one does nothing.
        if (this.battleData.tileCache != null) {
            if (this.battleData.tileCache.info.visible) {
                WorldMap mapGrid = game.jowerState.mapGrid;
            } else {
                // Steps the dialog runs for its success, failure and insufficient outcomes.
                FightStep req = new FightStep();
                req.stage = 35;
                FightStep req2 = new FightStep();
                req2.stage = 39;
                FightStep req3 = new FightStep();
                req3.stage = 40;

                StageScene sceneDialog = new StageScene();
                sceneDialog.onSuccess = req;
                sceneDialog.onFailure = req2;
                sceneDialog.onInsufficient = req3;

                sceneDialog.timer.load(134, -1);
                sceneDialog.image = sceneDialog.timer.getLayout(134);
                sceneDialog.image.page = 26;
                sceneDialog.image.build();

                sceneDialog.firstButton = (Button) sceneDialog.image.findById(9);
                sceneDialog.firstButton.clickable = true;
                sceneDialog.secondButton = (Button) sceneDialog.image.findById(64);
                sceneDialog.secondButton.clickable = true;

                CardSprite mNumberNode = (CardSprite) sceneDialog.image.findById(35);
                TextString prefix = mNumberNode.text;
                TextString maxValue = TextString.ofInt(sceneDialog.game.jowerState.messageBox.getFbPrice());
                // The placeholder tag in the text is replaced by the revive price.
                mNumberNode.text = prefix.replace(sceneDialog.game.placeholderTag, maxValue);

                // Centres the dialog's layout within the dialog's own size.
                int l = (sceneDialog.width - sceneDialog.image.width) / 2;
                int l2 = (sceneDialog.height - sceneDialog.image.height) / 2;

                Transition ti = new Transition();
                Transition.init(ti, sceneDialog, false, 6, 0, 255);
                View2.show(sceneDialog, ti, l, l2, sceneDialog.image.width, sceneDialog.image.height);
            }
            this.battleData.tileCache = null;
        } else {
            // A stepIndex of -1 snaps the cursor to its tile's cell centre, using cost and range
            // as column and row.
            if (this.battleData.cursor.stepIndex == -1) {
                Point2 l = cellToScreen(this.battleData.cursor.tile.cost, this.battleData.cursor.tile.range);
                this.battleData.cursor.setPosition(l.x, l.y);
            }

            // Debug click: the cell under the pointer is looked up; level-0 cells, and any cell
            // while loaded is true, open the summary, otherwise the stage list opens.
            if (game.jowerState.debugDraw && InputState.isClicked()) {
                Point2 l2 = screenToCell(InputState.getCurX(), InputState.getCurY());
                this.selectedUnit = this.battleData.tileAt(l2.x, l2.y);
                if (this.selectedUnit != null) {
                    if (this.selectedUnit.level == 0) {
                        openSummary();
                    } else if (!this.loaded) {
                        ObjectList list = new ObjectList();
                        // Builds entries for ids 0 to 28 with their tile counts, skipping 15 and
                        // 28, which leaves 27.
                        for (int i2 = 0; i2 < 29; i2++) {
                            StageInfo stageInfo = new StageInfo();
                            stageInfo.stageId = i2;
                            stageInfo.major = this.battleData.countTiles(i2);
                            switch (i2) {
                                case 28:
                                    break;
                                case 15:
                                    break;
                                default:
                                    list.add(stageInfo);
                                    break;
                            }
                        }
                        // A 1x1 rectangle at the pointer anchors the dialog.
                        Rect bounds = new Rect();
                        bounds.x = InputState.getCurX();
                        bounds.y = InputState.getCurY();
                        bounds.width = 1;
                        bounds.height = 1;

                        MapFrame mapDialog = new MapFrame();
                        mapDialog.timer = mapDialog.game.createContainer();
                        mapDialog.timer.load(134, -1);
                        mapDialog.bind(mapDialog.timer.getLayout(134));

                        WindowHandler handler = new WindowHandler();
                        // The handler's second argument differs per dialog: 1 here, 0 in
                        // openSummary.
                        handler.bind(this, 1);
                        new GameScene().open(list, bounds.x, bounds.y, bounds.width, bounds.height, mapDialog, handler);
                    } else {
                        openSummary();
                    }
                }
            }

            // Input 1 flips showGrid, which the debug overlay in draw reads.
            if (InputState.isPressed(1)) {
                this.showGrid = MathUtil.toggle(this.showGrid);
            }
            Scene.afterTick(this);
        }
    }

    private void openSummary() {
        // One entry per renderer action beyond the first 30: 35 actions give entries 0 to 4, and
        // 30 or fewer give an empty list.
        int tileCount = this.battleData.renderer.actions.size() - 29 - 1;
        ObjectList tiles = new ObjectList();
        for (int i = 0; i < tileCount; i++) {
            IntValue heroRef = new IntValue();
            heroRef.value = i;
            tiles.add(heroRef);
        }
        Rect bounds = new Rect();
        bounds.x = InputState.getCurX();
        bounds.y = InputState.getCurY();
        bounds.width = 1;
        bounds.height = 1;

        GridFrame dlg = new GridFrame();
        dlg.timer = dlg.game.createContainer();
        dlg.timer.load(134, -1);
        dlg.bind(dlg.timer.getLayout(134));

        WindowHandler handler = new WindowHandler();
        handler.bind(this, 0);
        new GameScene().open(tiles, bounds.x, bounds.y, bounds.width, bounds.height, dlg, handler);
    }

    // 屏幕坐标 -> 等距格坐标（cellToScreen 的逆变换）
    public final Point2 screenToCell(int sx, int sy) {
        // With W = gridWidth and H = gridHeight, cellToScreen gives x1 = (c - r) * W / 2 and oy =
        // (c + r + 1) * H / 2, so H*x1 + W*oy = W*H*(c + 1/2) and W*oy - H*x1 = W*H*(r + 1/2);
        // dividing by W*H drops the halves.
        int ox = this.camera.toWorldX(sx);
        int x1 = ox - this.battleData.getTotalSlots() / 2;
        int oy = this.camera.toWorldY(sy);

        Point2 l = new Point2();
        int len = this.battleData.mapLayout.gridHeight * this.battleData.mapLayout.gridWidth;
        // At the centre of cell (2, 1) with W = 64 and H = 32: x1 = 32 and oy = 64, so (1024 +
        // 4096) / 2048 = 2 and (4096 - 1024) / 2048 = 1.
        l.x = (this.battleData.mapLayout.gridHeight * x1 + this.battleData.mapLayout.gridWidth * oy) / len;
        l.y = (oy * this.battleData.mapLayout.gridWidth - x1 * this.battleData.mapLayout.gridHeight) / len;
        return l;
    }

    /**
     * Cell centre in world units: (0, 0) sits at half the map width, each step in x - y moves half
     * a grid width sideways, and each step in x + y moves half a grid height down. With a total
     * width of 640, W = 64 and H = 32, cell (2, 1) gives (352, 64).
     */
    public final Point2 cellToScreen(int x, int y) {
        int tileCount = this.battleData.getTotalSlots();
        Point2 l = new Point2();
        l.x = tileCount / 2 + ((x - y) * this.battleData.mapLayout.gridWidth / 2);
        l.y = ((x + y + 1) * (this.battleData.mapLayout.gridHeight / 2));
        return l;
    }

    public final Point2 clampViewport(int offX, int offY) {
        // A map narrower than the screen is centred and the requested offset ignored; otherwise
        // offX stays within [screenWidth - width - 80, 80]. A 480 screen with an 800 map gives
        // [-400, 80], so -500 becomes -400.
        if (this.width < screenWidth) {
            offX = (screenWidth - this.width) / 2;
        } else if (offX > 80) {
            offX = 80;
        } else {
            int maxOffX = screenWidth - (this.width + 80);
            if (offX < maxOffX) {
                offX = maxOffX;
            }
        }

        // Same rule vertically, with a 100-unit margin.
        if (this.height < screenHeight) {
            offY = (screenHeight - this.height) / 2;
        } else if (offY > 100) {
            offY = 100;
        } else {
            int maxOffY = screenHeight - (this.height + 100);
            if (offY < maxOffY) {
                offY = maxOffY;
            }
        }

        Point2 l = new Point2();
        l.x = offX;
        l.y = offY;
        return l;
    }

    public final void layoutCells() {
        // Treats the grid as square: each row list is read for as many columns as there are rows,
        // and both boards of a cell share its centre.
        int tileCount = this.battleData.tileRows.size();

        for (int row = 0; row < tileCount; row++) {
            ObjectList rowList = (ObjectList) this.battleData.tileRows.get(row);
            for (int col = 0; col < tileCount; col++) {
                Point2 l = cellToScreen(col, row);
                BaseSkill cell = (BaseSkill) rowList.get(col);
                cell.targetA.setPosition(l.x, l.y);
                cell.targetB.setPosition(l.x, l.y);
            }
        }
    }

    @Override
    public final View2 findChild(TextString id, boolean recursive) {
        return Scene.findChild(this, id, recursive);
    }

    @Override
    public final void attachScene(Event e) {
        View2.attachScene(this, e);
    }

    @Override
    public final void notify(View2 sender, Event e) {
        Scene.notify(this, sender, e);
    }

    @Override
    public final void dispatch(View2 sender, Event e) {
        Scene.dispatch(this, sender, e);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}
