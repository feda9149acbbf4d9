/*
 * Shows an editable isometric tile map. The constructor places every tile's sprites, sizes the
 * scene to the map and loads the UI layer. Each frame draws the style board and the map, with an
 * optional shake, and in ignoreRoads mode a grid and coordinate labels. In that mode a touch is
 * mapped back to a cell, stored in unit and answered by a picker whose BattleEventHandler writes
 * the choice back. gridToScreen supplies cell positions for layout, drawing and the cursor.
 */
package brinetec.battle6;

import brinetec.gridaction.EffectAction;
import brinetec.dungeon.DungeonState;
import brinetec.dungeon.Effect;
import brinetec.dungeon.LevelStats;
import brinetec.dungeon.MapBoard;
import brinetec.graphics.Board;
import brinetec.editor2.GridSize;
import brinetec.editor2.MapScreen;
import brinetec.editor2.StyleScreen;
import brinetec.stage2.StageScene;
import brinetec.scene2.GameScene;
import brinetec.transition.Transition;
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

public final class BattleScene extends Scene {

    public int baseHeight;
    public Container stage;
    public Layout rootLayer;
    public MapBoard config = (MapBoard) BattleScene.nullElement;
    public Board board = null;
    /**
     * startValue, baseHeight and pieceCount come from countOfType(0), countOccupied() and the
     * unclaimed reward count, and are refreshed by BattleEventHandler after each tile change.
     */
    public int startValue;
    public int pieceCount;
    /**
     * Sum of current over all rewards whose index equals the layout tileSize; computed once in the
     * constructor.
     */
    public int bonusTotal;
    /**
     * Becomes true on the first frame the style file is loaded, when the board is fitted; the
     * board is drawn only after that.
     */
    public boolean started;
    public boolean ready;

    /**
     * Also holds the shake state read by draw: reserved3 is the number of frames left and
     * reserved4 is negated each frame.
     */
    public BattleMapRenderer shake;
    public EffectAction unit;
    public Button2 weather;

    public boolean showLabels;

    public BattleScene() {
        // Pushed here and popped in saveState, so each scene must be saved once to keep the layer
        // stack balanced.
        this.game.tileLayer.pushLayer();
        // Must be set before layoutGrid, which reads it through gridToScreen; until now it is the
        // null element.
        this.config = this.game.seedState.mapBoard;
        this.layoutGrid();
        this.width = this.game.seedState.mapBoard.capacity();
        MapBoard levelCfg = this.game.seedState.mapBoard;
        int n = levelCfg.tiles.size();
        // Height is rows times cell height: 10 rows with gridHeight 32 give 320.
        this.height = n * levelCfg.layout.gridHeight;
        this.shake = new BattleMapRenderer();
        this.shake.scene = this;
        this.shake.screenWidth = (short) ScreenMetrics.getLayoutWidth();
        this.shake.screenHeight = (short) ScreenMetrics.getLayoutHeight();
        this.stage = this.game.createContainer();
        this.stage.load(106, -1);
        this.rootLayer = this.stage.getLayout(106);
        this.rootLayer.page = 2;
        this.rootLayer.build();
        Banner banner = (Banner) this.rootLayer.findById(4);
        banner.image = this.game.imageFilter.apply(this.game.palette.highlight, banner.image).result();
        this.weather = (Button2) this.rootLayer.findById(29);
        TextString bonusText = new TextString("tmeffect_jinzhongzhao");
        this.weather.image = this.game.tileLayer.getDesc(bonusText, null);
        // Stays hidden until draw finds a default effect on the map.
        this.weather.visible = false;
        this.startValue = this.config.countOfType(0);
        this.baseHeight = this.config.countOccupied();
        this.pieceCount = this.game.seedState.countUnclaimedRewards(this.config.layout.tileSize);
        DungeonState dungeon = this.game.seedState;
        int levelIdx = this.config.layout.tileSize;
        int total = 0;
        int m = dungeon.rewards.size();
        for (int i = 0; i < m; ++i) {
            LevelStats stats = (LevelStats) dungeon.rewards.getAt(i);
            if (stats.index == levelIdx) {
                total += stats.current;
            }
        }
        this.bonusTotal = total;
        this.board = Board.create(this.config.styleFile);
        this.ready = true;
        this.game.sound.playEffect(0);
    }

    /**
     * Row i is tiles.get(i) and column j its j-th element. The inner loop also runs to the row
     * count, so the map is read as square.
     */
    public final void layoutGrid() {
        int n = this.config.tiles.size();
        for (int i = 0; i < n; ++i) {
            ObjectList dataList = (ObjectList) this.config.tiles.get(i);
            for (int j = 0; j < n; ++j) {
                Point2 screenPos = this.gridToScreen(j, i);
                EffectAction cell = (EffectAction) dataList.get(j);
                cell.primarySprite.setPosition(screenPos.x, screenPos.y);
                cell.secondarySprite.setPosition(screenPos.x, screenPos.y);
            }
        }
    }

