/*
 * One month-card day: its index and whether it is signed.
 */
package brinetec.monthcard;

import brinetec.base.Element;

public final class DayEntry extends Element {

    public boolean signed;
    public int day;

}
