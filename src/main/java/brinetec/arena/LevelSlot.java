/*
 * Gives the grid position for an arena level, taken from the arena settings or derived from slot
 * 100.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.MathUtil;

public final class LevelSlot extends Element {

    // Levels without their own slot are derived from slot 100
    public static LevelSlot fromLevel(int level) {
        GameState2 manager = GameState2.getInstance();
        LevelSlot slot = manager.arenaSettings.find(level);
        if (slot == null) {
            LevelSlot start = manager.arenaSettings.find(100);
            slot = new LevelSlot();
            // For example, level 103 gets start.gridX minus 300, while gridY only steps every 100
            // levels because (103-100)/100 is 0 in integer division.
            slot.gridX = start.gridX - ((level - 100) * 100);
            slot.gridX = MathUtil.bound(slot.gridX, 10000);
            slot.gridY = start.gridY - ((level - 100) / 100 * 100);
            slot.gridY = MathUtil.bound(slot.gridY, 5);
        }
        return slot;
    }

    public int gridX;

    public int gridY;
}
