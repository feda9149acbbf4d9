/*
 * Orders Pet elements for a Sorter through a chain of optional keys, each consulted only when its
 * flag is on and only when all earlier keys tie: formation first, tier ascending, type id
 * ascending, star level descending, level descending, habitat first, and finally acquisition time
 * ascending. By default only formation and level are active; setSortOptions sets the others and
 * keeps level on.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * 宠物排序比较器
 * 用作对象列表排序的策略类，实现宠物多维度排序逻辑
 */
public final class PetComparator extends Sorter
{
   // 排序标志位
   /** 是否按上阵状态排序 */
   public boolean sortByStatus = true;
   
   /** 是否按品质排序 */
   public boolean sortByTier = false;
   
   /** 是否按类型排序 */
   public boolean sortByType = false;
   
   /** 是否按星级排序 */
   public boolean sortByStarLevel = false;
   
   /** 是否按等级排序 */
   public boolean sortByLevel = true;
   
   /** 是否按栖息地排序 */
   public boolean sortByHabitat = false;
   
   public PetComparator()
   {
   }
   
   /**
    * 比较两个对象，用于排序
    * 优先级：状态 > 品质 > 类型 > 星级 > 等级 > 栖息地 > 获得时间
    * @param obj1 比较对象1
    * @param obj2 比较对象2
    * @return 比较结果：负数表示obj1排在前，正数表示obj2排在前
    */
   @Override
   public final int compare(Element obj1, Element obj2)
   {
      // Both elements must be Pets; the casts throw for any other Element.
      Pet pet1 = (Pet)obj1;
      Pet pet2 = (Pet)obj2;
      
      boolean formation1;
      boolean formation2;
      
      // 按状态排序（上阵优先）
      if(this.sortByStatus)
      {
         formation1 = pet1.isFormation();
         formation2 = pet2.isFormation();
         
         if(formation1 != formation2)
         {
            // Example: pet1 in formation and pet2 not gives -1, so pet1 sorts first; temporary
            // pets count as not in formation.
            return formation1 ? -1 : 1;
         }
      }
      
      int tier1;
      int tier2;
      
      // 按品质排序（低品质优先）
      if(this.sortByTier)
      {
         tier1 = pet1.item.tier;
         tier2 = pet2.item.tier;
         
         if(tier1 != tier2)
         {
            return tier1 < tier2 ? -1 : 1;
         }
      }
      
      // 按类型排序
      if(this.sortByType)
      {
         // The tier1 and tier2 locals are reused here and below for type id, star level and level.
         tier1 = pet1.item.id;
         tier2 = pet2.item.id;
         
         if(tier1 != tier2)
         {
            return tier1 < tier2 ? -1 : 1;
         }
      }
      
      // 按星级排序（高星级优先）
      if(this.sortByStarLevel)
      {
         tier1 = pet1.getStarLevel();
         tier2 = pet2.getStarLevel();
         
         if(tier1 != tier2)
         {
            // Higher star first: stars 5 and 3 give -1, so the 5-star pet leads.
            return tier1 > tier2 ? -1 : 1;
         }
      }
      
      // 按等级排序（高等级优先）
      if(this.sortByLevel)
      {
         tier1 = pet1.getLevel();
         tier2 = pet2.getLevel();
         
         if(tier1 != tier2)
         {
            // Higher level first: levels 30 and 25 give -1 for the level-30 pet.
            return tier1 > tier2 ? -1 : 1;
         }
      }
      
      // 按栖息地排序（栖息地优先）
      if(this.sortByHabitat)
      {
         // The formation1 and formation2 locals are reused for the habitat test; temporary pets
         // count as not housed.
         formation1 = pet1.isHabitat();
         formation2 = pet2.isHabitat();
         
         if(formation1 != formation2)
         {
            return formation1 ? -1 : 1;
         }
      }
      
      // 最后按获得时间排序
      return pet1.dateline - pet2.dateline;
   }

   /**
    * 设置排序条件
    * @param byStatus 按状态排序
    * @param byTier 按品质排序
    * @param byType 按类型排序
    * @param byStarLevel 按星级排序
    * @param byHabitat 按栖息地排序
    */
   public final void setSortOptions(boolean byStatus, boolean byTier,
                        boolean byType, boolean byStarLevel,
                        boolean byHabitat)
   {
      // 设置排序标志
      this.sortByStatus = byStatus;
      this.sortByTier = byTier;
      this.sortByType = byType;
      this.sortByStarLevel = byStarLevel;
      // Level ordering has no parameter and is switched back on by every call.
      this.sortByLevel = true;  // 始终按等级排序
      this.sortByHabitat = byHabitat;
   }
}
