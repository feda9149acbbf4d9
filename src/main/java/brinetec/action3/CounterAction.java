/*
 * Builds the label and the grant step for a type 4 reward holding an amount. toText joins text
 * 922063, a space and the amount. apply marks it done, keeps the listener and shows text 922083,
 * with placeholder0 replaced by the amount, through CardPopup.playMove.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class CounterAction extends QuestReward {

    public int amount;

    public CounterAction() {
        this.type = 4;
    }

    @Override
    public TextString toText() {
        GameState2.getInstance();
        return TextTable.getTextByIndex(922063).appendString(" ").appendInt(this.amount);
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = TextTable.getTextByIndex(922083);
        TextString amountText = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amountText);
        CardPopup dlg = new CardPopup();
        dlg.playMove(msg, 1, listener);
    }
}
