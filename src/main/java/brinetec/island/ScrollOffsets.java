package brinetec.island;

import brinetec.base.Element;
import brinetec.util.IntList;

/**
 * The tiles around a point, nearest first: (0, 0), then each square ring around it in turn, as
 * x, y pairs in coords. placeBuilding walks it to find the free spot nearest the pointer; one
 * entry for each of the 900 tiles of the village grid.
 */
public final class ScrollOffsets extends Element {
    public IntList coords = new IntList();

    public ScrollOffsets() {
        int count = 0;
        coords.add(0);
        coords.add(0);
        count++;
        for (int ring = 1; count < 900; ring++) {
            for (int dy = -ring; dy <= ring && count < 900; dy++) {
                for (int dx = -ring; dx <= ring && count < 900; dx++) {
                    // Only the tiles on the ring's edge; the inner ones came before.
                    if (Math.max(Math.abs(dx), Math.abs(dy)) != ring) {
                        continue;
                    }
                    coords.add(dx);
                    coords.add(dy);
                    count++;
                }
            }
        }
    }
}
