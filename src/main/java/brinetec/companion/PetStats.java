/*
 * Holds three ints in a fixed-size SecureIntList; PetRoster.loadLevels fills them from one level
 * row, and the getters read slots 0 to 2.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.util.SecureIntList;

/**
 * 宠物属性包
 * 存储三项属性值
 */
public final class PetStats extends Element
{
   public SecureIntList stats = new SecureIntList();
   
   public PetStats()
   {
      this.stats.setSize(3);
   }
   
   public final int getFirstStat()
   {
      return this.stats.get(0);
   }
   
   public final int getSecondStat()
   {
      return this.stats.get(1);
   }
   
   public final int getThirdStat()
   {
      return this.stats.get(2);
   }
}
