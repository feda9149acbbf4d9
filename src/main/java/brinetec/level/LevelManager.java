/*
 * Keeps a list of LevelEntry counters that load builds from a data array, one per non-null node.
 * tickDown lowers each entry's current by one per call, clamped at zero; setLevel overwrites
 * current and previous for every matching id; resetLevels restores current and previous from max.
 * The other methods read the list that load creates, so load must run first.
 */
package brinetec.level;

import brinetec.base.Element;
import brinetec.pet.ConfigKeys;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LevelManager extends Element {
   public ObjectList levels = null;

   public LevelManager() {
   }

   public final void tickDown() {
      int count = this.levels.size();

      for(int index = 0; index < count; ++index) {
         LevelEntry entry = (LevelEntry)this.levels.get(index);
         --entry.current;
         if (entry.current < 0) {
            entry.current = 0;
         }
      }

   }

   public final void setLevel(int id, int value) {
      int count = this.levels.size();

      for(int index = 0; index < count; ++index) {
         LevelEntry entry = (LevelEntry)this.levels.get(index);
         if (entry.id == id) {
            entry.current = value;
            entry.previous = value;
         }
      }

   }

   public final void load(DataArray array) {
      // The list is replaced on every load, so a null array leaves an empty list rather than the
      // old entries.
      this.levels = new ObjectList();
      if (array != null) {
         int count = array.size();

         for(int index = 0; index < count; ++index) {
            DataNode node = array.getNode(index);
            if (node != null) {
               LevelEntry entry = new LevelEntry();
               entry.id = node.getInt(ConfigKeys.getRSId());
               entry.lv = node.getInt(new TextString("Lv"));
               entry.current = node.getInt(ConfigKeys.getCD());
               // The configured value is stored less one: a value of 5 becomes current, max and
               // previous of 4.
               --entry.current;
               entry.max = entry.current;
               entry.previous = entry.current;
               this.levels.add(entry);
            }
         }
      }

   }

   public final void resetLevels() {
      int count = this.levels.size();

      for(int index = 0; index < count; ++index) {
         LevelEntry entry = (LevelEntry)this.levels.get(index);
         entry.current = entry.max;
         entry.previous = entry.current;
      }

   }
}
