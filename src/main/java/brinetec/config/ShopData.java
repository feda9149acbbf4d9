/*
 * Holds a shop's maps and count. getCard reads the shop id's entry from itemList, which starts
 * null and must be assigned first.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.dungeon2.Dungeon;
import brinetec.pet.StoreUtil;
import brinetec.util.ObjectMap;

public final class ShopData extends Element {

    public ObjectMap slotMap = null;
    public int count;
    public ObjectMap cardList = null;
    public ObjectMap itemList = null;

    public ShopData() {
    }

    public final Dungeon getCard(int shopId) {
        return (Dungeon) StoreUtil.loadObject(itemList, shopId);
    }

}
