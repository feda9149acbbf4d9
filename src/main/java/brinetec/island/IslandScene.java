package brinetec.island;

import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Hosts a VillageScene as its map and wires two IslandTouchHandler instances to it: mode 1 as the
 * tap listener and mode 2 as the drag listener. The scene is kept 100 wider and 500 taller than
 * the map.
 */
public final class IslandScene extends brinetec.view.Scene {

	public VillageScene map;

    public IslandScene() {

        var j1 = new IslandTouchHandler();
        j1.bind(this, 1);

        var j2 = new IslandTouchHandler();
        j2.bind(this, 2);

        map = new VillageScene();

        var a1 = map;
        a1.onTapListener = j1;
        a1.viewListener  = null;
        a1.onDragListener   = j2;

        a1.name = a1.game.farmWorldViewName;
        a1.uiRoot = a1.game.createContainer();

        a1.renderer = a1.game.cropTable;

        a1.width  = 2400;
        a1.height = 1200;

        a1.camera = new Viewport();
        a1.camera.scene = a1;

        {
            // Both size pairs come from the same map fields, so the else branches always run. Each
            // camera range becomes 0..0: for x, 2400 - 2400 = 0.
            var h1  = a1.camera;
            int mapWidth = a1.width;
            int mapHeight = a1.height;
            int mapWidth2 = a1.width;
            int mapHeight2 = a1.height;

            // set the world size
            h1.tileWidth  = (short) mapWidth;
            // The short casts hold because 2400 and 1200 are within short range. Larger maps would
            // wrap.
            h1.tileHeight = (short) mapHeight;

            // constrain x position
            if (mapWidth > mapWidth2) {
                h1.minX = 0 - ((mapWidth - mapWidth2) / 2);
                h1.maxX = h1.minX;
            } else {
                h1.minX = 0;
                h1.maxX = (mapWidth2 + 0) - mapWidth;
            }

            // constrain y position
            if (mapHeight > mapHeight2) {
                h1.minY = 0 - ((mapHeight - mapHeight2) / 2);
                h1.maxY = h1.minY;
            } else {
                h1.minY = 0;
                h1.maxY = (mapHeight2 + 0) - mapHeight;
            }
        }

        a1.selector = new PlacementController();
        var selector = a1.selector;
        selector.owner = a1;

        // The placement state board starts in mode 0 (no building being placed).
        selector.state = new brinetec.graphics.Board();
        selector.state.setMode(0);
        a1.setMouse(7, 4);
        // The scroll uses the mouse cell set on the previous line, (7, 4).
        a1.selector.scrollView(a1.mouseX, a1.mouseY);

        a1.selectionList = new ObjectList();

        a1.uiRoot.unload(81, -1);
        a1.uiGroup = a1.uiRoot.load(81);
        TextString nameBeng = new TextString("bengbeng");
        a1.game.tileLayer.loadSprite(nameBeng);

        a1.uiRoot.unload(75, -1);
        a1.uiTemplate = a1.uiRoot.load(75);
        a1.pathFinder      = new BuildingAreaScanner();
        a1.pathFinder.island = a1;

        TextString nameIsland = new TextString("island");
        a1.groundBoard = a1.game.tileLayer.createSprite(nameIsland, a1.game.renderTarget);

        a1.groundBoard.scaleX = 20000;
        a1.groundBoard.scaleY = 20000;

        // Runs after the 20000 scale is set on groundBoard.
        VillageScene.placeSprite(a1.groundBoard, 1, 1);

        TextString nameCloud = new TextString("islandClound");
        a1.spriteSheet = a1.game.tileLayer.loadSprite(nameCloud);
        a1.state   = -1;
        a1.nextState = 0;

        Scene.setup(this, map, null);

        // initialize zoom based on map.initMode
        if (map.initMode == 0) {
            // game is read only after Scene.setup has linked this scene to the map.
            map.setZoom(game.savedZoom, game.savedZoomBase);
        } else {
            map.setZoom(75, 100);
        }
        map.x = 50;
        map.y = 200;

        // The map sits at (50, 200), so margins are 50 left and right, 200 above and 300 below.
        // This must match updateSize.
        this.width  = map.width + 100;
        this.height = map.height + 200 + 300;

        // In mode 0 the view offset persists in game.rootWidget across scene instances. The first
        // scene centres the view and saves the offset. Later scenes restore the saved offset.
        if (map.initMode == 0) {
            if (game.rootWidget == null) {
                game.rootWidget = new Point2();
                centerView();
                saveViewOffset();
            } else {
                x = game.rootWidget.x;
                y = game.rootWidget.y;
            }
        } else {
            centerView();
        }
    }

    /**
     * Centres this scene on the layout. Example: a layout 800 wide and a width of 2500 give x =
     * 400 - 1250 = -850.
     */
    private void centerView() {
        int screenW = ScreenMetrics.getLayoutWidth();
        int screenH = ScreenMetrics.getLayoutHeight();
        x = (screenW / 2) - (width / 2);
        y = (screenH / 2) - (height / 2);
    }

    @Override
    public final Rect getBounds(int pos) {
        return null;
    }

    @Override
    public final View2 getChildView(TextString viewId, boolean recursive) {
        return Scene.findChildView(this, viewId, recursive);
    }

    @Override
    public final void onShow() {
        // Stores the current offset before showing, so the next IslandScene restores it.
        if (map.initMode == 0 && game.rootWidget != null) {
            game.rootWidget.x = x;
            game.rootWidget.y = y;
        }
        Scene.onShow(this);
    }

    @Override
    public final void draw(Canvas2 i1) {
        updateSize();
        Scene.drawScene(this, i1);
    }

    @Override
    public final void handleEvent(Event a1) {
        View2.queueEvent(this, a1);
    }

    @Override
    public final void dispatchEvent(View2 c1, Event a1) {
        Scene.dispatchEvent(this, c1, a1);
    }

    @Override
    public final void onHide() {
        // Hiding also destroys the scene, so it is not shown again after onHide.
        Scene.onHide(this);
        Scene.onDestroy(this);
    }

    @Override
    public final void dispatchUpdate(View2 c1, Event a1) {
        Scene.dispatchUpdate(this, c1, a1);
    }

    @Override
    public final boolean canClose() {
        return View2.canClose(this);
    }

    /**
     * Only acts in mode 0. game.rootWidget is non-null there once the constructor has run.
     */
    public final void saveViewOffset() {
        if (map.initMode == 0) {
            game.rootWidget.x = x;
            game.rootWidget.y = y;
        }
    }

    /** Resizes to the map and keeps the view centred or inside the parent. */
    public final void updateSize() {
        width = map.width + 100;
        height = map.height + 200 + 300;
        // A scene narrower than its parent is centred. Otherwise x is clamped to [parent.width -
        // width, 0]. Example: parent 800 and width 2500 give -1700..0.
        if (width < parent.width) {
            x = (parent.width - width) / 2;
        } else if (x > 0) {
            x = 0;
        } else {
            int i1 = parent.width - width;
            if (x < i1) {
                x = i1;
            }
        }
        if (height < parent.height) {
            y = (parent.height - height) / 2;
        } else if (y > 0) {
            y = 0;
        } else {
            int i1 = parent.height - height;
            if (y < i1) {
                y = i1;
            }
        }
    }

}
