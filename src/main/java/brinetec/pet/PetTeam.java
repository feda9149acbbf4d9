/*
 * Builds a team of up to nine battle units, either from a saved data node or from the live pet
 * table, and totals its power. loadFromSave turns each saved pet into a HeroUnit, stores it in
 * petMap and in slotTable at its array position, and attaches optional artifact, contract, gem and
 * added-stat groups, each skipped when its save section is missing. createTeam instead reuses the
 * global tech state and slot layout. getActivePets reads the nine slots back through petMap, and
 * getTotalValue sums their power plus one tech effect.
 */
package brinetec.pet;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.contractdata.OwnedContract;
import brinetec.contractdata.VillageContractCache;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.forge.ForgeData;
import brinetec.gem2.GemPanel;
import brinetec.companion.Pet;
import brinetec.tech.TechTree;
import brinetec.battle7.BaseStats;
import brinetec.battle7.BattleUnit;
import brinetec.battle7.Equipment;
import brinetec.battle7.HeroUnit;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class PetTeam extends Element {
    public final void loadFromSave(DataNode n) {
        GameState2 gs = GameState2.getInstance();
        TechTree tt = new TechTree();
        // The new tree shares the global tech list object, so only the upgrades loaded from the
        // save's tech section belong to this team alone.
        tt.techList = gs.techState.techList;
        TextString key = new TextString();
        key.set("tech");
        DataArray techSection = n.getArray(key);
        tt.loadUpgrades(techSection);
        this.userInfo = tt;
        ForgeData fd = new ForgeData();
        key.set("artifacts");
        if (n.hasKey(key)) {
            fd.loadArtifacts(n.getArray(key));
            fd.unlockPrice = gs.artifactsData.unlockPrice;
            fd.stuffPrice = gs.artifactsData.stuffPrice;
        } else {
            // A null here, like vc and gem below, marks a missing section, and the per-pet loop
            // then attaches no group of that kind.
            fd = null;
        }
        VillageContractCache vc = new VillageContractCache();
        key.set("contract");
        if (n.hasKey(key)) {
            vc.loadOwned(n.getArray(key));
        } else {
            vc = null;
        }
        key.set("pets");
        DataArray pets = n.getArray(key);
        GemPanel gem = new GemPanel();
        key.set("MyGems");
        if (n.hasKey(key)) {
            gem.load(n.getArray(key));
        } else {
            gem = null;
        }
        // Added stats are collected before the pet loop, keyed by the section's key names, so each
        // pet can fetch its entry by id text; a pet with no entry gets none.
        ObjectMap addValues = new ObjectMap();
        key.set("addPetValue");
        if (n.hasKey(key)) {
            DataNode addSection = n.getNode(key);
            ObjectList names = addSection.keys();
            int count = names.size();
            for (int i = 0; i < count; i++) {
                TextString petName = (TextString) names.get(i);
                DataNode petSection = addSection.getNode(petName);
                BaseStats stats = new BaseStats();
                TextString innerKey = new TextString();
                // Each stat key is optional; a missing one leaves that field as the new BaseStats
                // set it.
                innerKey.set("PG");
                if (petSection.hasKey(innerKey)) {
                    stats.magicAtk = petSection.getInt(innerKey);
                }
                innerKey.set("JG");
                if (petSection.hasKey(innerKey)) {
                    stats.magicDef = petSection.getInt(innerKey);
                }
                innerKey.set("FG");
                if (petSection.hasKey(innerKey)) {
                    stats.speed = petSection.getInt(innerKey);
                }
                innerKey.set("PF");
                if (petSection.hasKey(innerKey)) {
                    stats.crit = petSection.getInt(innerKey);
                }
                innerKey.set("JF");
                if (petSection.hasKey(innerKey)) {
                    stats.dodge = petSection.getInt(innerKey);
                }
                innerKey.set("FF");
                if (petSection.hasKey(innerKey)) {
                    stats.hit = petSection.getInt(innerKey);
                }
                innerKey.set("BaoJi");
                if (petSection.hasKey(innerKey)) {
                    stats.hpAdd = petSection.getInt(innerKey);
                }
                innerKey.set("RenXing");
                if (petSection.hasKey(innerKey)) {
                    stats.atkAdd = petSection.getInt(innerKey);
                }
                innerKey.set("MingZhong");
                if (petSection.hasKey(innerKey)) {
                    stats.defAdd = petSection.getInt(innerKey);
                }
                innerKey.set("ShanBi");
                if (petSection.hasKey(innerKey)) {
                    stats.magicAtkAdd = petSection.getInt(innerKey);
                }
                innerKey.set("PoJi");
                if (petSection.hasKey(innerKey)) {
                    stats.magicDefAdd = petSection.getInt(innerKey);
                }
                innerKey.set("GeDang");
                if (petSection.hasKey(innerKey)) {
                    stats.speedAdd = petSection.getInt(innerKey);
                }
                innerKey.set("BiSha");
                if (petSection.hasKey(innerKey)) {
                    stats.hp = petSection.getInt(innerKey);
                }
                innerKey.set("QiShi");
                if (petSection.hasKey(innerKey)) {
                    stats.atk = petSection.getInt(innerKey);
                }
                innerKey.set("HP");
                if (petSection.hasKey(innerKey)) {
                    stats.def = petSection.getInt(innerKey);
                }
                innerKey.set("XianGong");
                if (petSection.hasKey(innerKey)) {
                    stats.accuracy = petSection.getInt(innerKey);
                }
                addValues.putValue(petName, stats);
            }
        }
        int petCount = pets.size();
        for (int idx = 0; idx < petCount; idx++) {
            // Null entries are skipped but still use up an index, so slot positions follow the
            // saved array: a null at index 2 means slotTable is not written for slot 2.
            DataNode petNode = pets.getNode(idx);
            if (petNode != null) {
                HeroUnit hu = new HeroUnit();
                hu.rng = tt;
                TextString keyStr = new TextString();
                // loadRecord fills the shared BattleUnit fields before the pet-specific keys below
                // are read.
                BattleUnit.loadRecord(hu, petNode);
                keyStr.set("mypId");
                if (petNode.hasKey(keyStr)) {
                    // The value read from mypId is the key for petMap, the slot table and every
                    // per-pet lookup below.
                    hu.extraCrit = petNode.getInt(keyStr);
                }
                keyStr.set("petGift");
                if (petNode.hasKey(keyStr)) {
                    DataNode giftNode = petNode.getNode(keyStr);
                    ObjectList giftNames = giftNode.keys();
                    int giftCount = giftNames.size();
                    for (int g = 0; g < giftCount; g++) {
                        keyStr = (TextString) giftNames.get(g);
                        DataNode giftInfo = giftNode.getNode(keyStr);
                        Equipment equip = new Equipment();
                        equip.loadRecord(giftInfo);
                        // Each gift's key name decides both its attrType and its index in
                        // skillList, so two gifts that map to the same type share one index.
                        int typeIndex = Equipment.typeFromFlags(keyStr);
                        equip.attrType = typeIndex;
                        StoreUtil.saveObject(hu.skillList, typeIndex, equip);
                    }
                }
                keyStr.set("WuLi");
                if (petNode.hasKey(keyStr)) {
                    hu.bonusAtk = petNode.getInt(keyStr);
                }
                keyStr.set("JueJi");
                if (petNode.hasKey(keyStr)) {
                    hu.bonusSpeed = petNode.getInt(keyStr);
                }
                keyStr.set("FaShu");
                if (petNode.hasKey(keyStr)) {
                    hu.bonusDef = petNode.getInt(keyStr);
                }
                keyStr.set("curHP");
                if (petNode.hasKey(keyStr)) {
                    hu.curHp = petNode.getInt(keyStr);
                } else {
                    // Without a saved current HP, refreshPower runs here as well as once more at
                    // the end of the loop.
                    hu.refreshPower();
                }
                StoreUtil.saveObject(this.petMap, hu.extraCrit, hu);
                this.slotTable.setSlot(idx, hu.extraCrit);
                if (fd != null) {
                    TextString artKey = new TextString("artifacts");
                    // The map from fd.groupByLevel for this pet id is stored under the artifacts
                    // key in emptyList.
                    ObjectMap artMap = fd.groupByLevel(hu.extraCrit);
                    hu.emptyList.putValue(artKey, artMap);
                }
                if (vc != null) {
                    OwnedContract contract = vc.findOwned(hu.extraCrit);
                    if (contract != null) {
                        key.set("contract");
                        // The contract is wrapped in its own map under the contract key, and that
                        // map is stored under the same key, giving emptyList one map per group
                        // like the others.
                        ObjectMap contractMap = new ObjectMap();
                        contractMap.putValue(key, contract);
                        hu.emptyList.putValue(key, contractMap);
                    }
                }
                if (gem != null) {
                    TextString gemsKey = new TextString("gems");
                    ObjectMap gemMap = gem.inventory.gemsForPet(hu.extraCrit);
                    hu.emptyList.putValue(gemsKey, gemMap);
                }
                // The id is turned into text to match the names collected from addPetValue; for id
                // 42 the lookup key is the text of 42.
                TextString petNumKey = TextString.ofInt(hu.extraCrit);
                TextString addKey = new TextString("addPetValue");
                ObjectMap addMap = new ObjectMap();
                BaseStats bs = (BaseStats) addValues.getValue(petNumKey);
                if (bs != null) {
                    addMap.putValue(addKey, bs);
                    hu.emptyList.putValue(addKey, addMap);
                }
                // Runs after all groups are attached, for every loaded pet.
                hu.refreshPower();
            }
        }
    }
    public PetTeam() {
        this.petMap = null;
        this.slots = null;
        // petMap and slotTable start empty; createTeam replaces slotTable.
        this.petMap = new ObjectMap();
        this.slotTable = new Layout();
    }

    public static PetTeam createTeam() {
        PetTeam team = new PetTeam();
        GameState2 gs = GameState2.getInstance();
        team.userInfo = gs.techState;
        // The team keeps the global layout object itself, not a copy, so both refer to the same
        // slot ids.
        team.slotTable = gs.petTable.petList.petIndex;
        for (int i = 0; i < 9; i++) {
            int petId = team.slotTable.getSlot(i);
            // Ids of zero or less mark empty slots; a positive id for which findActive returns
            // null is also left out of petMap.
            if (petId > 0) {
                TextString idStr = TextString.ofInt(petId);
                Pet pet = gs.petTable.petList.findActive(petId);
                if (pet != null) {
                    HeroUnit hu = pet.toInfo();
                    team.petMap.putValue(idStr, hu);
                }
            }
        }
        return team;
    }

    public final ObjectList getActivePets() {
        ObjectList active = new ObjectList();
        // Sized to nine so positions match slot indexes; slots with no positive id are not set.
        active.setSize(9);
        for (int i = 0; i < 9; i++) {
            int petId = this.slotTable.getSlot(i);
            if (petId > 0) {
                BattleUnit unit = (BattleUnit) StoreUtil.loadObject(this.petMap, petId);
                active.set(i, unit);
            }
        }
        return active;
    }

    public final int getTotalValue() {
        ObjectList active = this.getActivePets();
        int count = active.size();
        int total = 0;
        for (int i = 0; i < count; i++) {
            BattleUnit unit = (BattleUnit) active.get(i);
            // Unset positions are skipped, so three filled slots with powers 100, 200 and 50 give
            // 350.
            total = unit != null ? total + unit.getPower() : total;
        }
        // Tech effect 13 is added only when a tech tree is attached; without one the unit sum is
        // returned alone.
        return this.userInfo != null ? total + this.userInfo.getTechEffect(13) : total;
    }

    /**
     * Tech tree supplying the bonus in getTotalValue; from the save in loadFromSave or the global
     * tech state in createTeam.
     */
    public TechTree userInfo;
    /**
     * Units keyed by pet id, filled by loadFromSave through StoreUtil and by createTeam with id
     * text keys.
     */
    public ObjectMap petMap;
    public ObjectList slots;
    /**
     * Nine slot positions holding pet ids, read by getActivePets.
     */
    public Layout slotTable;
}
