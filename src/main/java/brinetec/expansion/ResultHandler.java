/*
 * Handles the server's reply to a BattleScene expand request and reports the result. Only reply
 * code 1115 is handled. For that code it reads the BJTimes integer from the reply's controller. A
 * value of 1 shows a popup with the used settlement count; any other value shows a dialog with
 * that number and the city's offset for its level. After every 1115 reply the scene's info is
 * refreshed, even when the key is absent, so the cost line matches the new money.
 */
package brinetec.expansion;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.building.TextLookup;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class ResultHandler extends Action {
    public GameState2 lastPanel = (GameState2) ResultHandler.EMPTY;
    public BattleScene scene = (BattleScene) ResultHandler.EMPTY;
    public Pet task;

    public ResultHandler() {
        // Takes its placeholders from the GameState2 instance that is current when the handler is
        // constructed.
        lastPanel = GameState2.getInstance();
    }

    @Override
    public final void onStep(final int nStep) {

    }

    /**
     * Must be called before the reply arrives, because onResponse reads scene with no check.
     */
    public final void attach(final BattleScene item) {
        scene = item;
        task = null;
    }

    @Override
    public final void onResponse(final Response response) {
        switch (response.code) {
            case 1115:
                final ScreenModelC rw = (ScreenModelC) response;
                TextString key = new TextString();
                key.setValue("BJTimes");

                if (rw.controller.hasKey(key)) {
                    int t = rw.controller.getInt(key);
                    if (t == 1) {
                        TextString s2 = TextString.ofInt(scene.Game.settlements.usedCount);
                        TextString text = TextLookup.getText(969231).replaceAll(scene.Game.placeholder0, s2);
                        new CardPopup().showVariant(text, 6, 1, null);
                    } else {
                        TextString text = TextLookup.getText(969240);

                        TextString s2 = TextLookup.getText(969241);
                        TextString s21 = TextString.ofInt(t);
                        // The dialog branch takes its placeholders from lastPanel, while the popup
                        // branch uses placeholder0 from the scene.
                        s2 = s2.replaceAll(lastPanel.placeholder0, s21);

                        int offset = scene.city.getOffset(scene.city.level);
                        s21 = TextString.ofInt(offset);
                        s2 = s2.replaceAll(lastPanel.placeholder1, s21);
                        new DialogWindow().show(text, s2, 6, null);
                    }
                }

                scene.refreshInfo();
                break;
        }
    }
}
