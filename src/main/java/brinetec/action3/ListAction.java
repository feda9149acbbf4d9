/*
 * Parses a number into a type 11 reward and grants it by recording that number once in the shared
 * activity list. toText and apply both show the number's entry from buildingNameTable inside a
 * MessageText template. apply records the number before it opens the popup.
 */
package brinetec.action3;

import brinetec.activity2.ActivityData;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.guide2.MessageText;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * Adds an index to the activity list of the config data.
 */
public final class ListAction extends QuestReward {

    public int idx;

    public ListAction() {
        this.type = 11;
    }

    public static ListAction parse(TextString key) {
        // The parsed number is kept as it is, with no registry check, unlike FlagAction.parse.
        int idx = key.toInt();
        ListAction action = new ListAction();
        action.idx = idx;
        return action;
    }

    @Override
    public TextString toText() {
        GameState2 gs = GameState2.getInstance();
        TextString item = gs.buildingNameTable.getName(this.idx);
        return MessageText.findMessage(1420128).replaceAll(gs.placeholder0, item);
    }

    @Override
    public void apply(Listener listener) {
        this.done = true;
        this.handler = listener;
        // The list is updated before the popup, so the entry exists by the time the listener is
        // passed on.
        this.addToList();
        GameState2 gs = GameState2.getInstance();
        TextString item = gs.buildingNameTable.getName(this.idx);
        TextString msg = MessageText.findMessage(1420127).replaceAll(gs.placeholder0, item);
        CardPopup dlg = new CardPopup();
        dlg.showVariant(msg, 6, 1, listener);
    }

    /**
     * Appends the index unless the list already contains it.
     */
    public void addToList() {
        ActivityData list = GameState2.getInstance().configData.activityData;
        int idx = this.idx;
        int n = list.entries.size();
        // Linear scan: with entries [3, 7], idx 7 returns here and leaves the list as it is, while
        // idx 5 leaves the loop and the list becomes [3, 7, 5].
        for (int i = 0; i < n; i++) {
            if (list.entries.get(i) == idx) {
                return;
            }
        }
        list.entries.add(idx);
    }
}
