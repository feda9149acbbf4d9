/*
 * Keeps the player's pets in two registries keyed by the pet id's text: ordinary pets in
 * activePets, temporary-status pets in reservePets. The active count is measured against a cap
 * held in player attribute 10, which addPet raises when a new pet would not fit. calcExpValue
 * prices one pet from the roster tables with a cut for each extra housed pet of the same type, and
 * calcTotalValue, calcGainWithBonus and calcExpValueFor sum and scale that value for a settlement
 * node.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.Layout;
import brinetec.registry.ObjectRegistry;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.nodes.SettlementNode;
import brinetec.text3.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * 宠物列表管理类
 * 管理活动宠物和预备宠物
 */
public final class PetList extends Element
{
   
   /**
    * 活动宠物注册表
    */
   public ObjectRegistry activePets = null;
   
   /**
    * 预备宠物注册表
    */
   public ObjectRegistry reservePets = null;
   
   public Layout petIndex;
   
   public int slotA;
   
   public int slotB;
   
   public PetList()
   {
      this.activePets = new ObjectRegistry();
      this.reservePets = new ObjectRegistry();
      this.petIndex = new Layout();
   }
   
   /**
    * 活动宠物数量
    * @return 宠物数量
    */
   public final int activeCount()
   {
      return this.activePets.list.size();
   }
   
   /**
    * 计算加成后的产出
    * @param node 据点配置节点
    * @param targetIds 目标宠物ID列表
    * @return 产出值
    */
   public final int calcGainWithBonus(SettlementNode node, IntList targetIds)
   {
      int total = this.calcTotalValue(targetIds);
      // Adds the node's influence ratio as a percentage: a total of 200 with ratio 15 gives 200 +
      // 30 = 230; a total of 0 or less gives 0.
      return total > 0 ? total + node.totalInfluRatio * total / 100 : 0;
   }

   /**
    * 计算单个宠物的产出值
    * @param item 宠物类型/模板
    * @param level 宠物等级
    * @param starLevel 宠物星级
    * @param override 为true时不计同类栖息宠物的衰减
    * @return 产出值
    */
   private int calcExpValue(Item item, int level, int starLevel, final boolean override)
   {
      GameState2 gameState = GameState2.getInstance();
      int value = item.baseValue;
      // Integer steps, each truncating: baseValue 100, maxCount 10, level 5 gives (5000 + 10000) /
      // 100 = 150, and a star ratio of 120 in bits at index starLevel gives 180.
      value = (value * gameState.petTable.roster.maxCount * level + value * 100) / 100 * gameState.petTable.roster.bits.get(starLevel) / 100;
      
      // 按同类已栖息宠物的数量降低收益，最低为50%
      int percent = (override ? 1 : MathUtil.max(1, countMatchingPets(item.id))) - 1;
      // Example: 3 housed pets of the type and lockedCount 10 give 100 - 2 * 10 = 80, so 180
      // becomes 144; the floor below keeps it at half or more.
      percent = 100 - percent * gameState.petTable.roster.lockedCount;
      if(percent < 50)
      {
         percent = 50;
      }
      
      value = value * percent / 100;
      return value;
   }

   /**
    * 添加新随从
    * 处理新获得的宠物，添加到列表并显示提示
    * @return 数据中是否包含新宠物
    */
   public static boolean addNewPets(DataNode node)
   {
       boolean added;
       GameState2 gameState = GameState2.getInstance();
       TextString text = new TextString("newPets");
       if (node.has(text))
       {
           DataArray petArray;
           ObjectList messages = new ObjectList();
           // One notice is built per new pet; the method returns true whenever newPets exists,
           // even if the array is empty.
           int count = (petArray = node.getArray(text)).size();
         
           for(int i = 0; i < count; ++i)
           {
               DataNode petNode = petArray.getNode(i);
               Pet pet = new Pet();
               pet.loadFrom(petNode);
               // Missions are refreshed for each pet, but no full-list popup is shown, since one
               // combined message is added after the loop instead.
               gameState.petTable.petList.addPet(pet, true, false);
               text = TextTable.getString(1041332);
               TextString part = TextString.ofInt(pet.getStarLevel());
               // placeholder0 takes the star level and placeholder1 the type's name coloured by
               // its tier.
               text = text.replaceAll(gameState.placeholder0, part);
               ColorTheme theme = gameState.mapSettings;
               part = ColorTheme.qualityColor(pet.item.tier);
               part = gameState.buildingNameTable.getName(pet.item.id, part);
               text = text.replaceAll(gameState.placeholder1, part);
               messages.add(text);
           }
           if (gameState.petTable.petList.isFull())
           {
               messages.add(PetNameLookup.lookupName(1340917));
           }
           VipRewardClaimer claimer = new VipRewardClaimer();
           // All collected messages go to a single VipRewardClaimer.
           claimer.start(messages);
           added = true;
       }
       else
       {
           added = false;
       }
       return added;
    }

