/*
 * Holds one server entry read from a DataNode and decides whether this client may join it. load
 * reads fixed keys and, when present, fills the platforms registry from a list split on commas.
 * canEnter consults that registry together with clientVersion.
 */
package brinetec.login3;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.items2.ItemInfo;
import brinetec.registry.ObjectRegistry;
import brinetec.battle5.GameSession;

public final class ServerInfo extends Element {
    public int serverId;
    public int workerId;
    public int status;
    public int clientVersion;
    public ItemInfo badge;
    public TextString name;
    public TextString url;
    public ObjectRegistry platforms = null;

    public ServerInfo() {
        platforms = new ObjectRegistry();
    }

    public void load(DataNode node) {
        TextString key = new TextString();
        key.setValue("serverId");
        serverId = node.getInt(key);
        key.setValue("name");
        name = node.getText(key);
        key.setValue("url");
        url = node.getText(key);
        key.setValue("status");
        status = node.getInt(key);
        key.setValue("wId");
        workerId = node.getInt(key);
        key.setValue("clientVer");
        // clientVer is optional; when absent clientVersion keeps its previous value, 0 on a new
        // object.
        if (node.contains(key)) {
            clientVersion = node.getInt(key);
        }

        key.setValue("platform");

        // Comma separated list of platforms allowed on this server
        if (node.contains(key)) {
            TextString platformList = node.getText(key);
            // Clearing first makes a reload replace the platform set; without the key the previous
            // set is kept.
            platforms.clear();
            ObjectList platformArr = platformList.trim().split(',');
            int platformCnt = platformArr.size();

            for (int i = 0; i < platformCnt; ++i) {
                TextString platform = (TextString) platformArr.get(i);
                // Each name is both key and value, so canEnter can test membership by name.
                platforms.register(platform, platform);
            }
        }
    }

    public boolean canEnter() {
        boolean mayAccess = true;
        // An empty platform registry lets every client in, regardless of version.
        if (platforms.list.size() != 0) {
            // Any clientVersion above 31, the clientver LoginScene sends, refuses entry.
            if (31 < clientVersion) {
                return false;
            }

            TextString platform = GameSession.getSubChannelName();
            return platforms.containsKey(platform);
        }

        return mayAccess;
    }
}
