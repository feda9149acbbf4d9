package brinetec.dragon;

import brinetec.base.Element;

/**
 * Pair of start and end values (a vein segment's range); nothing here keeps start within end.
 */
public final class Quota extends Element {
  public int start;
  public int end;
}
