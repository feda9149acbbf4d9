/*
 * Holds the list of all villages and rebuilds it from a server data array. Each node supplies a
 * pId and a formula string that is split into items, resources and strength.
 */
package brinetec.village9;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 小村子
public final class VillageList extends Element {

    public ObjectList villages = null; // 所有小村子

    public VillageList() {
        // 初始化所有小村子
        villages = new ObjectList();
    }

    // 重新加载小村子的数据
    public final void loadVillages(DataArray dataArray) {
        // A null array leaves the current list untouched instead of clearing it.
        if (dataArray == null) {
            return;
        }
        // 清空数据
        villages.clear();
        // 加载所有小村子的信息
        int c = dataArray.size();
        for (int i = 0; i < c; i++) {
            DataNode dataNode = dataArray.getNode(i);
            // 新建村子
            Village village = new Village();
            // 加载村子的信息
            if (dataNode != null) {
                TextString name = new TextString();
                name.setValue("pId");
                if (dataNode.has(name)) {
                    village.pId = dataNode.getInt(name);
                }
                // 村子的其他信息
                name.setValue("formula");
                if (dataNode.has(name)) {
                    TextString formula = dataNode.getString(name);
                    if (!GameState2.isEmpty(formula)) {
                        // 按'|'分割
                        ObjectList list = formula.split('|');
                        // xxx:id1,id2
                        TextString item1 = (TextString) list.get(0);
                        // formula, item1, resource1 and resource2 are reused as holders for the
                        // delimiter once their own contents have been read.
                        formula.setValue(":");
                        // Everything after the first ':' is kept, then split at ',' into the two
                        // item ids.
                        item1 = item1.substringFrom(item1.indexOfText(formula) + 1);
                        formula.setValue(",");
                        int p = item1.indexOfText(formula);
                        village.itemId1 = item1.substring(0, p).toInt();
                        item1 = item1.substringFrom(p + 1);
                        village.itemId2 = item1.toInt();
                        // type:min
                        TextString resource1 = (TextString) list.get(1);
                        item1.setValue(":");
                        p = resource1.indexOfText(item1);
                        village.resource1Type = resource1.substring(0, p).toInt();
                        resource1 = resource1.substringFrom(p + 1);
                        village.resource1Min = resource1.toInt();
                        // type:min
                        TextString resource2 = (TextString) list.get(2);
                        resource1.setValue(":");
                        p = resource2.indexOfText(resource1);
                        village.resource2Type = resource2.substring(0, p).toInt();
                        resource2 = resource2.substringFrom(p + 1);
                        village.resource2Min = resource2.toInt();
                        // xxx:min
                        TextString strength = (TextString) list.get(3);
                        resource2.setValue(":");
                        p = strength.indexOfText(resource2);
                        // Only the number after ':' is used; the prefix is discarded.
                        strength = strength.substringFrom(p + 1);
                        village.requiredStrength = strength.toInt();
                    }
                }
            }
            villages.add(village);
        }
    }
}
