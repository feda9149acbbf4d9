/*
 * One contract tier: its id, soul cost, required pet level and HP gain.
 */
package brinetec.contractdata;

import brinetec.base.Element;

public final class ContractTemplate extends Element {

  public int index;
  public int soul;
  public int level;
  public int hp;
}
