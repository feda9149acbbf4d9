package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.battle7.HeroUnit;
import brinetec.companion.Item;

public final class PlacedObject extends Element {
    public int value;
    public int cost;
    public int kind;
    public int backupValue;
    public Item template;
    public int slotIndex;

    public final void load(HeroUnit unit) {
        // value and cost both start from getPower. cost stays as the base that swapBaseValues
        // copies into value.
        value = unit.getPower();
        cost = unit.getPower();
        kind = unit.extraCrit;
        template = GameState2.getInstance().petTable.roster.getPetById(unit.templateId);
    }
}
