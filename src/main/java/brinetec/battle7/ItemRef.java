/*
 * Builds fresh Equip and TianFu key texts on each call and resolves equipId to a name through the
 * global buildingNameTable.
 */
package brinetec.battle7;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public class ItemRef extends Element
{
    public int equipId;
    
    public static TextString newEquipKey()
    {
        TextString id = new TextString();
        id.setValue("Equip");
        return id;
    }
    
    public static TextString newTianFuKey()
    {
        TextString id = new TextString();
        id.setValue("TianFu");
        return id;
    }
    
    public TextString equipRow()
    {
        GameState2 rows = GameState2.getInstance();
        return rows.buildingNameTable.getName(equipId);
    }
}
