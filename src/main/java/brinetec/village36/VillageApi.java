/*
 * Talks to the server's villagecp catch2 controller and folds its replies into the shared
 * GameState2. The two senders build a DataNode request and pass it to mapNodes.sendRequest,
 * together with the unified GameState's serverHost and the given Action. Every parser passes the
 * reply's mysearchedpets child to RadarState.readCooldownAndPets. Some parsers also rebuild
 * starRates from allpets, apply the user child to playerData, or add newPets entries to the pet
 * table.
 */
package brinetec.village36;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VillageApi
{
  /**
   * getInfo carries an empty request body.
   */
  public static void requestVillageInfo(Action action)
  {
    GameState2 gs = GameState2.getInstance();
    TextString module = new TextString("villagecp");
    TextString controller = new TextString("catch2");
    TextString op = new TextString("getInfo");
    DataNode req = new DataNode();
    GameState gsUnified = GameState.getInstance();
    gs.mapNodes.sendRequest(gsUnified.serverHost, module, controller, op, 1500, req, false, true, true, action);
  }
  
  public static void sendCatch(Action action, boolean isBall, int petId)
  {
    GameState2 gs = GameState2.getInstance();
    TextString module = new TextString("villagecp");
    TextString controller = new TextString("catch2");
    TextString op = new TextString("catch");
    DataNode req = new DataNode();
    
    TextString key = new TextString("Id");
    req.put(key, petId);
    
    key.setValue("isBall");
    // isBall goes out as 1 or 0, next to the pet's Id.
    if (isBall)
    {
      req.put(key, 1);
    }
    else
    {
      req.put(key, 0);
    }
    GameState gsUnified = GameState.getInstance();
    gs.mapNodes.sendRequest(gsUnified.serverHost, module, controller, op, 1503, req, true, true, true, action);
  }
  
  /**
   * starRates is cleared even when allpets is absent; empty parts are skipped, so "4,,7," adds
   * only 4 and 7.
   */
  public static void handleSearchedPets(DataNode node)
  {
    GameState2 gs = GameState2.getInstance();
    TextString key = new TextString("mysearchedpets");
    DataNode sub = node.getChild(key);
    gs.profile.radar.readCooldownAndPets(sub);
    gs.profile.radar.starRates.clear();
    key.setValue("allpets");
    if (node.hasKey(key))
    {
      TextString raw = node.getString(key);
      ObjectList parts = raw.split(',');
      int cnt = parts.size();
      int i = 0;
      while (i < cnt)
      {
        TextString part = (TextString) parts.get(i);
        if (part.length() > 0)
        {
          int id = part.toInt();
          gs.profile.radar.starRates.add(id);
        }
        i++;
      }
    }
  }
  
  /**
   * Same as handleSearchedPets, except that every comma-separated part, empty ones included, goes
   * through toInt.
   */
  public static void handleSearchedPetsAll(DataNode node)
  {
    GameState2 gs = GameState2.getInstance();
    TextString key = new TextString("mysearchedpets");
    DataNode sub = node.getChild(key);
    gs.profile.radar.readCooldownAndPets(sub);
    gs.profile.radar.starRates.clear();
    key.setValue("allpets");
    if (node.hasKey(key))
    {
      TextString raw = node.getString(key);
      ObjectList parts = raw.split(',');
      int cnt = parts.size();
      int i = 0;
      while (i < cnt)
      {
        TextString part = (TextString) parts.get(i);
        int id = part.toInt();
        gs.profile.radar.starRates.add(id);
        i++;
      }
    }
  }
  
  /**
   * Refreshes radar and player data from the reply, then adds each newPets entry to petList with
   * the flags true, false. hasNewPets becomes true only if at least one entry was read, so an
   * empty or absent array leaves it false.
   */
  public static Response parseNewPets(DataNode node)
  {
    NewPetsReply reply = new NewPetsReply();
    
    GameState2 gs = GameState2.getInstance();
    TextString key = new TextString("mysearchedpets");
    DataNode sub = node.getChild(key);
    gs.profile.radar.readCooldownAndPets(sub);
    
    key.setValue("user");
    DataNode user = node.getChild(key);
    gs.playerData.applyDataMap(user, true);
    
    key.setValue("newPets");
    if (node.hasKey(key))
    {
      DataArray arr = node.getArray(key);
      int cnt = arr.size();
      int i = 0;
      while (i < cnt)
      {
        DataNode entry = arr.getNode(i);
        Pet pet = new Pet();
        pet.loadFrom(entry);
        gs.petTable.petList.addPet(pet, true, false);
        
        reply.hasNewPets = true;
        i++;
      }
    }
    return reply;
  }
  
  /**
   * Only refreshes the cooldown and the found pets; starRates and player data are left alone.
   */
  public static void handleSearchedSelf(DataNode node)
  {
    GameState2 gs = GameState2.getInstance();
    DataNode sub = node.getChild(new TextString("mysearchedpets"));
    gs.profile.radar.readCooldownAndPets(sub);
  }
  
  /**
   * Works like parseNewPets, but adds pets with the flags true, true and sets no new-pet flag. It
   * also parses the petLists array, read without a key check, into the reply's groups.
   */
  public static VillageReply parseVillage(DataNode node)
  {
    VillageReply reply = new VillageReply();
    
    GameState2 gs = GameState2.getInstance();
    TextString key = new TextString("mysearchedpets");
    DataNode sub = node.getChild(key);
    gs.profile.radar.readCooldownAndPets(sub);
    
    key.setValue("user");
    DataNode user = node.getChild(key);
    gs.playerData.applyDataMap(user, true);
    
    key.setValue("newPets");
    if (node.hasKey(key))
    {
      DataArray arr = node.getArray(key);
      int cnt = arr.size();
      int i = 0;
      while (i < cnt)
      {
        DataNode entry = arr.getNode(i);
        Pet pet = new Pet();
        pet.loadFrom(entry);
        gs.petTable.petList.addPet(pet, true, true);
        i++;
      }
    }
    
    key.setValue("petLists");
    DataArray arr = node.getArray(key);
    reply.pets.parseGroups(arr);
    return reply;
  }
}
