/*
 * Applies fruit packets to the shared GameState2 residence data. Both handled types reload the
 * period counters and the two history lists. Type 0x1f41 also loads the new lucky rewards before
 * doing so. Every path returns null.
 */
package brinetec.fruitpacket;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class FruitPacketHandler
{
    public static Response handlePacket(int packetType, DataNode body)
    {
        Response resp = null;
        switch(packetType)
        {
        // FruitHistory goes into the items list and FruitHistoryLucky into the history list; the
        // other case uses the same mapping.
        case 0x1f40:
        {
            GameState2 game = GameState2.getInstance();
            TextString key = new TextString("Fruit");
            DataNode fruit = body.getNode(key);
            game.residenceData.parsePeriod(fruit);
            key.setValue("FruitHistory");
            DataArray arr1 = body.getArray(key);
            game.residenceData.loadItems(arr1);
            key.setValue("FruitHistoryLucky");
            DataArray arr2 = body.getArray(key);
            game.residenceData.loadHistory(arr2);
            break;
        }
        case 0x1f41:
        {
            GameState2 game = GameState2.getInstance();
            TextString key = new TextString("Reward");
            // loadLucky reads each reward's kind from the item registry, so parseItem must already
            // have filled it before this packet arrives.
            DataArray reward = body.getArray(key);
            game.residenceData.loadLucky(reward);
            key.setValue("Fruit");
            DataNode fruit = body.getNode(key);
            game.residenceData.parsePeriod(fruit);
            key.setValue("FruitHistory");
            DataArray arr1 = body.getArray(key);
            game.residenceData.loadItems(arr1);
            key.setValue("FruitHistoryLucky");
            DataArray arr2 = body.getArray(key);
            game.residenceData.loadHistory(arr2);
            break;
        }
        default:
            break;
        }
        return resp;
    }
}
