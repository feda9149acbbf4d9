/*
 * Runs one board map: loadLayout turns a MapLayout into a square grid of EffectAction tiles with
 * sprites, rewards on bare road cells, a cursor on the start tile and one PlacedObject per active
 * hero. Movement goes through stepInDirection and getTile, which read each tile's stored column
 * and row. encodeState writes objects, reward counts, tiles, cursor and the reversed flag into one
 * text kept on the seed state. swapBaseValues and restoreValues must be called as a pair, and
 * effects enter their registry through currentEffect and addEffect.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.battle7.HeroUnit;
import brinetec.pet.PetTeam;
import brinetec.registry.ObjectRegistry;
import brinetec.gridaction.EffectAction;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

public final class MapBoard extends Element {
    public MapLayout layout;
    public Cursor cursor;
    public Music styleFile;
    public Music gridFile;
    public Effect currentEffect;
    public int scrollX;
    public int scrollY;
    public TextString stylePath;
    public boolean reversed;
    public boolean modified;
    public PetTeam slotPool;
    /**
     * Rows of EffectAction tiles, indexed tiles[row][column]; loadLayout makes as many columns as
     * rows.
     */
    public ObjectList tiles = null;
    public ObjectRegistry objects = null;
    /**
     * Effects keyed by their type as text; applyBonus reads type 0 and findDefaultEffect type 1.
     */
    public ObjectRegistry effects = null;
    public TextString savedCode = null;
    public IntList blockedCells;
    /** Moves and dice rolls skip their animations while set. */
    public boolean quickMode;
    /** The hint shown over the map while the player picks a direction; null when none. */
    public TextString notice;

    /**
     * effects exists from construction, so addEffect and applyBonus work before a layout is
     * loaded; tiles, objects and cursor stay null until loadLayout.
     */
    public MapBoard() {
        effects = new ObjectRegistry();
        savedCode = null;
    }


    // Returns the opposite of the given direction.
    public static int rotateDirection(int direction) {
        // Maps 0 to 2 and 1 to 3 both ways; any other value comes back unchanged.
        switch (direction) {
            case 0:
                direction = 2;
                break;
            case 1:
                direction = 3;
                break;
            case 2:
                direction = 0;
                break;
            case 3:
                direction = 1;
                break;
        }
        return direction;
    }

    /**
     * Only tiles on a road (roadType not 0) with the given gridType count.
     */
    public final int countOfType(int type) {
        int size = tiles.size();
        int count = 0;
        for (int y = 0; y < size; y++) {
            ObjectList row = (ObjectList) (tiles.get(y));
            int rowSize = row.size();
            for (int x = 0; x < rowSize; x++) {
                EffectAction effect = (EffectAction) (row.get(x));

                count = effect.roadType != 0 && effect.gridType == type ? count + 1 : count;

            }
        }
        return count;
    }

    /**
     * Both coordinates are checked against the row count, as loadLayout makes the grid square;
     * e.g. on an 8-row map (8, 3) gives null.
     */
    public final EffectAction getTile(int x, int y) {
        if (x < 0 || y < 0) {
            return null;
        }
        int size = tiles.size();
        if (x >= size || y >= size) {
            return null;
        }
        ObjectList row = (ObjectList) (tiles.get(y));
        return (EffectAction) (row.get(x));
    }

    /**
     * Each call replaces the list; e.g. on an 8-row map a blocked tile at column 3, row 2 is
     * stored as 2*8+3 = 19.
     */
    public final void buildWalkable() {
        blockedCells = new IntList();
        int size = tiles.size();
        for (int y = 0; y < size; y++) {
            ObjectList row = (ObjectList) (tiles.get(y));
            for (int x = 0; x < size; x++) {
                EffectAction tile = (EffectAction) (row.get(x));
                if (tile.gridType != 0) blockedCells.addElement(y * size + x);
            }
        }
    }

    public final void loadLayout(MapLayout newLayout) {
        // layout must be set before initResources, which reads its styleId, and the sprites below
        // need the sheets it loads.
        layout = newLayout;
        GameState2 game = GameState2.getInstance();
        initResources();
        // Each bare road cell below draws one reward from this pool and removes it, so none
        // repeats until the pool is empty.
        IntList rewards = game.seedState.collectRewards(layout.tileSize);
        tiles = new ObjectList();
        int size = layout.cells.size();
        tiles.setSize(size);
        TextString key = new TextString();
        for (int row = 0; row < size; row++) {
            ObjectList tilesRow = new ObjectList();
            tilesRow.setSize(size);
            tiles.set(row, (Object) tilesRow);
            for (int col = 0; col < size; col++) {
                DataNode source = newLayout.getCell(col, row);
                key.setValue("gridType");
                int gridType = source.getInt(key);
                key.setValue("roadType");
                int roadType = source.getInt(key);
                boolean special = false;
                // With the special reward active, each gridType 24 cell becomes a 27 cell built
                // from its types alone, without loading cell data.
                if (gridType == 24 && game.seedState.isSpecialRewardActive(layout.tileSize)) {
                    gridType = 27;
                    special = true;
                }
                EffectAction effect;
                if (special) {
                    effect = EffectAction.create(gridType, roadType);
                } else {
                    // A road cell with no grid content gets a random reward unless the seed state
                    // ignores roads.
                    boolean needsReward = (roadType != 0 && gridType == 0 && !game.seedState.ignoreRoads);
                    if (needsReward) {
                        int poolSize = rewards.size();
                        int rewardType;
                        if (poolSize > 0) {
                            int picked = game.timeTracker.nextInt(0, poolSize);
                            rewardType = rewards.get(picked);
                            rewards.removeElementAt(picked);
                        } else {
                            // An empty pool falls back to reward type 3.
                            rewardType = 3;
                        }
                        // Reward tiles get roadType 1 and skip EffectAction.load.
                        effect = EffectAction.create(rewardType, 1);
                    } else {
                        effect = EffectAction.create(gridType, roadType);
                        EffectAction.load(effect, source);
                    }
                }
                // extraValue holds the column and position the row. stepInDirection and encodeState
                // read both.
                effect.extraValue = col;
                effect.position = row;
                effect.gameContext = this;
                // The grid sheet's frame equals gridType and the style sheet's frame is roadType +
                // 1, so roadType 0 shows frame 1.
                effect.primarySprite = Board.create(gridFile);
                effect.primarySprite.setFrame(effect.gridType);
                effect.secondarySprite = Board.create(styleFile);
                int frame = effect.roadType + 1;
                effect.secondarySprite.setFrame(frame);
                tilesRow.set(col, effect);
            }
        }
        // The cursor is placed only after the grid is complete, since findStartTile scans tiles.
        cursor = new Cursor();
        cursor.tile = findStartTile();
        objects = new ObjectRegistry();
        ObjectList heroes = PetTeam.createTeam().getActivePets();
        int heroCount = heroes.size();
        for (int i = 0; i < heroCount; i++) {
            HeroUnit hero = (HeroUnit) (heroes.get(i));
            // Empty hero slots are skipped but slotIndex keeps the list position, so saved slot
            // numbers keep their gaps.
            if (hero == null) continue;
            PlacedObject placed = new PlacedObject();
            placed.load(hero);
            placed.slotIndex = i;
            TextString idKey = TextString.ofInt(placed.template.id);
            objects.register(placed, idKey);
        }
        buildWalkable();
    }

    public final TileStep stepInDirection(int direction) {
        // The neighbour follows the reversed direction: 0 is the next row, 1 the next column, 2
        // the previous row, 3 the previous column. E.g. direction 0 from column 4, row 4 gives
        // rotated 2 and tile (4, 3).
        int rotated = rotateDirection(direction);
        Point2 target = null;
        switch (rotated) {
            case 0:
                target = new Point2();
                target.x = cursor.tile.extraValue;
                target.y = cursor.tile.position + 1;
                break;
            case 1:
                target = new Point2();
                target.x = cursor.tile.extraValue + 1;
                target.y = cursor.tile.position;
                break;
            case 2:
                target = new Point2();
                target.x = cursor.tile.extraValue;
                target.y = cursor.tile.position - 1;
                break;
            case 3:
                target = new Point2();
                target.x = cursor.tile.extraValue - 1;
                target.y = cursor.tile.position;
                break;
        }
        // Off the grid the step's tile is null; the step records the rotated direction, not the
        // one passed in.
        EffectAction effect = getTile(target.x, target.y);
        TileStep step = new TileStep();
        step.direction = rotated;
        step.tile = effect;
        return step;
    }

    /**
     * Writes slotIndex,kind,value per object, all joined by commas; e.g. two objects give
     * "0,3,120,2,1,80", and none gives empty text.
     */
    public final TextString serializeObjects() {
        TextString text = new TextString();
        int last = objects.list.size() - 1;
        for (int i = 0; i <= last; i++) {
            PlacedObject obj = (PlacedObject) (objects.getAt(i));
            text = text.appendInt(obj.slotIndex).appendString(",").appendInt(obj.kind).appendString(",").appendInt(obj.value);
            if (i != last) {
                text = text.appendString(",");
            }
        }
        return text;
    }

    public final TextString encodeState() {
        GameState2 game = GameState2.getInstance();
        // Returns null and stores nothing when the seed state ignores roads.
        if (game.seedState.ignoreRoads) {
            return null;
        }
        // Fields are split by ';': objects, the used counts for 603, 602 and 601 each cast to byte
        // (200 is written as -56), an empty field, then tileSize.
        TextString text = new TextString().appendText(serializeObjects()).appendString(";").appendInt((byte) game.seedState.getUsedCount(603)).appendString(",").appendInt((byte) game.seedState.getUsedCount(602)).appendString(",").appendInt((byte) game.seedState.getUsedCount(601)).appendString(";").appendString(";").appendInt(layout.tileSize).appendString(";");
        ObjectList activeEffects = new ObjectList();
        int size = tiles.size();
        for (int row = 0; row < size; row++) {
            ObjectList tilesRow = (ObjectList) (tiles.get(row));
            for (int col = 0; col < size; col++) {
                EffectAction effect = (EffectAction) (tilesRow.get(col));
                // Only tiles with content are described, in row-major order.
                if (effect.gridType != 0) {
                    activeEffects.add(effect);
                }
            }
        }
        int last = activeEffects.size() - 1;
        // Descriptions are comma separated with ';' after the last; with no such tiles nothing is
        // written, not even the ';'.
        for (int i = 0; i <= last; i++) {
            TextString effectText = ((EffectAction) (activeEffects.get(i))).getDescription();
            text = i == last ? text.appendText(effectText).appendString(";") : text.appendText(effectText).appendString(",");
        }
        // Cursor field: highlight, then the cursor tile's column and row.
        text = text.appendInt(cursor.highlight).appendString(",").appendInt(cursor.tile.extraValue).appendString(",").appendInt(cursor.tile.position).appendString(";");
        text = reversed ? text.appendInt(1) : text.appendInt(0);
        text = text.appendString(";");
        game.seedState.mapFile = text;
        return text;
    }

    /**
     * The type 0 effect's value is a rate in ten-thousandths, truncated: amount 500 with value
     * 2000 gives 500 + 2000*500/10000 = 600. Without that effect amount is returned as is.
     */
    public final int applyBonus(int amount) {
        TextString key = TextString.ofInt(0);
        Effect effect = (Effect) (effects.getByKey(key));
        if (effect != null) {
            amount = amount + effect.value * amount / 10000;
        }
        return amount;
    }

    /**
     * Loads the fixed grid sheet and the style sheet for layout.styleId, e.g. styleId 4 loads
     * "tmstyle_4.pak".
     */
    public final void initResources() {
        TextString gridName = new TextString("tmgrid.pak");
        gridFile = new Music();
        gridFile.load(gridName);
        stylePath = new TextString("tmstyle_");
        stylePath = stylePath.appendInt(layout.styleId);
        stylePath = stylePath.appendString(".pak");
        styleFile = new Music();
        styleFile.load(stylePath);
    }

    /**
     * Saves each value in backupValue and puts cost in its place (*100/100 turns 250 into 25000
     * and back to 250). A second call before restoreValues overwrites backupValue with cost.
     */
    public final void swapBaseValues() {
        int size = objects.list.size();
        for (int i = 0; i < size; i++) {
            PlacedObject placed = (PlacedObject) (objects.getAt(i));
            int newValue = placed.cost * 100 / 100;
            placed.backupValue = placed.value;
            placed.value = newValue;
        }
    }

    public final void restoreValues() {
        int size = objects.list.size();
        for (int i = 0; i < size; i++) {
            PlacedObject placed = (PlacedObject) (objects.getAt(i));
            placed.value = placed.backupValue;
        }
    }

    /**
     * First gridType 1 tile in row-major order, else the tile at (0, 0).
     */
    public final EffectAction findStartTile() {
        int size = tiles.size();
        for (int y = 0; y < size; y++) {
            ObjectList row = (ObjectList) (tiles.get(y));
            int rowSize = row.size();
            for (int x = 0; x < rowSize; x++) {
                EffectAction tile = (EffectAction) (row.get(x));
                if (tile.gridType == 1) {
                    return tile;
                }
            }
        }
        return getTile(0, 0);
    }

    /**
     * Counts every tile with a nonzero roadType, whatever its gridType.
     */
    public final int countOccupied() {
        int size = tiles.size();
        int count = 0;
        for (int y = 0; y < size; y++) {
            ObjectList row = (ObjectList) (tiles.get(y));
            int rowSize = row.size();
            for (int x = 0; x < rowSize; x++) {
                EffectAction effect = (EffectAction) (row.get(x));
                count = effect.roadType != 0 ? count + 1 : count;
            }
        }
        return count;
    }

    /**
     * currentEffect must be set. Scanning from the end, a registered effect of the same type takes
     * its value; otherwise currentEffect itself is registered, so later changes to it also change
     * the registry entry.
     */
    public final void addEffect() {
        int size = effects.list.size();
        while (--size >= 0) {
            Effect candidate = (Effect) (effects.getAt(size));
            if (candidate.type == currentEffect.type) {
                Effect current = currentEffect;
                candidate.type = current.type;
                candidate.value = current.value;
                return;
            }
        }
        TextString key = TextString.ofInt(currentEffect.type);
        effects.register(currentEffect, key);
    }

    public final Effect findDefaultEffect() {
        TextString key = TextString.ofInt(1);
        return (Effect) (effects.getByKey(key));
    }


    /**
     * Row count times layout.gridWidth, e.g. 8 rows and width 10 give 80.
     */
    public final int capacity() {
        return tiles.size() * layout.gridWidth;
    }
}
