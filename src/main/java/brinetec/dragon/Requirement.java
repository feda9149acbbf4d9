/*
 * Costs and bonus entries of one venation row, parsed by DragonState.loadDragonData; each has
 * method compares one cost with what the player currently holds.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.registry.ObjectRegistry;
import brinetec.util.TextString;

public final class Requirement extends Element {
  public int dragonLevel;
  public int currencyCost;
  public int goldCost;
  public int itemCost;
  /**
   * Bonus entries keyed by the text of their z slot number, so getEntry returns null for a slot
   * the data lacked.
   */
  public ObjectRegistry entries;

  public Requirement() {
    this.entries = null;
    this.entries = new ObjectRegistry();
  }

  public final PropertyEntry getEntry(int index) {
    TextString key = TextString.ofInt(index);
    return (PropertyEntry) this.entries.getByKey(key);
  }

  public final boolean hasCurrency() {
    GameState2 game = GameState2.getInstance();
    int have = game.giftStore.getCount(999);
    return have >= this.currencyCost;
  }

  public final boolean hasGold() {
    GameState2 game = GameState2.getInstance();
    int have = game.getBuildingPoints();
    // goldCost counts units of 10000 building points: goldCost 5 needs at least 50000.
    return have >= this.goldCost * 10000;
  }

  public final boolean hasItems() {
    GameState2 game = GameState2.getInstance();
    // Needs worldState.fusionSource set; its item id picks which stored count is compared.
    int itemId = game.worldState.fusionSource.item.id;
    int have = game.giftStore.getCount(itemId);
    return have >= this.itemCost;
  }
}
