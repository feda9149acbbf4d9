/*
 * Holds two ints in a SecureIntList that is sized to two slots at construction, read back with
 * getFirst and getSecond.
 */
package brinetec.stat;

import brinetec.base.Element;
import brinetec.util.SecureIntList;

public final class StatPair extends Element {

  public SecureIntList counters = new SecureIntList();

  public StatPair() {
    this.counters.setSize(2);
  }

  public final int getFirst() {
    return this.counters.get(0);
  }

  public final int getSecond() {
    return this.counters.get(1);
  }
}
