package brinetec.tool9;

import brinetec.view.LayoutWindow;

/**
 * Window of notice entry 9 of the village menu (VillageScene mode 0). It shows layout 181 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Tool9Window extends LayoutWindow {
    public Tool9Window() {
        super(181);
    }
}
