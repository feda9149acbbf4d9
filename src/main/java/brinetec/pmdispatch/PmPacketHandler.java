/*
 * Dispatches private-message packets by command number and sends the polls that produce them. A
 * 3526 poll, sent by requestNewPm, carries popups, the new-chat count and several side flags. When
 * new chats are reported, it starts a 3522 request for who wrote. The 3522 reply marks sessions as
 * new and, for uid 0, asks for system messages with 3525. The 3525 reply adds those items to the
 * system message store, and 3523 delivers chat lines into sessions. Shared state lives in
 * GameState2.personalMessageState.
 */
package brinetec.pmdispatch;

import brinetec.chat3.ChatSession;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.guildapi.GuildApi;
import brinetec.battle5.Response;
import brinetec.popup.PopupMessage;
import brinetec.marriage.RingEntry;
import brinetec.sysmsg.SysMessageStore;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PmPacketHandler {

    /**
     * Always returns null, for every command. A command with no case is ignored.
     */
    public static Response handlePacket(int command, DataNode node) {
        switch (command) {
            // Reply to requestUnreadPm: a list of user ids that have unread mail.
            case 3522:
                GameState2 state = GameState2.getInstance();
                TextString fromUserKey = new TextString("usernewpm");
                DataArray userList = node.getArray(fromUserKey);
                int count = userList.size();

                // With an empty list, no session is touched, but the counter reset and unread
                // recount below still run.
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        DataNode userNode = userList.getNode(i);
                        TextString uIdKey = new TextString("uId");
                        int uId = userNode.getInt(uIdKey);

                        // A positive uid marks that sender's chat session as having new messages.
                        // findSession is assumed to find one, since its result is used directly.
                        if (uId > 0) {
                            ChatSession session = state.personalMessageState.sessionManager.findSession(uId);
                            session.hasNew = true;
                        } else {
                            switch (uId) {
                                // Uid 0 stands for system messages. They are not chat sessions, so
                                // the system list is requested instead (reply handled as 3525).
                                case 0:
                                    SysMessageStore sysStore = state.personalMessageState.sysMessageStore;
                                    SysMessageStore.requestList();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                // Resetting to 0 lets the next 3526 poll read newChat again. Until this reply
                // arrives, 3526 skips that read and does not repeat the sound or the request.
                state.personalMessageState.newChatCount = 0;
                state.personalMessageState.sessionManager.countUnread();
                break;

            // Delivers chat lines. Each line goes into its sender's session, then every distinct
            // sender's session is marked read and saved once.
            case 3523:
                GameState2 state2 = GameState2.getInstance();
                TextString pmKey = new TextString("newpm");
                DataArray pmList = node.getArray(pmKey);
                int pmCount = pmList.size();
                // Distinct sender ids, kept as text. For lines from 7, 7 and 9 it ends as "7",
                // "9", so two sessions are saved, not three.
                ObjectList seen = new ObjectList();

                for (int i = 0; i < pmCount; i++) {
                    DataNode pmNode = pmList.getNode(i);

                    // pmKey is one key object reused for each field, so each setValue must come
                    // before the read that uses it. It held "newpm" only for the array lookup
                    // above.
                    pmKey.setValue("fromuId");
                    int fromId = pmNode.getInt(pmKey);
                    TextString fromIdStr = TextString.ofInt(fromId);

                    pmKey.setValue("message");
                    TextString message = pmNode.getText(pmKey);

                    pmKey.setValue("dateline");
                    int dateline = pmNode.getInt(pmKey);

                    // Lines are handed over in packet order, one call per line.
                    state2.personalMessageState.sessionManager.sendMessage(fromId, message, dateline);

                    int idx = seen.indexOf(fromIdStr);
                    if (idx < 0) {
                        seen.add(fromIdStr);
                    }
                }

                int seenCount = seen.size();

                for (int i = 0; i < seenCount; i++) {
                    TextString idStr = (TextString) seen.get(i);
                    int userId = idStr.toInt();
                    ChatSession session = state2.personalMessageState.sessionManager.getOrCreateSession(userId);
                    // Clearing hasNew here runs after all lines are added, so each session is
                    // saved once with its final content.
                    session.hasNew = false;
                    session.save();
                }

                state2.personalMessageState.sessionManager.countUnread();
                break;

            // Reply to SysMessageStore.requestList: each node becomes an unread system item.
            case 3525:
                GameState2 state3 = GameState2.getInstance();
                TextString newpmKey3 = new TextString("newpm");
                DataArray pmList3 = node.getArray(newpmKey3);
                int count3 = pmList3.size();

                // When the list is empty, the store is neither recounted nor saved.
                if (count3 > 0) {
                    for (int i = 0; i < count3; i++) {
                        DataNode pmNode = pmList3.getNode(i);
                        state3.personalMessageState.sysMessageStore.addFromPacket(pmNode);
                    }

                    state3.personalMessageState.sysMessageStore.countUnread();
                    state3.personalMessageState.sysMessageStore.saveItems();
                }
                break;

            // Reply to the periodic newpm poll. Each optional field is checked with has before it
            // is read, so any field can be absent.
            case 3526:
                GameState2 state4 = GameState2.getInstance();
                TextString fnewpmKey = new TextString("newpm");
                // If newpm is missing or empty, loadMessages is not called, and held popups stay
                // as they are instead of being cleared.
                boolean hasNewpm = node.has(fnewpmKey);

                if (hasNewpm) {
                    DataArray newpmList = node.getArray(fnewpmKey);
                    int newpmCount = newpmList.size();

                    if (newpmCount > 0) {
                        ObjectList popups = new ObjectList();
                        // The list is sized first so set(i) can place each parsed popup at its
                        // packet index.
                        popups.setSize(newpmCount);

                        for (int i = 0; i < newpmCount; i++) {
                            DataNode popupNode = newpmList.getNode(i);
                            PopupMessage popup = PopupMessage.parse(popupNode);
                            popups.set(i, popup);
                        }

                        state4.personalMessageState.popupStore.loadMessages(popups);
                    }
                }

                // newChat is read only while no earlier count is still pending. The 3522 handler
                // sets the count back to 0.
                if (state4.personalMessageState.newChatCount <= 0) {
                    fnewpmKey.setValue("newChat");
                    state4.personalMessageState.newChatCount = node.getInt(fnewpmKey);

                    if (state4.personalMessageState.newChatCount > 0) {
                        state4.sound.playEffect(100);
                        // Who wrote is asked at once (3522); the system's messages (uid 0) are fetched from there.
                        requestUnreadPm();
                    }
                }

                // A positive reward only ever turns the manager on. Zero or a missing field leaves
                // active as it was.
                fnewpmKey.setValue("reward");
                if (node.has(fnewpmKey)) {
                    int rewardVal = node.getInt(fnewpmKey);
                    if (rewardVal > 0) {
                        state4.rewardManager.active = true;
                    }
                }

                // The whole received-rewards array goes to the reward manager unfiltered.
                fnewpmKey.setValue("reward_entire");
                if (node.has(fnewpmKey)) {
                    DataArray rewardArr = node.getArray(fnewpmKey);
                    state4.rewardManager.loadReceivedRewards(rewardArr);
                }

                // A positive newFlowerLogs sets the compose flag. Nothing here clears it.
                fnewpmKey.setValue("newFlowerLogs");
                if (node.has(fnewpmKey)) {
                    int flowerLogs = node.getInt(fnewpmKey);
                    if (flowerLogs > 0) {
                        state4.composeState.flag = true;
                    }
                }

                // Each entry becomes a RingEntry built from its type, cTime, eTime and args node
                // plus the local player's uid. The list is then handed over in one call.
                fnewpmKey.setValue("newCsMsgs");
                if (node.has(fnewpmKey)) {
                    ObjectList csMsgs = new ObjectList();
                    DataArray csMsgArr = node.getArray(fnewpmKey);
                    int csMsgCount = csMsgArr.size();

                    for (int i = 0; i < csMsgCount; i++) {
                        DataNode csNode = csMsgArr.getNode(i);

                        // fnewpmKey is switched to entry field names inside this loop. It is only
                        // set back at the next setValue("newLsMsgs") after the loop.
                        fnewpmKey.setValue("type");
                        TextString type = csNode.getText(fnewpmKey);

                        fnewpmKey.setValue("cTime");
                        int cTime = csNode.getInt(fnewpmKey);

                        fnewpmKey.setValue("eTime");
                        int eTime = csNode.getInt(fnewpmKey);

                        fnewpmKey.setValue("args");
                        DataNode args = csNode.getNode(fnewpmKey);

                        RingEntry ring = new RingEntry();
                        ring.load(args, type, cTime, eTime, state4.playerData.uid);
                        csMsgs.add(ring);
                    }

                    state4.lifeSkillState.handleRecords(csMsgs);
                }

                // Only the presence of newLsMsgs matters. It triggers one guild request, and the
                // array's contents are not used here.
                fnewpmKey.setValue("newLsMsgs");
                if (node.has(fnewpmKey)) {
                    DataArray lsMsgArr = node.getArray(fnewpmKey);
                    int lsMsgCount = lsMsgArr.size();
                    GuildApi vc = state4.mapNodes.guildApi;
                    GuildApi.requestGuild(null, false);
                }

                // Each pet node is matched by its mypId against the active pet list, and that pet
                // reloads itself from the node.
                fnewpmKey.setValue("mypets");
                if (node.has(fnewpmKey)) {
                    DataArray petsArr = node.getArray(fnewpmKey);
                    int petsCount = petsArr.size();

                    for (int i = 0; i < petsCount; i++) {
                        DataNode petNode = petsArr.getNode(i);
                        TextString petIdKey = new TextString("mypId");
                        int petId = petNode.getInt(petIdKey);
                        state4.petTable.petList.findActive(petId).loadFrom(petNode);
                    }
                }
                break;

            default:
                break;
        }

        return null;
    }

    /**
     * Asks the server who sent unread private messages. Op 3522 is the command the first case
     * above handles.
     */
    public static void requestUnreadPm() {
        GameState2 state = GameState2.getInstance();
        int op = 3522;
        TextString module = new TextString("villagecp");
        TextString action = new TextString("pm");
        TextString sub = new TextString("usernewpm");
        DataNode args = new DataNode();
        GameState s = GameState.getInstance();
        // Unlike the login-token call in InviteFriendTask, these pm requests go to
        // GameState.serverHost with an empty argument node.
        state.mapNodes.sendRequest(s.serverHost, module, action, sub, op, args, false, true, false, null);
    }

    /**
     * Polls with fromuid -1. autoFeed goes out at most once per guilds.refreshSeconds: with 3600,
     * a feed sent at time 1000 is next sent only after 4600.
     */
    public static void requestNewPm() {
        GameState2 state = GameState2.getInstance();
        int op = 3526;
        TextString module = new TextString("villagecp");
        TextString action = new TextString("pm");
        TextString sub = new TextString("newpm");
        DataNode args = new DataNode();
        args.putInt(new TextString("fromuid"), -1);
        // The comparison is strict, so a poll at exactly nextFeedTime still sends no feed.
        int now = state.calendarEnd.now();
        boolean show = false;

        if (state.guilds.nextFeedTime < now) {
            show = true;
            // The next deadline is counted from this call's now, not from the old deadline, so
            // late polls push it back rather than catching up.
            state.guilds.nextFeedTime = now + state.guilds.refreshSeconds;
        }

        if (show) {
            args.putInt(new TextString("autoFeed"), 1);
        }

        GameState s = GameState.getInstance();
        state.mapNodes.sendRequest(s.serverHost, module, action, sub, op, args, false, false, false, null);
    }
}
