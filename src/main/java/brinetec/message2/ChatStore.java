package brinetec.message2;

import brinetec.base.Element;
import brinetec.chat3.SessionManager;
import brinetec.player.PlayerData;
import brinetec.popup.PopupMessageStore;
import brinetec.sysmsg.SysMessageStore;
import brinetec.util.ObjectList;

/**
 * primaryCount and secondaryCount are not updated by the removals below.
 */
public final class ChatStore extends Element {
    public ObjectList primaryList;
    public int primaryCount;
    public int secondaryCount;
    public SysMessageStore sysMessageStore;
    public PopupMessageStore popupStore;
    public ObjectList secondaryList;
    public SessionManager sessionManager;
    /** The server's count of chats with new messages (poll reply 3526); 3522 sets it back to 0. */
    public int newChatCount;

    public ChatStore() {
        super();
        this.primaryList = null;
        this.secondaryList = null;
        this.sysMessageStore = new SysMessageStore();
        this.popupStore = new PopupMessageStore();
        this.sessionManager = new SessionManager();
        this.primaryList = new ObjectList();
        this.secondaryList = new ObjectList();
    }

    public final void removeFromPrimary(int userId) {
        // Walking backwards lets removeAt drop every match without skipping the next entry.
        int index = this.primaryList.size() - 1;
        while(index >= 0) {
            PlayerData player = (PlayerData)this.primaryList.get(index);
            // Null entries are skipped, and all entries for userId are removed.
            if(player != null && player.uid == userId) {
                this.primaryList.removeAt(index);
            }

            --index;
        }
    }

    public final void removeFromSecondary(int userId) {
        int index = this.secondaryList.size() - 1;
        // Same backward walk as removeFromPrimary, for the secondary list.
        while(index >= 0) {
            PlayerData player = (PlayerData)this.secondaryList.get(index);
            if(player != null && player.uid == userId) {
                this.secondaryList.removeAt(index);
            }

            --index;
        }
    }

    /** A friend request is sent to the user: he leaves the search matches (primary list). */
    public final void removeFriendRequest(int userId) {
        this.removeFromPrimary(userId);
    }

    /** The user's invitation is answered (a rejection takes only this): he leaves the invite (secondary) list. */
    public final void refreshFriend(int userId) {
        this.removeFromSecondary(userId);
    }
}
