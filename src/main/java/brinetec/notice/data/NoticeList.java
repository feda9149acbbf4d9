/*
 * Holds the notices parsed from a server reply and answers whether any is still unseen.
 * parseNotices rebuilds the list from the reply's notice section. The notice screen builds one row
 * per entry, and the rows flip each entry's seen flag, which hasUnread scans.
 */
package brinetec.notice.data;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class NoticeList extends Element {
    public ObjectList notices;

    public NoticeList() {
        notices = null;
        notices = new ObjectList();
    }

    /** Whether some notice has not been seen yet (the menu's notice badge). */
    public final boolean hasUnread() {
        for (int i = 0, n = notices.size(); i < n; i++) {
            Notice notice = (Notice) notices.get(i);
            if (notice != null && !notice.seen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds notices from root's notice child, adding one Notice per key of that child in the
     * order keys() returns them. A null root, or one with no notice key, leaves the current list
     * untouched.
     */
    public final void parseNotices(DataNode root) {
        if (root == null) {
            return;
        }
        TextString key = new TextString("notice");
        if (root.has(key)) {
            // Cleared as soon as the key exists, so a present but null section ends with an empty
            // list.
            notices.clear();
            DataNode section = root.getChild(key);
            if (section != null) {
                ObjectList items = section.keys();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    TextString itemKey = (TextString) items.get(i);
                    DataNode node = section.getChild(itemKey);
                    Notice notice = new Notice();
                    // A key whose child node is null still adds a notice with all default values.
                    if (node != null) {
                        // One TextString is re-pointed at each field name in turn. A missing field
                        // keeps the constructor default: for example, no endTime leaves 0, which
                        // the screen shows with its open-ended label.
                        TextString field = new TextString();
                        field.setValue("mId");
                        if (node.has(field)) {
                            notice.noticeId = node.getInt(field);
                        }
                        field.setValue("startTime");
                        if (node.has(field)) {
                            notice.startTime = node.getInt(field);
                        }
                        field.setValue("endTime");
                        if (node.has(field)) {
                            notice.endTime = node.getInt(field);
                        }
                        field.setValue("mIndex");
                        if (node.has(field)) {
                            notice.index = node.getInt(field);
                        }
                        field.setValue("mSubject");
                        if (node.has(field)) {
                            notice.subject = node.getText(field);
                        }
                        field.setValue("mContext");
                        if (node.has(field)) {
                            notice.context = node.getText(field);
                        }
                        field.setValue("mImg");
                        if (node.has(field)) {
                            notice.image = node.getText(field);
                        }
                    }
                    notices.add(notice);
                }
            }
        }
    }
}
