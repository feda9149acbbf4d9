/*
 * Callback that, in mode 0, re-sorts its session's messages by date and saves them to the session
 * file; other modes do nothing.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class SessionRefresh extends Listener {
    public int mode;
    public ChatSession session;

    public SessionRefresh() {
        super();
        this.session = (ChatSession) nullElement;
    }

    @Override
    public final void onLoaded(Element element) {
        switch(this.mode) {
            case 0: {
                this.session.chatList.sort();
                this.session.save();
            }
        }
    }
}
