/*
 * Builds the label and the grant step for a type 1 reward holding an amount. toText fills the
 * amount into text 922122 through placeholder0. apply shows message 1420124, with the amount
 * filled in the same way, through CardPopup.animate, which receives the listener.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.MessageText;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class TimedAction extends QuestReward {

    public int amount;

    public TimedAction() {
        this.type = 1;
    }

    @Override
    public TextString toText() {
        GameState2 gs = GameState2.getInstance();
        // A literal " $0" is appended, and replaceAll then puts the amount wherever placeholder0
        // occurs, so with amount 5 the label ends in " 5" only if placeholder0 matches "$0".
        TextString text = TextTable.getTextByIndex(922122).appendString(" $0");
        TextString amountText = TextString.ofInt(this.amount);
        text = text.replaceAll(gs.placeholder0, amountText);
        return text;
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = MessageText.findMessage(1420124);
        TextString amountText = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amountText);
        CardPopup dlg = new CardPopup();
        dlg.animate(false, msg, 6, 7, 1, listener);
    }
}
