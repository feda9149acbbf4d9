/*
 * Applies server replies to the village scene, dispatched by response code in onResponse. world is
 * taken from GameState2 in the constructor, and setIsland must supply the scene before any reply
 * arrives, since every handler goes through island. Most codes share one pattern: read the
 * "mybuildings" array, find each building by its "mybId", apply the record and, for kind-1
 * buildings, recompute totalInfluRatio with the scene's pathFinder. Code 1077 also confirms or
 * removes a temporarily placed building, and 1088 also activates upgraded buildings. Code 1029
 * rebuilds the whole map, the pet cache, the time and the owner data before switching to the edit
 * state.
 */
package brinetec.island;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.building.BuildingRecord;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.player.PlayerCache;
import brinetec.view.Scene;
import brinetec.model.ScreenModelC;
import brinetec.nodes.SettlementNode;
import brinetec.task.BaseTask;
import brinetec.task.UpgradeTask;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.DateTime;
import brinetec.util.LongCounter;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.worship.WorshipData;

/**
 * Handles server responses for the village scene.
 */
public final class ServerMessageHandler extends Action
{
    /**
     * Cached game state shortcut.
     */
    public GameState2 world = (GameState2) nullElement;

    /**
     * Current island scene.
     */
    public VillageScene island = (VillageScene) nullElement;

    /**
     * world is fixed when the handler is built; island stays the null element until setIsland is
     * called.
     */
    public ServerMessageHandler()
    {
        this.world = GameState2.getInstance();        
    }

    /**
     * No per-step work; this handler only reacts to responses.
     */
    @Override 
    public final void onStep(int n) 
    { 
    }

    public final void setIsland(VillageScene island)
    {
        this.island = island;
    }

