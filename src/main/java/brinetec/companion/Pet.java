/*
 * Holds one owned pet instance: its id, acquisition time, building link, cooldown and status bits,
 * plus level, experience, star data and three trained stats packed into an eight-slot
 * SecureIntList. loadFrom fills these from a server DataNode key by key, leaving any field whose
 * key is absent untouched, resolves the type Item through the pet roster, and finally clears a
 * cooldown that has already ended. toInfo turns the pet into a HeroUnit for battle and writes
 * artifact, contract, dragon vein and gem data into the pet's own infoMap, which the unit shares.
 * statusFlags doubles as a temporary marker: -1 makes the status queries return false and makes
 * the status setters do nothing.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.battle7.Equipment;
import brinetec.battle7.HeroUnit;
import brinetec.battle7.ItemRef;
import brinetec.config.GameState2;
import brinetec.contractdata.OwnedContract;
import brinetec.data.DataNode;
import brinetec.dragon.DragonStats;
import brinetec.pet.StoreUtil;
import brinetec.tech.TechTree;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * 宠物实例类
 * 存储玩家拥有的宠物（随从）实例数据
 */
public final class Pet extends Element
{
   
   // === 基本信息 ===
   /** 
    * 我的随从ID
    */
   public int petId;
   
   /** 
    * 获得时间
    */
   public int dateline;
   
   /** 
    * 栖息的建筑ID
    */
   public int battleId;
   
   /** 
    * 冷却结束时间
    */
   public int cdEndTime;
   
   /** 
    * 随从状态位，-1表示临时状态
    */
   public int statusFlags;
   
   /** 
    * 冷却标志
    */
   public int cdRed;
   
   /**
    * Copied unchanged from the node's Succession key in loadFrom.
    */
   public int succession;
   
   /**
    * Copied unchanged from the node's Inherit key in loadFrom.
    */
   public int inherit;
   
   /**
    * 培养结果减当前值（武力、法术、绝技），trainingState 为1时等待保存或放弃
    */
   public int attackDelta;
   
   public int defenseDelta;
   
   public int speedDelta;
   
   public int trainingState;
   
   /**
    * 宠物类型信息
    */
   public Item item;
   
   public int extraN;
   
   public int extraO;
   
   public int extraP;
   
   public int extraQ;
   
   /**
    * Empty map registered in infoMap under the key from ItemRef.newEquipKey(); nothing in this
    * class adds to it.
    */
   public ObjectMap primaryMap = null;
   
   /**
    * 天赋
    */
   public ObjectMap gifts = null;
   
   /**
    * 信息表
    */
   public ObjectMap infoMap = null;
   
   /**
    * Slot layout: 0 level, 1 exp, 2 exp to next level, 3 WuLi, 4 FaShu, 5 JueJi, 6 star level, 7
    * star exp. Slot 7 is written only by loadFrom and has no getter here.
    */
   public SecureIntList attributes = new SecureIntList();
   
   public Pet()
   {
      // Must run before any accessor, since the accessors index slots 0 to 7.
      this.attributes.setSize(8);
      this.primaryMap = new ObjectMap();
      this.gifts = new ObjectMap();
      this.infoMap = new ObjectMap();
      TextString mapKey = ItemRef.newEquipKey();
      // infoMap groups the equipment and gift maps under their keys; toInfo later hands this same
      // infoMap object to the HeroUnit and adds more entries to it.
      this.infoMap.putValue(mapKey, this.primaryMap);
      mapKey = ItemRef.newTianFuKey();
      this.infoMap.putValue(mapKey, this.gifts);
   }
   
   /**
    * 等级
    */
   public final int getLevel()
   {
      return this.attributes.get(0);
   }
   
   public final void setLevel(int level)
   {
      this.attributes.set(0, level);
   }
   
   /**
    * 经验值
    */
   public final int getExp()
   {
      return this.attributes.get(1);
   }
   
   /**
    * 设置栖息状态
    */
   public final void setHabitatStatus(final boolean inHabitat)
   {
      // A temporary pet keeps statusFlags at exactly -1; changing any bit of -1 would make
      // isStatusTemp false, so the flag is left alone.
      if (!this.isStatusTemp())
      {
         this.statusFlags = MathUtil.setFlag(this.statusFlags, inHabitat, 0x1);
      }
   }
   
   public final void setExp(int exp)
   {
      this.attributes.set(1, exp);
   }
   
   /**
    * 星级（最小为1）
    */
   public final int getStarLevel()
   {
      return MathUtil.max(1, this.attributes.get(6));
   }
   
   /**
    * 设置上阵状态
    */
   public final void setFormationStatus(final boolean inFormation)
   {
      if (!this.isStatusTemp())
      {
         // Formation is bit 0x2 and habitat bit 0x1, so the two states are stored independently in
         // the same int.
         this.statusFlags = MathUtil.setFlag(this.statusFlags, inFormation, 0x2);
      }
   }
   
   public final void setStarLevel(int starLevel)
   {
      this.attributes.set(6, starLevel);
   }
   
