package brinetec.companion;

import brinetec.base.Element;
import brinetec.battle7.HeroTemplate;
import brinetec.util.IntList;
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

   /** 品质，从1起（PetComparator and PetLevelComparator sort by it; screens show its colour and tier - 1） */
   public int tier;

   /** 种类，8 marks a special pet (PetManager.isSpecial) */
   public int category;

   /** 经验基数 */
   public int baseValue;

   /** 交易类型，2 marks a pet the shop lists */
   public int type;

   /** 需要的玩家等级 */
   public int level;

   public int slot;

   /** 类别编号，从101起（screens show code - 101） */
   public int code;

   public int count;

   public int power;

   public int displayNumber;

   public int nameId;

   public int descId;

   public int moveType;

   public TextString name;

   public TextString key;

   public TextString imageName;

   /** 技能ID */
   public IntList skillIds;

   /** 战斗模板，its stage is the evolution stage, from 1 */
   public HeroTemplate template;

   public Item()
   {
      this.skillIds = new IntList();
      this.template = new HeroTemplate();
   }
}
