/*
 * Builds the label and the grant step for a type 3 reward holding an amount. toText joins text
 * 922110, a space and the amount. apply marks it done, keeps the listener and shows text 922010,
 * with the amount at placeholder0, through CardPopup.playSpecial.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class RewardAction extends QuestReward {

    public int amount;

    public RewardAction() {
        this.type = 3;
    }

    @Override
    public TextString toText() {
        GameState2.getInstance();
        TextString prefix = TextTable.getTextByIndex(922110);
        prefix = prefix.appendString(" ");
        int n = this.amount;
        // With amount 12 the label is the 922110 text followed by " 12".
        prefix = prefix.appendInt(n);
        return prefix;
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = TextTable.getTextByIndex(922010);
        TextString amt = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amt);
        CardPopup dlg = new CardPopup();
        dlg.playSpecial(msg, 1, listener);
    }
}
