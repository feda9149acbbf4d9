/*
 * A fragment count for one pet id, with getCapacity scoring that count against the pet's exchange
 * rule.
 */
package brinetec.petfragment;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class PetSlot extends Element {
  public int petId;
  public int count;

//==========================================================================

  public PetSlot() {
  }

  public final int getCapacity() {
    GameState2 s = GameState2.getInstance();
    TextString key = TextString.ofInt(this.petId);
    PetRecord pt = (PetRecord) s.petFragmentData.pets.getByKey(key);
    int playerLevel = s.playerData.getLevel();
    // Example: count 30, player level 20 and exchangeNum 200 give 10000 * 50 / 200 = 2500, and
    // integer division drops any remainder.
    int result = 10000 * (this.count + playerLevel) / pt.exchangeNum;
    return result;
  }
}
