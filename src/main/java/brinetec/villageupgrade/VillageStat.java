/*
 * Holds a single count that starts at zero.
 */
package brinetec.villageupgrade;

public final class VillageStat {
    public int count;

    public VillageStat() {
        count = 0;
    }
}
