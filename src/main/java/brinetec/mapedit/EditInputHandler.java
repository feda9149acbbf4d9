/*
 * Applies a chosen EditOption to the map edited through mapScene, and only when mode is 0. Types 3
 * and 4 move jowerState.mapIndex one level down or up, staying between 0 and the last map info,
 * and request dialog scene 20. Type 5 jumps the cursor to the grid point-mirrored through the map
 * centre. Other types and modes do nothing.
 */
package brinetec.mapedit;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;
import brinetec.map.WorldMap;
import brinetec.view.Listener;

public final class EditInputHandler extends Listener {
    public int mode;
    /**
     * Must reference the live editor scene before a mode-0 call, since types 3 to 5 read through
     * it.
     */
    public MapEditScene mapScene = (MapEditScene) EditInputHandler.nullElement;

    @Override
    public final void handle(Element element) {
        switch (this.mode) {
            case 0:
                switch (((EditOption) element).type) {
                    case 3: {
                        // Go to the previous level
                        int previous = (this.mapScene.host.map.battleData.mapLayout.levelIndex + 0) - 1;
                        // At level 0, previous is -1, so no move and no scene request happen.
                        if (previous >= 0) {
                            this.mapScene.game.jowerState.mapIndex = previous;
                            this.mapScene.game.jowerState.movingUp = false;
                            this.mapScene.game.dialogLayer.createScene(20, 1, false);
                        }
                        return;
                    }
                    case 4: {
                        // Go to the next level
                        int lastIndex = this.mapScene.game.jowerState.mapInfos.size() - 1;
                        int next = (this.mapScene.host.map.battleData.mapLayout.levelIndex + 0) + 1;
                        // With 5 map infos, lastIndex is 4, so at level 4 nothing happens.
                        if (next <= lastIndex) {
                            this.mapScene.game.jowerState.mapIndex = next;
                            this.mapScene.game.jowerState.movingUp = true;
                            this.mapScene.game.dialogLayer.createScene(20, 1, false);
                        }
                        return;
                    }
                    case 5: {
                        // Move the cursor to the mirrored grid if that grid is usable
                        WorldMap worldMap = this.mapScene.host.map.battleData;
                        int rowCount = worldMap.mapLayout.grids.size();
                        // Tiles keep their column in cost and their row in range, so on an 8-row
                        // map a cursor at column 2, row 5 looks up column 5, row 2.
                        BaseSkill tileAt = worldMap.tileAt((rowCount - 1) - worldMap.cursor.tile.cost, (rowCount - 1) - worldMap.cursor.tile.range);
                        boolean usable;
                        // The mirrored tile is kept only when it neither canCast nor isEnabled;
                        // otherwise the cursor stays where it is.
                        if (!tileAt.canCast() && !tileAt.isEnabled()) {
                            usable = true;
                        } else {
                            usable = false;
                        }
                        if (!usable) {
                            tileAt = null;
                        }
                        if (tileAt != null) {
                            this.mapScene.host.map.battleData.cursor.tile = tileAt;
                            this.mapScene.host.map.battleData.cursor.stepIndex = -1;
                        }
                        return;
                    }
                    default:
                        return;
                }
            default:
                break;
        }
    }
}
