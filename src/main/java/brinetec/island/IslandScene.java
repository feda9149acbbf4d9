/*
 * Builds the island view: a scene that holds a VillageScene map, wires two touch handlers into it,
 * and sizes itself to the map plus margins. The constructor sets up the map's camera, placement
 * selector, UI layouts, ground sprite and cloud sprite. It then hands the map to Scene.setup and
 * sets zoom and position. When the map's initMode is 0, the scene's offset is kept in
 * game.rootWidget, so pans and reopening restore the last view; other modes always start centred.
 * Each draw resizes the scene and clamps it inside its parent before painting.
 */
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

public final class IslandScene extends brinetec.view.Scene {

	public VillageScene map;

    public IslandScene() {

        // The mode 1 handler (pan and edge scroll) is installed as the tap listener. The mode 2
        // handler (recentre) is installed as the drag listener.
        var tapHandler = new IslandTouchHandler();
        tapHandler.bind(this, 1);

        var dragHandler = new IslandTouchHandler();
        dragHandler.bind(this, 2);

        map = new VillageScene();

        map.onTapListener = tapHandler;
        map.viewListener  = null;
        map.onDragListener   = dragHandler;

        map.name = map.game.farmWorldViewName;
        map.uiRoot = map.game.createContainer();

        map.renderer = map.game.cropTable;

        map.width  = Viewport.MAP_WIDTH;
        map.height = Viewport.MAP_HEIGHT;

        map.camera = new Viewport();
        map.camera.scene = map;

        {
            var camera  = map.camera;
            int mapWidth = map.width;
            int mapHeight = map.height;
            int mapWidth2 = map.width;
            int mapHeight2 = map.height;

            // set the world size
            camera.tileWidth  = (short) mapWidth;
            camera.tileHeight = (short) mapHeight;

            // constrain x position
            if (mapWidth > mapWidth2) {
                camera.minX = 0 - ((mapWidth - mapWidth2) / 2);
                camera.maxX = camera.minX;
            } else {
                camera.minX = 0;
                camera.maxX = (mapWidth2 + 0) - mapWidth;
            }

            // constrain y position
            if (mapHeight > mapHeight2) {
                camera.minY = 0 - ((mapHeight - mapHeight2) / 2);
                camera.maxY = camera.minY;
            } else {
                camera.minY = 0;
                camera.maxY = (mapHeight2 + 0) - mapHeight;
            }
        }

        map.selector = new PlacementController();
        var selector = map.selector;
        selector.owner = map;

        // The placement state board starts in mode 0 (no building being placed).
        selector.state = new brinetec.graphics.Board();
        selector.state.setMode(0);
        // The mouse position has to be set first, because scrollView reads mouseX and mouseY.
        map.setMouse(7, 4);
        map.selector.scrollView(map.mouseX, map.mouseY);

        map.selectionList = new ObjectList();

        // Unloading layout 81 before loading it makes the load start fresh; layout 75 below is
        // handled the same way.
        map.uiRoot.unload(81, -1);
        map.uiGroup = map.uiRoot.load(81);
        TextString nameBeng = new TextString("bengbeng");
        map.game.tileLayer.loadSprite(nameBeng);

        map.uiRoot.unload(75, -1);
        map.uiTemplate = map.uiRoot.load(75);
        map.pathFinder      = new BuildingAreaScanner();
        map.pathFinder.island = map;

        TextString nameIsland = new TextString("island");
        map.groundBoard = map.game.tileLayer.createSprite(nameIsland, map.game.renderTarget);

        map.groundBoard.scaleX = 20000;
        map.groundBoard.scaleY = 20000;

        // Runs after the 20000 scale is set on groundBoard.
        VillageScene.placeSprite(map.groundBoard, 1, 1);

        TextString nameCloud = new TextString("islandClound");
        map.spriteSheet = map.game.tileLayer.loadSprite(nameCloud);
        map.state   = -1;
        map.nextState = 0;

        Scene.setup(this, map, null);

        // initialize zoom based on map.initMode
        if (map.initMode == 0) {
            // initMode 0 restores the saved zoom; every other mode uses 75 over 100.
            map.setZoom(game.savedZoom, game.savedZoomBase);
        } else {
            map.setZoom(75, 100);
        }
        // The map sits 50 in from the left and 200 down. The extra 100 width and 500 height below
        // give it 50 on each side, 200 above and 300 below.
        map.x = 50;
        map.y = 200;

        this.width  = map.width + 100;
        this.height = map.height + 200 + 300;

        if (map.initMode == 0) {
            // The first visit creates the holder, centres the view and stores that offset. Later
            // visits reuse the stored offset.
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

    private void centerView() {
        int screenW = ScreenMetrics.getLayoutWidth();
        int screenH = ScreenMetrics.getLayoutHeight();
        // Centres the scene on the screen. With a layout width of 800 and a scene width of 1100, x
        // becomes 400 - 550 = -150.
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
        // Writes the current offset back so the stored view matches what was last shown.
        if (map.initMode == 0 && game.rootWidget != null) {
            game.rootWidget.x = x;
            game.rootWidget.y = y;
        }
        Scene.onShow(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Runs before each draw so changes in map size and pans are clamped before painting.
        updateSize();
        Scene.drawScene(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.dispatchEvent(this, view, event);
    }

    @Override
    public final void onHide() {
        // Hiding also destroys the scene, so it is not reused once hidden.
        Scene.onHide(this);
        Scene.onDestroy(this);
    }

    @Override
    public final void dispatchUpdate(View2 view, Event event) {
        Scene.dispatchUpdate(this, view, event);
    }

    @Override
    public final boolean canClose() {
        return View2.canClose(this);
    }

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
        // A scene narrower than its parent is centred. A wider one is kept between parent.width -
        // width and 0, so no gap shows at either edge. With a parent width of 800 and a width of
        // 1100, x is held in -300..0; height is handled the same way below.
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
