/*
 * Handles replies to mine actions on a MineScene: code 7601 counts one mine, while 7602 counts
 * every mine in the map model, then plays effects, credits rewards and shows a summary dialog. For
 * 7602 it walks the square grid, and for each cell holding a mine adds a light effect and three
 * flying sprites aimed at a dialog-layer rect, staggered by how many mines came before. The scene
 * field must be set before a 7602 reply arrives.
 */
package brinetec.mine2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.mine.MineAnimFrame;
import brinetec.mine.MineConfigs;
import brinetec.mine.MineItem;
import brinetec.mine.MineRewardSlot;
import brinetec.minestage.MineDialogTask;
import brinetec.minestage.MineLightTask;
import brinetec.minestage.MineStepTask;
import brinetec.util.Rect;
import brinetec.util.FastMath;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;
import brinetec.graphics.Board;
import brinetec.view.Scene;

public final class GridFillHandler extends Action
{
    public GameState2 game;
    public MineScene scene;

    public GridFillHandler()
    {
        this.game = null;
        this.scene = null;
        this.game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int step)
    {
    }

    @Override
    public final void onResponse(Response response)
    {
        int i;
        int value;
        switch (response.code)
        {
            case 7601:
                // A negative status leaves all state untouched; success also marks mine state as
                // not loaded.
                if (response.status >= 0)
                {
                    this.game.mineState.addMineCount(1);
                    this.game.mineState.loaded = false;
                }
                break;
            case 7602:
                if (response.status >= 0)
                {
                    // The count is taken from the mine list, which is cleared at the end of this
                    // case.
                    int count = this.scene.mapModel.mines.size();
                    this.game.mineState.addMineCount(count);
                    this.game.mineState.loaded = false;
                    int totalTiles = 0;
                    int row;
                    for (row = 0; row < this.scene.mapModel.gridSize; row++)
                    {
                        ObjectList rowList = (ObjectList) this.scene.mapModel.cells.get(row);
                        for (int col = 0; col < this.scene.mapModel.gridSize; col++)
                        {
                            MineAnimFrame cell = (MineAnimFrame) rowList.get(col);
                            MineItem item = this.scene.mapModel.findMineAt(col, row);
                            if (item != null)
                            {
                                cell.startX = 2;
                                Point2 pos = this.scene.getCellPosition(cell.startY, cell.endX);
                                int sx = this.scene.mapView.screenX(pos.x);
                                int sy = this.scene.mapView.screenY(pos.y);
                                MineLightTask light = new MineLightTask();
                                light.init(null, sx, sy, null);
                                this.scene.parent.add(light);
                                sy -= 16;
                                // Stagger grows with each mine found in row-major order: the third
                                // one (totalTiles 2) gets 10, and its three sprites get durations
                                // 10, 13 and 16.
                                int baseDelay = totalTiles * 5;

                                MineScene scene = this.scene;
                                int objId = item.itemId;
                                // The first sprite's direction is picked at random and then
                                // alternates, giving 4, 8, 4 or 8, 4, 8.
                                int dir = scene.Game.timeTracker.randomInt(0, 1) == 0 ? 4 : 8;

                                Rect btnRect = Scene.findRect(scene.Game.dialogLayer, scene.Game.cfgSlotK, 86);
                                // Sprites fly to the center of the rect; one at x 100 with width
                                // 50 gives targetX 125.
                                int targetX = btnRect.x + btnRect.width / 2;
                                int targetY = btnRect.y + btnRect.height / 2;
                                for (int i2 = 0; i2 < 3; i2++)
                                {
                                    MineStepTask task = new MineStepTask();
                                    // each sprite starts up to 20 px away from the previous one
                                    sx = scene.Game.timeTracker.randomBetween(sx - 20, sx + 20);
                                    Board board = scene.Game.tileLayer.getDescByIndex(objId, null);
                                    task.mineData = board;
                                    task.direction = dir;
                                    task.duration = baseDelay + i2 * 3;
                                    task.endX = targetX;
                                    task.endY = targetY;
                                    // Only x drifts between sprites; all three start at the same
                                    // y, 16 px above the light.
                                    board.setPosition(sx, sy, 0);
                                    task.speed = FastMath.toFixed(-3);
                                    task.delay = FastMath.randomRange(0, 800);
                                    task.start();
                                    scene.parent.add(task);
                                    dir = dir == 8 ? 4 : 8;
                                }
                                totalTiles++;
                            }
                        }
                    }
                    count = this.scene.mapModel.mines.size();
                    for (i = 0; i < count; i++)
                    {
                        MineRewardSlot slot = (MineRewardSlot) this.scene.mapModel.mines.get(i);
                        value = slot.item.itemNum;
                        if (this.scene.Game.mineState.mineFlag)
                        {
                            // mineFlag doubles each reward, so an itemNum of 5 is credited as 10;
                            // the footnote loop below repeats this so shown and credited amounts
                            // match.
                            value *= 2;
                        }
                        this.game.giftStore.add(slot.item.itemId, value);
                    }
                    // Builds one entry per mine in list order, each as name + value, joined by |,
                    // e.g. a name, " + 10", then |, then the next.
                    TextString footnote = new TextString();
                    count = this.scene.mapModel.mines.size();
                    for (i = 0; i < count; i++)
                    {
                        MineRewardSlot slot = (MineRewardSlot) this.scene.mapModel.mines.get(i);
                        value = slot.item.itemNum;
                        if (this.scene.Game.mineState.mineFlag)
                        {
                            value *= 2;
                        }
                        if (i > 0)
                        {
                            footnote = footnote.appendString("|");
                        }
                        footnote = footnote.append2(this.game.buildingNameTable.getName(slot.item.itemId)).appendString(" + ").appendInt(value);
                    }
                    TextString title = MineConfigs.getConfigSheet(1301791);
                    MineDialogTask dialog = new MineDialogTask();
                    dialog.dialogIcon = null;
                    dialog.dialogTitle = title;
                    dialog.dialogBody = footnote;
                    this.scene.parent.add(dialog);
                    // Cleared last, after both reward loops and the dialog have read the list.
                    this.scene.mapModel.mines.clear();
                }
                break;
            default:
                break;
        }
    }
}
