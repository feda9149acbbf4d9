/*
 * Keeps the player's held item counts, one Counter per item id, under a limit on how many distinct
 * ids may be held, read from player attribute 17. adjust and add change counts through getCount
 * and remaining, while put and setCount take counts from replies, and reaching zero removes the
 * key in every path. hasOverflow checks whether extra ids and current event drops would exceed the
 * limit, and findSlot searches dungeon stage spawns for a unit that drops an item. load and
 * loadStuff read price settings and stuff entries from data nodes.
 */
package brinetec.slots;

import brinetec.base.Element;
import brinetec.battle2.GiftPanel;
import brinetec.battle2.ItemSlot;
import brinetec.battle2.Pos;
import brinetec.battle2.StageSpawns;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.evolve.Counter;
import brinetec.evolve.StuffInfo;
import brinetec.pet.StoreUtil;
import brinetec.registry.ObjectRegistry;
import brinetec.dungeon2.DropEntry;
import brinetec.dungeon2.Reward;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class SlotCounter extends Element {
   /**
    * freeNum and the three FB price fields are set only by load.
    */
   public int freeNum;
   /**
    * Held counts keyed by the decimal text of the id, e.g. id 501 under "501"; a key is removed
    * rather than kept at zero.
    */
   public ObjectRegistry counts = null;
   public int fbPriceMax;
   public int fbPriceSpan;
   public int fbPrice;
   /**
    * StuffInfo entries registered by loadStuff under the decimal text of their stuffId.
    */
   public ObjectRegistry slots = null;

   public SlotCounter() {
      this.slots = new ObjectRegistry();
      this.counts = new ObjectRegistry();
   }

   public static void showHint() {
      // Looks up the fixed hint text and shows it in a CardPopup.
      TextString text = StringTable.getString(949170);
      CardPopup popup = new CardPopup();
      popup.showVariant(text, 6, 1, null);
   }

   // Returns the id of the first unit (own units before foes) whose drops include the item and whose position is set, or -1.
   public static int findSlot(int itemId) {
      GameState2 gameState = GameState2.getInstance();
      GiftPanel panel = gameState.dungeonState;
      // Stage keys, and the unit keys within each stage, are sorted with StoreUtil.sortByValue
      // before their loops, and own units are searched before foes within each stage.
      ObjectList stageKeys = panel.giftList.keys();
      StoreUtil.sortByValue(stageKeys, false);
      int stageCount = panel.giftList.size();

      for(int stage = 0; stage < stageCount; ++stage) {
         TextString stageKey = (TextString)stageKeys.get(stage);
         StageSpawns spawns = (StageSpawns)panel.giftList.getValue(stageKey);
         ObjectList ownKeys = spawns.ownUnits.keys();
         StoreUtil.sortByValue(ownKeys, false);
         int ownCount = ownKeys.size();
         int unitId;

         for(int unit = 0; unit < ownCount; ++unit) {
            TextString unitKey = (TextString)ownKeys.get(unit);
            unitId = unitKey.toInt();
            Pos pos = (Pos)spawns.ownUnits.getValue(unitKey);
            Reward reward = gameState.dungeonData.getEnemy(unitId).reward;
            int dropCount = reward.drops.size();

            for(int drop = 0; drop < dropCount; ++drop) {
               // A drop matches when its minCount equals itemId, and the unit counts only when
               // pos.x is above zero; the first match returns at once.
               if(((DropEntry)reward.drops.get(drop)).minCount == itemId && pos.x > 0) {
                  return unitId;
               }
            }
         }

         ObjectList foeKeys = spawns.foeUnits.keys();
         StoreUtil.sortByValue(foeKeys, false);
         int foeCount = foeKeys.size();

         for(int unit = 0; unit < foeCount; ++unit) {
            TextString unitKey = (TextString)foeKeys.get(unit);
            unitId = unitKey.toInt();
            Pos pos = (Pos)spawns.foeUnits.getValue(unitKey);
            Reward reward = gameState.dungeonData.getEnemy(unitId).reward;
            int dropCount = reward.drops.size();

            for(int drop = 0; drop < dropCount; ++drop) {
               if(((DropEntry)reward.drops.get(drop)).minCount == itemId && pos.x > 0) {
                  return unitId;
               }
            }
         }
      }

      return -1;
   }

   /** The item with a counter under id, or null when the player has no counter for it. */
   public final brinetec.item.InventoryItem find(int id) {
      TextString key = TextString.ofInt(id);
      if(!this.counts.containsKey(key)) {
         return null;
      }
      return new brinetec.item.InventoryItem(id, ((Counter)this.counts.getByKey(key)).getValue());
   }

   public final int getCount(int id) {
      // Returns 0 for an id with no counter, e.g. after adjust removed it at zero.
      TextString key = TextString.ofInt(id);
      int count;
      if(this.counts.containsKey(key)) {
         Counter counter = (Counter)this.counts.getByKey(key);
         count = counter.getValue();
      } else {
         count = 0;
      }

      return count;
   }

   public final void setCount(TextString key, int count) {
      // Zero removes the key; any other count needs an existing counter, since none is created
      // here, unlike put.
      if(count == 0) {
         this.counts.removeKey(key);
      } else {
         Counter counter = (Counter)this.counts.getByKey(key);
         counter.setValue(count);
      }

   }

   /**
    * Takes the held count of one item from a server reply: zero drops the counter, and an item not
    * yet held gets a new one.
    */
   public final void put(TextString key, int count) {
      if(count == 0) {
         this.counts.removeKey(key);
      } else {
         Counter counter = (Counter)this.counts.getByKey(key);
         if(counter == null) {
            counter = new Counter();
            counter.id = key.toInt();
            this.counts.register(counter, key);
         }

         counter.setValue(count);
      }
   }

   /** Adds items that a reward brings, as adjust does. */
   public final void add(int id, int count) {
      adjust(id, count);
   }

   // Returns false when the change would drop below zero or a new kind would exceed the slot limit.
   public final boolean adjust(int id, int delta) {
      boolean changed = false;
      // A zero delta succeeds without touching counts.
      if(delta == 0) {
         changed = true;
      } else {
         int current = this.getCount(id);
         int updated = current + delta;
         TextString key = TextString.ofInt(id);
         Counter counter;
         if(delta < 0) {
            // e.g. holding 3 with delta -5 gives -2, which is refused with nothing changed; delta
            // -3 gives 0 and removes the key.
            if(updated < 0) {
               return changed;
            }

            if(updated == 0) {
               this.counts.removeKey(key);
            } else {
               counter = (Counter)this.counts.getByKey(key);
               counter.setValue(updated);
            }
         } else {
            // Only an id not yet held checks the limit. The new id is refused when the ids already
            // held fill the limit.
            if(current == 0 && this.remaining() <= 0) {
               return changed;
            }

            // An id with current 0 has no counter yet, so one is created and registered under the
            // same key form getCount reads.
            if(this.counts.containsKey(key)) {
               counter = (Counter)this.counts.getByKey(key);
            } else {
               counter = new Counter();
               counter.id = id;
               this.counts.register(counter, key);
            }

            counter.setValue(updated);
         }

         changed = true;
      }

      return changed;
   }

   public final boolean hasOverflow(IntList extraIds, boolean includeEvent) {
      if(extraIds == null) {
         // A null list is treated as having no extra ids.
         extraIds = new IntList();
      }

      GameState2 gameState = GameState2.getInstance();
      int limit = gameState.playerData.attributes.get(17);
      // distinct acts as a set of id keys, so an id that is both extra and held counts once.
      ObjectMap distinct = new ObjectMap();
      int extraCount = extraIds.size();

      for(int i = 0; i < extraCount; ++i) {
         TextString key = TextString.ofInt(extraIds.get(i));
         distinct.putValue(key, key);
      }

      int ownedCount = this.counts.list.size();
      ObjectList ownedKeys = this.counts.map.keys();

      for(int i = 0; i < ownedCount; ++i) {
         TextString key = (TextString)ownedKeys.get(i);
         distinct.putValue(key, key);
      }

      if(includeEvent) {
         ItemSlot eventSlot = gameState.dungeonState.rewardAsset;
         if(eventSlot != null) {
            int now = GameState2.getInstance().calendarEnd.currentTime();
            int activeDrops;
            // Event drops count only while the current time lies strictly between column and row.
            if(now > eventSlot.column && now < eventSlot.row) {
               activeDrops = eventSlot.icon.drops.size();
            } else {
               activeDrops = 0;
            }

            if(activeDrops > 0) {
               int dropCount = eventSlot.icon.drops.size();

               for(int i = 0; i < dropCount; ++i) {
                  DropEntry entry = (DropEntry)eventSlot.icon.drops.get(i);
                  TextString key = TextString.ofInt(entry.minCount);
                  distinct.putValue(key, key);
               }
            }
         }
      }

      // e.g. limit 5 with held ids 1 to 4: extras {4, 6} make 5 distinct ids and give false;
      // extras {6, 7} make 6 and give true.
      return distinct.size() > limit;
   }

   public final boolean load(DataNode node) {
      // A null node leaves all four fields unchanged, and true is returned either way.
      if(node != null) {
         this.freeNum = node.getInt(new TextString("freeNum"));
         this.fbPrice = node.getInt(new TextString("FBPrice"));
         this.fbPriceSpan = node.getInt(new TextString("FBPriceSpan"));
         this.fbPriceMax = node.getInt(new TextString("FBPriceMax"));
      }

      return true;
   }

   /** The seed GiftStuff: each stuff's id, description and price, which the bag's sell dialog reads (Counter.getStuff). */
   public final void loadStuff(DataArray array) {
      for(int i = 0; i < array.size(); i++) {
         StuffInfo info = new StuffInfo();
         info.parse(array.getNode(i));
         this.slots.register(info, TextString.ofInt(info.stuffId));
      }
   }

   public final int remaining() {
      // Attribute 17 of the player data is the same distinct-id limit that hasOverflow uses.
      int limit = GameState2.getInstance().playerData.attributes.get(17);
      ObjectMap distinct = new ObjectMap();
      int ownedCount = this.counts.list.size();
      ObjectList ownedKeys = this.counts.map.keys();

      for(int i = 0; i < ownedCount; ++i) {
         TextString key = (TextString)ownedKeys.get(i);
         distinct.putValue(key, key);
      }

      // e.g. limit 5 with 3 held ids gives 2; the result can be zero or negative, and adjust
      // refuses a new id at any value up to zero.
      return limit - distinct.size();
   }
}
