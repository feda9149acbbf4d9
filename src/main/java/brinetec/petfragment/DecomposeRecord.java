/*
 * Holds one exchange-table row: a pet id and the uniFrag value that PetExchangeStore.loadExchanges
 * reads for it.
 */
package brinetec.petfragment;

import brinetec.base.Element;

// 宠物碎片兑换表
public final class DecomposeRecord extends Element {
  public int petId;
  public int value;

//==========================================================================

  public DecomposeRecord() {
  }
}