   /**
    * 升级所需经验值
    */
   public final int getUpLevelExp()
   {
      return this.attributes.get(2);
   }
   
   public final void setUpLevelExp(int upLevelExp)
   {
      this.attributes.set(2, upLevelExp);
   }
   
   /**
    * 武力
    */
   public final int getWuLi()
   {
      return this.attributes.get(3);
   }
   
   public final void setWuLi(int wuLi)
   {
      this.attributes.set(3, wuLi);
   }
   
   /**
    * 法术
    */
   public final int getFaShu()
   {
      return this.attributes.get(4);
   }
   
   public final void setFaShu(int faShu)
   {
      this.attributes.set(4, faShu);
   }
   
   /**
    * 绝技
    */
   public final int getJueJi()
   {
      return this.attributes.get(5);
   }
   
   public final void setJueJi(int jueJi)
   {
      this.attributes.set(5, jueJi);
   }
   
   /**
    * 从数据节点加载宠物信息
    * @param node 数据节点
    */
   public final void loadFrom(DataNode node)
   {
      // Each key is optional, so the same method serves both a full load of a new pet and a
      // partial update of a pet already held (PetManager.loadMyPets reuses existing objects).
      int value = 0;
      TextString key = new TextString();
      key.setValue("mypId");
      if(node.has(key))
      {
         this.petId = node.getInt(key);
      }
      
      key.setValue("pId");
      if(node.has(key))
      {
         GameState2 gameState = GameState2.getInstance();
         value = node.getInt(key);
         // The roster's petMap is filled by PetRoster.loadTypes, so types need to be loaded before
         // pets for this lookup to find the type.
         this.item = gameState.petTable.roster.getPetById(value);
      }
      
      key.setValue("dateline");
      if(node.has(key))
      {
         this.dateline = node.getInt(key);
      }
      
      key.setValue("pLevel");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setLevel(value);
      }
      
      key.setValue("starLevel");
      if(node.has(key))
      {
         int rawStar = node.getInt(key);
         // A stored star level of 0 or below becomes 1; for example a raw 0 is saved as 1.
         value = rawStar > 0 ? rawStar : 1;
         this.setStarLevel(value);
      }
      
      key.setValue("pStarLevelExp");
      if(node.has(key))
      {
         value = node.getInt(key);
         // Star experience goes straight into slot 7; no setter wraps it.
         this.attributes.set(7, value);
      }
      