    /**
     * Dispatches server response messages by their code.
     */
    @Override 
    public final void onResponse(Response response) 
    {
        // Codes not listed are ignored. Codes 1079, 1087, 1088 and 1089 stop on a negative status
        // and proceed on status 0 or above, while 1029 does not check the status.
        switch (response.code) 
        {   
            // A status above 0 takes the removal path, status 0 takes the confirmation path, and a
            // negative status changes nothing.
            case 1077:
                {
                    ScreenModelC serverData = (ScreenModelC) response;
                    if (serverData.status > 0) 
                    {
                        TextString message = new TextString("message");
                        // The optional "message" entry is shown in a popup before the scene is
                        // updated.
                        if (serverData.controller.has(message)) 
                        {
                            message = serverData.controller.getString(message);
                            new CardPopup().showVariant(message, 6, 1, null);
                        }

                        // The building id is the negated lastTabIndex; for example, lastTabIndex 7
                        // disposes the building with id -7. The dialog and selection are closed
                        // afterwards, then the menu scene's quest state is refreshed.
                        int n = 0 - this.island.gameState.lastTabIndex;
                        this.island.findBuildingById(n).dispose();
                        this.island.closeDialog();
                        this.island.clearSelection();

                        ((brinetec.village.VillageScene) Scene.lookup(this.world.dialogLayer
                            ,this.world.menuViewName, true)).updateQuestState();

                        // The scene moves to the edit state only on this path; the status-0 path
                        // leaves the state as it is.
                        this.island.nextState = VillageScene.STATE_EDIT;
                    
                    } 
                    else if (serverData.status == 0) 
                    {
                        TextString listKey = new TextString();
                        listKey.setValue("mybuildings");
                        if (serverData.controller.has(listKey)) 
                        {
                            DataArray records = serverData.controller.getArray(listKey);
                            int n = records.size();
                            for (int i = 0; i < n; ++i) 
                            {
                                DataNode record = records.getNode(i);
                                TextString tempKey = new TextString();
                                tempKey.setValue("tempbuilding");
                                // A "tempbuilding" entry links the record to a building placed
                                // locally under a temporary id. Records without it update existing
                                // buildings by "mybId" instead.
                                if (record.has(tempKey)) 
                                {
                                    int tempId = record.getInt(tempKey);
                                    BaseTask tempTask 
                                        = this.island.findBuildingById(tempId);
                                    if (tempTask != null) 
                                    {
                        
                                        Building building = tempTask.building;
                                        
                                        // Read before applyRecord, so the check further down uses
                                        // the flag as it stood before the record was applied.
                                        boolean hidden = building.type.hidden;

                                        building.applyRecord(record);

                                        // A nonzero capacity after the record is applied triggers
                                        // the confirmation steps. A zero capacity skips them, but
                                        // the hidden-type check below still runs.
                                        if (building.getCapacity() != 0) 
                                        {

                                            this.world.sound.playEffect(3);

                                            // Looked up by the id the building has after
                                            // applyRecord; this task supplies the spawn position
                                            // and is refreshed.
                                            var placedTask 
                                                = this.island.findBuildingById(building.buildingId);
                                            
                                            building.confirmed = true;

                                            int amount = this.world.playerData.expDelta;
                                            this.world.playerData.expDelta = 0;

                                            this.island.spawnBuildings(2, amount, placedTask.posX, placedTask.posY, 0, this.island, 6);
                                                
                                            placedTask.refresh();
                                            
                                            // Kind-1 buildings are handled as SettlementNode, and
                                            // their totalInfluRatio is recomputed from the
                                            // buildings around their own x, y.
                                            if (tempTask.building.type.kind == 1) 
                                            {

                                                SettlementNode settlementNode 
                                                    = (SettlementNode) tempTask.building;
                                                settlementNode.totalInfluRatio 
                                                    = this.island.pathFinder.countResources(settlementNode, settlementNode.x, settlementNode.y);
                                            }
                                        }

                                        if (hidden) 
                                        {
                                            // Drop the pending record of this building type.
                                            BuildingManager buildingState = this.world.buildingState;
                                            int buildingId = tempTask.building.type.count;
                                            // Scans from the end and removes only the last record
                                            // whose buildingId equals the type's count. For
                                            // example, ids [4, 9, 4] with count 4 lose index 2 and
                                            // keep index 0.
                                            for (int i2 = buildingState.records.size() - 1; i2 >= 0; --i2) 
                                            {
                                                if (((BuildingRecord) buildingState.records.get(i2)).buildingId != buildingId) 
                                                    continue;

                                                buildingState.records.removeAt(i2);
                                                break;
                                            }
                                        }
                                    }
                                } 
                                else 
                                {
                                    
                                    TextString idKey = new TextString();
                                    idKey.setValue("mybId");
                                    // Records without "mybId", or whose building is not on the
                                    // map, are skipped.
                                    if (!record.has(idKey)) 
                                        continue;

                                    int buildingId = record.getInt(idKey);
                                    BaseTask task = this.island.findBuildingById(buildingId);
                                    if (task == null) 
                                        continue;

                                    task.building.applyRecord(record);
                                    if (task.building.type.kind != 1) 
                                        continue;

                                    SettlementNode settlement = (SettlementNode) task.building;
                                    settlement.totalInfluRatio = this.island.pathFinder.countResources(settlement, settlement.x, settlement.y);
                                }
                            }
                        }
                        // Runs once after all records, even when the list is absent, so the
                        // selector frame is re-evaluated against the updated buildings at the
                        // current mouse cell.
                        this.island.selector.placeBuilding(this.island.mouseX, this.island.mouseY);
                    }
                }
            break;
            // Only recomputes settlement influence; the records themselves are not applied to the
            // buildings.
            case 1079:
                {   

                    ScreenModelC serverData = (ScreenModelC) response;

                    if (serverData.status < 0) 
                        break;

                    TextString listKey = new TextString();
                    listKey.setValue("mybuildings");
                    if (!serverData.controller.has(listKey)) 
                        break;

                    DataArray records = serverData.controller.getArray(listKey);

                    for (int i = 0, n = records.size(); i < n; ++i) 
                    {

                        DataNode record = records.getNode(i);
                        TextString idKey = new TextString();
                        idKey.setValue("mybId");
                        if (!record.has(idKey)) 
                            continue;

                        int buildingId = record.getInt(idKey);
                        BaseTask task 
                            = this.island.findBuildingById(buildingId);

                        // Both a missing building and a building that is not kind 1 are skipped.
                        if (task == null || task.building.type.kind != 1) 
                            continue;

                        SettlementNode settlement = (SettlementNode) task.building;

                        settlement.totalInfluRatio = this.island.pathFinder.countResources(settlement, settlement.x, settlement.y);
                    }
                }
                break;
            // Applies each record to its building and redraws it through refresh.
            case 1087:
                {
                    ScreenModelC serverData = (ScreenModelC) response;

                    if (serverData.status < 0)
                        break;

                    TextString listKey = new TextString();
                    listKey.setValue("mybuildings");

                    if (!serverData.controller.has(listKey)) 
                        break;
                    DataArray records = serverData.controller.getArray(listKey);
                    for (int i = 0, n = records.size(); i < n; ++i) 
                    {
                        DataNode record = records.getNode(i);
                        TextString idKey = new TextString();
                        idKey.setValue("mybId");
                        if (!record.has(idKey)) 
                            continue;
                        
                        int buildingId = record.getInt(idKey);
                        BaseTask task = this.island.findBuildingById(buildingId);
                        if (task == null) 
                            continue;
                        
                        task.building.applyRecord(record);
                        task.refresh();
                    }
                }
                break;

            // Marks each listed building as finished: the record is applied, offsetByOne is
            // cleared and active is set before the redraw.
            case 1088:
                {
                    ScreenModelC serverData = (ScreenModelC) response;

                    if (serverData.status < 0)
                        break;

                    // Sound effect 3 plays once here and again for each record.
                    this.island.gameState.sound.playEffect(3);

                    TextString listKey = new TextString();
                    listKey.setValue("mybuildings");

                    if (serverData.controller.has(listKey)) 
                    {
                        DataArray records = serverData.controller.getArray(listKey);
                        for (int i = 0, n = records.size(); i < n; ++i) 
                        {
                            DataNode record = records.getNode(i);
                            TextString idKey = new TextString();
                            idKey.setValue("mybId");

                            if (!record.has(idKey)) 
                                continue;

                            int buildingId = record.getInt(idKey);
                            // Every entry that is found is cast to UpgradeTask, and its building
                            // to SettlementNode.
                            UpgradeTask upgradeTask =
                                (UpgradeTask) this.island.findBuildingById(buildingId);
                            if (upgradeTask == null)
                                continue;
                            upgradeTask.building.applyRecord(record);
                            SettlementNode settlementNode = (SettlementNode) upgradeTask.building;

                            settlementNode.offsetByOne = false;
                            settlementNode.active = true;

                            upgradeTask.redraw();

                            this.island.gameState.sound.playEffect(3);

                            // As in 1077, expDelta is read and cleared so the amount is
                            // consumed exactly once.
                            int amount = this.world.playerData.expDelta;
                            this.world.playerData.expDelta = 0;

                            // The spawn uses the consumed experience amount at the upgraded
                            // building's position.
                            this.island.spawnBuildings(2, amount, upgradeTask.posX, upgradeTask.posY, 0, this.island, 6);

                            if (upgradeTask.building.type.kind == 1) 
                            {
                                SettlementNode settlement = (SettlementNode) upgradeTask.building;
                                settlement.totalInfluRatio = this.island.pathFinder.countResources(settlement, settlement.x, settlement.y);
                            }
                        }
                    }
                    // The mission state is refreshed once per reply, even when the list is absent.
                    this.island.gameState.missionState.refresh();
                }
            break;

            // Identical steps to 1087: each record is applied and its task refreshed.
            case 1089:
                {
                    ScreenModelC serverData = (ScreenModelC) response;

                    if (serverData.status < 0)
                        break;

                    TextString listKey = new TextString();
                    listKey.setValue("mybuildings");

                    if (!serverData.controller.has(listKey)) 
                        break;
                    DataArray records = serverData.controller.getArray(listKey);
                    for (int i = 0, n = records.size(); i < n; ++i) 
                    {
                        DataNode record = records.getNode(i);
                        TextString idKey = new TextString();
                        idKey.setValue("mybId");
                        if (!record.has(idKey)) 
                            continue;
                        
                        int buildingId = record.getInt(idKey);
                        BaseTask task = this.island.findBuildingById(buildingId);
                        if (task == null) 
                            continue;
                        
                        task.building.applyRecord(record);
                        task.refresh();
                    }
                }
                break;

            // Loads the full village. While initMode is 0 nothing happens, not even the switch to
            // the edit state. The declarations here have no braces, so they share the switch's
            // scope.
            case 1029:

                ScreenModelC serverData = (ScreenModelC) response;
                
                GameState2 game = GameState2.getInstance();
                
                TextString key = new TextString();
                
                if (this.island.initMode == 0) 
                    break;

                key.setValue("serverTime");

                // serverTime is in seconds and is compared with the local calendar seconds.
                int serverTime = serverData.controller.getInt(key);
                
                int localTime = this.island.gameState.calendarEnd.getSeconds();
                
                int resync = 0;
                
                // A resync happens when no panel exists yet or the clocks differ by more than one
                // second. For example, local 100 with server 102 resyncs, while 101 does not.
                if(this.island.panel == null)
                {
                    resync = 1;
                }

                else if(MathUtil.abs(localTime-serverTime) > 1)
                {
                    resync = 1;
                }

                if(resync != 0)
                {
                    // Synchronise the server time
                    
                    LongCounter millis = LongCounter.parse(TextString.ofInt(serverTime).appendString("000"));
                    // The seconds become milliseconds by appending three zeros to their text, so
                    // 1234 becomes 1234000, and a fresh DateTime replaces the panel.
                    this.island.panel = new DateTime();
                    this.island.panel.setDate(millis);
                }

                key.setValue("friendUser");

                if(serverData.controller.has(key))
                {

                    // Friend data, when present, is merged into the current guild record; mapOwner
                    // below is set to that record either way.
                    DataNode friendNode = serverData.controller.getNode(key);

                    if(friendNode != null)
                    {

                        game.guildData.current.applyDataMap(friendNode, false);
                    }
                }

                this.island.mapOwner = game.guildData.current;

                key = new TextString("myWorship");
        
                if(serverData.controller.has(key))
                {

                    DataNode worshipNode = serverData.controller.getNode(key);
                    WorshipData worship = this.world.wishState;
                    
                    if(worshipNode != null)
                    {
                        // The new progress goes into a fresh next object that shares the current
                        // items reference.
                        worship.next = new WorshipData();
                        worship.next.items = worship.items;
                        worship.next.loadProgress(worshipNode);
                    }
                }

                // The same key object is reused. A null array skips the pet reload and leaves the
                // cache untouched.
                key.setValue("mypet");

                DataArray pets = serverData.controller.getArray(key);
                
                if(pets != null)
                {
                    

                    PlayerCache guild = game.guildData;
                
                    game = GameState2.getInstance();

                    // The cache is cleared and refilled with every listed pet, keyed by petId.
                    // Each pet's item is replaced by the roster entry with the same id.
                    guild.cache.clear();
                    
                    int petCount = pets.size();
                    for(int index = 0; index < petCount; ++index)
                    {

                        DataNode petNode = pets.getNode(index);

                        Pet pet = new Pet();
                        pet.loadFrom(petNode);
                        pet.item = game.petTable.roster.getPetById(pet.item.id);
            
                        TextString petKey = TextString.ofInt(pet.petId);
                        guild.cache.register(pet, petKey);
                    }
                }

                VillageScene scene = this.island;
                DataNode data = serverData.controller;

                // New map from server data
                scene.worldMap.buildings.clear();

                // The building list was cleared just above, so a reply without "mybuildings"
                // leaves the map without the player's own buildings.
                key.setValue("mybuildings");

                if(data.has(key))
                {
                
                    DataArray buildings = data.getArray(key);
                
                    if(buildings != null)
                    {
                        
                        Building building;
                        
                        int buildingCount = buildings.size();
                
                        for (int index = 0; index < buildingCount; ++index) {
                            DataNode buildingNode = buildings.getNode(index);

                            // 1. Building
                            building = Building.fromRecord(buildingNode);

                            // 2. BaseTask
                            BaseTask task = BaseTask.create(scene,building);

                            // 3. World Tile
                            scene.occupyCell(task);

                            // Settlement target ids are rebuilt from the pet cache filled above,
                            // so the pet block must run first. Every pet whose battleId equals
                            // this building's id is added, and then the game state is notified.
                            if(building.type.kind == 1)
                            {
                                SettlementNode settlement = (SettlementNode) building;
                            
                                settlement.targetIds.clear();
                                
                                game  = GameState2.getInstance();

                                int petTotal = game.guildData.cache.size();

                                // Collect the pets assigned to this building.
                                for(int petIndex = 0 ; petIndex < petTotal;++petIndex)
                                {
                                    Pet assignedPet = (Pet) game.guildData.cache.getAt(petIndex);
                                    
                                    if(assignedPet.battleId == settlement.buildingId)
                                    {
                                        settlement.targetIds.add(assignedPet.petId);
                                    }
                                }

                                scene.gameState.notifyBuilding(1,building);
                            }
                        }

                    }
                }
                    
                // Other players' buildings get a task and a cell, but no settlement or pet
                // handling.
                key.setValue("mybuildingsOther");

                if(data.has(key))
                {
                
                    DataArray others = data.getArray(key);
                    
                    if(others != null)
                    {
                        
                        int otherCount = others.size();
                
                        for (int index = 0; index < otherCount; ++index) {
                            
                            DataNode otherNode = others.getNode(index);

                            Building otherBuilding = Building.fromRecord(otherNode);
                            
                            BaseTask otherTask = BaseTask.create(scene,otherBuilding);
                            
                            scene.occupyCell(otherTask);
                        }

                    }
                }

                // Reached on every pass where initMode is not 0.
                this.island.nextState = VillageScene.STATE_EDIT;
            break;
        }
    }
}
