/*
 * Holds the mining rules and the player's mining counters. loadConfig fills the rules from a
 * DataNode, or from a built-in item table when the node is null, and then sorts the items by
 * level. Most numbers live in an eight-slot SecureIntList, which the getters and setters read and
 * write by fixed index. getCurrentFBPrice combines the free-times, count, price and span slots.
 * canBuyMine and getRemainingBuyTimes compare the bought count with the limit from the current
 * level info in GameState2.
 */
package brinetec.mine;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class MineData extends Element {

   public int doubleRate;
   public int freeResetMapTimes;
   public int freeLevel;
   public int quickMineFB;
   public int mineLimit;
   public boolean mineFlag;
   public TextString mineConfig;
   public ObjectList mineItems = null;
   public boolean loaded = false;
   /**
    * Slots by index: 0 free mine times, 1 mine number max, 2 FB price, 3 FB price span, 4
    * reset-map FB price, 5 bought mine times, 6 mine count, 7 mine points.
    */
   public SecureIntList dataStore = new SecureIntList();


   public MineData() {
      // Sized to 8 up front so every slot from 0 to 7 exists before any get or set by index.
      this.dataStore.setSize(8);
   }

   public final int getFreeMineTimes() {
      return this.dataStore.get(0);
   }

   public final void setBoughtMineTimes(int val) {
      this.dataStore.set(5, val);
   }

   /**
    * Always returns true. A non-null config must contain a "buyMineTimes" node and an "Item"
    * array, because both are read without a null check; each load replaces mineItems with a new
    * list.
    */
   public final boolean loadConfig(DataNode cfg) {
      if(cfg != null) {
         // One TextString is reused as the lookup key and reset before each read, so each getInt
         // call uses the key set just before it.
         TextString minePrice = new TextString();
         minePrice.setValue("quickMineFB");
         this.quickMineFB = cfg.getInt(minePrice);
         minePrice.setValue("freeMineTimes");
         int freeMineTimes = cfg.getInt(minePrice);
         this.dataStore.set(0, freeMineTimes);
         minePrice.setValue("mineNumMax");
         int mineNumMax = cfg.getInt(minePrice);
         this.dataStore.set(1, mineNumMax);
         minePrice.setValue("doubleRate");
         this.doubleRate = cfg.getInt(minePrice);
         minePrice.setValue("freeResetMapTimes");
         this.freeResetMapTimes = cfg.getInt(minePrice);
         minePrice.setValue("resetMapFBPrice");
         int resetMapFBPrice = cfg.getInt(minePrice);
         this.dataStore.set(4, resetMapFBPrice);
         minePrice.setValue("freeLevel");
         this.freeLevel = cfg.getInt(minePrice);
         minePrice.setValue("buyMineTimes");
         // FBPrice and FBPriceSpan sit one level down, under buyMineTimes, not on the root config.
         DataNode buyNode = cfg.getNode(minePrice);
         minePrice.setValue("FBPrice");
         int fbPrice = buyNode.getInt(minePrice);
         this.dataStore.set(2, fbPrice);
         minePrice.setValue("FBPriceSpan");
         int fbPriceSpan = buyNode.getInt(minePrice);
         this.dataStore.set(3, fbPriceSpan);
         this.mineItems = new ObjectList();
         minePrice.setValue("Item");
         DataArray arr = cfg.getArray(minePrice);
         int sz = arr.size();

         for(int i = 0; i < sz; ++i) {
            DataNode inode = arr.getNode(i);
            MineItem item = new MineItem();
            // A null entry in the array still adds a MineItem, and its id, num and level stay at
            // the int default of 0.
            if(inode != null) {
               TextString minePrice2 = new TextString("mineId");
               item.itemId = inode.getInt(minePrice2);
               minePrice2.setValue("num");
               item.itemNum = inode.getInt(minePrice2);
               minePrice2.setValue("level");
               item.itemLevel = inode.getInt(minePrice2);
            }

            this.mineItems.add(item);
         }
      } else {
         // Built-in item table used when no config is given
         this.mineItems = new ObjectList();
         MineItem item1 = new MineItem();
         item1.itemId = 880;
         item1.itemNum = 30;
         item1.itemLevel = 60;
         this.mineItems.add(item1);
         MineItem item2 = new MineItem();
         item2.itemId = 881;
         item2.itemNum = 30;
         item2.itemLevel = 60;
         this.mineItems.add(item2);
         MineItem item3 = new MineItem();
         item3.itemId = 882;
         item3.itemNum = 30;
         item3.itemLevel = 60;
         this.mineItems.add(item3);
         MineItem item4 = new MineItem();
         item4.itemId = 883;
         item4.itemNum = 30;
         item4.itemLevel = 70;
         this.mineItems.add(item4);
         MineItem item5 = new MineItem();
         item5.itemId = 884;
         item5.itemNum = 30;
         item5.itemLevel = 70;
         this.mineItems.add(item5);
         MineItem item6 = new MineItem();
         item6.itemId = 885;
         item6.itemNum = 30;
         item6.itemLevel = 70;
         this.mineItems.add(item6);
         MineItem item7 = new MineItem();
         item7.itemId = 886;
         item7.itemNum = 30;
         item7.itemLevel = 80;
         this.mineItems.add(item7);
         MineItem item8 = new MineItem();
         item8.itemId = 887;
         item8.itemNum = 30;
         item8.itemLevel = 80;
         this.mineItems.add(item8);
         MineItem item9 = new MineItem();
         item9.itemId = 888;
         item9.itemNum = 30;
         item9.itemLevel = 80;
         this.mineItems.add(item9);
         MineItem item10 = new MineItem();
         item10.itemId = 889;
         item10.itemNum = 30;
         item10.itemLevel = 90;
         this.mineItems.add(item10);
         MineItem item11 = new MineItem();
         item11.itemId = 890;
         item11.itemNum = 30;
         item11.itemLevel = 90;
         this.mineItems.add(item11);
         MineItem item12 = new MineItem();
         item12.itemId = 891;
         item12.itemNum = 30;
         item12.itemLevel = 90;
         this.mineItems.add(item12);
         MineItem item13 = new MineItem();
         item13.itemId = 892;
         item13.itemNum = 30;
         item13.itemLevel = 100;
         this.mineItems.add(item13);
         MineItem item14 = new MineItem();
         item14.itemId = 893;
         item14.itemNum = 30;
         item14.itemLevel = 100;
         this.mineItems.add(item14);
         MineItem item15 = new MineItem();
         item15.itemId = 894;
         item15.itemNum = 30;
         item15.itemLevel = 100;
         this.mineItems.add(item15);
         MineItem item16 = new MineItem();
         item16.itemId = 895;
         item16.itemNum = 30;
         item16.itemLevel = 110;
         this.mineItems.add(item16);
         MineItem item17 = new MineItem();
         item17.itemId = 896;
         item17.itemNum = 30;
         item17.itemLevel = 110;
         this.mineItems.add(item17);
         MineItem item18 = new MineItem();
         item18.itemId = 897;
         item18.itemNum = 30;
         item18.itemLevel = 110;
         this.mineItems.add(item18);
         MineItem item19 = new MineItem();
         item19.itemId = 897;
         item19.itemNum = 30;
         item19.itemLevel = 0;
         this.mineItems.add(item19);
      }

      // Both branches reach this sort, so mineItems is ordered by MineItemLevelComparator after
      // every load; Sorter.sort is called with false as its last argument.
      MineItemLevelComparator comparator = new MineItemLevelComparator();
      Sorter.sort(this.mineItems, comparator, false);
      return true;
   }

   public final int getMineNumMax() {
      return this.dataStore.get(1);
   }

   public final void setMineCount(int val) {
      this.dataStore.set(6, val);
   }

   public final int getResetMapFBPrice() {
      return this.dataStore.get(4);
   }

   /**
    * Read-modify-write on slot 6. A negative inc lowers the count, and there is no clamp.
    */
   public final void addMineCount(int inc) {
      this.setMineCount(this.getMineCount() + inc);
   }

   public final int getBoughtMineTimes() {
      return this.dataStore.get(5);
   }

   public final void setMinePoints(int points) {
      this.dataStore.set(7, points);
   }

   public final int getMineCount() {
      return this.dataStore.get(6);
   }

   /**
    * Linear scan that returns the first item whose id matches, or null. loadConfig must run first,
    * because mineItems starts as null.
    */
   public final MineItem getMineItem(int itemId) {
      int sz = this.mineItems.size();

      for(int i = 0; i < sz; ++i) {
         MineItem obj = (MineItem)this.mineItems.get(i);
         if(obj.itemId == itemId) {
            return obj;
         }
      }

      return null;
   }

   /**
    * Mining is free while the count is below the free times. From there the price starts at slot 2
    * and rises by slot 3 for each extra mine. Example: free 3, price 10, span 2: count 2 gives 0,
    * count 3 gives 10, count 5 gives 10 + 2*2 = 14.
    */
   public final int getCurrentFBPrice() {
      int freeTimes = this.getFreeMineTimes();
      int curCount = this.getMineCount();
      if(curCount >= freeTimes) {
         return this.dataStore.get(2) + (curCount - freeTimes) * this.dataStore.get(3);
      } else {
         return 0;
      }
   }

   /**
    * The purchase limit comes from the current level info in goldTradeState, not from this object,
    * so it changes with the player's level.
    */
   public final boolean canBuyMine() {
      int buyTimes = GameState2.getInstance().goldTradeState.currentLevelInfo().getMineTimes();
      return this.getBoughtMineTimes() < buyTimes;
   }

   public final int getRemainingBuyTimes() {
      int remaining = GameState2.getInstance().goldTradeState.currentLevelInfo().getMineTimes() - this.getBoughtMineTimes();
      // Clamped so the result is never negative. Example: limit 2 with 3 bought gives -1, which is
      // returned as 0.
      return remaining < 0?0:remaining;
   }
}
