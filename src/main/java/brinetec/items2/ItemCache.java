/*
 * Keeps collected item records in a list and in a registry keyed by the decimal string of an item
 * id. getItem turns the id into that key and casts the registry lookup.
 */
package brinetec.items2;

import brinetec.base.Element;
import brinetec.login3.ServerInfo;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 采集物品缓存
public final class ItemCache extends Element
{
    public ObjectList items = null;
    public ObjectRegistry itemMap = null; // items map
    public ObjectRegistry pendingMap = null;

    public ItemCache()
    {
        this.items = new ObjectList();
        this.itemMap = new ObjectRegistry();
    }

    /**
     * 获得指定采集物品
     */
    public final ServerInfo getItem(int itemId)
    {
        TextString key = TextString.ofInt(itemId);
        return (ServerInfo) this.itemMap.getByKey(key);
    }
}
