package brinetec.companion;

import brinetec.base.Element;
import brinetec.battle7.HeroTemplate;
import brinetec.util.TextString;

/**
 * 宠物类型
 * One pet type from the pet table: a Pet holds it as item, PetRoster keys it by its decimal id,
 * and battle units take their HeroTemplate from it.
 */
public final class Item extends Element
{
   /** 类型ID */
   public int id;

   /** 星级（PetLevelComparator sorts by it, then by id） */
   public int tier;

   /** 品质 */
   public int quality;

   /** 种类，8 marks a material pet (PetManager.isMaterial) */
   public int category;

   /** 经验基数 */
   public int baseValue;

   public int type;

   public int typeId;

   public int level;

   public int requiredLevel;

   public int rank;

   public int rarity;

   public int slot;

   public int code;

   public int count;

   public int limit;

   public int power;

   public int displayNumber;

   public int nameId;

   public int descId;

   public int moveType;

   public TextString name;

   public TextString key;

   public TextString imageName;

   /** 战斗模板 */
   public HeroTemplate template;

   public Item()
   {
      this.template = new HeroTemplate();
   }
}
