/*
 * Keeps the client model of a nine-cell space. loadInfo takes fixed data from a configuration
 * node: the cooldown length, the price settings, the item level table and the NPC choices.
 * loadState takes per-player progress from a saved node: cell open states, cooldown end times, the
 * current NPC id and the refresh count. The constructor builds the nine Cell objects once, and
 * loadState writes into those same objects by position, so the cells list must keep nine entries
 * in index order. loadInfo rebuilds its lists on every call, while loadState overwrites only what
 * the saved node carries.
 */
package brinetec.magicspace;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;
import brinetec.village15.MagicSpaceEffect;
import brinetec.village15.PlotPanel;

public final class MagicSpace extends Element {
   /**
    * Read by loadInfo from the RefreshNPC sub-node; all three stay 0 until then.
    */
   public int fbPrice;
   public int fbPriceSpan;
   public int fbPriceMax;
   /**
    * Read by loadInfo from the top-level CDTime key.
    */
   public int cdTime;
   /**
    * Holds one FBMoney value per CellFBPrice entry, in configuration order, so position i matches
    * the i-th entry.
    */
   public SecureIntList cellFbPrices;
   public MagicSpaceEffect localMagicSpaceEffect;
   public PlotPanel localPlotPanel;
   /**
    * Starts as the inherited nullElement and is replaced by the GameState2 singleton when loadInfo
    * runs.
    */
   public GameState2 gameState;
   /**
    * The constructor fills cells; items and npcs stay null until loadInfo runs.
    */
   public ObjectList items = null;
   public ObjectList npcs = null;
   public ObjectList cells = null;
   /**
    * Starts at 1 because the first cell starts open; loadState recounts it from the saved cell
    * states.
    */
   public int openCellCount;
   public int npcId;
   public int refreshNpcTimes;

   /**
    * Builds the fixed set of nine cells so that both load methods can address them by position 0
    * to 8.
    */
   public MagicSpace() {
      this.gameState = (GameState2)nullElement;
      this.openCellCount = 1;
      // These defaults remain when a saved node lacks NPCId or refNPCTimes.
      this.npcId = 166;
      this.refreshNpcTimes = 0;
      this.cells = new ObjectList();

      // Indices 0 to 8 line up with the saved keys cell1 to cell9 and cdEndTime1 to cdEndTime9.
      for(int index = 0; index < 9; ++index) {
         Cell cell = new Cell();
         // only the first cell starts open
         if (index == 0) {
            cell.state = 1;
         }

         cell.index = index;
         this.cells.add(cell);
      }

   }

   /**
    * Copies the static tables out of a configuration node. Each list is replaced by a fresh one,
    * so calling this twice does not duplicate entries, and an empty array yields an empty list.
    * Every path that completes returns true.
    */
   public final boolean loadInfo(DataNode config) {
      int npcIndex = 0;
      this.gameState = GameState2.getInstance();
      this.cdTime = config.getInt(new TextString("CDTime"));
      DataNode refreshNode = config.getNode(new TextString("RefreshNPC"));
      this.fbPrice = refreshNode.getInt(new TextString("FBPrice"));
      this.fbPriceSpan = refreshNode.getInt(new TextString("FBPriceSpan"));
      this.fbPriceMax = refreshNode.getInt(new TextString("FBPriceMax"));
      this.cellFbPrices = new SecureIntList();
      DataArray priceArray = config.getArray(new TextString("CellFBPrice"));
      int priceCount = priceArray.size();

      for(int i = 0; i < priceCount; ++i) {
         int money = priceArray.get(i).getInt(new TextString("FBMoney"));
         this.cellFbPrices.add(money);
      }

      this.items = new ObjectList();
      DataArray itemArray = config.getArray(new TextString("Items"));
      int itemCount = itemArray.size();

      for(int i = 0; i < itemCount; ++i) {
         DataNode itemNode = itemArray.get(i);
         // Each Items entry becomes an ItemLevel with its id, a level range and five exp values.
         ItemLevel item = new ItemLevel();
         item.id = itemNode.getInt(new TextString("id"));
         item.levelStart = itemNode.getInt(new TextString("levelStart"));
         item.levelEnd = itemNode.getInt(new TextString("levelEnd"));
         item.exp1 = itemNode.getInt(new TextString("exp1"));
         item.exp2 = itemNode.getInt(new TextString("exp2"));
         item.exp3 = itemNode.getInt(new TextString("exp3"));
         item.exp4 = itemNode.getInt(new TextString("exp4"));
         item.exp5 = itemNode.getInt(new TextString("exp5"));
         this.items.add(item);
      }

      this.npcs = new ObjectList();
      DataArray npcArray = config.getArray(new TextString("NPC"));
      int npcCount = npcArray.size();

      // NPC entries keep their id and probability, in configuration order.
      for(; npcIndex < npcCount; ++npcIndex) {
         DataNode npcNode = npcArray.get(npcIndex);
         NpcEntry npc = new NpcEntry();
         npc.id = npcNode.getInt(new TextString("Id"));
         npc.probability = npcNode.getInt(new TextString("probability"));
         this.npcs.add(npc);
      }

      return true;
   }

   /**
    * Restores per-player progress. A null node returns false and changes nothing; any other node
    * returns true, even when it carries none of the keys.
    */
   public final boolean loadState(DataNode saved) {
      boolean loaded;
      if (saved == null) {
         loaded = false;
      } else {
         TextString key = new TextString("refNPCTimes");
         if (saved.has(key)) {
            this.refreshNpcTimes = saved.getInt(key);
         }

         key = new TextString("NPCId");
         if (saved.has(key)) {
            this.npcId = saved.getInt(key);
         }

         // Only cdEndTime1 is tested. When it is present, all nine end times are read, with
         // cdEndTimeN going to the cell at index N-1. When it is absent, every end time keeps its
         // current value.
         key = new TextString("cdEndTime1");
         if (saved.has(key)) {
            ((Cell)this.cells.get(0)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime2");
            ((Cell)this.cells.get(1)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime3");
            ((Cell)this.cells.get(2)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime4");
            ((Cell)this.cells.get(3)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime5");
            ((Cell)this.cells.get(4)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime6");
            ((Cell)this.cells.get(5)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime7");
            ((Cell)this.cells.get(6)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime8");
            ((Cell)this.cells.get(7)).endTime = saved.getInt(key);
            key = new TextString("cdEndTime9");
            ((Cell)this.cells.get(8)).endTime = saved.getInt(key);
         }

         // cell1 likewise gates reading all nine states. The count is reset to 1 only when cell1's
         // state is 1, and each later open cell adds one, so saved states 1,1,0,1,0,0,0,0,0 give
         // 3. When cell1 is not 1, later open cells add to the current count.
         key = new TextString("cell1");
         if (saved.has(key)) {
            Cell cell = (Cell)this.cells.get(0);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               this.openCellCount = 1;
            }

            key = new TextString("cell2");
            cell = (Cell)this.cells.get(1);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell3");
            cell = (Cell)this.cells.get(2);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell4");
            cell = (Cell)this.cells.get(3);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell5");
            cell = (Cell)this.cells.get(4);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell6");
            cell = (Cell)this.cells.get(5);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell7");
            cell = (Cell)this.cells.get(6);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell8");
            cell = (Cell)this.cells.get(7);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }

            key = new TextString("cell9");
            cell = (Cell)this.cells.get(8);
            cell.state = saved.getInt(key);
            if (cell.state == 1) {
               ++this.openCellCount;
            }
         }

         loaded = true;
      }

      return loaded;
   }
}
