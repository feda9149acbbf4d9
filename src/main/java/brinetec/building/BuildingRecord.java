package brinetec.building;

import brinetec.base.Element;

/**
 * A record read from the server, holding a building ID and a record ID.
 */
public final class BuildingRecord extends Element {
    /** Building ID read from the "bId" key. */
    public int buildingId;
    /** Record ID read from the "id" key. */
    public int recordId;
}
