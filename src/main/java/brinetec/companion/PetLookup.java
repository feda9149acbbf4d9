/*
 * Static lookups from a pet id to its template, info, name, icon and skill value. Templates and
 * infos come from skillDescTable maps keyed by the id's text, and names come from
 * buildingNameTable, with a fixed fallback text when the table returns null.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.dragon.DragonStats;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * 宠物查询
 * 负责宠物模板和宠物信息的查询
 */
public final class PetLookup extends Element
{
   public ObjectMap activeMap = null;
   public ObjectMap reserveMap = null;
   
   public PetLookup()
   {
      this.activeMap = new ObjectMap();
      this.reserveMap = new ObjectMap();
   }
   
   /**
    * 获取宠物技能值
    * @param pet 宠物对象
    * @return 龙脉技能值，为0时取宠物类型的默认值
    */
   public static int getPetStat(Pet pet)
   {
      GameState2 gameState = GameState2.getInstance();
      DragonStats dragon = gameState.worldState.findDragon(pet.petId);
      // A dragon skillId of 0 means none is set, so the type template's value is used instead.
      return dragon.skillId == 0 ? pet.item.template.value : dragon.skillId;
   }
   
   /**
    * 获取宠物名称
    * @param petId 宠物ID
    * @return 宠物名称
    */
   public static TextString getPetName(int petId)
   {
      PetTemplate info = findTemplate(petId);
      GameState2 gameState = GameState2.getInstance();
      
      TextString name = gameState.buildingNameTable.getName(info.nameRef);
      // A null name from the table falls back to the shared text from PetNameLookup.
      return name == null ? PetNameLookup.lookupName(1340908) : name;
   }
   
   /**
    * 获取宠物图标
    * @param petId 宠物ID
    * @return 图标路径
    */
   public static TextString getPetIcon(int petId)
   {
      return findTemplate(petId).imageKey;
   }
   
   /**
    * 获取宠物信息对象
    * @param petId 宠物ID
    * @return PetInfo 对象
    */
   public static PetInfo getPetInfo(int petId)
   {
      GameState2 gameState = GameState2.getInstance();
      TextString key = TextString.ofInt(petId);
      return (PetInfo) gameState.skillDescTable.infos.getValue(key);
   }

   /**
    * 获取宠物信息名称
    * @param petId 宠物ID
    * @return 宠物显示名称
    */
   public static TextString getPetInfoName(int petId)
   {
      PetInfo info = getPetInfo(petId);
      GameState2 gameState = GameState2.getInstance();
      // The name is resolved from the info's iconId, and the same fallback text applies.
      TextString name = gameState.buildingNameTable.getName(info.iconId);
      return name == null ? PetNameLookup.lookupName(1340908) : name;
   }

   private static PetTemplate findTemplate(int petId)
   {
      GameState2 gameState = GameState2.getInstance();
      TextString key = TextString.ofInt(petId);
      return (PetTemplate) gameState.skillDescTable.templates.getValue(key);
   }
}
