/*
 * A building node that, besides the shared fields load reads, resolves a crop entry from a record
 * into crop. Capacity follows level, while yield and size come from the type whatever level or
 * slot is asked for.
 */
package brinetec.nodes;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.text3.ResourceInfo;
import brinetec.util.Dimension;
import brinetec.util.TextString;

public final class CropInputNode extends Building {

    @Override
    public final void applyRecord(DataNode record) {
        load(this, record);
        if (record == null) return;

        GameState2 gameState = GameState2.getInstance();
        TextString keyBuf = new TextString();

        // Three keys name the crop and are checked in this order. Each non-negative value
        // overwrites crop, so with i=2 and cropID=5 the layer for 5 wins. Negative or absent
        // values leave crop unchanged.
        keyBuf.setValue("i");
        if (record.has(keyBuf)) {
            int v = record.getInt(keyBuf);
            if (v >= 0) {
                crop = gameState.cropTable.findLayer(v);
            }
        }

        keyBuf.setValue("inputcId");
        if (record.has(keyBuf)) {
            int v = record.getInt(keyBuf);
            if (v >= 0) {
                crop = gameState.cropTable.findLayer(v);
            }
        }

        keyBuf.setValue("cropID");
        if (record.has(keyBuf)) {
            int v = record.getInt(keyBuf);
            if (v >= 0) {
                crop = gameState.cropTable.findLayer(v);
            }
        }
    }

    @Override
    public final int getCapacity() { return level; }

    @Override
    public final int getYield(int level) {
        return type.woodCost;
    }

    @Override
    public final Dimension getSize(int slot) {
        return type.size;
    }

    @Override
    public final void setLevel(int level) { this.level = level; }

    public ResourceInfo crop;
}