    /**
     * Builds a level confirmation dialog with three handlers (action types 35, 39 and 40). The
     * dialog's placeholder tag in card 35 is replaced by the revive price.
     */
    public static void enterTransition() {
        ActionHandler closeHandler = new ActionHandler();
        closeHandler.actionType = 35;
        ActionHandler actionHandler = new ActionHandler();
        actionHandler.actionType = 39;
        ActionHandler cancelHandler = new ActionHandler();
        cancelHandler.actionType = 40;
        StageScene dialog = new StageScene();
        // The type 35 handler answers onSuccess, 39 onFailure and 40 onInsufficient.
        dialog.onSuccess = closeHandler;
        dialog.onFailure = actionHandler;
        dialog.onInsufficient = cancelHandler;
        dialog.timer.load(106, -1);
        dialog.image = dialog.timer.getLayout(106);
        dialog.image.page = 49;
        dialog.image.setBounds(0, 0, dialog.width, dialog.height);
        dialog.firstButton = (Button) dialog.image.findById(9);
        dialog.firstButton.enabled = true;
        dialog.secondButton = (Button) dialog.image.findById(64);
        dialog.secondButton.enabled = true;
        CardSprite levelCard = (CardSprite) dialog.image.findById(35);
        TextString template = levelCard.text;
        TextString levelText = TextString.ofInt(dialog.game.seedState.getRevivePrice());
        levelCard.text = template.replace(dialog.game.placeholderTag, levelText);
        Transition transition = new Transition();
        Transition.setup(transition, dialog, false, 6, 0, 255);
        View2.show(dialog, transition, 0, 0, dialog.image.width, dialog.image.height);
    }

    private void playStartSequence() {
        // Offers options 0 to entries.size() - 2, one IntValue each: 4 entries give 0, 1 and 2,
        // and one or no entry gives an empty list. The picker opens from a 1x1 rectangle at the
        // pointer and replies in phase 0.
        int n = this.config.styleFile.entries.size() - 1;
        ObjectList openArgs = new ObjectList();
        for (int i = 0; i < n; ++i) {
            IntValue option = new IntValue();
            option.value = i;
            openArgs.add(option);
        }
        Rect vp = new Rect();
        vp.x = InputState.getCurX();
        vp.y = InputState.getCurY();
        vp.width = 1;
        vp.height = 1;
        StyleScreen gameScene = new StyleScreen();
        gameScene.uiLayer = gameScene.game.createContainer();
        gameScene.uiLayer.load(106, -1);
        gameScene.bindScene(gameScene.uiLayer.getLayout(106));
        BattleEventHandler listener = new BattleEventHandler();
        listener.setOwner(this, 0);
        new GameScene().open(openArgs, vp.x, vp.y, vp.width, vp.height, gameScene, listener);
    }

    @Override
    public final Rect makeInfo(int direction) {
        // No info rectangle exists for any direction.
        return null;
    }

    @Override
    public final View2 createLayer(TextString resId, boolean inputMode) {
        return Scene.defaultCreateLayer(this, resId, inputMode);
    }

    @Override
    public final void saveState() {
        // The scroll offset is kept in the map config when the scene is saved.
        this.config.scrollX = this.x;
        this.config.scrollY = this.y;
        Scene.defaultSaveState(this);
        this.game.tileLayer.popLayer();
        this.stage.release();
    }

