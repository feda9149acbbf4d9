/*
 * Data shown by a MapFrame: a board frame id and the major/minor pair used for its label.
 */
package brinetec.map2;

import brinetec.base.Element;

public final class StageInfo extends Element {

  public int stageId;
  public int major;
  public int minor;
}
