/*
 * One server notice filled by NoticeList.parseNotices: id, time window, index, subject, body and
 * image text.
 */
package brinetec.notice.data;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class Notice extends Element {
    public int noticeId;
    public int startTime;
    public int endTime;
    public int index;
    public TextString subject;
    public TextString context;
    public TextString image;
    /**
     * The address the notice list's entries open (mLink).
     */
    public TextString link;
    /**
     * Never parsed from the reply; NoticeItemForm sets it on a tap and NoticeList.hasUnread reads
     * it.
     */
    public boolean seen;

    public Notice() {
        noticeId = 0;
        startTime = 0;
        endTime = 0;
        index = 0;
        subject = null;
        context = null;
        image = null;
        seen = false;
    }
}
