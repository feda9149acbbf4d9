package brinetec.feature0;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 0 of the village menu (VillageScene mode 2). It shows layout 40 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature0Window extends LayoutWindow {
    public Feature0Window() {
        super(40);
    }
}
