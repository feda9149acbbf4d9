package brinetec.panel;

import brinetec.view.LayoutWindow;

/**
 * Window of village menu entry 14 (village8.ActionHandler). It shows layout 192 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class PanelScreen extends LayoutWindow {
    public PanelScreen() {
        super(192);
    }

    public void open() {
        show();
    }
}
