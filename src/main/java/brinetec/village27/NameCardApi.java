/*
 * Sends name-card requests to the villagecp/nameCard module and applies their replies to the
 * GameState2 singleton. The four senders put their parameters in a DataNode and call
 * world.mapNodes.sendRequest with config.serverHost and a protocol id in the 9700 range.
 * handleNameCardResponse switches on such an id and ignores any reply whose code is negative. It
 * writes the other replies into world.composeState or world.playerData. Message pages are
 * appended, flower ranks replace the previous list, and blacklist edits reload the blacklist from
 * the returned card. Only protocol 9702 yields a Response; every other case returns null.
 */
package brinetec.village27;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.player.ChatMessage;
import brinetec.player.FlowerRank;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

// Name card API: info, messages, flowers, blacklist.
public final class NameCardApi
{
    // Parses name-card response nodes into GameState2 composeState.
    public static Response handleNameCardResponse(int protocol, DataNode node)
    {
        GameState2 world = GameState2.getInstance();
        Response   result = null;
        TextString key = new TextString();
        // Each case first reads "code"; a negative code leaves all state untouched, and the method
        // then returns null.
        switch (protocol)
        {
            // ===== name card info =====
        case 9700:
            key.setValue("code");
            {
                int code = node.getInt(key);
                if (code >= 0)
                {
                    key.setValue("myNameCard");
                    // A reply without myNameCard leaves composeState as it was, and loadNameCards
                    // is not called either.
                    DataNode nameCard = node.getNode(key);
                    if (nameCard != null)
                    {
                        // The card itself (owner, reputation, messages, couple, master) fills the shown profile.
                        world.composeState.load(nameCard);
                        // loadNameCards gets the whole reply node rather than the card, and runs
                        // only when myNameCard is present.
                        world.composeState.loadNameCards(node);
                    }
                }
            }
            break;

            // ===== name card messages =====
        case 9701:
            key.setValue("code");
            // Messages are appended to composeState.messages without clearing it first, so
            // repeated replies add to what earlier ones stored.
            if (node.getInt(key) >= 0)
            {
                key.setValue("myNameCard");
                if (node.has(key))
                {
                    DataNode nameCard = node.getNode(key);
                    key.setValue("msgs");
                    // A missing myNameCard or msgs entry simply adds nothing; the null check on
                    // the array covers a present key that holds no array.
                    if (nameCard.has(key))
                    {
                        DataArray msgs = nameCard.getArray(key);
                        if (msgs != null)
                        {
                            int count = msgs.size();
                            for (int i = 0; i < count; i++)
                            {
                                DataNode msgNode = msgs.getNode(i);
                                ChatMessage chatMsg = new ChatMessage();
                                // Each entry gets a fresh ChatMessage, filled by readFrom before
                                // it is added.
                                chatMsg.readFrom(msgNode);
                                world.composeState.messages.add(chatMsg);
                            }
                        }
                    }
                }
            }
            break;

            // ===== returns the response wrapped in a ScreenModelC =====
        case 9702:
            {
                key.setValue("code");
                int code = node.getInt(key);
                // This is the only case that builds a result: a ScreenModelC that carries the code
                // as status and the whole reply as controller. A negative code returns null.
                if (code >= 0)
                {
                    ScreenModelC popup = new ScreenModelC();
                    popup.status = code;
                    popup.controller = node;
                    result = popup;
                }
                break;
            }

            // ===== name card messages (getMsgs) =====
        case 9703:
            key.setValue("code");
            // Parsing is the same as for 9701; this case also updates the unread counter below.
            if (node.getInt(key) >= 0)
            {
                key.setValue("myNameCard");
                if (node.has(key))
                {
                    DataNode nameCard = node.getNode(key);
                    key.setValue("msgs");
                    if (nameCard.has(key))
                    {
                        DataArray msgs = nameCard.getArray(key);
                        if (msgs != null)
                        {
                            int count = msgs.size();
                            for (int i = 0; i < count; i++)
                            {
                                DataNode msgNode = msgs.getNode(i);
                                ChatMessage chatMsg = new ChatMessage();
                                chatMsg.readFrom(msgNode);
                                world.composeState.messages.add(chatMsg);
                            }
                            // unreadCount rises by one for each non-empty page, not by the number
                            // of messages, and only while composeState.loggingOut is set; for
                            // example, a page of 5 messages adds 1.
                            if (count > 0)
                            {
                                if (world.composeState.loggingOut)
                                    world.composeState.unreadCount++;
                            }
                        }
                    }
                }
            }
            break;

            // ===== flower counts =====
        case 9704:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                key.setValue("myNameCard");
                DataNode nameCard = node.getNode(key);
                if (nameCard != null)
                {
                    // times from the player's own card goes into playerData.usedCGTimes; a card
                    // without myflower or times leaves the old value in place.
                    key.setValue("myflower");
                    DataNode myflower = nameCard.getNode(key);
                    if (myflower != null)
                    {
                        key.setValue("times");
                        if (myflower.has(key))
                            world.playerData.usedCGTimes = myflower.getInt(key);
                    }
                }

                // The user node updates the player's own data through applyDataMap with false as
                // its second argument, whether or not myNameCard was present.
                key.setValue("user");
                nameCard = node.getNode(key);
                if (nameCard != null)
                    world.playerData.applyDataMap(nameCard, false);

                key.setValue("otherNameCard");
                // The other player's flower count is kept in composeState.flower, apart from the
                // player's own times.
                if (node.has(key))
                {
                    nameCard = node.getNode(key);
                    key.setValue("myflower");
                    DataNode flowerNode = nameCard.getNode(key);
                    if (flowerNode != null)
                    {
                        key.setValue("flower");
                        if (flowerNode.has(key))
                            world.composeState.flower = flowerNode.getInt(key);
                    }
                }
            }
            break;

        case 9705:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                // The whole reply is reloaded through loadNameCards, as in 9700, but without
                // requiring a myNameCard node.
                world.composeState.loadNameCards(node);
            }
            break;

