/*
 * Marks a combat state type as an Element, adding no fields or behaviour of its own.
 */
package brinetec.combat;

import brinetec.base.Element;

public class BaseState
  extends Element {
}
