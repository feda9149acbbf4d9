/*
 * Holds the fruit game's client state and fills it from parsed data nodes. parseItem registers one
 * ItemDef per configured item under the text form of its fruitId, and also reads a price and a
 * description. The period counters and two RewardRecord lists are rebuilt from the data each time
 * they are loaded. loadLucky turns reward nodes into FruitEntry objects and reads each one's kind
 * back from the item registry, so parseItem has to have run first. loadLucky also feeds
 * sortedList, a newest-first list that keeps growing across calls up to its cap.
 */
package brinetec.fruit;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class FruitData extends Element
{
    public int periodNo;
    public int setNo;
    public int gameNo;
    public int prizesPool;
    public ObjectRegistry itemRegistry;
    public int fbPrice;
    public TextString fbDesc;
    public int nextSeq;  // next FruitEntry.fruitId counter
    public ObjectList items;
    public ObjectList history;
    /**
     * Rebuilt on each loadLucky call so it holds only that call's entries, in arrival order.
     */
    public ObjectList luckyList;
    /**
     * Keeps entries from every loadLucky call, with the newest at index 0, and is held to 300
     * entries.
     */
    public ObjectList sortedList;

    public FruitData()
    {
        itemRegistry = null;
        items = null;
        history = null;
        luckyList = null;
        sortedList = null;
        itemRegistry = new ObjectRegistry();
        items = new ObjectList();
        history = new ObjectList();
        luckyList = new ObjectList();
        sortedList = new ObjectList();
    }

    /**
     * Returns false only for a null node; otherwise it registers each "Item" element and then
     * reads FBPrice and Desc from the same node.
     */
    public final boolean parseItem(DataNode node)
    {
        boolean result = true;
        if(node != null)
        {
            TextString textString = new TextString("Item");
            DataArray array = node.getArray(textString);
            int i = array.size();
            int j = 0;
            // The loop runs once per array element; with an empty array it exits at once and only
            // the price and description are read.
            do
            {
                if(j >= i)
                    break;
                DataNode itemNode = array.getNode(j);
                ItemDef itemDef = new ItemDef();
                TextString key = new TextString("fruitId");
                itemDef.fruitId = itemNode.getInt(key);
                key.setValue("rewardNum");
                itemDef.count = itemNode.getInt(key);
                key.setValue("rewardItem");
                // The reward name is normalized before the comparisons below. Text that matches
                // none of them leaves kind at its field default of 0, the same value gold gets.
                TextString rewardItem = itemNode.getText(key).normalize();
                if(rewardItem.equalsText(new TextString("gold")))
                    itemDef.kind = 0;
                else
                if(rewardItem.equalsText(new TextString("food")))
                    itemDef.kind = 1;
                else
                if(rewardItem.equalsText(new TextString("diamond")))
                    itemDef.kind = 2;
                else
                if(rewardItem.equalsText(new TextString("reputation")))
                    itemDef.kind = 3;
                else
                if(rewardItem.equalsText(new TextString("monball")))
                    itemDef.kind = 4;
                else
                if(rewardItem.equalsText(new TextString("yueli")))
                    itemDef.kind = 5;
                else
                if(rewardItem.equalsText(new TextString("soul")))
                    itemDef.kind = 6;
                else
                if(rewardItem.equalsText(new TextString("yellow")))
                    itemDef.kind = 7;
                else
                if(rewardItem.equalsText(new TextString("egg")))
                    itemDef.kind = 8;
                else
                if(rewardItem.equalsText(new TextString("behemoth")))
                    itemDef.kind = 9;
                else
                if(rewardItem.equalsText(new TextString("crown")))
                    itemDef.kind = 10;
                // The key is the fruitId as text, which is the same key that loadLucky and the
                // list tiles use for lookups.
                itemRegistry.register(itemDef, TextString.ofInt(itemDef.fruitId));
                j++;
            } while(true);
            textString.setValue("FBPrice");
            fbPrice = node.getInt(textString);
            textString.setValue("Desc");
            fbDesc = node.getText(textString);
        } else
        {
            result = false;
        }
        return result;
    }

    /**
     * Resizes items to the array length and fills every slot with a fresh RewardRecord, in array
     * order.
     */
    public final void loadItems(DataArray array)
    {
        int i = array.size();
        items.setSize(i);
        for(int j = 0; j < i; j++)
        {
            DataNode node = array.getNode(j);
            RewardRecord rewardRecord = new RewardRecord();
            rewardRecord.parseRecord(node);
            items.set(j, rewardRecord);
        }

    }

    /**
     * Same rebuild as loadItems, but into history, which ActionMenuState binds to its history
     * area.
     */
    public final void loadHistory(DataArray array)
    {
        int i = array.size();
        history.setSize(i);
        for(int j = 0; j < i; j++)
        {
            DataNode node = array.getNode(j);
            RewardRecord rewardRecord = new RewardRecord();
            rewardRecord.parseRecord(node);
            history.set(j, rewardRecord);
        }

    }

    /**
     * Overwrites the four period counters and leaves the lists untouched.
     */
    public final void parsePeriod(DataNode node)
    {
        TextString textString = new TextString("periodNo");
        periodNo = node.getInt(textString);
        textString.setValue("setNo");
        setNo = node.getInt(textString);
        textString.setValue("gameNo");
        gameNo = node.getInt(textString);
        textString.setValue("prizesPool");
        prizesPool = node.getInt(textString);
    }

    public final void loadLucky(DataArray array)
    {
        int i = array.size();
        int j = 0;
        luckyList.setSize(i);
        for(; j < i; j++)
        {
            DataNode node = array.getNode(j);
            FruitEntry fruitEntry = new FruitEntry();
            TextString textString = new TextString("fruitId");
            // fruitKey holds the server's fruitId; the entry's own fruitId is a local sequence
            // number assigned below.
            fruitEntry.fruitKey = node.getInt(textString);
            GameState2 gameState2 = GameState2.getInstance();
            // Looks up the shared ItemDef for this fruit, whose kind decides which extra field is
            // read.
            ItemDef itemDef = (ItemDef)gameState2.residenceData.itemRegistry.getByKey(TextString.ofInt(fruitEntry.fruitKey));
            switch(itemDef.kind)
            {
            case 8:
                textString.setValue("newPets");
                fruitEntry.newPets = node.getNode(textString);
                break;

            // For kind 10 the amount varies per reward, so it is written both into the entry and
            // into the shared ItemDef count.
            case 10:
                textString.setValue("rewardNum");
                itemDef.count = node.getInt(textString);
                fruitEntry.rewardNum = itemDef.count;
                break;

            default:
                break;
            }
            luckyList.set(j, fruitEntry);
            // Numbers entries across all calls: with nextSeq at 5 and three rewards, they get 5, 6
            // and 7, and nextSeq ends at 8.
            fruitEntry.fruitId = nextSeq++;
            // Inserting at index 0 puts the most recent reward first; within one call, the last
            // array element ends up on top.
            sortedList.insert(0, fruitEntry);
        }

        // Trimming happens after the whole batch: 298 entries plus 4 new ones make 302, which is
        // cut back to 300.
        if(sortedList.size() > 300)
            sortedList.setSize(300);
    }
}