        case 9706:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                key.setValue("user");
                DataNode userNode = node.getNode(key);
                if (userNode != null)
                    world.playerData.applyDataMap(userNode, false);

                // Here myflower sits at the top level of the reply, while in 9704 it sits inside
                // myNameCard.
                key.setValue("myflower");
                if (node.has(key))
                {
                    DataNode flowerRankNode = node.getNode(key);
                    key.setValue("logs");
                    if (flowerRankNode.has(key))
                    {
                        DataArray serverList = flowerRankNode.getArray(key);
                        if (serverList != null)
                        {
                            int count = serverList.size();
                            for (int i = 0; i < count; i++)
                            {
                                DataNode serverNode = serverList.getNode(i);
                                // Logs without an Id are skipped; each Id selects its own entry
                                // through findNameCard.
                                key.setValue("Id");
                                if (serverNode.has(key))
                                {
                                    int sid = serverNode.getInt(key);
                                    // Logs update the entries that findNameCard returns through
                                    // readFrom; this loop adds no entries of its own.
                                    world.composeState.findNameCard(sid).readFrom(serverNode);
                                }
                            }
                        }
                    }
                }
            }
            break;

            // ===== flower ranks =====
        case 9707:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                // pets is cleared before the loop, so a successful reply replaces the whole list,
                // and a reply with no ranks array leaves it empty.
                world.composeState.pets.clear();
                key.setValue("ranks");
                if (node.has(key))
                {
                    DataArray ranks = node.getArray(key);
                    if (ranks != null)
                    {
                        int count = ranks.size();
                        for (int i = 0; i < count; i++)
                        {
                            DataNode rankNode = ranks.getNode(i);
                            FlowerRank fr = new FlowerRank();
                            // Each rank gets a fresh FlowerRank, filled by readFrom and appended
                            // in reply order.
                            fr.readFrom(rankNode);
                            world.composeState.pets.add(fr);
                        }
                    }
                }
            }
            break;

            // ===== delete blacklist =====
        case 9708:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                key.setValue("myNameCard");
                if (node.has(key))
                {
                    DataNode mynameCard = node.getNode(key);
                    // The blacklist is reloaded from the returned myNameCard instead of being
                    // edited one entry at a time; 9709 below does exactly the same.
                    world.composeState.loadBlacklist(mynameCard);
                }
            }
            break;

            // ===== add blacklist =====
        case 9709:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                key.setValue("myNameCard");
                if (node.has(key))
                {
                    DataNode mynameCard = node.getNode(key);
                    world.composeState.loadBlacklist(mynameCard);
                }
            }
            break;

        case 9710:
            key.setValue("code");
            if (node.getInt(key) >= 0)
            {
                // loadFightInfo reads from the whole reply node; none of the senders in this class
                // uses 9710.
                world.composeState.loadFightInfo(node);
            }
            break;
		// Unknown protocol ids change nothing and return null.
		default:
			break;
        }
        return result;
    }

    // ===== Protocol 9708 =====
    // Deletes from blacklist.
    public static void deleteBlacklist(Action checker, int uId2)
    {
        GameState2 world = GameState2.getInstance();
        TextString module  = new TextString("villagecp");
        TextString group   = new TextString("nameCard");
        TextString action  = new TextString("delBlacklist");
        DataNode params = new DataNode();
        TextString key     = new TextString("");
        key.setValue("uId2");
        // uId2 alone names the entry to remove; 9708 matches the handler case that reloads the
        // blacklist.
        params.put(key, uId2);
        GameState config  = GameState.getInstance();
        // Both blacklist senders pass true as the first flag, while getNameCardInfo and
        // getNameCardMessages pass false.
        world.mapNodes.sendRequest(config.serverHost, module, group, action, 9708, params, true, true, true, checker);
    }

    // ===== Protocol 9709 =====
    // Adds to blacklist (3 params).
    public static void addBlacklist(Action checker, int sId2, int uId2, TextString uName2)
    {
        GameState2 world = GameState2.getInstance();
        TextString module  = new TextString("villagecp");
        TextString group   = new TextString("nameCard");
        TextString action  = new TextString("addBlacklist");
        DataNode params = new DataNode();
        TextString key     = new TextString("");
        key.setValue("sId2");
        // sId2 is sent as an int here, while getNameCardInfo and getNameCardMessages send it as
        // text.
        params.put(key, sId2);
        key.setValue("uId2");
        params.put(key, uId2);
        key.setValue("uName2");
        params.put(key, uName2);
        GameState config  = GameState.getInstance();
        world.mapNodes.sendRequest(config.serverHost, module, group, action, 9709, params, true, true, true, checker);
    }

    // ===== Protocol 9700 =====
    // Gets name card info (2 params).
    public static void getNameCardInfo(Action checker, TextString sId2, int uId2)
    {
        GameState2 world = GameState2.getInstance();
        TextString module  = new TextString("villagecp");
        TextString group   = new TextString("nameCard");
        TextString action  = new TextString("getInfo");
        DataNode params = new DataNode();
        TextString key     = new TextString("");
        key.setValue("sId2");
        // sId2 and uId2 together name the card owner; the 9700 handler case loads that card into
        // composeState.
        params.put(key, sId2);
        key.setValue("uId2");
        params.put(key, uId2);
        GameState config  = GameState.getInstance();
        world.mapNodes.sendRequest(config.serverHost, module, group, action, 9700, params, false, true, true, checker);
    }

    // ===== Protocol 9703 =====
    // Gets name card messages (4 params).
    public static void getNameCardMessages(Action checker, TextString sId2, int uId2, int page)
    {
        GameState2 world = GameState2.getInstance();
        TextString module  = new TextString("villagecp");
        TextString group   = new TextString("nameCard");
        TextString action  = new TextString("getMsgs");
        DataNode params = new DataNode();
        TextString key     = new TextString("");
        key.setValue("sId2");
        params.put(key, sId2);
        key.setValue("uId2");
        params.put(key, uId2);
        // page selects which page of messages to fetch, and this method always sends lastId as 0.
        key.setValue("page");
        params.put(key, page);
        key.setValue("lastId");
        params.put(key, 0);
        GameState config  = GameState.getInstance();
        // The 9703 handler case appends each page to composeState.messages, so successive pages
        // accumulate there.
        world.mapNodes.sendRequest(config.serverHost, module, group, action, 9703, params, false, true, true, checker);
    }
}
