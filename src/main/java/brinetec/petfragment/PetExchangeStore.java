/*
 * Keeps three registries keyed by the decimal text of a pet id: pets holds PetRecord exchange
 * rules, fragments holds PetSlot counts, and exchanges holds DecomposeRecord rows. Each load
 * method clears its registry first and then fills it from server data. getSlot creates a
 * zero-count slot the first time an id is asked for, so getPetValue, addPetValue and setPetValue
 * never meet a missing slot. getExchange only reads pets and returns whatever getByKey gives.
 */
package brinetec.petfragment;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.TextString;

public final class PetExchangeStore extends Element {
  public ObjectRegistry pets;
  public ObjectRegistry fragments;
  public ObjectRegistry exchanges;
  public TextString title;

//==========================================================================

  public PetExchangeStore() {
    pets  = null;
    fragments = null;
    exchanges = null;

    pets      = new ObjectRegistry();
    fragments = new ObjectRegistry();
    exchanges = new ObjectRegistry();
    // The title comes through the GameState2 resource lookup, so that state must be ready before a
    // store is built.
    title = StringRes.getString(1313819);
  }

  // 获取宠物碎片数量
  public final int getPetValue(int id) {
    // An unknown id gets a new slot registered by getSlot, so it reads as 0 and stays in fragments
    // afterwards.
    PetSlot slot = getSlot(id);
    return slot.count;
  }

  // 宠物碎片数量更新
  public final void addPetValue(int id, int n) {
    PetSlot slot = getSlot(id);
    // Example: a count of 5 with n = -3 leaves 2; n is added as given.
    slot.count += n;
  }

  public final boolean loadPets(DataArray ql) {
    // The registry is cleared even when ql is null, so a null input returns false and leaves pets
    // empty.
    this.pets.clear();
    if (ql != null) {
      int n = ql.size();
      for (int i = 0; i < n; i++) {
        DataNode data = ql.get(i);
        PetRecord record = new PetRecord();

        // One TextString serves as the lookup key for every field, reset with setValue before each
        // read.
        TextString tstr = new TextString("psId");
        record.petId = data.getInt(tstr);
        tstr.setValue("exchangepId");
        record.exchangePId = data.getInt(tstr);
        tstr.setValue("takeType");
        record.takeType = data.getInt(tstr);
        tstr.setValue("exchangeNum");
        record.exchangeNum = data.getInt(tstr);
        tstr.setValue("starLevel");
        record.starLevel = data.getInt(tstr);
        tstr.setValue("buyType");
        record.buyType = data.getInt(tstr);
        tstr.setValue("psPrice");
        record.psPrice = data.getInt(tstr);
        tstr.setValue("minNum");
        record.minNum = data.getInt(tstr);

        TextString key = TextString.ofInt(record.petId);
        this.pets.register(record, key);
      }
      return true;
    }
    return false;
  }

  public final PetSlot getSlot(int id) {
    TextString key = TextString.ofInt(id);
    PetSlot slot;
    // Because containsKey is checked first, a slot is created at most once per id until fragments
    // is cleared.
    if (this.fragments.containsKey(key)) {
      slot = (PetSlot) this.fragments.getByKey(key);
    }
    else {
      slot = new PetSlot();
      slot.petId = id;
      this.fragments.register(slot, key);
    }
    return slot;
  }

  public final void setPetValue(int id, int p) {
    getSlot(id).count = p;
  }

  public final boolean loadExchanges(DataArray ql) {
    this.exchanges.clear();
    if (ql != null) {
      int n = ql.size();
      for (int i = 0; i < n; i++) {
        DataNode data = ql.get(i);
        DecomposeRecord record = new DecomposeRecord();

        // This table keys its pet id as pId, not psId as in the other two tables.
        TextString tstr = new TextString("pId");
        record.petId = data.getInt(tstr);
        tstr.setValue("uniFrag");
        record.value = data.getInt(tstr);

        TextString key = TextString.ofInt(record.petId);
        this.exchanges.register(record, key);
      }
      return true;
    }
    return false;
  }

  // 宠物兑换信息
  public final PetRecord getExchange(int id) {
    TextString key = TextString.ofInt(id);
    return (PetRecord) pets.getByKey(key);
  }

  public final boolean loadFragments(DataArray ql) {
    // Reloading drops every slot made earlier, including the empty ones getSlot created.
    this.fragments.clear();
    if (ql != null) {
      int n = ql.size();
      for (int i = 0; i < n; i++) {
        DataNode data = ql.get(i);
        PetSlot slot = new PetSlot();

        TextString tstr = new TextString("psId");
        slot.petId = data.getInt(tstr);
        tstr.setValue("psNum");
        slot.count = data.getInt(tstr);

        TextString key = TextString.ofInt(slot.petId);
        this.fragments.register(slot, key);
      }
      return true;
    }
    return false;
  }
}
