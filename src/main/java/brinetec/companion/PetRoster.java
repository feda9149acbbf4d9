package brinetec.companion;

import brinetec.base.Element;
import brinetec.battle7.HeroTemplate;
import brinetec.battle7.HeroUnit;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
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
   
   /**
    * Fills petMap from the pet seed table, one entry a type under pId; the other keys are named
    * as Item's fields and, for the battle values, as HeroTemplate's.
    */
   public final void loadTypes(DataArray types)
   {
      TextString key = new TextString();
      for(int i = 0; i < types.size(); ++i)
      {
         DataNode node = types.getNode(i);
         Item item = new Item();
         key.setValue("pId");
         item.id = node.getInt(key);
         key.setValue("tier");
         item.tier = node.getInt(key);
         key.setValue("category");
         item.category = node.getInt(key);
         key.setValue("baseValue");
         item.baseValue = node.getInt(key);
         key.setValue("type");
         item.type = node.getInt(key);
         key.setValue("level");
         item.level = node.getInt(key);
         key.setValue("code");
         item.code = node.getInt(key);
         key.setValue("nameId");
         item.nameId = node.getInt(key);
         key.setValue("descId");
         item.descId = node.getInt(key);
         key.setValue("skillIds");
         DataArray skills = node.getArray(key);
         for(int j = 0; skills != null && j < skills.size(); ++j)
         {
            item.skillIds.add(skills.getInt(j));
         }
         HeroTemplate template = item.template;
         key.setValue("stage");
         template.stage = node.getInt(key);
         key.setValue("value");
         template.value = node.getInt(key);
         key.setValue("model");
         template.model = node.getInt(key);
         // No art ships: the type's picture stands under its model number.
         item.key = item.imageName = TextString.ofInt(template.model);
         key.setValue("profession");
         template.profession = node.getInt(key);
         key.setValue("baseHp");
         template.baseHp = node.getInt(key);
         key.setValue("basePhysAtk");
         template.basePhysAtk = node.getInt(key);
         key.setValue("basePhysDef");
         template.basePhysDef = node.getInt(key);
         key.setValue("baseMagicAtk");
         template.baseMagicAtk = node.getInt(key);
         key.setValue("baseMagicDef");
         template.baseMagicDef = node.getInt(key);
         key.setValue("baseSkillAtk");
         template.baseSkillAtk = node.getInt(key);
         key.setValue("baseSkillDef");
         template.baseSkillDef = node.getInt(key);
         key.setValue("baseAtk");
         template.baseAtk = node.getInt(key);
         key.setValue("baseMagic");
         template.baseMagic = node.getInt(key);
         key.setValue("baseSkill");
         template.baseSkill = node.getInt(key);
         key.setValue("baseCrit");
         template.baseCrit = node.getInt(key);
         key.setValue("baseAccuracy");
         template.baseAccuracy = node.getInt(key);
         key.setValue("baseDodge");
         template.baseDodge = node.getInt(key);
         key.setValue("baseBlock");
         template.baseBlock = node.getInt(key);
         key.setValue("baseKill");
         template.baseKill = node.getInt(key);
         key.setValue("baseKillRate");
         template.baseKillRate = node.getInt(key);
         key.setValue("baseArmorPierce");
         template.baseArmorPierce = node.getInt(key);
         key.setValue("baseMorale");
         template.baseMorale = node.getInt(key);
         this.petMap.putValue(TextString.ofInt(item.id), item);
         // A type's power is a new pet's of it (level 1), as HeroUnit.refreshPower gives a pet's.
         HeroUnit unit = new HeroUnit();
         unit.templateId = item.id;
         unit.level = 1;
         unit.refreshPower();
         item.power = unit.getPower();
      }
      this.loaded = true;
   }
   
   /**
    * Fills the level table from the petLevel seed: "levels" holds, a row a level from 1, the exp a
    * feed gives, its cost and the exp to the next level; "starRatio" is bits, by star level;
    * "levelRatio" is maxCount and "sameTypeCut" lockedCount.
    */
   public final void loadLevels(DataNode table)
   {
      TextString key = new TextString("levels");
      DataArray levels = table.getArray(key);
      this.petListItems.clear();
      for(int i = 0; i < levels.size(); ++i)
      {
         DataArray row = levels.getArray(i);
         PetStats stats = new PetStats();
         for(int j = 0; j < 3; ++j)
         {
            stats.stats.set(j, row.getInt(j));
         }
         this.petListItems.add(stats);
      }
      key.setValue("starRatio");
      DataArray ratios = table.getArray(key);
      this.bits = new SecureIntList();
      this.bits.setSize(ratios.size());
      for(int i = 0; i < ratios.size(); ++i)
      {
         this.bits.set(i, ratios.getInt(i));
      }
      key.setValue("levelRatio");
      this.maxCount = table.getInt(key);
      key.setValue("sameTypeCut");
      this.lockedCount = table.getInt(key);
   }
}
