/*
 * Holder pairing a Requirement with an int index, with no behavior of its own.
 */
package brinetec.dragon;

import brinetec.base.Element;

public final class RequirementSlot extends Element {
  public Requirement requirement;
  public int index;
}
