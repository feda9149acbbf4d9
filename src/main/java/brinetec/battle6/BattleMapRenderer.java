/*
 * Draws the battle map grid onto a canvas and converts between tile space and screen space using a
 * scroll offset, a base offset and a zoom ratio. drawMap stores the scroll, builds a clip
 * rectangle in tile space and then walks every tile twice along the grid's anti-diagonals. The
 * first pass draws secondary sprites. The second pass draws the primary sprites of active tiles,
 * editor labels and the cursor layer. Both passes skip sprites that the clip test culls, and both
 * lower the cursor tile by 2 pixels while it is drawn.
 */
package brinetec.battle6;

import brinetec.dungeon.MapBoard;
import brinetec.base.Element;
import brinetec.gridaction.EffectAction;
import brinetec.gridaction.GridTeleportSkill;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class BattleMapRenderer extends Element {
    public BattleScene scene = (BattleScene) nullElement;
    public short offsetX;
    public short offsetY;
    public short mapPadX;
    public short mapPadY;
    public int tileBaseX;
    public int tileBaseY;
    public byte reserved1;
    public byte reserved2;
    public byte reserved3;
    public byte reserved4;
    public byte scrollX;
    public byte scrollY;
    /**
     * The zoom is the ratio zoomNumerator / zoomDenominator, applied with integer division.
     */
    public int zoomNumerator = 1;
    public int zoomDenominator = 1;
    public int fillColor = -16777216;
    /**
     * These are captured once, when the renderer is created, and size the clip area in drawMap.
     */
    public int screenWidth = ScreenMetrics.getLayoutWidth();
    public int screenHeight = ScreenMetrics.getLayoutHeight();

    /**
     * Returns true when the sprite is disabled or lies entirely outside the clip rectangle.
     */
    private static boolean isCulled(Board b, Rect clip) {
        // The y tests subtract the sprite's scrollY while the x tests have no such term. Touching
        // edges count as outside, because the tests use >= and <=.
        return !b.clipEnabled
                || b.x + b.bounds.x >= clip.x + clip.width
                || b.x + b.bounds.x + b.bounds.width <= clip.x
                || b.y - b.scrollY + b.bounds.y >= clip.y + clip.height
                || b.y - b.scrollY + b.bounds.y + b.bounds.height <= clip.y;
    }

    /**
     * For example, with offsetX 10, scrollX 4, tileBaseX 0 and zoom 2/1, tileX 20 maps to 10 + (4
     * - 0 + 20) * 2 = 58.
     */
    public final int tileToScreenX(int tileX) {
        return offsetX + (scrollX - tileBaseX + tileX) * zoomNumerator / zoomDenominator;
    }

    public final int tileToScreenY(int tileY) {
        return offsetY + (scrollY - tileBaseY + tileY) * zoomNumerator / zoomDenominator;
    }

    /**
     * This is the inverse of tileToScreenX: with the same values, screen 58 gives (58 - 10) * 1 /
     * 2 + 0 - 4 = 20. Integer division truncates, so a round trip can drift when the zoom does not
     * divide evenly.
     */
    public final int screenToTileX(int screenX) {
        return (screenX - offsetX) * zoomDenominator / zoomNumerator + tileBaseX - scrollX;
    }

    public final int screenToTileY(int screenY) {
        return (screenY - offsetY) * zoomDenominator / zoomNumerator + tileBaseY - scrollY;
    }

    public final void drawMap(Canvas2 canvas, int scrollXPos, int scrollYPos) {
        // The scroll is kept in byte fields, so values outside -128 to 127 wrap, and it also
        // shifts every later call to the converters.
        this.scrollX = (byte) scrollXPos;
        this.scrollY = (byte) scrollYPos;
        // These locals shadow the offset fields: they hold the base minus the scroll, while
        // this.offsetX and this.offsetY remain the screen offsets, and draw receives both.
        int offsetX = this.tileBaseX - this.scrollX;
        int offsetY = this.tileBaseY - this.scrollY;

        Rect clip = new Rect();
        clip.x = this.screenToTileX(0);
        clip.y = this.screenToTileY(0);
        // The clip is in tile units; for example, with zoom 2/1 and a 480-wide screen it spans 240
        // units starting at screenToTileX(0).
        clip.width = this.screenWidth * this.zoomDenominator / this.zoomNumerator;
        clip.height = this.screenHeight * this.zoomDenominator / this.zoomNumerator;

        EffectAction curAction;
        Point2 screenPos;

        MapBoard board = this.scene.game.seedState.mapBoard;
        // The walk reads mapWidth columns with rows up to mapWidth - 1, so every column must hold
        // at least mapWidth tiles.
        int mapWidth = board.tiles.size();
        int totalDiags = mapWidth * 2 - 1;

        // First pass: background sprites, walking the grid along its anti-diagonals
        for (int diag = 0; diag < totalDiags; diag++) {
            int curRow;
            int curCol;
            // Each anti-diagonal starts at the top of column 0 for the first mapWidth diagonals
            // and on the last row after that. For mapWidth 3 the walk visits col,row pairs (0,0);
            // (0,1),(1,0); (0,2),(1,1),(2,0); (1,2),(2,1); (2,2).
            if (diag >= mapWidth) {
                curCol = diag - mapWidth + 1;
                curRow = diag - curCol;
            } else {
                curCol = 0;
                curRow = diag;
            }
            while (true) {
                curAction = (EffectAction) ((ObjectList) board.tiles.get(curCol)).get(curRow);
                curAction.secondarySprite.refresh();

                if (!BattleMapRenderer.isCulled(curAction.secondarySprite, clip)) {
                    if (board.cursor.tile == curAction) {
                        // The selected tile is drawn slightly lowered
                        int displayY = curAction.secondarySprite.y;
                        curAction.secondarySprite.setPosition(curAction.secondarySprite.x, displayY + 2);
                        curAction.secondarySprite.draw(canvas, this.offsetX, this.offsetY, offsetX, offsetY, this.zoomNumerator, this.zoomDenominator);
                        // Restoring the stored y keeps the lowering to this drawing only.
                        curAction.secondarySprite.setPosition(curAction.secondarySprite.x, displayY);
                    } else {
                        curAction.secondarySprite.draw(canvas, this.offsetX, this.offsetY, offsetX, offsetY, this.zoomNumerator, this.zoomDenominator);
                    }
                    short layer = curAction.secondarySprite.layer;
                }
                // The walk along a diagonal stops once the row reaches 0 (column equals diag) or
                // the last column is reached.
                if (curCol == diag) break;
                if (curCol == mapWidth - 1) break;
                curCol++;
                curRow--;
            }
        }

        // Second pass: foreground sprites, debug labels and the cursor layer
        for (int diag = 0; diag < totalDiags; diag++) {
            int curRow;
            int curCol;
            if (diag >= mapWidth) {
                curCol = diag - mapWidth + 1;
                curRow = diag - curCol;
            } else {
                curCol = 0;
                curRow = diag;
            }

            while (true) {
                curAction = (EffectAction) ((ObjectList) board.tiles.get(curCol)).get(curRow);
                curAction.primarySprite.refresh();

                // Unlike the first pass, this pass draws only active tiles.
                if (!BattleMapRenderer.isCulled(curAction.primarySprite, clip) && curAction.isActive()) {
                    // Foreground sprites are forced to depth 7000, with baseDepth kept equal to
                    // it.
                    if (curAction.primarySprite.depth != 7000) {
                        curAction.primarySprite.depth = 7000;
                        curAction.primarySprite.baseDepth = curAction.primarySprite.depth;
                    }

                    if (board.cursor.tile == curAction) {
                        int displayY = curAction.primarySprite.y;
                        curAction.primarySprite.setPosition(curAction.primarySprite.x, displayY + 2);
                        curAction.primarySprite.draw(canvas, this.offsetX, this.offsetY, offsetX, offsetY, this.zoomNumerator, this.zoomDenominator);
                        curAction.primarySprite.setPosition(curAction.primarySprite.x, displayY);
                    } else {
                        curAction.primarySprite.draw(canvas, this.offsetX, this.offsetY, offsetX, offsetY, this.zoomNumerator, this.zoomDenominator);
                    }

                    // In the map editor (ignoreRoads), teleport tiles (type 8) get their grid coordinates
                    // printed in red as a debug label.
                    if (this.scene.game.seedState.ignoreRoads) {
                        switch (curAction.gridType) {
                            case 8:
                                // The label sits at the tile's grid-to-screen point, which is then
                                // passed through tileToScreenX and tileToScreenY.
                                screenPos = this.scene.gridToScreen(curAction.extraValue, curAction.position);
                                screenPos.x = tileToScreenX(screenPos.x);
                                screenPos.y = tileToScreenY(screenPos.y);

                                canvas.drawText(TextString.ofInt(((GridTeleportSkill) curAction).gridX)
                                                .appendString(",").appendInt(((GridTeleportSkill) curAction).gridY),
                                        screenPos.x, screenPos.y, 0xffff0000, 0xff000000, 495);
                                break;
                        }
                    }
                }

                // The cursor layer is drawn even when its tile is culled or inactive. It is
                // centred horizontally on the cursor point with its bottom edge at that point, and
                // tiles later in the walk can draw over it.
                if (board.cursor.tile == curAction) {
                    int screenX = tileToScreenX(board.cursor.x);
                    int screenY = tileToScreenY(board.cursor.y);
                    BattleScene scn = scene;
                    scn.rootLayer.x = (short) (screenX - scn.rootLayer.width / 2);
                    scn.rootLayer.y = (short) (screenY - this.scene.rootLayer.height);
                    this.scene.rootLayer.draw(canvas);
                }

                if (curCol == diag) break;
                if (curCol == mapWidth - 1) break;
                curCol++;
                curRow--;
            }
        }
    }

}
