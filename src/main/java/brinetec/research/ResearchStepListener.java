/*
 * Grid listener that, with step 1 as ResearchScreen sets it, calls the screen's refreshDetails on
 * each event; any other step value ignores events.
 */
package brinetec.research;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ResearchStepListener extends Listener {
    public ResearchScreen screen = (ResearchScreen) nullElement;
    public int step;

    @Override
    public final void onEvent(Element event) {
        int s = this.step;
        switch (s) {
            case 1:
                ResearchScreen target = this.screen;
                target.refreshDetails();
                break;
            default:
                break;
        }
    }
}
