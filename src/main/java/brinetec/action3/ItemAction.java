/*
 * Builds the label and the grant step for a type 9 reward holding an amount. Unlike its siblings
 * it takes both texts from LadderConfigLookup: entry 1141544 plus the amount as the label, and
 * entry 1141545 with the amount at placeholder0 as the popup message.
 */
package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.fo.LadderConfigLookup;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ItemAction extends QuestReward {

    public int amount;

    public ItemAction() {
        this.type = 9;
    }

    @Override
    public TextString toText() {
        return LadderConfigLookup.getConfig(1141544).appendString(" ").appendInt(this.amount);
    }

    @Override
    public void apply(Listener listener) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = listener;

        TextString msg = LadderConfigLookup.getConfig(1141545);
        TextString amt = TextString.ofInt(this.amount);
        msg = msg.replaceAll(gs.placeholder0, amt);
        CardPopup dlg = new CardPopup();
        dlg.showVariant(msg, 6, 1, listener);
    }
}
