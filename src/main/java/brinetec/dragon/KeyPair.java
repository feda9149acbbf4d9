/*
 * Plain holder of two text keys, with no behavior of its own.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class KeyPair extends Element {
  public TextString firstKey;
  public TextString secondKey;
}
