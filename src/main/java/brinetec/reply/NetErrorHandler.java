/*
 * Follows the same flow as ErrorResponseHandler but for response code 10009, with fallback text
 * 1269764 for a zero code and NetRetryCallback holding the listener.
 */
package brinetec.reply;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.mentor.MentorText;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class NetErrorHandler extends Action {
    public NetRetryCallback retry;

    @Override
    public final void onResponse(Response response) {
        // Any other code returns before the cast to ScreenModelC.
        if (response.code != 10009) {
            return;
        }

        ScreenModelC screenModel = (ScreenModelC) response;
        TextString value = new TextString();
        value.setValue("code");
        int code = screenModel.controller.getInt(value);
        if (code > 0) {
            value.setValue("message");
            // value switches here from the key object to the message text.
            value = screenModel.controller.getString(value);
            new CardPopup().showVariant(value, 6, 1, null);
        }
        else if (code == 0) {
            TextString text = MentorText.getText(1269764);
            new CardPopup().showVariant(text, 6, 1, null);
        }

        // The listener is called with null after any popup, including when a negative code showed
        // none.
        if (this.retry.listener == null) {
            return;
        }

        this.retry.listener.onResult(null);
    }

    @Override
    public final void onStep(int step) {
        return;
    }
}
