/*
 * Maps between world and screen coordinates for the battle map and paints its cells. toScreenX/Y
 * and toWorldX/Y invert each other using the same offset, origin, per-frame camera (shake) offset
 * and scaleNum/scaleDen ratio. render stores the shake offset and works out the world rectangle on
 * screen. It then walks the owner's square grid of BaseSkill cells diagonal by diagonal twice:
 * first every targetB board, then every targetA board, with debug labels and the popup above the
 * cursor cell. owner must be set before render, because every grid access goes through owner.game.
 */
package brinetec.fight2;

import brinetec.action2.AreaSkill;
import brinetec.action2.BaseSkill;
import brinetec.action2.SaveAreaResAction;
import brinetec.action2.TeleportSkill;
import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

/**
 * 战斗摄像机。
 *
 * - offsetX/offsetY：绘制原点偏移
 * - originX/originY：地图/摄像机原点
 * - scaleNum/scaleDen：整个战斗画面的缩放系数（初始为 1），所有映射函数按它换算。
 */
public final class BattleCamera extends Element {

    /**
     * Screen-space offsets added after scaling, so scaleNum/scaleDen never multiplies them.
     */
    public short offsetX;
    public short offsetY;
    public short sizeX;
    public short sizeY;
    public int originX;
    public int originY;
    /**
     * Shake parameters consumed by BattleView.draw: while shakeFrames is positive it passes them
     * to MathUtil.shakeOffset, counts shakeFrames down and negates shakeDirection each frame.
     */
    public byte shakeAmplitude;
    public byte shakeSpeed;
    public byte shakeFrames;
    public byte shakeDirection;
    /**
     * Per-frame shake offset written by render; being bytes, values outside -128..127 wrap when
     * cast.
     */
    public byte cameraX;
    public byte cameraY;

    /**
     * render dereferences owner.game on every call, so BattleView must assign itself here before
     * the first render, as its constructor does.
     */
    public BattleView owner = (BattleView) BattleCamera.nullElement;

    /**
     * Both are divisors in the transforms and in render's view size, so neither may be zero; with
     * 1/1 world and screen units match.
     */
    public int scaleNum = 1;
    public int scaleDen = 1;
    public int backgroundColor = -16777216;
    /**
     * Read only to size render's culling rectangle, after conversion to world units.
     */
    public int viewWidth = ScreenMetrics.getLayoutWidth();
    public int viewHeight = ScreenMetrics.getLayoutHeight();

    /**
     * With offsetX 0, originX -30 (view scrolled 30 right), cameraX 2 and scale 1/1, world x 100
     * maps to 0 + (2 + 30 + 100) = 132.
     */
    public final int toScreenX(int x) {
        return offsetX + (cameraX - originX + x) * scaleNum / scaleDen;
    }

    public final int toScreenY(int y) {
        return offsetY + (cameraY - originY + y) * scaleNum / scaleDen;
    }

    /**
     * Reverses toScreenX: 132 maps back to 132 - 30 - 2 = 100; with a scale other than 1/1 the
     * integer divisions make the round trip inexact.
     */
    public final int toWorldX(int x) {
        return (x - offsetX) * scaleDen / scaleNum + originX - cameraX;
    }

    public final int toWorldY(int y) {
        return (y - offsetY) * scaleDen / scaleNum + originY - cameraY;
    }

