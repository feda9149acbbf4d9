package brinetec.island;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.task.BaseTask;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;

/**
 * The village's camera: the 2400 by 1200 map shown zoom / baseZoom times its size, with its world
 * origin at offsetX, offsetY on the screen (the village view's own place, which the player pans).
 * It turns map points into screen points and back, and draws the buildings of the map.
 *
 * Callers read the same values under several names: offsetX is originX and drawX, zoom is zoomX,
 * baseZoom is zoomY and zoomDenominator, and the visible part of the map is left/viewLeft/worldX,
 * top/viewTop/worldY, right/viewRight and bottom/viewBottom. setOffset and setViewWidth keep them
 * together.
 */
public final class Viewport extends Element
{
    /** Width of the whole map in world units. */
    public static final int MAP_WIDTH = 2400;
    public static final int MAP_HEIGHT = 1200;

    public VillageScene scene;

    public int offsetX;
    public int offsetY;
    public int originX;
    public int originY;
    public int drawX;
    public int drawY;
    /** The screen offset handed to the actors' draw. */
    public Point2 drawOffset = new Point2();

    /** The view's width on the screen; the map is drawn zoom / baseZoom times its size. */
    public int zoom = MAP_WIDTH;
    public int zoomX = MAP_WIDTH;
    public int baseZoom = MAP_WIDTH;
    public int zoomY = MAP_WIDTH;
    public int zoomDenominator = MAP_WIDTH;

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;
    public int worldX;
    public int worldY;

    public int screenWidth;
    public int screenHeight;
    public int sceneWidth = MAP_WIDTH;
    public int sceneHeight = MAP_HEIGHT;

    /** The size of the map and how far the view may be panned. */
    public short tileWidth;
    public short tileHeight;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    public Viewport()
    {
        this.screenWidth = ScreenMetrics.getWidth();
        this.screenHeight = ScreenMetrics.getHeight();
        update();
    }

    /** Where the map's world origin stands on the screen. */
    public void setOffset(int x, int y)
    {
        this.offsetX = x;
        this.offsetY = y;
        this.originX = x;
        this.originY = y;
        this.drawX = x;
        this.drawY = y;
        this.drawOffset.x = x;
        this.drawOffset.y = y;
        update();
    }

    /** The width the whole map takes on the screen. */
    public void setViewWidth(int width)
    {
        this.zoom = width;
        this.zoomX = width;
        this.sceneWidth = width;
        this.sceneHeight = width * MAP_HEIGHT / MAP_WIDTH;
        update();
    }

    /** Works out the visible part of the map from the offset, the zoom and the screen size. */
    private void update()
    {
        this.screenWidth = ScreenMetrics.getWidth();
        this.screenHeight = ScreenMetrics.getHeight();
        if (this.zoom <= 0) {
            this.zoom = 1;
        }
        this.left = toWorldX(0);
        this.top = toWorldY(0);
        this.right = toWorldX(this.screenWidth);
        this.bottom = toWorldY(this.screenHeight);
        this.viewLeft = this.left;
        this.viewTop = this.top;
        this.viewRight = this.right;
        this.viewBottom = this.bottom;
        this.worldX = this.left;
        this.worldY = this.top;
    }

    public int toScreenX(int x)
    {
        return this.offsetX + x * this.zoom / this.baseZoom;
    }

    public int toScreenY(int y)
    {
        return this.offsetY + y * this.zoom / this.baseZoom;
    }

    public int toWorldX(int x)
    {
        return (x - this.offsetX) * this.baseZoom / this.zoom;
    }

    public int toWorldY(int y)
    {
        return (y - this.offsetY) * this.baseZoom / this.zoom;
    }

    public int scaleLength(int length)
    {
        return length * this.zoom / this.baseZoom;
    }

    public int scale(int length) { return scaleLength(length); }

    /** A screen point's distance from the map's origin on the screen. */
    public int offsetX(int x) { return x - this.offsetX; }

    public int offsetY(int y) { return y - this.offsetY; }

