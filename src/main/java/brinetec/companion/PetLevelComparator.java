package brinetec.companion;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * 宠物类型排序比较器
 * 用作对象列表排序的策略类
 */
public final class PetLevelComparator extends Sorter
{
   /**
    * 比较两个对象，用于排序
    * 先按品阶，再按类型ID排序
    * @param obj1 比较对象1
    * @param obj2 比较对象2
    * @return 比较结果：负数表示obj1小于obj2，0表示相等，正数表示obj1大于obj2
    */
   @Override
   public final int compare(Element obj1, Element obj2)
   {
      Item item1 = (Item)obj1;
      Item item2 = (Item)obj2;
      // Items sort by ascending tier, then by ascending type id, and compare as zero only when
      // both match.
      int levelDiff = item1.tier - item2.tier;
      return levelDiff == 0 ? item1.id - item2.id : levelDiff;
   }
}
