/*
 * Shared state for fight result screens: the player's name, level and avatar, and the SessionData
 * outcome. onTransition is a no-op hook that subclasses override to open their result dialog.
 * getStatusText builds a tip line by picking at random among the tips the registry enables.
 */
package brinetec.result2;

import brinetec.activity2.ActivityRegistry;
import brinetec.base.Element;
import brinetec.combat.SessionData;
import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.pet.PetTeam;
import brinetec.text4.TextLookup;
import brinetec.util.IntList;
import brinetec.util.TextString;
import brinetec.view.Listener;

public class ScreenBase extends Element {

    public Board background = null;

    /**
     * Replaced with a fresh SessionData by the subclasses' loadData.
     */
    public SessionData info = new SessionData();

    public static TextString getStatusText() {
        GameState2 gs = GameState2.getInstance();
        ActivityRegistry registry = gs.configData;
        IntList status = new IntList();
        PetTeam.createTeam().petMap.values().size();
        if (registry.firstTipEnabled) {
            status.add(0);
        }
        if (registry.secondTipEnabled) {
            status.add(1);
        }
        if (registry.thirdTipEnabled) {
            status.add(2);
        }
        if (registry.fourthTipEnabled) {
            status.add(3);
        }
        // Tip 4 is added when counter 9 has reached 9, or as the fallback when no tip is enabled,
        // so status is never empty and the -1 index is not taken.
        boolean foldPlayed = gs.getCounter(9) >= 9;
        if (foldPlayed) {
            status.add(4);
        } else {
            if (status.size() == 0) {
                status.add(4);
            }
        }
        int i = status.size();
        TextString text;
        // With only the second tip enabled and counter 9 at 3, status is [1], so text 1050340 is
        // chosen; entry 4 falls to the default text.
        switch (status.get(i > 0 ? gs.timeTracker.nextRandom(0, i) : -1)) {
        case 0:
            text = TextLookup.getTextById(1050347);
            break;
        case 1:
            text = TextLookup.getTextById(1050340);
            break;
        case 2:
            text = TextLookup.getTextById(1050358);
            break;
        case 3:
            text = TextLookup.getTextById(1050343);
            break;
        default:
            text = TextLookup.getTextById(1050345);
            break;
        }
        // Every tip is prefixed with text 1050353.
        return TextLookup.getTextById(1050353).append2(text);
    }

    /**
     * ProfileScreen sets 0 and StatsScreen sets 1.
     */
    public int mode;

    public TextString playerName;

    public int level;

    public TextString avatar;

    public TextString title;

    public boolean closable = true;

    public boolean visible = true;

    public boolean enabled = true;

    public void onTransition(Listener listener, Listener cb) {
    }

}