    /** The part of the map on the screen, in world units. */
    public Rect getVisibleRect()
    {
        return new Rect(this.left, this.top, this.right - this.left, this.bottom - this.top);
    }

    /** Where a board stands on the screen: its box, scaled with the map. */
    public Rect boundsOf(Board board)
    {
        int w = scaleLength(board.width * board.scaleX / 10000);
        int h = scaleLength(board.height * board.scaleY / 10000);
        return new Rect(toScreenX(board.x) - w / 2, toScreenY(board.y - board.altitude) - h / 2, w, h);
    }

    public Rect toScreenRect(Board board) { return boundsOf(board); }

    /** The board's screen box grown by margin on every side. */
    public Rect toScreenRect(Board board, int margin)
    {
        Rect r = boundsOf(board);
        return new Rect(r.x - margin, r.y - margin, r.width + margin * 2, r.height + margin * 2);
    }

    /** Draws a board of the map at its world place. */
    public void drawBoard(Canvas2 canvas, Board board)
    {
        board.draw(canvas, this.offsetX, this.offsetY, 0, 0, this.zoom, this.baseZoom);
    }

    public void drawObject(Canvas2 canvas, Board board) { drawBoard(canvas, board); }

    public void drawSprite(Canvas2 canvas, Board board) { drawBoard(canvas, board); }

    /**
     * The screen box of one part of a board (an entry of its sprites), or of the whole board for -1.
     * A part's place is its box's corner, from the board's place (as its callers add them).
     */
    public Rect toScreenRectAt(Board board, int part)
    {
        if (part < 0) {
            return boundsOf(board);
        }
        Board piece = (Board) board.sprites.get(part);
        return new Rect(toScreenX(board.x + piece.x), toScreenY(board.y - board.altitude + piece.y), scaleLength(piece.width), scaleLength(piece.height));
    }

    /**
     * Draws the buildings of the map, back to front: each building's board, its effects, the
     * things living on it and its marker.
     */
    public void draw(Canvas2 canvas)
    {
        if (this.scene == null || this.scene.cellGrid == null) {
            return;
        }
        ObjectList grid = this.scene.cellGrid;
        int rows = grid.size();
        // Cells farther back (smaller tileX + tileY) are drawn first.
        for (int sum = 0; sum < rows * 2; sum++) {
            for (int y = 0; y < rows; y++) {
                int x = sum - y;
                ObjectList row = (ObjectList) grid.get(y);
                if (x < 0 || x >= row.size()) {
                    continue;
                }
                BaseTask task = (BaseTask) row.get(x);
                if (task == null || task.building == null || task.entity == null) {
                    continue;
                }
                drawTask(canvas, task);
            }
        }
    }

    private void drawTask(Canvas2 canvas, BaseTask task)
    {
        drawBoard(canvas, task.entity);
        if (task.effects != null) {
            for (int i = 0; i < task.effects.size(); i++) {
                // Each effect checks its own on/off state when it draws.
                ((MapAction) task.effects.get(i)).draw(canvas);
            }
        }
        if (task.children != null) {
            for (int i = 0; i < task.children.size(); i++) {
                ActorBase child = (ActorBase) task.children.get(i);
                // The things living on a building have no update of their own in the village's
                // loop: they move one step each frame as they are drawn.
                child.update();
                if (child.body != null) {
                    drawBoard(canvas, child.body);
                }
            }
        }
        if (task.sprite != null && task.sprite.visible) {
            drawBoard(canvas, task.sprite);
        }
    }

    /** Whether a board's box meets the area (in world units). */
    public static boolean isVisible(Board board, Rect area)
    {
        if (board == null || area == null) {
            return false;
        }
        int w = board.width * board.scaleX / 10000;
        int h = board.height * board.scaleY / 10000;
        int x = board.x - w / 2;
        int y = board.y - board.altitude - h / 2;
        return x < area.x + area.width && x + w > area.x && y < area.y + area.height && y + h > area.y;
    }

    public static boolean isOutside(Board board, Rect area)
    {
        return !isVisible(board, area);
    }
}
