/*
 * Handles the confirm button of BattleScene's funds dialog. For action 1 it opens payment and
 * creates a dialog-layer scene when payment is available; otherwise it shows a text popup. Any
 * other action value does nothing.
 */
package brinetec.expansion;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class ConfirmAction extends Listener {
    /**
     * Holds the shared EMPTY placeholder until the creator assigns the real scene.
     */
    public BattleScene scene = (BattleScene) ConfirmAction.EMPTY;
    public int action;

    @Override
    public final void onAction(final Element element) {
        switch (action) {
            case 1:
                if (scene.Game.payment.available) {
                    scene.Game.openPayment();

                    GameState2.getInstance().dialogLayer.createScene(57, 1, false);
                } else {
                    final TextString text = TextTable.getTextByIndex(922035);
                    new CardPopup().showVariant(text, 6, 1, null);
                }
                break;
        }
    }
}
