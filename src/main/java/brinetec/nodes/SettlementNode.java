/*
 * A building node holding settlement values read from records, the pet ids bound to it, and
 * per-level figures taken from its type's building specs. Records set a field only for keys that
 * are present, so missing keys keep earlier values. The level getters share one mapping: levels up
 * to 1 use the type, higher levels use spec level-2. checkStatus compares stock against a spec,
 * and refreshInfluence rebuilds targetIds from the active pets.
 */
package brinetec.nodes;

import brinetec.building.Building;
import brinetec.building.BuildingSpec;
import brinetec.companion.Pet;
import brinetec.data.DataNode;
import brinetec.util.Dimension;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.config.GameState2;

public final class SettlementNode extends Building {

    public SettlementNode() {
        this.targetIds = new IntList();
        // -1 marks that no record has supplied a ratio yet; applyRecord keeps it when neither of
        // its two keys is present.
        this.totalInfluRatio = -1;
    }

    @Override
    public final void applyRecord(DataNode record) {
        load(this, record);
        // load runs before this check and so also receives a null record; only the key reads below
        // are skipped.
        if (record == null) return;

        TextString keyBuf = new TextString();

        // "p"
        keyBuf.setValue("p");
        if (record.has(keyBuf)) {
            this.settlementDate = record.getInt(keyBuf);
        }
        // "settlementDate" overrides "p"
        keyBuf.setValue("settlementDate");
        if (record.has(keyBuf)) {
            this.settlementDate = record.getInt(keyBuf);
        }

        // "q"
        keyBuf.setValue("q");
        if (record.has(keyBuf)) {
            this.settlementMoney = record.getInt(keyBuf);
        }
        // "settlementMoney" overrides "q"
        keyBuf.setValue("settlementMoney");
        if (record.has(keyBuf)) {
            this.settlementMoney = record.getInt(keyBuf);
        }

        // "s"
        keyBuf.setValue("s");
        if (record.has(keyBuf)) {
            this.totalInfluRatio = record.getInt(keyBuf);
        }
        // "totalInfluRatio" overrides "s"
        keyBuf.setValue("totalInfluRatio");
        if (record.has(keyBuf)) {
            this.totalInfluRatio = record.getInt(keyBuf);
        }

        // "moneyDelta"
        keyBuf.setValue("moneyDelta");
        if (record.has(keyBuf)) {
            this.moneyDelta = record.getInt(keyBuf);
        }

        // "exTimes"
        keyBuf.setValue("exTimes");
        if (record.has(keyBuf)) {
            this.exTimes = record.getInt(keyBuf);
        }

        // "exCost"
        keyBuf.setValue("exCost");
        if (record.has(keyBuf)) {
            this.exCost = record.getInt(keyBuf);
        }

        // "exOutputMoney"
        keyBuf.setValue("exOutputMoney");
        if (record.has(keyBuf)) {
            this.exOutputMoney = record.getInt(keyBuf);
        }
    }

    @Override
    public final int getCapacity() { return level; }

    /** The level as text; the level is also how many pets the settlement holds ("2/3"). */
    public final TextString getLevelName(int level) { return TextString.ofInt(level); }

    public final void refreshInfluence() {
        // Clearing first keeps repeated calls from adding an id twice. Afterwards targetIds holds
        // the petId of each active pet whose battleId equals this buildingId, in list order.
        targetIds.clear();

        GameState2 gs = GameState2.getInstance();

        int count = gs.petTable.petList.activePets.list.size();
        int i = 0;
        for (; i < count; i++) {
            Pet pet = (Pet) gs.petTable.petList.activePets.getAt(i);
            if (pet.battleId == buildingId) {
                targetIds.add(pet.petId);
            }
        }
    }

    public final int getOffset(int level) {
        // Level 0 or 1 gives the type's height. Higher levels add exOutputMoney to spec level-2's
        // range, so range 4 with exOutputMoney 2 gives 6. A missing spec gives 0.
        if (level <= 1) {
            return type.height;
        }
        BuildingSpec spec = type.getBuilding(level - 2);
        if (spec == null) {
            return 0;
        }
        return spec.range + exOutputMoney;
    }

    public final int getStride(int level) {
        // Uses the same level mapping as getOffset, giving the type's slot or the spec's cooldown,
        // and 0 when the spec is absent.
        if (level <= 1) {
            return type.slot;
        }
        BuildingSpec spec = type.getBuilding(level - 2);
        return (spec == null) ? 0 : spec.cooldown;
    }

    @Override
    public final void setLevel(int level) { this.level = level; }
    public final void setSettlementMoney(int v) { this.settlementMoney = v; }
    public final void setTotalInfluRatio(int v) { this.totalInfluRatio = v; }

    public final int checkStatus() {
        // Returns 1 when the next level's requirements are met, a negative code otherwise.
        GameState2 gs = GameState2.getInstance();
        int levelOrStatus = level;

        // At or above gs.limits.maxLevel the result is -1. Otherwise the spec at max(0, level-1)
        // is used, so levels 0 and 1 both use spec 0 and level 3 uses spec 2. The checks run in
        // order and the first failure decides: -1 for no spec, -2 when counter 9 is below cost, -3
        // when stock 3 is below duration, and -4 when stock 0 is below capacity.
        if (levelOrStatus < gs.limits.maxLevel) {
            int idx = MathUtil.max(0, levelOrStatus - 1);
            BuildingSpec spec = type.getBuilding(idx);
            int gold = gs.getCounter(9);
            if (spec == null) {
                return -1;
            }
            if (gold < spec.cost) {
                return -2;
            }
            int energy = gs.playerData.stock.amount(3);
            if (energy < spec.duration) {
                return -3;
            }
            int resource = gs.playerData.stock.amount(0);
            if (resource < spec.capacity) {
                return -4;
            }
            return 1;
        }
        return -1;
    }

    @Override
    public final Dimension getSize(int level) {
        // With offsetByOne set, the level is raised by one before the usual mapping, so level 1
        // then reads spec 0's footprint instead of the type's size. A missing spec yields a fresh
        // Dimension.
        if (offsetByOne) {
            level = level + 1;
        }
        if (level <= 1) {
            return type.size;
        }
        BuildingSpec spec = type.getBuilding(level - 2);
        return (spec == null) ? new Dimension() : spec.footprint;
    }

    public int settlementDate;
    public int settlementMoney;
    public int totalInfluRatio;
    /** The influence before a building nearby was picked up, shown beside the new one while it moves. */
    public int baseBonus;
    public int moneyDelta;
    public int exTimes;
    public int exCost;
    public int exOutputMoney;
    public boolean offsetByOne;
    public int quantity;
    /**
     * Pet ids filled by refreshInfluence; created empty in the constructor, so it is never null.
     */
    public IntList targetIds;
}
