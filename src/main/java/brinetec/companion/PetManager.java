/*
 * Owns the pet list, the roster of type tables, and ids, a map of collected type ids whose keys
 * and values are both the id's text. loadMyPets merges the server's list of owned pets into
 * petList, whose addPet records each new active pet's type in ids; requestAddPets reports any held
 * type not yet in ids to the server. The remaining methods filter or count active pets by type,
 * category or housing building.
 */
package brinetec.companion;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.requests.ServerRequests;
import brinetec.registry.ObjectRegistry;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * 随从/宠物管理器
 * 负责宠物列表、已收集宠物ID和宠物配置表
 */
public final class PetManager extends Element
{
   public boolean changed;
   public ObjectMap ids = null;
   public PetList petList = new PetList();
   public PetRoster roster = new PetRoster();
   
   
   public PetManager()
   {
      this.petList = new PetList();
      this.ids = new ObjectMap();
   }

   

   /**
    * The player's pets as the village's data lists them under "mypets": a pet already held is
    * updated in place, any other is added.
    */
   public final void loadMyPets(DataNode data)
   {
      TextString key = new TextString("mypets");
      DataArray pets = data.getArray(key);
      // A missing mypets array ends the loop at once.
      for(int i = 0; pets != null && i < pets.size(); ++i)
      {
         DataNode node = pets.getNode(i);
         key.setValue("mypId");
         // Only the active registry is searched for an existing pet with this id.
         Pet pet = this.petList.findActive(node.getInt(key));
         if(pet != null)
         {
            pet.loadFrom(node);
            continue;
         }
         pet = new Pet();
         pet.loadFrom(node);
         // New pets are added without a mission refresh or a full-list popup.
         this.petList.addPet(pet, false, false);
      }
   }

   /**
    * 是否为特殊宠物（类别为8）
    */
   public static boolean isSpecial(Pet pet)
   {
      return pet.item.category == 8;
   }
   
   public final ObjectList getSpecialPets()
   {
      ObjectList specialPets = new ObjectList();
      // Only active pets are scanned, in registry order.
      int listSize = petList.activePets.list.size();
      
      for(int idx = 0; idx < listSize; ++idx)
      {
         Pet pet = (Pet)petList.activePets.getAt(idx);
         if(isSpecial(pet))
         {
            specialPets.add(pet);
         }
      }
      
      return specialPets;
   }
   
   /**
    * 是否已收集该宠物ID
    */
   public final boolean containsId(int petId)
   {
      TextString idStr = TextString.ofInt(petId);
      return this.ids.containsKey(idStr);
   }
   
   /**
    * 获取剩余可容纳宠物位置
    */
   public final int getRemainingSlots()
   {
      GameState2 gameState = GameState2.getInstance();
      int listSize = this.petList.activePets.list.size();
      int maxSlots = gameState.playerData.attributes.get(10);
      // Uses the same attribute-10 cap as PetList.isFull; zero or less means the list is full.
      return maxSlots - listSize;
   }
   
   /**
    * 是否还没收集这种宠物ID
    * @param petId 宠物ID
    * @return true表示还没收集，false表示已收集
    */
   /** The pet's icon: the picture of its board (pak named by the pet id) in the art cache. */
   public final brinetec.util.Sprite getIcon(int petId)
   {
      return GameState2.getInstance().tileLayer.getDescByIndex(petId, null).image.sprite;
   }

   /**
    * Negation of containsId.
    */
   public final boolean lacksId(int petId)
   {
      TextString idStr = TextString.ofInt(petId);
      return !this.ids.containsKey(idStr);
   }
   
   /**
    * 获取指定类型且已栖息在建筑中的宠物的建筑ID表
    */
   public final ObjectRegistry getPetIdMap(int typeId)
   {
      GameState2 gameState = GameState2.getInstance();
      TextString key = new TextString();
      ObjectRegistry cardMap = new ObjectRegistry();
      int listSize = this.petList.activePets.list.size();
      
      for(int idx = 0; idx < listSize; ++idx)
      {
         Pet pet = (Pet)this.petList.activePets.getAt(idx);
         // The pet must be of the type, have a positive battleId, and that building must still
         // exist; housed status is not checked.
         if(pet.item.id == typeId && pet.battleId > 0 && gameState.buildingState.findById(pet.battleId) != null)
         {
            key = TextString.ofInt(pet.battleId);
            // Building ids are kept distinct: three pets in buildings 12, 12 and 40 give the keys
            // 12 and 40.
            if(!cardMap.containsKey(key))
            {
               cardMap.register(key, key);
            }
         }
      }
      
      return cardMap;
   }
   
   /**
    * 向服务器提交尚未收集的宠物ID
    */
   public final void requestAddPets()
   {
      IntList addPetIds = new IntList();
      int listSize = this.petList.activePets.list.size();
    
      for(int idx = 0; idx < listSize; ++idx)
      {
         Pet pet = (Pet)this.petList.activePets.getAt(idx);
         // Types from both registries are gathered once each, skipping any already in ids.
         if(!this.containsId(pet.item.id) && addPetIds.indexOf(pet.item.id) < 0)
         {
            addPetIds.add(pet.item.id);
         }
      }
    
      listSize = this.petList.reservePets.list.size();
      for(int idx = 0; idx < listSize; ++idx)
      {
         Pet pet = (Pet)this.petList.reservePets.getAt(idx);
         if(!this.containsId(pet.item.id) && addPetIds.indexOf(pet.item.id) < 0)
         {
            addPetIds.add(pet.item.id);
         }
      }
    
      if(addPetIds.size() > 0)
      {
         ServerRequests requests = GameState2.getInstance().mapNodes.serverRequests;
         GameState2 gameState = GameState2.getInstance();
         TextString module = new TextString("manorcp");
         TextString controller = new TextString("pet");
         TextString action = new TextString("addPetsOnce");
         DataNode params = new DataNode();
         TextString paramKey = new TextString();
       
         paramKey.setValue("isNew");
         params.put(paramKey, 1);
         TextString pids = null;
       
         int idCount = addPetIds.size();
       
         for(int j = 0; j < idCount; ++j)
         {
            int petId = addPetIds.get(j);
            if(pids == null)
            {
               pids = new TextString();
            }
            else
            {
               pids = pids.appendString(",");
            }
            // Builds a comma-separated id list, for example 3,7,9, with no leading comma.
            pids = pids.appendInt(petId);
         }
       
         paramKey.setValue("pids");
         params.put(paramKey, pids);
         GameState state = GameState.getInstance();
       
         // ids is not updated here; types become collected only through PetList.addPet.
         gameState.mapNodes.sendRequest(state.serverHost, module, controller, action, 1111, params, true, true, true, null);
      }
   }
}
