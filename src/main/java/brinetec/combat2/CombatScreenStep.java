package brinetec.combat2;

import brinetec.base.Element;
import brinetec.view.Listener;

/**
 * Step listener for CombatScreen.
 * Dispatches to CombatScreen.selectTeam() on step 0.
 */
public final class CombatScreenStep extends Listener {

    /** Current step identifier */
    public int step;
    /** The combat screen instance this step belongs to */
    public CombatScreen screen;

    public CombatScreenStep() {
        super();
        screen = (CombatScreen) nullElement;
    }

    @Override
    public void onResult(Element evt) {
        switch (step) {
            case 0:
                // Only step 0 acts. The listener keeps its screen, so it can fire repeatedly;
                // reselecting the page already attached changes nothing.
                screen.selectTeam();
                break;
        }
    }
}
