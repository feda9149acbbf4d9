/*
 * Holds one player's dungeon data. loadFromConfig reads the static tables: item price curves, map
 * layouts keyed by map id, and reward rows keyed by treasure id. loadState reads the per-player
 * values: entry count, entry time, swept floors, special rewards and map file. Counters in the
 * counters registry track, per item type, an available amount (baseLevel) and a used amount
 * (levelStep), and the price getters feed the used amount into that item's curve. Reward queries
 * scan the rewards registry by map id and reward type, so loadFromConfig must run before them, and
 * loadMap must run before countUnclaimedRewards.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.gridaction.EffectAction;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ErrorReporter;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class DungeonState extends Element {
  /**
   * MapLayout per map, registered under the map's "MapId" text; null until loadFromConfig.
   */
  public ObjectRegistry levels;
  /**
   * LevelStats per reward row, registered under its treasureId; index holds the map id and limit
   * the reward type. Null until loadFromConfig.
   */
  public ObjectRegistry rewards;
  /**
   * Settings registered under an id's decimal text, filled by loadSpecialRewards or
   * markSpecialReward.
   */
  public ObjectRegistry specialRewards;
  /**
   * GrowthCurve per item type id, from the config's Item rows; null until loadFromConfig.
   */
  public ObjectRegistry items;
  /**
   * ZoneInfo per item type id: baseLevel is what is still available and levelStep is what was
   * used.
   */
  public ObjectRegistry counters;
  public int lastEnterTimes;
  public SecureIntList stats;
  public ObjectList scratchList;
  /**
   * Distinct map ids marked as swept; every method that adds to it first checks for the id, so it
   * holds no duplicates.
   */
  public IntList sweepList;
  public int version;
  /**
   * Set by loadState, 0 when absent; both cycle getters add treasureCycle to it.
   */
  public int enterDateline;
  public int treasureCycle;
  /**
   * Set only by loadState, and only to a value of at least two characters; otherwise null.
   */
  public TextString mapFile;
  /**
   * When true, collectRewards counts no empty road cells and so adds no filler entries.
   */
  public boolean ignoreRoads;
  /**
   * Built by loadMap; countUnclaimedRewards reads its tiles.
   */
  public MapBoard mapBoard;
  /** What the map scene's last request left waiting; the map's reward reply (1118) clears it. */
  public brinetec.base.Element pending;

  public DungeonState() {
    this.levels = null;
    this.rewards = null;
    this.specialRewards = null;
    this.items = null;
    this.counters = null;
    this.scratchList = null;
    // levels, rewards and items stay null here; loadFromConfig creates them.
    this.specialRewards = new ObjectRegistry();
    this.counters = new ObjectRegistry();
    this.stats = new SecureIntList();
    // Two slots: slot 0 holds treasureTimes and slot 1 holds enterTimes.
    this.stats.setSize(2);
    this.scratchList = new ObjectList();
    this.sweepList = new IntList();
  }

  /**
   * Read from stats slot 0, which loadFromConfig fills from treasureTimes.
   */
  public final int getTreasureTimes() {
    return stats.get(0);
  }

  /**
   * Returns the first row, in registry order, whose map id (index) and type (limit) both match, or
   * null. Rows are keyed by treasureId, so several rows can match and only the first is returned.
   */
  public final LevelStats findReward(int mapId, int rewardType) {
    int count = this.rewards.list.size();
    for(int i = 0; i < count; ++i) {
      LevelStats reward = (LevelStats)this.rewards.getAt(i);
      if (reward.index == mapId && reward.limit == rewardType) return reward;
    }
    return null;
  }

  /**
   * Looks up the Settings registered under the key's decimal text; an absent entry counts as
   * disabled.
   */
  public final boolean hasSpecialReward(int key) {
    Settings speRewardSettingData = (Settings)this.specialRewards.getByKey(TextString.ofInt(key));
    return speRewardSettingData != null ? speRewardSettingData.enabled : false;
  }

  /**
   * Rebuilds levels, rewards and items from scratch on every call, even when config is null. In
   * that case it returns false and leaves the three registries empty. A config missing some or all
   * of its arrays still returns true.
   */
  public final boolean loadFromConfig(DataNode config) {
    this.levels = new ObjectRegistry();
    this.rewards = new ObjectRegistry();
    this.items = new ObjectRegistry();
    // keyDatas serves as the lookup key for each section below, with setValue changing its text in
    // place.
    TextString keyDatas = new TextString("Item");
    if (config != null) {
      DataArray configNode = config.getArray(keyDatas);
      if (configNode != null) {
        int count = configNode.size();
        for(int i = 0; i < count; ++i) {
          DataNode itemConfig = configNode.get(i);
          GrowthCurve itemData = new GrowthCurve();
          TextString itemKey = new TextString();
          itemKey.setValue("Id");
          // Each Item row fills a curve: Id, FBPrice, FBPriceSpan and FBPriceMax go to typeId,
          // baseValue, growthRate and cap.
          itemData.typeId = itemConfig.getInt(itemKey);
          itemKey.setValue("FBPrice");
          itemData.baseValue = itemConfig.getInt(itemKey);
          itemKey.setValue("FBPriceSpan");
          itemData.growthRate = itemConfig.getInt(itemKey);
          itemKey.setValue("FBPriceMax");
          itemData.cap = itemConfig.getInt(itemKey);
          keyDatas = TextString.ofInt(itemData.typeId);
          this.items.register(itemData, keyDatas);
        }
      }

      keyDatas.setValue("treasureTimes");
      int value = config.getInt(keyDatas);
      // treasureTimes goes to stats slot 0, read back by getTreasureTimes and getCapacity.
      this.stats.set(0, value);
      keyDatas.setValue("treasureCycle");
      this.treasureCycle = config.getInt(keyDatas);
      keyDatas.setValue("Map");
      if (config.has(keyDatas)) {
        configNode = config.getArray(keyDatas);
        if (configNode != null) {
          int mapCount = configNode.size();

          for(int i = 0; i < mapCount; ++i) {
            DataNode mapNode = configNode.get(i);
            MapLayout levelConfig = new MapLayout();
            TextString keyLevel = new TextString("level");
            // Values go into the MapLayout fields as they stand: level to padding, MapId to
            // tileSize, desc to sourceText, AreaId to spacing.
            levelConfig.padding = mapNode.getInt(keyLevel);
            keyLevel.setValue("MapId");
            levelConfig.tileSize = mapNode.getInt(keyLevel);
            keyLevel.setValue("desc");
            levelConfig.sourceText = mapNode.getString(keyLevel);
            keyLevel.setValue("AreaId");
            levelConfig.spacing = mapNode.getInt(keyLevel);
            keyLevel.setValue("file");
            TextString text = mapNode.getString(keyLevel);
            if (text == null) {
              // No layout file: build a default 8x8 grid whose first cell is set
              levelConfig.gridWidth = 80;
              levelConfig.gridHeight = 40;
              levelConfig.styleId = 0;
              int rows = 8;
              int cols = 8;
              levelConfig.cells = new ObjectList();
              levelConfig.cells.setSize(rows);

              // cells is a list of 8 rows, each an ObjectList with 8 empty slots that setCell
              // fills below.
              for (int row = 0; row < rows; row++) {
                ObjectList col = new ObjectList();
                col.setSize(cols);
                levelConfig.cells.set(row, col);
              }

              int total = rows * cols;

              // Walks the 64 cells row by row with x = idx % 8 and y = idx / 8, so idx 9 gives (1,
              // 1). Only idx 0, cell (0, 0), gets gridType and roadType 1.
              for (int idx = 0; idx < total; idx++) {
                int x = idx % 8;
                int y = idx / 8;
                DataNode cellNode = new DataNode();
                if (idx == 0) {
                  keyLevel.setValue("gridType");
                  cellNode.put(keyLevel, 1);
                  keyLevel.setValue("roadType");
                  cellNode.put(keyLevel, 1);
                } else {
                  keyLevel.setValue("gridType");
                  cellNode.put(keyLevel, 0);
                  keyLevel.setValue("roadType");
                  cellNode.put(keyLevel, 0);
                }

                levelConfig.setCell(x, y, cellNode);
              }
            } else {
              // A "file" value is handed to MapLayout.parse instead of building the default grid.
              levelConfig.parse(text);
            }

            keyDatas.setValue("MapId");
            text = mapNode.getString(keyDatas);
            // The layout is registered under MapId read as text; getLevel and loadMap look it up
            // with the id's decimal text.
            this.levels.register(levelConfig, text);
          }
        }
      }

      keyDatas.setValue("Reward");
      if (config.has(keyDatas)) {
        configNode = config.getArray(keyDatas);
        if (configNode != null) {
          int rewardCount = configNode.size();

          for(int i = 0; i < rewardCount; ++i) {
            DataNode rewardNode = configNode.get(i);
            // Row fields: MapId goes to index, treasureId to total, num to current, renascence to
            // maxCount; the name picks limit below.
            LevelStats rewardConfig = new LevelStats();
            TextString keyReward = new TextString("MapId");
            rewardConfig.index = rewardNode.getInt(keyReward);
            keyReward.setValue("treasureId");
            rewardConfig.total = rewardNode.getInt(keyReward);
            keyReward.setValue("treasureName");
            TextString rewardName = rewardNode.getString(keyReward);
            // Reward type from the treasure name
            int limit;
            // The name must equal one of the listed names exactly; some names share a type, with
            // two giving 12 and two giving 17.
            TextString nameKey = new TextString("小钱箱");
            if (nameKey.equalsText(rewardName)) {
              limit = 9;
            } else {
              nameKey.setValue("中钱箱");
              if (nameKey.equalsText(rewardName)) {
                limit = 10;
              } else {
                nameKey.setValue("大钱箱");
                if (nameKey.equalsText(rewardName)) {
                  limit = 11;
                } else {
                  nameKey.setValue("怪");
                  if (nameKey.equalsText(rewardName)) {
                    limit = 3;
                  } else {
                    nameKey.setValue("小魔晶");
                    if (nameKey.equalsText(rewardName)) {
                      limit = 12;
                    } else {
                      nameKey.setValue("大魔晶");
                      if (nameKey.equalsText(rewardName)) {
                        limit = 13;
                      } else {
                        nameKey.setValue("魔晶");
                        if (nameKey.equalsText(rewardName)) {
                          limit = 12;
                        } else {
                          nameKey.setValue("体力宝箱");
                          if (nameKey.equalsText(rewardName)) {
                            limit = 14;
                          } else {
                            nameKey.setValue("Boss");
                            if (nameKey.equalsText(rewardName)) {
                              limit = 2;
                            } else {
                              nameKey.setValue("终极宝箱");
                              if (nameKey.equalsText(rewardName)) {
                                limit = 24;
                              } else {
                                nameKey.setValue("材料箱");
                                if (nameKey.equalsText(rewardName)) {
                                  limit = 15;
                                } else {
                                  nameKey.setValue("声望宝箱");
                                  if (nameKey.equalsText(rewardName)) {
                                    limit = 23;
                                  } else {
                                    nameKey.setValue("矿石箱");
                                    if (nameKey.equalsText(rewardName)) {
                                      limit = 16;
                                    } else {
                                      nameKey.setValue("精炼石宝箱");
                                      if (nameKey.equalsText(rewardName)) {
                                        limit = 17;
                                      } else {
                                        nameKey.setValue("精炼石");
                                        if (nameKey.equalsText(rewardName)) {
                                          limit = 17;
                                        } else {
                                          nameKey.setValue("药材箱");
                                          if (nameKey.equalsText(rewardName)) {
                                            limit = 18;
                                          } else {
                                            nameKey.setValue("灵识箱");
                                            if (nameKey.equalsText(rewardName)) {
                                              limit = 19;
                                            } else {
                                              nameKey.setValue("粮食箱");
                                              if (nameKey.equalsText(rewardName)) {
                                                limit = 22;
                                              } else {
                                                nameKey.setValue("钻石箱");
                                                if (nameKey.equalsText(rewardName)) {
                                                  limit = 21;
                                                } else {
                                                  nameKey.setValue("药剂卷轴");
                                                  if (nameKey.equalsText(rewardName)) {
                                                    limit = 20;
                                                  } else {
                                                    nameKey.setValue("魔物");
                                                    if (nameKey.equalsText(rewardName)) {
                                                      limit = 25;
                                                    } else {
                                                      nameKey.setValue("怪兽球");
                                                      if (nameKey.equalsText(rewardName)) {
                                                        limit = 26;
                                                      } else {
                                                        nameKey.setValue("血脉宝箱");
                                                        if (nameKey.equalsText(rewardName)) {
                                                          limit = 28;
                                                        } else {
                                                          // An unlisted name builds a message text, calls
                                                          // ErrorReporter.report and gets type -1; the row is
                                                          // still registered.
                                                          TextString textString = new TextString("未识别的宝箱名称");
                                                          textString.append2(rewardName);
                                                          ErrorReporter.report();
                                                          limit = -1;
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }

            rewardConfig.limit = limit;
            keyReward.setValue("num");
            rewardConfig.current = rewardNode.getInt(keyReward);
            keyReward.setValue("renascence");
            rewardConfig.maxCount = rewardNode.getInt(keyReward);
            keyReward.setValue("reward");
            TextString rewardStr = rewardNode.getString(keyReward);
            rewardConfig.entries = new ObjectRegistry();
            // The "reward" text is split on ';'. Each part becomes a ResourceCost keyed by its
            // position (0, 1, 2, ...). A missing "reward" value gives no entries.
            ObjectList rewards = rewardStr != null ? rewardStr.split(';') : new ObjectList();
            int rewardCount2 = rewards.size();
            for (int i2 = 0; i2 < rewardCount2; i2++){
              TextString entryText = (TextString) rewards.get(i2);
              ResourceCost cost = new ResourceCost();
              cost.parse(entryText);
              TextString entryKey = TextString.ofInt(i2);
              rewardConfig.entries.register(cost, entryKey);
            }
            TextString rewardKey = TextString.ofInt(rewardConfig.total);
            // Rows are keyed by treasureId, yet every lookup in this class scans the list by map
            // id and type instead.
            this.rewards.register(rewardConfig, rewardKey);
          }
        }
      }
      return true;
    } else return false;
  }

  /**
   * Amount still available for a type: the counter's baseLevel, or 0 if addCount never ran for
   * that type.
   */
  public final int getAvailableCount(int typeId) {
    TextString key = TextString.ofInt(typeId);
    ZoneInfo counter = (ZoneInfo)this.counters.getByKey(key);
    return counter != null ? counter.baseLevel : 0;
  }

  /**
   * The reward types (limit) that the map's rewards carry, in registry order, so that a caller
   * can pick one and look it up with findReward(mapId, type).
   */
  public final IntList getIntList(int mapId) {
    IntList result = new IntList();
    int count = this.rewards.list.size();
    for(int i = 0; i < count; ++i) {
      LevelStats reward = (LevelStats)this.rewards.getAt(i);
      if (reward.index == mapId) result.add(reward.limit);
    }
    return result;
  }

  /**
   * Counts matching rows, not their num values; findReward returns the first of these rows.
   */
  public final int countReward(int mapId, int levelId) {
    int result = 0;
    int count = this.rewards.list.size();

    for(int i = 0; i < count; ++i) {
      LevelStats reward = (LevelStats)this.rewards.getAt(i);
      if (reward.index == mapId && reward.limit == levelId) result = result + 1;
    }

    return result;
  }

  /**
   * Applies saved player state; always returns true, and does nothing for null data.
   */
  public final boolean loadState(DataNode data) {
      if (data != null) {
         TextString key = new TextString();
         key.setValue("ver");
         // version keeps its previous value when "ver" is absent.
         if (data.has(key)) {
            this.version = data.getInt(key);
         }

         // A changeEnterTimes key, whatever its value, adds one to the current count instead of
         // loading enterTimes; with neither key present, the count resets to 0.
         key.setValue("changeEnterTimes");
         if (data.has(key)) {
            this.incrementEnterTimes();
         } else {
            key.setValue("enterTimes");
            if (data.has(key)) {
               int enterTimes = data.getInt(key);
               this.setEnterTimes(enterTimes);
            } else {
               this.setEnterTimes(0);
            }
         }

         key.setValue("enterDateline");
         if (data.has(key)) {
            this.enterDateline = data.getInt(key);
         } else {
            this.enterDateline = 0;
         }

         // loadSweeps appends to sweepList without clearing it, so repeated loads accumulate
         // distinct map ids.
         this.loadSweeps(data);
         this.loadSpecialRewards(data);
         // mapFile is cleared first, so a missing file value, or one shorter than two characters
         // such as "a", leaves it null.
         this.mapFile = null;
         key.setValue("file");
         if (data.has(key)) {
            TextString file = data.getString(key);
            if (file != null && file.length() >= 2) {
               this.mapFile = file;
            }
         }
      }
      return true;
  }

  /** Records a floor (map id) as looted; kept once in sweepList. */
  public final void markFloor(int mapId) {
      if (!this.sweepList.contains(mapId)) {
         this.sweepList.add(mapId);
      }
  }

  /** Whether the floor was marked by markFloor or loaded as sweepable. */
  public final boolean checkSeed(int mapId) {
      return this.sweepList.contains(mapId);
  }

  /** Drops the floor's mark again. */
  public final void clearSeed(int mapId) {
      // Removes the single occurrence, since every adder keeps ids unique; absent ids are ignored.
      int index = this.sweepList.indexOf(mapId);
      if (index >= 0) {
         this.sweepList.removeAt(index);
      }
  }

  /**
   * enterTimes lives in stats slot 1; getEnterTimes reads it back.
   */
  private void setEnterTimes(int v) {
     this.stats.set(1, v);
  }

  /**
   * Adds one to enterTimes, e.g. 2 becomes 3.
   */
  public final void incrementEnterTimes() {
     this.setEnterTimes(this.getEnterTimes() + 1);
  }

  /**
   * Spends one of a type: baseLevel drops by one and levelStep rises by one. getAvailableCount
   * therefore falls and getUsedCount grows, moving the price getters one step along their curve.
   * Types without a counter are ignored.
   */
  public final void consumeCount(int v) {
      TextString key = TextString.ofInt(v);
     ZoneInfo counter = (ZoneInfo)this.counters.getByKey(key);
      if (counter != null) {
         counter.baseLevel--;
         counter.levelStep++;
      }
   }

  /**
   * Adds each map id from the sweepMapId array to sweepList, skipping ids already present; config
   * must not be null.
   */
  public final void loadSweeps(DataNode config) {
      TextString key = new TextString();
      key.setValue("sweepMapId");
      if (config.has(key)) {
         DataArray configNode = config.getArray(key);
         if (configNode != null) {
            int count = configNode.size();
            for (int i = 0; i < count; ++i) {
                int mapId = configNode.getInt(i);
               if (!this.sweepList.contains(mapId)) {
                  this.sweepList.add(mapId);
               }
            }
         }
      }
   }

  /**
   * Empties every counter, then gives type 601 one available count through addCount.
   */
  public final void resetCounters() {
      this.counters.clear();
      this.addCount(601);
   }

  /**
   * A missing counter is created and seeded by ZoneInfo.loadCurve before baseLevel is incremented,
   * so the first call for a type also adds one.
   */
  public final void addCount(int typeId) {
      TextString key = TextString.ofInt(typeId);
      ZoneInfo counter = (ZoneInfo)this.counters.getByKey(key);
      if (counter == null) {
         counter = new ZoneInfo();
         counter.loadCurve(typeId);
         this.counters.register(counter, key);
      }

      ++counter.baseLevel;
   }

  /**
   * Only a present speReward key clears the registry. An empty value then leaves it empty, and an
   * absent key keeps the old entries.
   */
  public final void loadSpecialRewards(DataNode config) {
      TextString key = new TextString("speReward");
      if (config.has(key)) {
         this.specialRewards.clear();
         TextString value = config.getString(key);
         if (!GameState2.isEmpty(value)) {
            TextString separator = new TextString(",");
            // A leading comma is dropped so the split yields no empty first part.
            if (value.startsWith(separator)) {
               value = value.substringFrom(1);
            }

            ObjectList parts = value.split(',');
            int partCount = parts.size();

            for(int i = 0; i < partCount; ++i) {
               TextString part = (TextString)parts.get(i);
               int id = part.toInt();
               // Integer division by 100 gives the id: "1205,3407" registers 12 and 34, while 1201
               // and 1299 both map to 12.
               id = id / 100;
               Settings setting = new Settings();
               setting.count = id;
               setting.enabled = true;
               TextString settingKey = TextString.ofInt(setting.count);
               this.specialRewards.register(setting, settingKey);
            }
         }
      }

   }

  /**
   * Reads 601's curve one step behind its used count, so 3 used gives valueAt(2). Needs items to
   * hold a curve for 601.
   */
  public final int getMapAttemptsLeft() {
      int typeId = 601;
      int level = this.getUsedCount(typeId) - 1;
      TextString key = TextString.ofInt(typeId);
      GrowthCurve template = (GrowthCurve)this.items.getByKey(key);
      return template.valueAt(level);

   }

  public final int getUsedCount(int typeId) {
      TextString key = TextString.ofInt(typeId);
      ZoneInfo counter = (ZoneInfo)this.counters.getByKey(key);
      return counter != null ? counter.levelStep : 0;
   }

  /**
   * Unlike getMapAttemptsLeft, this reads 602's curve at the used count itself, so 0 used gives
   * valueAt(0).
   */
  public final int getExtraAttempts() {
      int typeId = 602;
      int level = this.getUsedCount(typeId);
      TextString key = TextString.ofInt(typeId);
      GrowthCurve template = (GrowthCurve)this.items.getByKey(key);
      return template.valueAt(level);

   }

  /**
   * The gold price of one revive item (603), read from its curve at the used count as for 602.
   */
  public final int getRevivePrice() {
      int typeId = 603;
      int level = this.getUsedCount(typeId);
      TextString key = TextString.ofInt(typeId);
      GrowthCurve template = (GrowthCurve)this.items.getByKey(key);
      return template.valueAt(level);
   }

  /**
   * Replaces mapBoard with a new board laid out from the MapLayout registered for mapId.
   */
  public final void loadMap(int mapId) {
      TextString key = TextString.ofInt(mapId);
      MapLayout levelConfig = (MapLayout)this.levels.getByKey(key);
      this.mapBoard = new MapBoard();
      this.mapBoard.loadLayout(levelConfig);
   }

  /**
   * Reads the same 603 curve at the same step as getRevivePrice, so both return the same value.
   */
  public final int getLevelCount() {
      int typeId = 603;
      int level = this.getUsedCount(typeId);
      TextString key = TextString.ofInt(typeId);
      GrowthCurve template = (GrowthCurve)this.items.getByKey(key);
      return template.valueAt(level);

   }

  /**
   * Looks up the layout by the id's decimal text; null if loadFromConfig registered none under it.
   */
  public final MapLayout getLevel(int mapId) {
      TextString key = TextString.ofInt(mapId);
      return (MapLayout)this.levels.getByKey(key);
   }

  /**
   * Builds one drop per unit of "num" for the area, then removes one per tile whose road and grid
   * types are both nonzero. For example, limit 9 with num 3 gives [9,9,9]; two such tiles with
   * gridType 9 leave 1. Needs mapBoard loaded by loadMap.
   */
  public final int countUnclaimedRewards(int areaId) {
      IntList drops = new IntList();
      int rewardCount = this.rewards.list.size();

      for(int i = 0; i < rewardCount; ++i) {
         LevelStats reward = (LevelStats)this.rewards.getAt(i);
         if (reward.index == areaId) {
            for(int j = 0; j < reward.current; ++j) {
               int limit = reward.limit;
               drops.add(limit);
            }
         }
      }

      // tiles.size() is taken as the board's side, so the board is treated as square. With side 8,
      // x = 10 gives col 1 and row 2.
      int cellDim = this.mapBoard.tiles.size();
      int cellCount = cellDim * cellDim;

      for(int x = 0; x < cellCount; ++x) {
         int col = x / cellDim;
         int row = x % cellDim;
         EffectAction tile = this.mapBoard.getTile(col, row);
         int gridType = tile.gridType;
         int roadType = tile.roadType;
         if (roadType != 0 && gridType != 0) {
            int wanted = gridType;

            // Remove the last drop of this type, if any
            for(int k = drops.size() - 1; k >= 0; --k) {
               int drop = drops.get(k);
               if (drop == wanted) {
                  drops.removeAt(k);
                  break;
               }
            }
         }
      }

      // What remains is the number of drops that no matching tile claimed.
      return drops.size();
   }

   public final boolean hasMapFile() {
      return this.mapFileStatus() == 0;
   }

  /**
   * 1 when mapFile is empty by GameState2.isEmpty, else 0.
   */
  public final int mapFileStatus() {
     return GameState2.isEmpty(this.mapFile) ? 1 : 0;
  }

  /**
   * enterDateline plus treasureCycle, minus the current day from calendarEnd.getDay(). For
   * example, 100 + 7 - 104 gives 3, and the result turns negative once the cycle has passed.
   */
  public final int getTotalRewardsLeft() {
     GameState2 game = GameState2.getInstance();
     int days = game.calendarEnd.getDay();
     days = this.enterDateline + this.treasureCycle - days;
     return days;
  }

  /**
   * Same lookup and result as hasSpecialReward.
   */
  public final boolean isSpecialRewardActive(int id) {
    TextString key = TextString.ofInt(id);
    Settings setting = (Settings)this.specialRewards.getByKey(key);
    return setting != null ? setting.enabled : false;
  }

  /**
   * Re-enables an existing entry, or registers a new enabled one under the id's text.
   */
  public final void markSpecialReward(int id) {
      TextString countStr = TextString.ofInt(id);
     Settings setting = (Settings)this.specialRewards.getByKey(countStr);
      if (setting != null) setting.enabled = true;
      else {
         setting = new Settings();
         setting.count = id;
         setting.enabled = true;
         this.specialRewards.register(setting, countStr);
      }

  }

  /**
   * Lists reward types for a map's cells. Each row's type is repeated num times, except types 2,
   * 24 and 25, and the list is then padded with type 3.
   */
  public final IntList collectRewards(int mapId) {
      IntList rewardList = new IntList();
      int regSize = this.rewards.list.size();

      for(int i = 0; i < regSize; ++i) {
         LevelStats rewardData = (LevelStats)this.rewards.getAt(i);
         if (rewardData.index == mapId) {
            int limit = rewardData.limit;
            switch(limit) {
            case 2:
            case 24:
            case 25:
               break;
            default:
               for(int j = 0; j < rewardData.current; ++j) {
                  rewardList.add(rewardData.limit);
               }
            }
         }
      }

      // The layout's row count serves as both dimensions, so the scan assumes a square grid;
      // getCell takes col as x and end as y.
      MapLayout levelConfig = this.getLevel(mapId);
      int mapSize = levelConfig.cells.size();
      int totalEmpty = 0;
      TextString key = new TextString();

      int end;
      int col;
      for(end = 0; end < mapSize; ++end) {
         for(col = 0; col < mapSize; ++col) {
            DataNode cell = levelConfig.getCell(col, end);
            key.setValue("gridType");
            int gridType = cell.getInt(key);
            key.setValue("roadType");
            int roadType = cell.getInt(key);
            // A cell counts as empty when it has a road but no grid type; with ignoreRoads true,
            // no cell counts.
            boolean isEmpty = roadType != 0 && gridType == 0 && !this.ignoreRoads;
            if (isEmpty)
               ++totalEmpty;
         }
      }

      // Fill the remaining empty road cells with monsters
      end = totalEmpty - rewardList.size();

      // end is negative when rewards outnumber empty cells; then nothing is added and the list is
      // not trimmed. For example, [9, 9, 12] with 5 empty cells becomes [9, 9, 12, 3, 3].
      for(col = 0; col < end; ++col) {
         rewardList.add(3);
      }

      return rewardList;
   }

   /**
    * Reads stats slot 1, written by setEnterTimes.
    */
   public final int getEnterTimes() {
      return stats.get(1);
   }

  /** Entries a treasure cycle allows (treasureTimes); the village's dungeon building (3020) shows what is left. */
  public final int getCapacity() {
     return getTreasureTimes();
  }

  /** Entries used so far (enterTimes). */
  public final int getUsed() {
     return getEnterTimes();
  }

  /** Whether every entry of the cycle is used. */
  public final boolean isFull() {
     // treasureTimes 3 with enterTimes 3 gives true, and enterTimes above capacity also counts as
     // full.
     return getUsed() >= getCapacity();
  }

  /**
   * Seconds left in the treasure cycle begun at enterDateline (unix seconds; treasureCycle is in
   * days); 0 without an entry or once the cycle has passed.
   */
  public final int getRemaining() {
     // An unset enterDateline (0 or less) returns 0 before any time arithmetic.
     if (this.enterDateline <= 0) {
        return 0;
     }
     // treasureCycle days become seconds here: a cycle of 2 adds 172800 to enterDateline before
     // now() is subtracted.
     int left = this.enterDateline + this.treasureCycle * 86400 - GameState2.getInstance().calendarEnd.now();
     return left > 0 ? left : 0;
  }
}
