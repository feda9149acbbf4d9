package brinetec.crop;

import brinetec.base.Element;
import brinetec.text3.ResourceInfo;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Crop item list for the CropView.
 */
public final class CropItemList extends Element {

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
        // Linear scan that returns the first item whose id equals gid, or null when there is no
        // match or the list is empty. Every item must be a ResourceInfo.
        ResourceInfo info = null;
        int i = 0;
        int count = this.items.size();
        while(i < count) {
            ResourceInfo test = (ResourceInfo)this.items.get(i);
            if(test.id == gid) {
                info = test;
                break;
            }
            i++;
        }
        return info;
    }
}
