/*
 * Caches contract tier templates and the tier each owner has reached, both loaded from data
 * arrays. List order in the template registry defines tier order: tier lookups return list
 * positions, and the next tier is the following position. Owned entries are keyed by the owner id
 * written as text. An owner with no entry is treated as being on the first template.
 */
package brinetec.contractdata;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class VillageContractCache extends Element {

  /**
   * Templates in tier order, each registered under its id as text.
   */
  public ObjectRegistry contracts = null;

  /**
   * Maps the owner id, as text, to its OwnedContract.
   */
  public ObjectMap ownedContracts = null;

  public VillageContractCache() {
    this.contracts = new ObjectRegistry();
    this.ownedContracts = new ObjectMap();
  }

  /**
   * Linear search by template id; returns the list position, or -1 if no template matches.
   */
  public final int indexOfContract(int contractId) {
    int count = this.contracts.list.size();
    for (int index = 0; index < count; index++) {
      ContractTemplate template = (ContractTemplate) this.contracts.list.get(index);
      if (contractId == template.index) return index;
    }
    return -1;
  }

  /**
   * Creates the owner's entry when it is absent, then points it at the template at list position
   * templateIndex.
   */
  public final void setOwnedParent(int mypId, int templateIndex) {
    OwnedContract owned = this.findOwned(mypId);
    if (owned == null) {
      owned = new OwnedContract();
      owned.mypId = mypId;
      TextString key = TextString.ofInt(owned.mypId);
      this.ownedContracts.putValue(key, owned);
    }
    ContractTemplate template = (ContractTemplate) contracts.getAt(templateIndex);
    owned.contractId = template.index;
  }

  /**
   * Returns false and changes nothing for a null root; otherwise appends every node without
   * clearing templates already registered.
   */
  public final boolean loadTemplates(DataArray root) {
    boolean loaded = false;
    if (root != null) {
      loaded = true;
      int index = 0;
      int count = root.size();
      while (index < count) {
        DataNode node = root.getNode(index);
        ContractTemplate template = new ContractTemplate();
        // One key string is reused, with its value reset before each field read.
        TextString s0 = new TextString("contractId");
        template.index = node.getInt(s0);
        s0.setValue("soul");
        template.soul = node.getInt(s0);
        s0.setValue("level");
        template.level = node.getInt(s0);
        s0.setValue("HP");
        template.hp = node.getInt(s0);
        TextString name = TextString.ofInt(template.index);
        this.contracts.register(template, name);
        index++;
      }
    }
    return loaded;
  }

  public final boolean loadOwned(DataArray root) {
    boolean loaded = false;
    if (root != null) {
      loaded = true;
      // Unlike loadTemplates, the owned map is emptied first, so the array replaces all entries.
      this.ownedContracts.clear();
      int index = 0;
      int count = root.size();
      while (index < count) {
        DataNode node = root.getNode(index);
        OwnedContract owned = new OwnedContract();
        TextString s0 = new TextString("mypId");
        owned.mypId = node.getInt(s0);
        s0.setValue("contractId");
        owned.contractId = node.getInt(s0);
        TextString name = TextString.ofInt(owned.mypId);
        this.ownedContracts.putValue(name, owned);
        index++;
      }
    }
    return loaded;
  }

  /**
   * The argument is an owner key, not a template id. With four tiers and the owner on position 2,
   * this returns position 3; on position 3 it returns null. An owned id missing from the templates
   * gives -1 + 1, so the first template.
   */
  public final ContractTemplate nextContract(int contractId) {
    int contractId2;
    TextString s0 = TextString.ofInt(contractId);
    if (ownedContracts.containsKey(s0)) {
      OwnedContract own = (OwnedContract) ownedContracts.getValue(s0);
      contractId2 = own.contractId;
    } else {
      ContractTemplate template = (ContractTemplate) contracts.getAt(0);
      contractId2 = template.index;
    }
    int index = this.indexOfContract(contractId2) + 1;
    if (index < contracts.list.size()) {
      return (ContractTemplate) contracts.getAt(index);
    }
    return null;
  }

  /**
   * Looks up by owner key and returns null when no entry exists.
   */
  public final OwnedContract findOwned(int contractId) {
    TextString key = TextString.ofInt(contractId);
    if (this.ownedContracts.containsKey(key)) {
      return (OwnedContract) this.ownedContracts.getValue(key);
    }
    return null;
  }

  public final TextString getContractName(int contractId) {
    brinetec.config.GameState2 game = brinetec.config.GameState2.getInstance();
    OwnedContract owned = this.findOwned(contractId);
    TextString string = new TextString();
    if (owned != null) string = game.buildingNameTable.getTextByIndex(owned.contractId);
    else {
      // Owners without an entry get the first template's name.
      ContractTemplate tplContract = (ContractTemplate) this.contracts.getAt(0);
      string = game.buildingNameTable.getTextByIndex(tplContract.index);
    }
    return string;
  }

  public final int indexOfOwnedContract(int mypId) {
    // An unowned owner gives 0, the same as the first template; an owned id missing from the
    // templates gives -1.
    int result = 0;
    OwnedContract owned = this.findOwned(mypId);
    if (owned != null) result = this.indexOfContract(owned.contractId);
    return result;
  }
}
