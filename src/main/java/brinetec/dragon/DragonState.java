/*
 * Keeps the dragon system's data parsed from server DataNode trees: shop and gate counters, shop
 * and bought reward lists, venation requirements, evolution rows and per-dragon stats.
 * loadDragonData fills the dragonOther counters, the sorted venation list and the evolution
 * registry. loadShop reads the player's shop and gate sections and then calls loadVenation for
 * dragon stats. Each section is read only when its key is present, and a field missing from a node
 * leaves the earlier value in place. findDragon and findEvolution look entries up by the decimal
 * text of an id, the same keys the loaders register under.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class DragonState extends Element {
  /**
   * Rewards parsed from the '|'-separated items and itemsHad strings of myDragonShop; each one is
   * marked disabled when added.
   */
  public ObjectList shopItems;
  public ObjectList boughtItems;
  /**
   * Requirement rows from dragon_venation, sorted with RewardOrder after each full load.
   */
  public ObjectList venationList;
  public ObjectRegistry evolutions;
  /**
   * DragonStats keyed by the text of a dragon id, filled by findDragon and loadVenation.
   */
  public ObjectRegistry dragons;
  public int shopResetTime;
  public int shopRefreshTimes;
  public int gateTimes;
  public int dunId;
  public int shopCeilCount;
  public int shopRefreshFb;
  public int shopRefreshAddFb;
  public boolean isLocked;
  public boolean canOpen;
  public boolean autoRefresh;
  public Pet fusionSource;
  public int maxGrade;
  public TextString currentKey;

  /**
   * canOpen and autoRefresh start true; every counter starts at 0.
   */
  public DragonState() {
    this.shopItems = null;
    this.boughtItems = null;
    this.venationList = null;
    this.evolutions = null;
    this.dragons = null;
    this.shopItems = new ObjectList();
    this.boughtItems = new ObjectList();
    this.venationList = new ObjectList();
    this.evolutions = new ObjectRegistry();
    this.dragons = new ObjectRegistry();
    this.canOpen = true;
    this.autoRefresh = true;
  }

  /**
   * Never returns null: an unknown id gets a new entry, registered under its text, with venationId
   * 1 and venationPassiveId 1001.
   */
  public final DragonStats findDragon(int key) {
    TextString strKey = TextString.ofInt(key);
    DragonStats entry = (DragonStats) this.dragons.getByKey(strKey);
    if (entry == null) {
      entry = new DragonStats();
      entry.partId = key;
      entry.venationId = 1;
      entry.venationPassiveId = 1001;
      this.dragons.register(entry, strKey);
    } else {
      // Known entries are raised to those minimums, so venationId 0 becomes 1 and
      // venationPassiveId 900 becomes 1001, while larger values stay.
      entry.venationId = MathUtil.max(1, entry.venationId);
      entry.venationPassiveId = MathUtil.max(1001, entry.venationPassiveId);
    }
    return entry;
  }

  /**
   * A null config is ignored; otherwise each section is parsed only when its key is present.
   */
  public final void loadDragonData(DataNode config) {
    if (config == null) {
      return;
    }

    // One key object is rewritten with setValue before each lookup instead of building a new key
    // per field.
    TextString fieldKey = new TextString();
    fieldKey.setValue("dragonOther");
    if (config.has(fieldKey)) {
      DataNode sub = config.getNode(fieldKey);
      if (sub != null) {
        fieldKey.setValue("ShopCeil");
        if (sub.has(fieldKey)) {
          // ShopCeil, ShopRefreshFB and ShopRefreshAddFB each overwrite their field only when
          // present.
          this.shopCeilCount = sub.getInt(fieldKey);
        }
        fieldKey.setValue("ShopRefreshFB");
        if (sub.has(fieldKey)) {
          this.shopRefreshFb = sub.getInt(fieldKey);
        }
        fieldKey.setValue("ShopRefreshAddFB");
        if (sub.has(fieldKey)) {
          this.shopRefreshAddFb = sub.getInt(fieldKey);
        }
      }
    }

    fieldKey.setValue("dragon_venation");
    if (config.has(fieldKey)) {
      // The list is cleared only when the section exists, so a config without dragon_venation
      // keeps the old rows.
      this.venationList.clear();
      DataArray arr = config.getArray(fieldKey);
      if (arr != null) {
        int count = arr.size();
        for (int i = 0; i < count; i++) {
          DataNode item = arr.getNode(i);
          // A row is still added for a null item, with zero costs and no entries registered.
          Requirement req = new Requirement();
          if (item != null) {
            TextString subKey = new TextString();
            subKey.setValue("vId");
            if (item.has(subKey)) {
              // Costs absent from the row stay 0 in the new Requirement.
              req.dragonLevel = item.getInt(subKey);
            }
            subKey.setValue("lxdNum");
            if (item.has(subKey)) {
              req.currencyCost = item.getInt(subKey);
            }
            subKey.setValue("Gold");
            if (item.has(subKey)) {
              req.goldCost = item.getInt(subKey);
            }
            subKey.setValue("venationNum");
            if (item.has(subKey)) {
              req.itemCost = item.getInt(subKey);
            }
            req.entries.clear();
            // Keys z1..z6 hold "key:amount" or "key:amount:level".
            for (int j = 1; j <= 6; j++) {
              subKey.setValue("z");
              // setValue resets the key to "z" and appendInt adds the slot number, giving z1
              // through z6.
              subKey = subKey.appendInt(j);
              if (item.has(subKey)) {
                TextString zoptStr = item.getString(subKey);
                PropertyEntry propEntry = new PropertyEntry();
                // The first two parts are read unconditionally and a third one sets level. For
                // example "PF:30" gives key PF, amount 30, level 0, and "BeiDong:2:5" gives amount
                // 2, level 5.
                ObjectList parts = zoptStr.split(':');
                propEntry.propertyKey = (TextString) parts.get(0);
                propEntry.amount = ((TextString) parts.get(1)).toInt();
                if (parts.size() > 2) {
                  propEntry.level = ((TextString) parts.get(2)).toInt();
                }
                // Registered under the slot number as text, which is the key Requirement.getEntry
                // builds; slots missing from the data have no entry.
                subKey = TextString.ofInt(j);
                req.entries.register(propEntry, subKey);
              }
            }
          }
          fieldKey = TextString.ofInt(req.dragonLevel);
          this.venationList.add(req);
        }
        RewardOrder comparator = new RewardOrder();
        // Sorting runs once, after all rows are added.
        Sorter.sort(this.venationList, comparator, false);
      }
    }

    fieldKey.setValue("dragon_evolution");
    if (config.has(fieldKey)) {
      // Cleared only when dragon_evolution is present.
      this.evolutions.clear();
      DataArray arr = config.getArray(fieldKey);
      if (arr != null) {
        int count = arr.size();
        for (int i = 0; i < count; i++) {
          DataNode item = arr.getNode(i);
          // A null item still registers an Evolution with every field 0, under the text of 0.
          Evolution evo = new Evolution();
          if (item != null) {
            TextString subKey = new TextString();
            subKey.setValue("pLv");
            if (item.has(subKey)) {
              // Each present field overwrites the new Evolution's 0; absent ones stay 0.
              evo.requiredLevel = item.getInt(subKey);
            }
            subKey.setValue("pId");
            if (item.has(subKey)) {
              evo.partnerId = item.getInt(subKey);
            }
            subKey.setValue("lxdNum");
            if (item.has(subKey)) {
              evo.lxdCount = item.getInt(subKey);
            }
            subKey.setValue("Gold");
            if (item.has(subKey)) {
              evo.goldCost = item.getInt(subKey);
            }
            subKey.setValue("venationNum");
            if (item.has(subKey)) {
              evo.venationCount = item.getInt(subKey);
            }
          }
          // Keyed by the text of partnerId, the same key findEvolution builds.
          TextString pidKey = TextString.ofInt(evo.partnerId);
          this.evolutions.register(evo, pidKey);
        }
      }
    }
  }

  /**
   * True once dunId reaches 49010; the default 0 gives false.
   */
  public final boolean isGateOpen() {
    return this.dunId >= 49010;
  }

  public final Evolution findEvolution(int partnerId) {
    TextString key = TextString.ofInt(partnerId);
    return (Evolution) this.evolutions.getByKey(key);
  }

  /**
   * config must be non-null, since has is called on it directly; after the shop and gate sections
   * it also runs loadVenation.
   */
  public final void loadShop(DataNode config) {
    TextString fieldKey = new TextString();
    fieldKey.setValue("myDragonShop");
    if (config.has(fieldKey)) {
      DataNode sub = config.getNode(fieldKey);
      if (sub != null) {
        fieldKey.setValue("resetDateline");
        if (sub.has(fieldKey)) {
          this.shopResetTime = sub.getInt(fieldKey);
        }
        fieldKey.setValue("refreshTimes");
        if (sub.has(fieldKey)) {
          this.shopRefreshTimes = sub.getInt(fieldKey);
        }
        fieldKey.setValue("items");
        if (sub.has(fieldKey)) {
          this.shopItems.clear();
          TextString itemsStr = sub.getString(fieldKey);
          // Any empty piece the split yields is skipped; every other piece is parsed by
          // RewardItem.parseReward.
          ObjectList split = itemsStr.split('|');
          int count = split.size();
          for (int i = 0; i < count; i++) {
            TextString item = (TextString) split.get(i);
            if (!GameState2.isEmpty(item)) {
              RewardItem reward = new RewardItem();
              reward.parseReward(item);
              this.shopItems.add(reward);
              reward.enabled = false;
            }
          }
        }
        fieldKey.setValue("itemsHad");
        if (sub.has(fieldKey)) {
          // Bought rewards are parsed the same way into boughtItems.
          this.boughtItems.clear();
          TextString itemsStr = sub.getString(fieldKey);
          ObjectList split = itemsStr.split('|');
          int count = split.size();
          for (int i = 0; i < count; i++) {
            TextString item = (TextString) split.get(i);
            if (!GameState2.isEmpty(item)) {
              RewardItem reward = new RewardItem();
              reward.parseReward(item);
              this.boughtItems.add(reward);
              reward.enabled = false;
            }
          }
        }
      }
    }

    fieldKey.setValue("myGate");
    if (config.has(fieldKey)) {
      DataNode sub = config.getNode(fieldKey);
      if (sub != null) {
        fieldKey.setValue("times");
        if (sub.has(fieldKey)) {
          this.gateTimes = sub.getInt(fieldKey);
        }
        fieldKey.setValue("DunId");
        if (sub.has(fieldKey)) {
          // isGateOpen compares this value.
          this.dunId = sub.getInt(fieldKey);
        }
      }
    }

    this.loadVenation(config);
  }

  /**
   * Returns without change when myVenation or its array is missing; each non-null item updates or
   * creates one DragonStats.
   */
  public final void loadVenation(DataNode config) {
    TextString fieldKey = new TextString();
    fieldKey.setValue("myVenation");
    if (!config.has(fieldKey)) {
      return;
    }

    DataArray arr = config.getArray(fieldKey);
    if (arr == null) {
      return;
    }

    int count = arr.size();
    for (int i = 0; i < count; i++) {
      DataNode item = arr.getNode(i);
      if (item == null) {
        continue;
      }
      fieldKey.setValue("mypId");
      // The id is read as text and used directly as the registry key, so an unseen id creates and
      // registers a new entry first.
      TextString pidStr = item.getString(fieldKey);
      DragonStats entry = (DragonStats) this.dragons.getByKey(pidStr);
      if (entry == null) {
        entry = new DragonStats();
        this.dragons.register(entry, pidStr);
      }
      // Only fields present in the item are written, so a partial row keeps the entry's earlier
      // stats.
      if (item != null) {
        TextString subKey = new TextString();
        subKey.setValue("mypId");
        if (item.has(subKey)) {
          entry.partId = item.getInt(subKey);
        }
        subKey.setValue("vId");
        if (item.has(subKey)) {
          entry.venationId = item.getInt(subKey);
        }
        subKey.setValue("vBeiDongId");
        if (item.has(subKey)) {
          entry.venationPassiveId = item.getInt(subKey);
        }
        subKey.setValue("HP");
        if (item.has(subKey)) {
          entry.hp = item.getInt(subKey);
        }
        subKey.setValue("WuLi");
        if (item.has(subKey)) {
          entry.physAttack = item.getInt(subKey);
        }
        subKey.setValue("JueJi");
        if (item.has(subKey)) {
          entry.ultimatePower = item.getInt(subKey);
        }
        subKey.setValue("FaShu");
        if (item.has(subKey)) {
          entry.magicPower = item.getInt(subKey);
        }
        subKey.setValue("PG");
        if (item.has(subKey)) {
          entry.physDefense = item.getInt(subKey);
        }
        subKey.setValue("FG");
        if (item.has(subKey)) {
          entry.magicDefense = item.getInt(subKey);
        }
        subKey.setValue("JG");
        if (item.has(subKey)) {
          entry.ultimateDefense = item.getInt(subKey);
        }
        subKey.setValue("PF");
        if (item.has(subKey)) {
          entry.physPenetration = item.getInt(subKey);
        }
        subKey.setValue("FF");
        if (item.has(subKey)) {
          entry.magicPenetration = item.getInt(subKey);
        }
        subKey.setValue("JF");
        if (item.has(subKey)) {
          entry.ultimatePenetration = item.getInt(subKey);
        }
        subKey.setValue("GeDang");
        if (item.has(subKey)) {
          entry.block = item.getInt(subKey);
        }
        subKey.setValue("MingZhong");
        if (item.has(subKey)) {
          entry.accuracy = item.getInt(subKey);
        }
        subKey.setValue("ShanBi");
        if (item.has(subKey)) {
          entry.evasion = item.getInt(subKey);
        }
        subKey.setValue("BaoJi");
        if (item.has(subKey)) {
          entry.critical = item.getInt(subKey);
        }
        subKey.setValue("PoJi");
        if (item.has(subKey)) {
          entry.critPenetration = item.getInt(subKey);
        }
        subKey.setValue("RenXing");
        if (item.has(subKey)) {
          entry.toughness = item.getInt(subKey);
        }
        subKey.setValue("BiSha");
        if (item.has(subKey)) {
          entry.instantKill = item.getInt(subKey);
        }
        subKey.setValue("JueZhaoId");
        if (item.has(subKey)) {
          entry.skillId = item.getInt(subKey);
        }
        subKey.setValue("BeiDong1");
        if (item.has(subKey)) {
          entry.passive1 = item.getInt(subKey);
        }
        subKey.setValue("BeiDong2");
        if (item.has(subKey)) {
          entry.passive2 = item.getInt(subKey);
        }
        subKey.setValue("BeiDong3");
        if (item.has(subKey)) {
          entry.passive3 = item.getInt(subKey);
        }
        subKey.setValue("BeiDong4");
        if (item.has(subKey)) {
          entry.passive4 = item.getInt(subKey);
        }
      }
    }
  }
}
