package brinetec.petfragment;

import brinetec.base.Element;

// 宠物碎片兑换规则
public final class PetRecord extends Element {
  /**
   * Filled by loadPets from one "psId" row and keyed by petId.
   */
  public int petId;
  // Pet given by the exchange.
  public int exchangePId;
  public int takeType;
  // Fragments an exchange takes, and the least the player must hold before buying the rest.
  public int exchangeNum;
  public int minNum;
  public int starLevel;
  // 0: the missing fragments can't be bought; otherwise the currency they are bought with.
  public int buyType;
  // Price of one missing fragment.
  public int psPrice;

//==========================================================================

  public PetRecord() {
  }
}
