/*
 * Records which contract tier an owner has reached and turns it into a stat bonus. Only the HP
 * bonus can be nonzero, and it is summed from the template list held by the shared contract cache.
 */
package brinetec.contractdata;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.battle7.StatSource;

public final class OwnedContract extends StatSource {

  /**
   * Template id (ContractTemplate.index) of the tier reached, not a list position.
   */
  public int contractId;

  /**
   * Owner key; the upgrade panel sets it to the pet's petId, and the cache maps entries by it.
   */
  public int mypId;

  // Total HP granted by every contract level up to and including the current one
  @Override
  public final int getHpBonus() {
    GameState2 game = GameState2.getInstance();
    // List position of the current tier, or -1 if the id is unknown, in which case the loop never
    // runs and the bonus is 0.
    int lastIndex = game.contractData.indexOfContract(this.contractId);
    int total = 0;
    // Sums by list position, so with tier HP values 10, 20 and 30 and the current tier at position
    // 1, the result is 30.
    for (int index = 0; index <= lastIndex; index++) {
      ContractTemplate template = (ContractTemplate) game.contractData.contracts.getAt(index);
      total += template.hp;
    }
    return total;
  }

  /**
   * Every other bonus is fixed at zero.
   */
  @Override
  public final int getStatBonus2() {
    return 0;
  }

  @Override
  public final int getStatBonus3() {
    return 0;
  }

  @Override
  public final int getStatBonus4() {
    return 0;
  }

  @Override
  public final int getStatBonus5() {
    return 0;
  }

  @Override
  public final int getStatBonus6() {
    return 0;
  }

  @Override
  public final int getStatBonus7() {
    return 0;
  }

  @Override
  public final int getStatBonus8() {
    return 0;
  }

  @Override
  public final int getStatBonus9() {
    return 0;
  }

  @Override
  public final int getStatBonus10() {
    return 0;
  }

  @Override
  public final int getStatBonus11() {
    return 0;
  }

  @Override
  public final int getStatBonus12() {
    return 0;
  }

  @Override
  public final int getStatBonus13() {
    return 0;
  }

  @Override
  public final int getStatBonus14() {
    return 0;
  }

  @Override
  public final int getStatBonus15() {
    return 0;
  }

  @Override
  public final int getStatBonus16() {
    return 0;
  }
}
