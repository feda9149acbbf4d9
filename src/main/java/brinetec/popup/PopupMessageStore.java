/*
 * Keeps the player's current popup messages in step with each server list and writes the blocking
 * ones to a per-player file. PmPacketHandler passes each parsed list to loadMessages. That drops
 * held messages the server no longer sends and adds new active ones. saveMessages runs only when
 * that changed something worth saving.
 */
package brinetec.popup;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.text.Arranger;
import brinetec.resource.ResourceBuffer;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PopupMessageStore extends Element {
    public int messageCount;
    public PopupMessage current;
    public int scrollY;
    public int nextRequestTime;
    public Arranger textBlock;
    /**
     * Replaced by the GameState2 instance in the constructor.
     */
    public GameState2 game = (GameState2) nullElement;
    public ObjectList messages = null;

    public PopupMessageStore() {
        this.game = GameState2.getInstance();
        this.messages = new ObjectList();
    }

    /**
     * Two messages match when showType, text, dateline and endDateline are equal. showCount is
     * ignored, so a held copy keeps its local count when the server sends the same message again.
     */
    private static boolean containsMessage(ObjectList msgs, PopupMessage msg) {
        int count = msgs.size();
        for (int i = 0; i < count; i++) {
            PopupMessage other = (PopupMessage) msgs.get(i);
            if (msg.showType == other.showType &&
                msg.message.equalsText(other.message) &&
                msg.dateline == other.dateline &&
                msg.endDateline == other.endDateline) {
                return true;
            }
        }
        return false;
    }

    /**
     * For uid 42 this gives "scrmsg_42.sav".
     */
    public final TextString getFileName() {
        return new TextString("scrmsg_")
            .appendInt(this.game.playerData.uid)
            .appendString(".sav");
    }

    public final void loadMessages(ObjectList msgs) {
        boolean changed = false;
        // Walks backwards so removeAt does not shift entries that are still to be checked.
        int i = this.messages.size() - 1;
        while (i >= 0) {
            PopupMessage msg = (PopupMessage) this.messages.get(i);
            if (!containsMessage(msgs, msg)) {
                this.messages.removeAt(i);
                // Any removal marks a change, whether the message was blocking or not.
                changed = true;
            }
            i = i - 1;
        }

        int now = this.game.calendarEnd.now();
        int count = msgs.size();
        for (i = 0; i < count; i++) {
            PopupMessage msg = (PopupMessage) msgs.get(i);
            // New messages are added only if they are active now. Messages already held stay as
            // the held instances, not the incoming ones.
            if (!containsMessage(this.messages, msg) && PopupMessage.isActive(msg, now)) {
                this.messages.add(msg);
                // Only a new blocking message calls for a save. A new non-blocking one is not
                // persisted anyway.
                if (msg.isBlocking()) {
                    changed = true;
                }
            }
        }

        if (changed) {
            saveMessages();
        }
    }

    /**
     * Writes only messages that are blocking and still active at this moment, with the same keys
     * parse reads. Non-blocking or expired ones are left out of the file but stay in memory.
     */
    public final void saveMessages() {
        int now = this.game.calendarEnd.now();
        DataArray arr = new DataArray();
        int count = this.messages.size();
        for (int i = 0; i < count; i++) {
            PopupMessage msg = (PopupMessage) this.messages.get(i);
            if (msg.isBlocking() && PopupMessage.isActive(msg, now)) {
                TextString showTypeKey = new TextString("showType");
                TextString messageKey = new TextString("message");
                TextString datelineKey = new TextString("dateline");
                TextString endDatelineKey = new TextString("endDateline");
                TextString showCountKey = new TextString("showCount");

                DataNode node = new DataNode();
                node.putInt(showTypeKey, msg.showType);
                node.putText(messageKey, msg.message);
                node.putInt(datelineKey, msg.dateline);
                node.putInt(endDatelineKey, msg.endDateline);
                node.putInt(showCountKey, msg.showCount);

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
}
