package brinetec.building;

import brinetec.base.Element;
import brinetec.util.Dimension;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Parsed building specification.
 * <p>
 * Holds the eight fields of a comma-delimited record; the fourth
 * field is a footprint written as width*height.
 * </p>
 */
public final class BuildingSpec extends Element {
    public int cost;
    public int duration;
    public int capacity;
    public int bonus;
    public int heal;
    public int range;
    public int cooldown;
    /** Footprint size. */
    public Dimension footprint;

    /**
     * Parses a comma-delimited record.
     * <p>
     * Format: cost,duration,capacity,width*height,bonus,heal,range,cooldown
     * </p>
     *
     * @param input the raw record string
     */
    public final void parse(final TextString input) {
        // Fields are taken by position, so the record must keep all eight in the documented order,
        // for example "100,60,5,3*2,10,0,4,30".
        ObjectList parts;
        parts = input.split(',');
        cost = ((TextString) parts.get(0)).toInt();
        duration = ((TextString) parts.get(1)).toInt();
        capacity = ((TextString) parts.get(2)).toInt();
        ObjectList sizeParts;
        // The fourth field splits on '*': "3*2" gives width 3 and height 2. It is parsed before
        // bonus, but only its slot in the record matters.
        sizeParts = ((TextString) parts.get(3)).split('*');
        footprint = new Dimension();
        TextString field;
        field = (TextString) sizeParts.get(0);
        footprint.width = field.toInt();
        field = (TextString) sizeParts.get(1);
        footprint.height = field.toInt();
        bonus = ((TextString) parts.get(4)).toInt();
        heal = ((TextString) parts.get(5)).toInt();
        range = ((TextString) parts.get(6)).toInt();
        cooldown = ((TextString) parts.get(7)).toInt();
    }
}
