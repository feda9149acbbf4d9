/*
 * Keeps the player's system messages, asks the server for new ones and writes recent ones to a
 * per-player file. requestList sends op 3525, and PmPacketHandler passes each returned node to
 * addFromPacket. It then calls countUnread and saveItems. Items stay sorted by dateline after
 * every addition.
 */
package brinetec.sysmsg;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.registry.Sorter;
import brinetec.resource.ResourceBuffer;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class SysMessageStore extends Element {
    /**
     * Meaningful only after countUnread, which rebuilds it from scratch.
     */
    public int unreadCount;
    public ObjectList items = null;

    public SysMessageStore() {
        this.items = new ObjectList();
    }

    /**
     * For uid 42 this gives "sysmsg_42.sav".
     */
    public static TextString getFileName() {
        GameState2 state = GameState2.getInstance();
        TextString name = new TextString("sysmsg_");
        TextString result = name.appendInt(state.playerData.uid);
        result = result.appendString(".sav");
        return result;
    }

    public static TextString fileName() {
        return getFileName();
    }

    /**
     * Fromuid 0 asks for system messages. Op 3525 is the case in PmPacketHandler.handlePacket that
     * adds the reply here.
     */
    public static void requestList() {
        PmPacketHandler handler = GameState2.getInstance().mapNodes.pmPacketHandler;
        GameState2 state = GameState2.getInstance();
        int op = 3525;
        TextString module = new TextString("villagecp");
        TextString action = new TextString("pm");
        TextString sub = new TextString("newpm");
        DataNode args = new DataNode();
        args.putInt(new TextString("fromuid"), 0);
        GameState s = GameState.getInstance();
        state.mapNodes.sendRequest(s.serverHost, module, action, sub, op, args, false, true, false, null);
    }

    public final void removeItem(SysMessageItem item) {
        this.items.remove(item);
    }

    public final void addFromPacket(DataNode node) {
        SysMessageItem item = new SysMessageItem();
        item.parse(node);
        item.unread = true;
        // Inserting at the front has no lasting effect on order, because the whole list is
        // re-sorted right after.
        this.items.insert(0, item);
        sortByDateline();
    }

    /**
     * Saves every item no more than seven days old, with dateline and showType stored as text.
     * Older items are only left out of the file and remain in the list.
     */
    public final void saveItems() {
        DataArray arr = new DataArray();
        int count = this.items.size();

        for (int i = 0; i < count; i++) {
            SysMessageItem item = (SysMessageItem) this.items.get(i);
            boolean shouldSave = true;
            GameState2 state = GameState2.getInstance();
            // only messages from the last seven days are kept
            if (state.calendarEnd.now() - item.dateline > 604800) {
                shouldSave = false;
            }

            if (shouldSave) {
                TextString datelineKey = new TextString("dateline");
                TextString dateline = TextString.ofInt(item.dateline);
                TextString showTypeKey = new TextString("showType");
                TextString showType = TextString.ofInt(item.showType);
                TextString messageKey = new TextString("message");

                DataNode node = new DataNode();
                node.putText(datelineKey, dateline);
                node.putText(showTypeKey, showType);
                node.putText(messageKey, item.message);

                DataNode paramNode;

                switch (item.showType) {
                    case 2:
                        paramNode = new DataNode();
                        // messageKey is reused for "param" only after the message text has been
                        // written under it.
                        messageKey.setValue("param");
                        node.put(messageKey, paramNode);
                        paramNode.putInt(new TextString("uIdA"), item.uId);
                        paramNode.putInt(new TextString("sIdA"), item.sId);
                        break;
                    case 3:
                        paramNode = new DataNode();
                        messageKey.setValue("param");
                        node.put(messageKey, paramNode);
                        paramNode.putInt(new TextString("uIdM"), item.uId);
                        paramNode.putInt(new TextString("sIdM"), item.sId);
                        break;
                    default:
                        break;
                }

                arr.add(node);
            }
        }

        TextString data = arr.toText();
        TextString filename = getFileName();
        ResourceBuffer buf = new ResourceBuffer();
        buf.mode = 2;
        buf.writeUtf(data);
        buf.save(filename);
    }

    public final void countUnread() {
        this.unreadCount = 0;
        // Every item's unread flag is counted. The direction of the loop does not affect the
        // total.
        int i = this.items.size() - 1;

        while (i >= 0) {
            SysMessageItem item = (SysMessageItem) this.items.get(i);
            if (item.unread) {
                this.unreadCount = this.unreadCount + 1;
            }
            i = i - 1;
        }
    }

    public final void sortByDateline() {
        Sorter sorter = new DatelineComparator();
        Sorter.sort(this.items, sorter, true);
    }

    /**
     * Same as sortByDateline.
     */
    public final void sort() {
        sortByDateline();
    }
}
