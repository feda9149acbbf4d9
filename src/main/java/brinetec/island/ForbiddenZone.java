package brinetec.island;

import brinetec.base.Element;
import brinetec.resource.ResourceBuffer;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

/**
 * Island forbidden-zone lookup table.
 */
public final class ForbiddenZone extends Element {

    public ObjectList zones = null;

    /**
     * If the resource fails to load, zones stays empty and isPositionFree reports every cell free.
     */
    public ForbiddenZone() {
        this.zones = null;
        TextString resourceName = new TextString();
        resourceName.setValue("islandforbiddenzone");
        /*
         * Loads the island-forbidden-zone resource: a short count followed by that many
         * (x, y) short pairs, stored as Point2 entries.
         */
        this.zones = new ObjectList();
        ResourceBuffer buffer = new ResourceBuffer();
        buffer.mode = 0;
        if (!buffer.load(resourceName))
            return;

        short zoneCount = buffer.readShort();
        this.zones.setSize(zoneCount);

        for (int index = 0; index < zoneCount; ++index) {
            Point2 point = new Point2();
            // Each entry is read x first, then y, each a short widened to int.
            point.x = (int) buffer.readShort();
            point.y = (int) buffer.readShort();
            this.zones.set(index, point);
        }
    }

    /**
     * Linear scan with exact cell matching only; cost grows with the zone count.
     */
    public final boolean isPositionFree(int x, int y) {
        // Returns false if the cell is one of the stored forbidden cells.
        int count = this.zones.size();
        for (int index = 0; index < count; ++index) {
            Point2 point = (Point2) this.zones.get(index);
            if (point.x == x && point.y == y) {
                return false;
            }
        }

        return true;
    }
}