    public final void setOffset(int sx, int sy) {
        // Every offset passes through clampOffset, so x and y stay within its range.
        Point2 point = this.clampOffset(sx, sy);
        this.x = point.x;
        this.y = point.y;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.shake.tileBaseX = -this.x;
        this.shake.tileBaseY = -this.y;
        // Once the button image is loaded, visibility follows whether the map has a default
        // effect; the flag changes only when it disagrees.
        if (this.weather.image.source.isReady()) {
            Effect bonus = this.config.findDefaultEffect();
            if (this.weather.visible) {
                if (bonus == null) {
                    this.weather.visible = false;
                }
            } else if (bonus != null) {
                this.weather.visible = true;
            }
        }
        if (this.started) {
            this.board.draw(canvas, 0, 0);
        } else if (this.config.styleFile.isLoaded()) {
            this.started = true;
            int vw = ScreenMetrics.getLayoutWidth();
            int vh = ScreenMetrics.getLayoutHeight();
            // Fit ratios are in ten-thousandths. A 800x600 layout and a 1600x900 board give fitX
            // 5000 and fitY 6666, so the smaller 5000 is used on both axes and the whole board
            // fits.
            int fitX = vw * 10000 / this.board.bounds.width;
            int fitY = vh * 10000 / this.board.bounds.height;
            int zoom = MathUtil.min(fitX, fitY);
            this.board.scaleX = zoom;
            this.board.scaleY = this.board.scaleX;
            int cx = vw / 2;
            int cy = vh / 2;
            this.board.setPosition(cx, cy);
        }

        BattleMapRenderer renderer = this.shake;
        if (renderer.reserved3 > 0) {
            int p;
            p = MathUtil.shakeOffset(renderer.reserved1, renderer.reserved4, renderer.reserved2, renderer.reserved3);
            // Negation keeps parity, so a shake stays on one axis, vertical for even reserved4,
            // while reserved3 counts down to zero.
            if (renderer.reserved4 % 2 == 0) {
                renderer.drawMap(canvas, 0, p);
            } else {
                renderer.drawMap(canvas, p, 0);
            }
            --renderer.reserved3;
            renderer.reserved4 = (byte) (0 - renderer.reserved4);
        } else {
            renderer.drawMap(canvas, 0, 0);
        }
        // One line per row from column 0 to the last column, then one per column. Each end moves
        // half a cell so the line meets cell corners instead of centers.
        if (this.game.seedState.ignoreRoads) {
            int tileCount = this.config.tiles.size();
            for (int i = 0; i < tileCount; ++i) {
                Point2 startPos = this.gridToScreen(0, i);
                startPos.x = this.shake.tileToScreenX(startPos.x);
                startPos.y = this.shake.tileToScreenY(startPos.y);
                startPos.y -= this.config.layout.gridHeight / 2;
                Point2 endPos = this.gridToScreen(tileCount - 1, i);
                endPos.x = this.shake.tileToScreenX(endPos.x);
                endPos.x += this.config.layout.gridWidth / 2;
                endPos.y = this.shake.tileToScreenY(endPos.y);
                canvas.drawLine(startPos.x, startPos.y, endPos.x, endPos.y, 0xFF00FF00);
            }
            for (int i = 0; i < tileCount; ++i) {
                Point2 startPos = this.gridToScreen(i, 0);
                startPos.x = this.shake.tileToScreenX(startPos.x);
                startPos.y = this.shake.tileToScreenY(startPos.y);
                startPos.y -= this.config.layout.gridHeight / 2;
                Point2 endPos = this.gridToScreen(i, tileCount - 1);
                endPos.x = this.shake.tileToScreenX(endPos.x);
                endPos.x -= this.config.layout.gridWidth / 2;
                endPos.y = this.shake.tileToScreenY(endPos.y);
                canvas.drawLine(startPos.x, startPos.y, endPos.x, endPos.y, 0xFF00FF00);
            }
            if (this.showLabels) {
                int numTiles = this.config.tiles.size();
                int total = numTiles * numTiles;
                // Example on a 3-row map: i = 5 gives col 2 and row 1, labelled "2,1".
                for (int i = 0; i < total; ++i) {
                    int col = i % numTiles;
                    int row = i / numTiles;
                    Point2 pos = this.gridToScreen(col, row);
                    pos.x = this.shake.tileToScreenX(pos.x);
                    pos.y = this.shake.tileToScreenY(pos.y);
                    TextString label = TextString.ofInt(col).appendString(",").appendInt(row);
                    canvas.drawText(label, pos.x, pos.y, 0xFF00FF00, 0xFF000000, 495);
                }
            }
        }
        Scene.defaultDraw(this, canvas);
    }

    @Override
    public final void onEvent(Event evt) {
        View2.defaultOnEvent(this, evt);
    }

    @Override
    public final void dispatchEvent(View2 view, Event ev) {
        Scene.defaultDispatchEvent(this, view, ev);
    }

