/*
 * Acts only on response code 10010. It reads an integer code from the response's controller and
 * shows the controller's message in a CardPopup when that code is positive, or looked-up text
 * 1269746 when it is zero, and shows nothing for a negative code. In every 10010 case it then
 * calls the retry listener with null if one is set.
 */
package brinetec.reply;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.mentor.MentorText;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class ErrorResponseHandler extends Action {
    public RetryCallback retry;

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10010:
                ScreenModelC screenModel = (ScreenModelC) response;
                TextString key = new TextString();
                key.setValue("code");
                int code = screenModel.controller.getInt(key);
                if (code > 0) {
                    key.setValue("message");
                    TextString message = screenModel.controller.getString(key);
                    new CardPopup().showVariant(message, 6, 1, null);
                }
                else if (code == 0) {
                    TextString text = MentorText.getText(1269746);
                    new CardPopup().showVariant(text, 6, 1, null);
                }

                if (this.retry.listener != null) {
                    this.retry.listener.onResult(null);
                }

                break;
        }

        return;
    }

    @Override
    public final void onStep(int step) {
        return;
    }
}
