/*
 * Builds the label and the grant step for a type 6 reward holding an amount. toText joins text
 * 922058, a space and the amount. apply marks it done, keeps the listener and shows text 922077,
 * with the amount at placeholder0, through CardPopup.playSummon.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class SkipAction extends QuestReward {

    public int amount;

    public SkipAction() {
        this.type = 6;
    }

    @Override
    public TextString toText() {
        GameState2.getInstance();
        TextString prefix = TextTable.getTextByIndex(922058);
        prefix = prefix.appendString(" ");
        int n = this.amount;
        // With amount 2 the label is the 922058 text followed by " 2".
        prefix = prefix.appendInt(n);
        return prefix;
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = TextTable.getTextByIndex(922077);
        TextString amt = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amt);
        CardPopup dlg = new CardPopup();
        dlg.playSummon(msg, 1, listener);
    }
}
