/*
 * Answers questions about a grid of BaseSkill tiles held in tileRows, a list of row lists, where a
 * tile with level 0 counts as inactive. tileAt is the bounds-checked lookup that findFirstTile and
 * getMove rely on; getMove steps one cell from the cursor's tile, whose cost and range serve as
 * column and row. tileRows must be set before any query, as the constructor leaves it null, and
 * getTotalSlots also needs mapLayout.
 */
package brinetec.map;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;
import brinetec.battle9.BattleResultScene;
import brinetec.config.GameState2;
import brinetec.pet.PetTeam;
import brinetec.registry.ObjectRegistry;
import brinetec.graphics.Music;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

public final class WorldMap extends Element {
    public ObjectList tileRows;              // rows of BaseSkill tiles
    public ObjectRegistry tileMap;
    public ObjectList spawnList;
    public BattleResultScene tileCache;
    public TextString mapName;
    public PetTeam pathFinder;
    public MapLayout mapLayout;
    public EffectCounter pendingEffect;
    public MapCursor cursor;
    public Music renderer;
    public int cellWidth;
    public int cellHeight;
    public TextString gridKey;

    public WorldMap() {
        tileRows = null;
        tileMap = null;
        spawnList = null;
        tileCache = null;
        mapName = null;
        tileMap = new ObjectRegistry();
        tileCache = null;
        mapName = null;
        spawnList = new ObjectList();
    }

    /**
     * Maps each of 0..3 to its opposite (0 and 2, 1 and 3) and returns other values unchanged.
     */
    private static int rotateDirection(int dir) {
        switch (dir) {
        case 0: return 2;
        case 1: return 3;
        case 2: return 0;
        case 3: return 1;
        }
        return dir;
    }

    public int countTiles(int skillId) {
        int rows = tileRows.size();
        int count = 0;
        for (int i = 0; i < rows; i++) {
            ObjectList row = (ObjectList) tileRows.get(i);
            int cols = row.size();
            for (int j = 0; j < cols; j++) {
                BaseSkill tile = (BaseSkill) row.get(j);
                
                // Tiles with level 0 are skipped even when their skillId matches.
                if (tile.level == 0) continue;
                count += (tile.skillId == skillId) ? 1 : 0;
            }
        }
        return count;
    }

    public BaseSkill findFirstTile() {
        GameState2 gameState2 = GameState2.getInstance();
        int rows = tileRows.size();
        // Scans rows top to bottom and each row left to right, seeking skillId 1 while jowerState
        // is enabled and 2 otherwise; with no match it falls back to the top-left tile, which is
        // null on an empty grid.
        for (int i = 0; i < rows; i++) {
            ObjectList row = (ObjectList) tileRows.get(i);
            int cols = row.size();
            for (int j = 0; j < cols; j++) {
                BaseSkill tile = (BaseSkill) row.get(j);
                if (gameState2.jowerState.enabled) {
                    if (tile.skillId == 1) return tile;
                } else {
                    if (tile.skillId == 2) return tile;
                }
            }
        }
        return tileAt(0, 0);
    }

    /**
     * x selects the column within row y. y is bounded by the row count and x by that row's length.
     */
    public BaseSkill tileAt(int x, int y) {
        // Negative coordinates, and ones past the row count or the row's length, return null
        // instead of throwing.
        if (x >= 0 && y >= 0) {
            int gridSize = tileRows.size();
            if (y < gridSize) {
                ObjectList row = (ObjectList) tileRows.get(y);
                if (x < row.size()) {
                    return (BaseSkill) row.get(x);
                }
            }
        }
        return null;
    }

    public int countActive() {
        int rows = tileRows.size();
        int count = 0;
        for (int i = 0; i < rows; i++) {
            ObjectList row = (ObjectList) tileRows.get(i);
            int cols = row.size();
            for (int j = 0; j < cols; j++) {
                BaseSkill tile = (BaseSkill) row.get(j);
                count += (tile.level != 0) ? 1 : 0;
            }
        }
        return count;
    }

    public TileRef getMove(int direction) {
        // Rotating twice gives the input back, e.g. 1 to 3 to 1, so rotated equals direction.
        int rotated = rotateDirection(direction);
        rotated = rotateDirection(rotated);
        Point2 pos = null;
        // Only directions 0..3 set pos, which tileAt needs: 0 adds one to the row, 1 to the
        // column, 2 takes one from the row and 3 from the column. From cost 4, range 2, direction
        // 1 looks at column 5, row 2.
        switch (rotated) {
        case 0:
            pos = new Point2();
            pos.x = cursor.tile.cost;
            pos.y = cursor.tile.range + 1;
            break;
        case 1:
            pos = new Point2();
            pos.x = cursor.tile.cost + 1;
            pos.y = cursor.tile.range;
            break;
        case 2:
            pos = new Point2();
            pos.x = cursor.tile.cost;
            pos.y = cursor.tile.range - 1;
            break;
        case 3:
            pos = new Point2();
            pos.x = cursor.tile.cost - 1;
            pos.y = cursor.tile.range;
            break;
        }
        BaseSkill tile = tileAt(pos.x, pos.y);
        TileRef ref = new TileRef();
        ref.direction = rotated;
        ref.tile = tile;
        return ref;
    }

    public int getTotalSlots() {
        // Row count times the layout's gridWidth, e.g. 5 rows and gridWidth 8 give 40.
        return tileRows.size() * mapLayout.gridWidth;
    }
}