    public final Point2 clampOffset(int sx, int sy) {
        // Each axis either centers a map smaller than the screen or keeps the offset within a
        // margin of 80 across or 100 down. With screenWidth 800, width 1000 limits sx to -280..80,
        // and width 600 forces sx to 100.
        if (this.width < screenWidth) {
            sx = (screenWidth - this.width) / 2;
        } else if (sx > 80) {
            sx = 80;
        } else {
            int lo = screenWidth - (this.width + 80);
            if (sx < lo) {
                sx = lo;
            }
        }
        if (this.height < screenHeight) {
            sy = (screenHeight - this.height) / 2;
        } else if (sy > 100) {
            sy = 100;
        } else {
            int lo = screenHeight - (this.height + 100);
            if (sy < lo) {
                sy = lo;
            }
        }
        Point2 o = new Point2();
        o.x = sx;
        o.y = sy;
        return o;
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        InputState.pollKey(1);
        // With highlight at -1 the cursor snaps to its tile each update, with extraValue as column
        // and position as row.
        if (this.config.cursor.highlight == -1) {
            Point2 sp = this.gridToScreen(this.config.cursor.tile.extraValue, this.config.cursor.tile.position);
            this.config.cursor.setPosition(sp.x, sp.y);
        }
        if (this.game.seedState.ignoreRoads && InputState.isTouched()) {
            int screenX = InputState.getCurX();
            int screenY = InputState.getCurY();
            int tx = this.shake.screenToTileX(screenX);
            int numTiles = this.config.capacity();
            int originX = numTiles / 2;
            // Subtracting capacity()/2 removes the horizontal term that gridToScreen adds.
            tx -= originX;
            int ty = this.shake.screenToTileY(screenY);
            // inverse of the isometric projection in gridToScreen
            Point2 gridCoord = new Point2();
            int cw = this.config.layout.gridHeight;
            int cd = this.config.layout.gridWidth;
            // With gridWidth 64 and gridHeight 32, cell (2,0) projects to offset 64 and y 48. Here
            // x = 5120 / 2048 = 2 and y = 1024 / 2048 = 0, since integer division truncates toward
            // zero.
            gridCoord.x = (cw * tx + cd * ty) / (cw * cd);
            gridCoord.y = (cd * ty - cw * tx) / (cw * cd);
            this.unit = this.config.getTile(gridCoord.x, gridCoord.y);
            if (this.unit != null) {
                // Tiles with road type 0, and every tile while ready is true, go to the road
                // picker; otherwise the type picker below is built.
                if (this.unit.roadType == 0) {
                    this.playStartSequence();
                } else if (!this.ready) {
                    ObjectList openArgs = new ObjectList();
                    // Offers types 0 to 8, 24 and 25, which is 11 entries. Width is how many tiles
                    // already have the type. Height is 1 for types 1 and 24, the reward count for
                    // 2 and 25, and left unset for the rest.
                    for (int roadIdx = 0; roadIdx < 29; ++roadIdx) {
                        GridSize cargoA = new GridSize();
                        cargoA.frame = roadIdx;
                        cargoA.width = this.config.countOfType(roadIdx);
                        switch (roadIdx) {
                            case 0: 
                            case 1: 
                            case 2: 
                            case 3: 
                            case 4: 
                            case 5: 
                            case 6: 
                            case 7: 
                            case 8: 
                            case 24: 
                            case 25: {
                                switch (roadIdx) {
                                    case 1: 
                                    case 24: {
                                        cargoA.height = 1;
                                        break;
                                    }
                                    case 2: {
                                        cargoA.height = this.game.seedState.countReward(this.config.layout.tileSize, 2);
                                        break;
                                    }
                                    case 25: {
                                        cargoA.height = this.game.seedState.countReward(this.config.layout.tileSize, 25);
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                openArgs.add(cargoA);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    Rect vp = new Rect();
                    vp.x = InputState.getCurX();
                    vp.y = InputState.getCurY();
                    vp.width = 1;
                    vp.height = 1;
                    MapScreen gameScene = new MapScreen();
                    gameScene.uiLayer = gameScene.game.createContainer();
                    gameScene.uiLayer.load(106, -1);
                    gameScene.bindScene(gameScene.uiLayer.getLayout(106));
                    BattleEventHandler listener = new BattleEventHandler();
                    // Phase 1 makes the reply replace unit with a tile of the chosen type.
                    listener.setOwner(this, 1);
                    new GameScene().open(openArgs, vp.x, vp.y, vp.width, vp.height, gameScene, listener);
                } else {
                    this.playStartSequence();
                }
            }
        }
        // Key 1 toggles the coordinate labels drawn in the ignoreRoads overlay.
        if (InputState.pollKey(1)) {
            this.showLabels = MathUtil.toggle(this.showLabels);
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void handleEvent(View2 view, Event evt) {
        Scene.defaultHandleEvent(this, view, evt);
    }

    // isometric grid cell to map coordinates
    public final Point2 gridToScreen(int col, int row) {
        // With capacity 10, gridWidth 64 and gridHeight 32, cell (2,0) gives x = 5 + 128/2 = 69
        // and y = 3 * 16 = 48. The x term multiplies before halving, but gridHeight is halved
        // first, so an odd height loses its remainder.
        int numTiles = this.config.capacity();
        Point2 pos = new Point2();
        pos.x = numTiles / 2 + (col - row) * this.config.layout.gridWidth / 2;
        pos.y = (col + row + 1) * (this.config.layout.gridHeight / 2);
        return pos;
    }

    @Override
    public final boolean isFinished() {
        return View2.defaultIsFinished(this);
    }
}
