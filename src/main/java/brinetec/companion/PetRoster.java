package brinetec.companion;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * 宠物名册
 * 存储宠物类型表和属性配置表
 */
public final class PetRoster extends Element
{
   public ObjectMap petMap = null;
   public ObjectList petListItems = null;
   public boolean loaded = false;
   /**
    * lockedCount, bits and maxCount feed PetList.calcExpValue, and bits is indexed by star level.
    */
   public int lockedCount;
   public SecureIntList bits;
   public int maxCount;
   
   public PetRoster()
   {
      this.petMap = new ObjectMap();
      this.petListItems = new ObjectList();
   }
   
   /**
    * 根据宠物ID获取宠物类型
    * @param petId 宠物ID
    * @return 宠物类型
    */
   public final Item getPetById(int petId)
   {
      // petMap is keyed by the decimal type id, and Pet.loadFrom resolves pId through here.
      TextString key = TextString.ofInt(petId);
      return (Item) this.petMap.getValue(key);
   }
   
   /**
    * 根据位置获取宠物属性包
    * @param index 属性位置（从1开始）
    * @return PetStats 对象，如果没有则返回 null
    */
   public final PetStats getStatsAt(int index)
   {
      // Index 1 maps to element 0, and an index past the end returns null.
      int listIndex = index - 1;
      return listIndex >= this.petListItems.size() ? null : (PetStats)this.petListItems.get(listIndex);
   }
}