   /**
    * 添加随从
    * @param pet 宠物对象
    * @param refresh 是否刷新任务
    * @param notifyFull 列表已满时是否显示弹窗
    */
   public final void addPet(Pet pet, boolean refresh, boolean notifyFull)
   {
      GameState2 gameState = GameState2.getInstance();
      if(!pet.isStatusTemp())
      {
         // When the list is full, the cap in attribute 10 is raised to one above the active count,
         // so the pet is registered even at capacity; for example, with a cap of 20 and 20 pets
         // the cap becomes 21.
         while(this.isFull())
         {
            int slots = this.activeCount() + 1;
            gameState.playerData.attributes.set(10, slots);
         }
         
         TextString key = TextString.ofInt(pet.petId);
         this.activePets.register(pet, key);
         // After the raise the list is usually full again (21 of 21), which is when the popup
         // appears if notifyFull is set.
         if(notifyFull && this.isFull())
         {
            TextString message = PetNameLookup.lookupName(1340917);
            new CardPopup().showVariant(message, 6, 1, null);
         }
         
         PetManager manager = gameState.petTable;
         TextString typeKey = TextString.ofInt(pet.item.id);
         // Records the pet's type id in the manager's collected-type map; key and value are the
         // same text.
         if(!manager.ids.containsKey(typeKey))
         {
            manager.ids.putValue(typeKey, typeKey);
         }
         
         if(refresh)
         {
            GameState2.getInstance().missionState.refresh();
         }
      }
      else
      {
         TextString key = TextString.ofInt(pet.petId);
         // Temporary pets neither count toward the cap nor mark their type as collected.
         this.reservePets.register(pet, key);
      }
      
      if(refresh)
      {
         gameState.missionState.refresh();
      }
   }
   
   /**
    * 预备宠物数量
    * @return 预备宠物数量
    */
   public final int getReserveCount()
   {
      return this.reservePets.list.size();
   }

   /**
    * 移除预备宠物
    * @param id 宠物ID
    */
   public final void removeReserve(int id)
   {
      TextString key = TextString.ofInt(id);
      this.reservePets.removeKey(key);
   }

   /**
    * 统计特定类型宠物的数量
    * @param petId 宠物类型ID
    */
   public final int countByPetId(int petId)
   {
      int listSize = this.activeCount();
      int matCount = 0;
      for(int i = 0; i < listSize; ++i)
      {
         Pet pet = (Pet) this.activePets.getAt(i);
         // petId here is a type id compared against each active pet's item.id.
         matCount += pet.item.id == petId ? 1 : 0;
      }

      return matCount;
   }

   /**
    * 判断宠物列表是否已满
    * @return 是否满
    */
   public final boolean isFull()
   {
      GameState2 gameState = GameState2.getInstance();
      // Full means at or above the cap; a cap of 0 makes the list full even when empty.
      return this.activeCount() >= gameState.playerData.attributes.get(10);
   }

   /**
    * 查找活动宠物
    * @param id 宠物ID
    * @return 找到的宠物对象，或null
    */
   public final Pet findActive(int id)
   {
      TextString key = TextString.ofInt(id);
      return (Pet) this.activePets.getByKey(key);
   }