    // 按斜线顺序绘制格子（先 targetB 层，再 targetA 层），保证前后遮挡正确
    public final void render(Canvas2 canvas, int x, int y) {
        // Kept in the fields so toScreenX/Y, used later here by the debug labels and cursor popup,
        // include the shake.
        cameraX = (byte) x;
        cameraY = (byte) y;
        // Origin minus shake, handed to drawScaled for every board.
        int cameraSX = originX - cameraX;
        int cameraSY = originY - cameraY;
        // World-space rectangle on screen: its corner is the world point under screen pixel (0,
        // 0), and its size is the view size divided by the scale.
        Rect viewRect = new Rect();
        viewRect.x = toWorldX(0);
        viewRect.y = toWorldY(0);
        viewRect.width = viewWidth * scaleDen / scaleNum;
        viewRect.height = viewHeight * scaleDen / scaleNum;
        // The grid has this many rows and columns; diagonal d holds the cells whose two indices
        // sum to d, giving 2n - 1 diagonals.
        int cellCount2 = owner.game.jowerState.mapGrid.tileRows.size();
        int diagonalCount = cellCount2 * 2 - 1;
        for (int d = 0; d < diagonalCount; d++) {
            // Each diagonal starts at the smallest valid column and steps col up and row down
            // until col reaches d or the last column. For n = 3, d = 1 visits (0, 1) then (1, 0),
            // and d = 3 visits (1, 2) then (2, 1).
            int col = (d >= cellCount2) ? (d - (cellCount2 - 1)) : 0;
            int row = d - col;
            while (true) {
                BaseSkill skill = (BaseSkill) ((ObjectList) owner.game.jowerState.mapGrid.tileRows.get(col)).get(row);
                skill.targetB.prepare();
                if (!isCulled(skill.targetB, viewRect)) {
                    if (owner.game.jowerState.mapGrid.cursor.tile == skill) {
                        // The cursor cell is drawn 2 units lower and its y restored at once,
                        // because board positions persist between frames (BattleView.layoutCells
                        // sets them).
                        int backupDY = skill.targetB.y;
                        skill.targetB.setPosition(skill.targetB.x, backupDY + 2);
                        skill.targetB.drawScaled(canvas, offsetX, offsetY, cameraSX, cameraSY, scaleNum, scaleDen);
                        skill.targetB.setPosition(skill.targetB.x, backupDY);
                    } else {
                        skill.targetB.drawScaled(canvas, offsetX, offsetY, cameraSX, cameraSY, scaleNum, scaleDen);
                    }

                    short targetW = skill.targetB.layer;
                }
                if (col != d && col != cellCount2 - 1) {
                    col++;
                    row--;
                } else {
                    break;
                }
            }
        }

        // Every targetA is drawn after every targetB, so no targetB ever covers a targetA;
        // disabled cells skip their targetA.
        for (int dw = 0; dw < diagonalCount; dw++) {
            int col;
            int row;
            if (dw >= cellCount2) {
                col = dw - (cellCount2 - 1);
                row = dw - col;
            } else {
                col = 0;
                row = dw;
            }
            while (true) {
                BaseSkill skill = (BaseSkill) ((ObjectList) owner.game.jowerState.mapGrid.tileRows.get(col)).get(row);
                skill.targetA.prepare();
                if (!isCulled(skill.targetA, viewRect) && skill.isEnabled()) {
                    // Forces a uniform scale of 7000 on each visible targetA before it draws.
                    if (skill.targetA.scaleY != 7000) {
                        skill.targetA.scaleY = 7000;
                        skill.targetA.scaleX = skill.targetA.scaleY;
                    }

                    if (owner.game.jowerState.mapGrid.cursor.tile == skill) {
                        int backupDY = skill.targetA.y;
                        skill.targetA.setPosition(skill.targetA.x, backupDY + 2);
                        skill.targetA.drawScaled(canvas, offsetX, offsetY, cameraSX, cameraSY, scaleNum, scaleDen);
                        skill.targetA.setPosition(skill.targetA.x, backupDY);
                    } else {
                        skill.targetA.drawScaled(canvas, offsetX, offsetY, cameraSX, cameraSY, scaleNum, scaleDen);
                    }
                    // Debug labels for three skill ids, placed at the cell centre
                    // BattleView.cellToScreen gives for (cost, range), shifted through
                    // toScreenX/Y; each id is cast to the subclass whose fields it prints.
                    if (owner.game.jowerState.debugDraw) {
                        switch (skill.skillId) {
                            case 10: {
                                Point2 cell = this.owner.cellToScreen(skill.cost, skill.range);
                                cell.x = toScreenX(cell.x);
                                cell.y = toScreenY(cell.y);
                                canvas.drawString(TextString.ofInt(((SaveAreaResAction) skill).resId), cell.x, cell.y, -65536, -16777216, 495);
                                break;
                            }
                            case 11: {
                                Point2 cell = this.owner.cellToScreen(skill.cost, skill.range);
                                cell.x = toScreenX(cell.x);
                                cell.y = toScreenY(cell.y);
                                AreaSkill teleportSkill = (AreaSkill) skill;
                                canvas.drawString(TextString.ofInt(teleportSkill.areaId).append(",").append(teleportSkill.resId), cell.x, cell.y, -65536, -16777216, 495);
                                break;
                            }
                            case 15: {
                                Point2 cell = this.owner.cellToScreen(skill.cost, skill.range);
                                cell.x = toScreenX(cell.x);
                                cell.y = toScreenY(cell.y);
                                TeleportSkill teleportSkill = (TeleportSkill) skill;
                                canvas.drawString(TextString.ofInt(teleportSkill.gridX).append(",").append(teleportSkill.gridY), cell.x, cell.y, -65536, -16777216, 495);
                                break;
                            }
                        }
                    }
                }

                // The popup is centred on the cursor with its bottom edge at the cursor's screen
                // y. It is drawn inside the pass, so cells on later diagonals paint after it, and
                // it runs even when the cursor cell was culled or disabled.
                if (owner.game.jowerState.mapGrid.cursor.tile == skill) {
                    int selX = toScreenX(owner.game.jowerState.mapGrid.cursor.x);
                    int selY = toScreenY(owner.game.jowerState.mapGrid.cursor.y);
                    this.owner.uiScene.x = (short) (selX - this.owner.uiScene.width / 2);
                    this.owner.uiScene.y = (short) (selY - this.owner.uiScene.height);
                    this.owner.uiScene.draw(canvas);
                }
                if (col != dw && col != cellCount2 - 1) {
                    col++;
                    row--;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Culled when hidden, or when the bounds, offset by position and raised by elevation, lie
     * wholly outside rect; touching edges count as outside. Bounds spanning x 80..120 against a
     * rect starting at 120 are culled.
     */
    private static boolean isCulled(Board board, Rect rect) {
        return !board.visible || board.x + board.bounds.x >= rect.x + rect.width || board.x + board.bounds.x + board.bounds.width <= rect.x || board.y - board.elevation + board.bounds.y >= rect.y + rect.height || board.y - board.elevation + board.bounds.y + board.bounds.height <= rect.y;
    }
}
