/*
 * Upgrade rule for one bonus type, read field by field from a data node.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class UpgradeConfig extends Element {
    public int levelStep;
    public int bType;
    public int addEachNum;
    public int addTotalNum;
    public int levelMax;

    public UpgradeConfig() {
        levelStep = 0;
        bType = 0;
        addEachNum = 0;
        addTotalNum = 0;
        levelMax = 0;
    }

    /**
     * Each key is read only when present, so missing keys keep their current values, which start
     * at 0.
     */
    public final void loadConfig(DataNode node) {
        TextString str = new TextString();
        str.setValue("levelStep");
        if (node.has(str)) {
            levelStep = node.getInt(str);
        }
        str.setValue("bType");
        if (node.has(str)) {
            bType = node.getInt(str);
            // Stored one lower than in the data: a bType of 2 in the node becomes 1, the value
            // UpgradeCalculator.calculateUpgrade compares its type with.
            bType--;
        }
        str.setValue("addEachNum");
        if (node.has(str)) {
            addEachNum = node.getInt(str);
        }
        str.setValue("levelMax");
        if (node.has(str)) {
            levelMax = node.getInt(str);
        }
        str.setValue("addTotalNum");
        if (node.has(str)) {
            addTotalNum = node.getInt(str);
        }
    }
}
