package brinetec.reward;

import brinetec.base.Element;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 奖励提示
public final class PendingReward extends Element
{
    /**
     * Shows the reward lines (TextString each) together in one popup, one line each.
     */
    public final void show(ObjectList lines)
    {
        TextString text = new TextString();
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                text = text.appendString("\n");
            }
            text = text.append2((TextString) lines.get(i));
        }
        new CardPopup().showVariant(text, 6, 1, null);
    }
}
