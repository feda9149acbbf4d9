/*
 * Builds and sends the player's friend and profile requests through world.mapNodes.sendRequest,
 * and turns the nearest-user reply into PlayerData entries. Each sender reads the GameState2 and
 * GameState singletons and fills a DataNode with named parameters. It then passes a module, group
 * and action name with a numeric protocol id. Most senders send config.loginToken first, while
 * linkBpAccount sends mapNodes.doUrl. Senders that take an Action hand it on as the last argument;
 * the others pass null. parseNearestUsers reads a reply node and replaces the nearest-user list in
 * world.dataCache.
 */
package brinetec.village27;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.player.PlayerData;
import brinetec.battle5.Action;
import brinetec.battle5.GameSession;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class FriendApi
{
    // Wraps a DataNode into a ScreenModelC result.
    public static Response newResult(DataNode node)
    {
        // Only controller is set here, so status keeps whatever a new ScreenModelC starts with,
        // unlike case 9702 in NameCardApi, which also copies the code into status.
        ScreenModelC result = new ScreenModelC();
        result.controller = node;
        return result;
    }

    // Updates player location on server.
    public static void updateLocation()
    {
        GameState2 world = GameState2.getInstance();
        TextString module   = new TextString("user");
        TextString group    = new TextString("base");
        TextString action   = new TextString("updateBaseInfo");
        DataNode  params   = new DataNode();
        TextString key      = new TextString();

        key.setValue("lat");
        // Latitude and longitude go as two separate fields of the user/base/updateBaseInfo action,
        // the same action updateSex uses for its sex field.
        params.put(key, world.playerData.location.latitude);

        key.setValue("lng");
        params.put(key, world.playerData.location.longitude);

        GameState config = GameState.getInstance();
        // The third flag is false here, where every other sender in this file passes true, and no
        // Action is given.
        world.mapNodes.sendRequest(config.loginToken, module, group, action, 569, params, false, true, false, null);
    }

    // Updates player sex on server.
    public static void updateSex(int sex)
    {
        GameState2 world = GameState2.getInstance();
        TextString module   = new TextString("user");
        TextString group    = new TextString("base");
        TextString action   = new TextString("updateBaseInfo");
        DataNode  params   = new DataNode();
        TextString key      = new TextString();

        key.setValue("sex");
        // The int is sent as given with no range check; parseNearestUsers later reads the same
        // field back and narrows it to a byte.
        params.put(key, sex);

        GameState config = GameState.getInstance();
        world.mapNodes.sendRequest(config.loginToken, module, group, action, 575, params, false, true, true, null);
    }

    // Requests the nearest users for the player's location.
    public static void getNearestUsers(Action checker)
    {
        GameState2 world = GameState2.getInstance();

        DataNode params = new DataNode();
        TextString key = new TextString("latlng");
        // The location is packed into one "latlng" text as latitude, a comma, then longitude; for
        // latitude 31 and longitude 121 the value is "31,121".
        TextString latlng = TextString.ofInt(world.playerData.location.latitude);
        latlng = latlng.appendString(",").appendInt(world.playerData.location.longitude);
        params.put(key, latlng);

        TextString module = new TextString("user");
        TextString action = new TextString("friend");
        TextString cmd = new TextString("nearestNoMap");
        GameState config = GameState.getInstance();
        world.mapNodes.sendRequest(config.loginToken, module, action, cmd, 560, params, false, true, true, checker);
    }

    // Fetches friend base info.
    public static void getFriendsInfo(Action checker, int fids)
    {
        GameState2 world = GameState2.getInstance();
        TextString module = new TextString("user");
        TextString action = new TextString("friend");
        TextString cmd = new TextString("baseInfo");
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.setValue("fuids");
        // Only a single int is put under the plural key "fuids".
        params.put(key, fids);
        GameState config = GameState.getInstance();
        world.mapNodes.sendRequest(config.loginToken, module, action, cmd, 561, params, false, true, true, checker);
    }

    // Links BP account to player; step is sent as "isconfirm" (1 uses command 580, else 568).
    public static void linkBpAccount(Action checker, int step, TextString account)
    {
        GameState2 world = GameState2.getInstance();
        TextString module = new TextString("user");
        TextString action = new TextString("base");
        TextString cmd = new TextString("linkbpaccount");
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.setValue("isconfirm"); params.put(key, step);
        // bp comes from GameSession.getChannelName() and bpauth from GameState.deviceId, not from
        // anything the caller passes in.
        key.setValue("bp");    params.put(key, GameSession.getChannelName());
        key.setValue("bpaccount"); params.put(key, account);
        key.setValue("sid");   params.put(key, world.playerData.serverId);
        key.setValue("bpauth"); params.put(key, GameState.getInstance().deviceId);
        // Only step 1 selects protocol 580; any other value, such as 0 or 2, selects 568, while
        // isconfirm still carries that same value.
        int protocol = (step == 1) ? 580 : 568;
        // This request goes to world.mapNodes.doUrl instead of the config.loginToken the other
        // senders use.
        world.mapNodes.sendRequest(world.mapNodes.doUrl, module, action, cmd, protocol, params, false, true, true, checker);
    }

    // Searches for a friend by name.
    public static void searchFriend(TextString name)
    {
        GameState2 world = GameState2.getInstance();
        TextString module = new TextString("user");
        TextString action = new TextString("friend");
        TextString cmd = new TextString("search");
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.setValue("name");
        params.put(key, name);
        GameState config = GameState.getInstance();
        world.mapNodes.sendRequest(config.loginToken, module, action, cmd, 517, params, false, true, true, null);
    }

    // Fetches player's friend invite list.
    public static void getFriendInvites()
    {
        GameState2 world = GameState2.getInstance();
        TextString module = new TextString("user");
        TextString action = new TextString("friend");
        TextString cmd = new TextString("getMyFriendInvite");
        // No parameters are added, but an empty DataNode is still passed because sendRequest takes
        // one.
        DataNode params = new DataNode();
        GameState config = GameState.getInstance();
        world.mapNodes.sendRequest(config.loginToken, module, action, cmd, 572, params, false, true, true, null);
    }

    // Parses nearestUser array from server response and updates world.dataCache.
    public static void parseNearestUsers(DataNode resp)
    {
        GameState2 world = GameState2.getInstance();
        TextString  key    = new TextString();
        // The reply must hold a nearestUser array, and its size drives the loop; an empty array
        // gives an empty list that still replaces the cached one.
        DataArray  list = resp.getArray(new TextString("nearestUser"));
        int        size   = list.size();

        ObjectList users = new ObjectList();
        for (int i = 0; i < size; i++)
        {
            DataNode entry = list.getNode(i);
            PlayerData user = new PlayerData();

            key.setValue("uId");     user.uid  = entry.getInt(key);
            // Level is not kept in its own field but stored through attributes.setAttr under index
            // 9.
            key.setValue("level");   int lv = entry.getInt(key); user.attributes.setAttr(9, lv);
            // The int is cast to a byte, so only its low eight bits are kept.
            key.setValue("sex");     user.sex  = (byte) entry.getInt(key);
            key.setValue("serverId"); user.serverId   = entry.getString(key);
            key.setValue("uName");   user.userName  = entry.getString(key);
            key.setValue("uAvatar"); user.avatar  = entry.getString(key);
            key.setValue("nation");  user.nation = entry.getString(key);
            // An empty nation is replaced with "china", so each stored entry has a non-empty
            // nation.
            if (user.nation.length() <= 0)
                user.nation.setValue("china");
            key.setValue("lat"); user.location.latitude = entry.getInt(key);
            key.setValue("lng"); user.location.longitude = entry.getInt(key);

            users.add(user);
        }
        // The cache is set once, after every entry is built, so it is not updated while the list
        // is half filled.
        world.dataCache.setNearestUsers(users);
    }
}
