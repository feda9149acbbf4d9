/*
 * Builds the label and the grant step for a type 5 reward holding an amount. toText joins text
 * 922046, a space and the amount. apply marks it done, keeps the listener and shows text 922069
 * with the amount at placeholder0 through CardPopup.playDefault, the one call here that takes no
 * count argument.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class HintAction extends QuestReward {

    public int amount;

    public HintAction() {
        this.type = 5;
    }

    @Override
    public TextString toText() {
        GameState2.getInstance();
        TextString prefix = TextTable.getTextByIndex(922046);
        prefix = prefix.appendString(" ");
        int n = this.amount;
        // With amount 4 the label is the 922046 text followed by " 4".
        prefix = prefix.appendInt(n);
        return prefix;
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = TextTable.getTextByIndex(922069);
        TextString amt = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amt);
        CardPopup dlg = new CardPopup();
        dlg.playDefault(msg, listener);
    }
}
