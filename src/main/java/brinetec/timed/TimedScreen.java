package brinetec.timed;

import brinetec.view.LayoutWindow;

/**
 * Window of village menu entry 15 (village8.ActionHandler). It shows layout 193 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class TimedScreen extends LayoutWindow {
    public TimedScreen() {
        super(193);
    }

    public void initView() {
        show();
    }
}
