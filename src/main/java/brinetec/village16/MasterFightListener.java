/*
 * Receives master fight replies and updates the scene that sent the request. scene must be
 * assigned before the request is sent, because the constructor only fills it with the shared null
 * element.
 */
package brinetec.village16;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class MasterFightListener extends Action {
    public MasterFightScene scene;

    public MasterFightListener() {
        this.scene = (MasterFightScene)MasterFightListener.nullElement;
    }

    @Override
    public final void onStep(int status) {
    }

    @Override
    public final void onResponse(Response screens) {
        Object tipScreen = null;
        TextString code = new TextString();
        switch (screens.code) {
            case 10800:
                // A pending state of 1 makes the scene's next update build the main screen.
                this.scene.pendingState = 1;
                break;
            case 10801:
                tipScreen = (ScreenModelC)screens;
                code.setValue("code");
                int ret = ((ScreenModelC)tipScreen).controller.getInt(code);
                // A positive code shows the reply's message in a popup, zero refreshes the
                // enrollment status label, and a negative code does nothing.
                if (ret > 0) {
                    code.setValue("message");
                    code = ((ScreenModelC)tipScreen).controller.getString(code);
                    CardPopup popup = new CardPopup();
                    byte style = 6;
                    byte buttons = 1;
                    popup.showVariant(code, style, buttons, null);
                } else if (ret == 0) {
                    this.scene.updateIcon();
                }
            default:
                break;
        }
    }
}
