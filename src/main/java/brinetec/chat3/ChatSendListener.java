/*
 * Updates its message's state after a send request. A reply with status zero or above sets 1 and
 * notifies the message's sender listener. A negative status, or any step event, sets 3.
 */
package brinetec.chat3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class ChatSendListener extends Action {
    public ChatMessage message;

    @Override
    public final void onStep(int eventId) {
        this.message.state = 3;
    }

    @Override
    public final void onResponse(Response response) {
        if(response.status >= 0) {
            this.message.state = 1;
            if(this.message.sender != null) {
                this.message.sender.onLoaded(null);
            }
        }
        else {
            this.message.state = 3;
        }
    }
}
