/*
 * Keeps the crop entries as ResourceInfo objects in items, rebuilt from a data table by load and
 * searched by id with findLayer. load wipes the list and adds one entry per table row, in row
 * order. findLayer scans that list front to back. The label text starts as "crop".
 */
package brinetec.crop;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.text3.ResourceInfo;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Crop item list for the CropView.
 */
public final class CropItemList extends Element {

    /**
     * Holds only ResourceInfo objects, since findLayer casts every entry to that type.
     */
    public ObjectList items;

    public TextString label;

    public CropItemList() {
        super();

        this.items = new ObjectList();

        this.label = new TextString();
        this.label.setValue("crop");
    }

    /**
     * Find ResourceInfo by gid from the items.
     */
    public ResourceInfo findLayer(int gid) {
        // Stays null when the list is empty or no id matches, so callers get null rather than an
        // exception.
        ResourceInfo info = null;
        int i = 0;
        int count = this.items.size();
        while(i < count) {
            ResourceInfo test = (ResourceInfo)this.items.get(i);
            // The first match wins, so with duplicate ids the entry loaded earliest is returned.
            if(test.id == gid) {
                info = test;
                break;
            }
            i++;
        }
        return info;
    }

    /**
     * Fills the list from the crop seed table: one entry a crop, each under the names of the fields
     * the game reads.
     */
    public void load(DataArray table) {
        // Clearing first makes each load replace the list instead of appending to it.
        this.items.clear();
        // One key object is reused for every lookup and reset before each getInt call.
        TextString key = new TextString();
        for (int i = 0; i < table.size(); i++) {
            DataNode entry = table.getNode(i);
            ResourceInfo info = new ResourceInfo();
            key.setValue("id");
            info.id = entry.getInt(key);
            key.setValue("costA");
            info.costA = entry.getInt(key);
            key.setValue("costB");
            info.costB = entry.getInt(key);
            key.setValue("duration");
            info.duration = entry.getInt(key);
            key.setValue("delay");
            info.delay = entry.getInt(key);
            key.setValue("expReward");
            info.expReward = entry.getInt(key);
            key.setValue("amount");
            info.amount = entry.getInt(key);
            this.items.add(info);
        }
    }
}