      key.setValue("WuLi");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setWuLi(value);
      }
      
      key.setValue("JueJi");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setJueJi(value);
      }
      
      key.setValue("FaShu");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setFaShu(value);
      }
      
      key.setValue("pLevelExp");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setExp(value);
      }
      
      key.setValue("pUpLevelExp");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.setUpLevelExp(value);
      }
      
      key.setValue("pStatusHabitat");
      if(node.has(key))
      {
         value = node.getInt(key);
         // The int is narrowed to its low byte before its bit 0 is tested, so only the lowest byte
         // of the value counts.
         boolean habitat = MathUtil.isBitSet((byte)value, 0);
         this.setHabitatStatus(habitat);
      }
      
      key.setValue("pStatusFormation");
      if(node.has(key))
      {
         value = node.getInt(key);
         boolean formation = MathUtil.isBitSet((byte)value, 0);
         this.setFormationStatus(formation);
      }
      
      // Read after habitat and formation on purpose: -1 overwrites those bits, and if the marker
      // were set first the two setters above would skip their update.
      key.setValue("pStatusTemp");
      if(node.has(key))
      {
         value = node.getInt(key);
         byte temp = (byte)value;
         // Because of the byte cast, 257 also counts as 1 and marks the pet temporary; any other
         // value leaves statusFlags as it is rather than clearing an existing marker.
         if(temp == 1)
         {
            this.statusFlags = -1;
         }
      }
      
      key.setValue("mybId");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.battleId = value;
      }
      
      key.setValue("cdEndTime");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.cdEndTime = value;
      }
      
      key.setValue("cdIsRed");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.cdRed = value;
      }
      
      key.setValue("petGift");
      if(node.has(key))
      {
         DataNode giftNode = node.getNode(key);
         ObjectList giftKeys = giftNode.keys();
         int giftCount = giftKeys.size();
       
         // Each child key of petGift names one gift; the key text itself is what yields the gift's
         // type.
         for(int i = 0; i < giftCount; ++i)
         {
            key = (TextString)giftKeys.get(i);
            int giftType = 0;
            DataNode giftData = giftNode.getNode(key);
            Equipment gift = new Equipment();
            gift.loadRecord(giftData);
            // The type comes from the key rather than from the loaded record, and it is written
            // back onto the gift so the object carries its own slot type.
            giftType = Equipment.typeFromFlags(key);
            gift.attrType = giftType;
            // Gifts are filed in the gifts map by type, which infoMap also holds under its gift
            // key.
            StoreUtil.saveObject(this.gifts, giftType, gift);
         }
      }
      
      key.setValue("Succession");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.succession = value;
      }
      
      key.setValue("Inherit");
      if(node.has(key))
      {
         value = node.getInt(key);
         this.inherit = value;
      }
      
      // Runs last so the cdEndTime and cdRed just loaded are checked against the current time; an
      // end time already passed resets both to 0.
      this.clearExpiredCd();
   }
   
   /**
    * 转换为战斗用的宠物卡片对象
    * @return HeroUnit 宠物信息对象
    */
   public final HeroUnit toInfo()
   {
      GameState2 gameState = GameState2.getInstance();
      TechTree techTree = gameState.techState;
      GameState2 state = GameState2.getInstance();
      
      // Builds a fresh unit on each call; only the maps below are shared with the pet.
      HeroUnit unit = new HeroUnit();
      // Fields map across as star level to extraMisc, instance id to extraCrit and type id to
      // templateId.
      unit.extraMisc = this.getStarLevel();
      unit.level = this.getLevel();
      unit.extraCrit = this.petId;
      // templateId has to be set before the next line, because getTemplate resolves the template
      // from it.
      unit.templateId = this.item.id;
      unit.templateValue = unit.getTemplate().value;
      unit.tier = this.item.tier;
      // skillList and emptyList are the pet's own gifts and infoMap objects, so every put and
      // remove below also changes this pet's infoMap.
      unit.skillList = this.gifts;
      unit.emptyList = this.infoMap;
      // WuLi maps to bonusAtk, FaShu to bonusDef and JueJi to bonusSpeed; the dragon vein values
      // are added on top further down.
      unit.bonusAtk = this.getWuLi();
      unit.bonusDef = this.getFaShu();
      unit.bonusSpeed = this.getJueJi();
      unit.rng = techTree;
      
      TextString key = new TextString("artifacts");
      int ownerId = this.petId;
      // A pet with id 0 is looked up as -1 in all four tables below (artifacts, contract, dragon,
      // gems).
      if(ownerId == 0)
      {
         ownerId = -1;
      }
      
      // The artifacts entry is always written, replacing whatever the previous call left in the
      // shared infoMap.
      ObjectMap data = state.artifactsData.groupByLevel(ownerId);
      unit.emptyList.putValue(key, data);
      key = new TextString("ContractInfo");
      OwnedContract contract = state.contractData.findOwned(ownerId);
      if(contract != null)
      {
         data = new ObjectMap();
         data.putValue(key, contract);
         unit.emptyList.putValue(key, data);
      }
      else
      {
         // Removing the key keeps a contract entry from an earlier call from staying in the shared
         // infoMap after the contract is gone.
         unit.emptyList.removeValue(key);
      }
      
      key = new TextString("DragonVein");
      DragonStats dragon = state.worldState.findDragon(ownerId);
      if(dragon != null)
      {
         data = new ObjectMap();
         data.putValue(key, dragon);
         unit.emptyList.putValue(key, data);
         // Example: WuLi 120 plus a dragon physAttack of 30 gives bonusAtk 150.
         unit.bonusAtk += dragon.physAttack;
         unit.bonusDef += dragon.magicPower;
         unit.bonusSpeed += dragon.ultimatePower;
      }
      else
      {
         unit.emptyList.removeValue(key);
      }
      
      // Unlike the contract and dragon entries, the gems entry is only added when data exists and
      // is not removed otherwise.
      data = state.gemData.inventory.gemsForPet(ownerId);
      if(data != null)
      {
         key = new TextString("gems");
         unit.emptyList.putValue(key, data);
      }
      
      // Called last so the power figure includes the dragon bonuses and every infoMap entry set
      // above.
      unit.refreshPower();
      return unit;
   }

   /**
    * 是否处于栖息
    */
   public final boolean isHabitat()
   {
      // A temporary pet reports false even though -1 has every bit set.
      return this.isStatusTemp() ? false : MathUtil.hasFlag(this.statusFlags, 0x1);
   }

   /**
    * 是否上阵
    */
   public final boolean isFormation()
   {
      return this.isStatusTemp() ? false : MathUtil.hasFlag(this.statusFlags, 0x2);
   }

   /**
    * 是否临时状态
    */
   public final boolean isStatusTemp()
   {
      return this.statusFlags == -1;
   }

   /**
    * 清除过期的冷却时间
    * 检查并清除过期的冷却时间和冷却标志
    */
   public final void clearExpiredCd()
   {
      // 获取当前时间
      GameState2 gameState = GameState2.getInstance();
      // calendarEnd supplies the current time in the same unit as cdEndTime.
      int now = gameState.calendarEnd.currentTime();
      
      // 检查冷却是否过期
      if(this.cdEndTime <= now)
      {
         this.cdEndTime = 0;
         this.cdRed = 0;
      }
   }
   
   /**
    * 是否镶嵌了宝石
    * @return true表示有，false表示没有
    */
   public final boolean hasItems()
   {
      GameState2 gameState = GameState2.getInstance();
      // Uses petId directly, without the 0 to -1 mapping that toInfo applies.
      return gameState.gemData.inventory.gemsForPet(this.petId).size() > 0;
   }
   
}
