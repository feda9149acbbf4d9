/*
 * Reads one collected item's web id, name, url and status from a config node. A single key object
 * is reused, with its text reset before each read.
 */
package brinetec.items2;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

// 采集物品
public final class ItemInfo extends Element
{

    public int webId;
    public TextString name;
    public TextString url;
    public int status;

    /**
     * 加载数据
     */
    public final void loadFromConfig(DataNode dataNode)
    {
        TextString key = new TextString("wId");

        this.webId = dataNode.getInt(key);
        key.setValue("name");
        this.name = dataNode.getString(key);
        key.setValue("url");
        this.url = dataNode.getString(key);
        key.setValue("status");
        this.status = dataNode.getInt(key);
    }
}
