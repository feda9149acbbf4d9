/*
 * One city entry that is either backed by an item, when detail is set, or described only by a
 * building type in icon. Every entry starts active.
 */
package brinetec.city2;

import brinetec.base.Element;
import brinetec.building.BuildingType;
import brinetec.companion.Item;

public final class CityDetail extends Element {

    public boolean active;
    public Item detail;
    public int offsetX;
    public int offsetY;
    public BuildingType icon;

    public final boolean hasDetail() {
        return detail != null;
    }

    public CityDetail() {
        this.active = true;
    }
}
