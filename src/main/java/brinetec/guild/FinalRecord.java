/*
 * Holds one round of the guild fight finals: rank, round number, two completion flags, and item
 * and match lists that start empty.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.util.ObjectList;

public final class FinalRecord extends Element {
    public int rank;
    public ObjectList items;
    public boolean finished;
    public int round;
    public boolean done;
    // The round's matches, as ReportRecord.
    public ObjectList matches = new ObjectList();

    public FinalRecord() {
        this.items = null;
        this.items = new ObjectList();
    }
}
