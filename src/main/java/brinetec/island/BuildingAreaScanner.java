package brinetec.island;

import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.building.BuildingType;
import brinetec.config.GameState2;
import brinetec.task.BaseTask;
import brinetec.util.Dimension;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Building adjacency and support-building scanning helpers.
 */
public final class BuildingAreaScanner extends Element {

    public VillageScene island = (VillageScene) nullElement;

    public TextString influenceKey = new TextString("influmybuilding");

    public BuildingAreaScanner() {
    }

    /**
     * The end bounds are exclusive. E.g. range 2 and a 3x2 building at (10, 5) scan x 8 to 14 and
     * y 3 to 8. The building itself counts if it qualifies.
     */
    public final int countResources(Building building, int x, int y) {
        /*
         * Sums the upgradeId values of active kind-4 buildings found in the building's
         * area grown by the configured range on every side.
         */
        GameState2 world = GameState2.getInstance();
        Dimension size = building.getSize(building.getCapacity());
        int startX = x - world.petRuleConfig.range;
        int startY = y - world.petRuleConfig.range;
        int endX = size.width + x + world.petRuleConfig.range;
        int endY = size.height + y + world.petRuleConfig.range;

        ObjectMap seen = new ObjectMap();
        int resourceCapacity = 0;
        for (int tileX = startX; tileX < endX; ++tileX) {
            for (int tileY = startY; tileY < endY; ++tileY) {
                // A multi-cell building is met on several tiles; the id set ensures its upgradeId
                // is added once.
                BaseTask buildingTask = island.getBuildingAtOrParent(tileX, tileY);
                if (buildingTask == null || buildingTask.building == null) continue;

                Building tileBuilding = buildingTask.building;
                BuildingType type = tileBuilding.type;
                if (!buildingTask.building.active || type.kind != 4 || type.upgradeId <= 0) continue;

                TextString key;
                // Count each building only once, keyed by its building id.
                key = TextString.ofInt(tileBuilding.buildingId);
                if (!seen.containsKey(key)) {
                    seen.putValue(key, key);
                    resourceCapacity += type.upgradeId;
                }
            }
        }

        return resourceCapacity;
    }

    /**
     * Same scan area as countResources. Keeps the first task found for each id, keyed by the id as
     * text.
     */
    public final ObjectMap collectBuildings(Building building, int x, int y) {
        /*
         * Collects the active kind-1 buildings found in the building's area grown by the
         * configured range on every side, keyed by building id.
         */
        GameState2 world = GameState2.getInstance();
        Dimension size = building.getSize(building.getCapacity());
        int startX = x - world.petRuleConfig.range;
        int startY = y - world.petRuleConfig.range;
        int endX = size.width + x + world.petRuleConfig.range;
        int endY = size.height + y + world.petRuleConfig.range;

        ObjectMap collected = new ObjectMap();

        for (int tileX = startX; tileX < endX; ++tileX) {
            for (int tileY = startY; tileY < endY; ++tileY) {
                BaseTask nearbyTask = island.getBuildingAtOrParent(tileX, tileY);
                if (nearbyTask == null) continue;

                Building nearbyBuilding = nearbyTask.building;
                if (nearbyBuilding == null) continue;

                BuildingType type = nearbyBuilding.type;
                if (!nearbyTask.building.active || type.kind != 1) continue;

                TextString key;

                /*
                 * Deduplicate nearby buildings per building id.
                 */
                key = TextString.ofInt(nearbyBuilding.buildingId);
                if (!collected.containsKey(key)) {
                    collected.putValue(key, nearbyTask);
                }

            }
        }

        return collected;
    }

    /** The influence a building at x, y gets from the buildings around it. */
    public final int computeBonus(Building building, int x, int y) {
        return countResources(building, x, y);
    }

    public final ObjectMap findNeighbors(Building building, int x, int y) {
        return collectBuildings(building, x, y);
    }
}
