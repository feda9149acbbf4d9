package brinetec.dragon;

import brinetec.base.Element;

/**
 * Pair of used and max counts; nothing here keeps used within max.
 */
public final class Quota extends Element {
  public int used;
  public int max;
}