   /**
    * 查找预备宠物
    * @param id 宠物ID
    * @return 找到的宠物对象，或null
    */
   public final Pet findReserve(int id)
   {
      TextString key = TextString.ofInt(id);
      return (Pet) this.reservePets.getByKey(key);
   }

   /**
    * 统计栖息在建筑中的指定类型宠物数量
    */
   public final int countMatchingPets(int itemId)
   {
      GameState2 gameState = GameState2.getInstance();
      int listSize = this.activePets.list.size();
      int matCount = 0;

      for(int i = 0; i < listSize; ++i)
      {
         Pet pet = (Pet)this.activePets.getAt(i);
         // A pet counts only if it is housed, of the given type, and its battleId still names an
         // existing building.
         matCount += (pet.isHabitat() && pet.item.id == itemId && gameState.buildingState.findById(pet.battleId) != null) ? 1 : 0;
      }

      return matCount;
   }

   /**
    * 移除活动宠物
    * @param id 宠物ID
    */
   public final void removeActive(int id)
   {
      TextString key = TextString.ofInt(id);
      this.activePets.removeKey(key);
   }

   /**
    * 获取宠物的产出值
    * @param petId 宠物ID
    * @param override 为true时不计同类栖息宠物的衰减
    * @return 产出值，找不到宠物时为0
    */
   public final int getPetValue(int petId, final boolean override)
   {
       Pet pet;
       boolean found = false;
     
       // The active registry is searched first, then the reserve; a pet in neither is worth 0.
       if((pet = this.findActive(petId)) == null)
       {
           if((pet = this.findReserve(petId)) != null)
           {
               found = true;
           }
       }
       else
       {
           found = true;
       }
     
       int value = 0;
       if(found)
       {
           int level = pet.getLevel();
           int starLevel = pet.getStarLevel();
           value = this.calcExpValue(pet.item, level, starLevel, override);
       }
     
       return value;
    }

   /**
    * 计算宠物的产出值（不计衰减）
    * @param item 宠物类型
    * @param level 宠物等级
    * @param starLevel 宠物星级
    * @return 产出值
    */
   public final int calcExpValueDefault(final Item item, final int level, final int starLevel)
   {
      return this.calcExpValue(item, level, starLevel, true);
   }

   /**
    * 计算宠物列表的总产出值
    * @param petIds 宠物ID列表
    * @return 总产出值
    */
   public final int calcTotalValue(IntList petIds)
   {
      int count = petIds.size();
      int total = 0;
      for(int i = 0; i < count; ++i)
      {
         // Each pet is priced with the same-type cut applied.
         total += this.getPetValue(petIds.get(i), false);
      }
      
      return total;
   }

   /**
    * 计算据点当前积累的产出
    * @param node 据点配置
    * @return 积累值
    */
   public final int calcExpValueFor(SettlementNode node)
   {
      GameState2 gameState = GameState2.getInstance();
      // Seconds since the node's last settlement.
      int elapsed = gameState.calendarEnd.currentTime() - node.settlementDate;
      int perHour = this.calcTotalValue(node.targetIds);
      int limit = node.getOffset(node.level);
      int result = 0;
      if(perHour > 0)
      {
         perHour = perHour + node.totalInfluRatio * perHour / 100;
         // Seconds needed to reach the cap, rounded up to whole hours: limit 1000 at 120 per hour
         // needs 9 hours, so 32400 seconds, and elapsed time is capped there.
         result = (limit + perHour - 1) / perHour * 3600;
         elapsed = elapsed <= result ? elapsed : result;
         result = elapsed / 3600;
         elapsed = elapsed % 3600;
         // Whole hours plus a pro-rated part: 5400 seconds at 120 per hour is 120 + 1800 * 120 /
         // 3600 = 180.
         result = result * perHour + elapsed * perHour / 3600;
      }
      
      result += node.settlementMoney;
      // The sum with the stored settlementMoney is clamped to the range 0 to the node's limit,
      // even when the per-hour value is zero.
      result = MathUtil.clamp(result, 0, limit);
      return result;
   }
}
