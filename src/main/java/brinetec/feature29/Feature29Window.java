package brinetec.feature29;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 29 of the village menu (VillageScene mode 2). It shows layout 74 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature29Window extends LayoutWindow {
    public Feature29Window() {
        super(74);
    }
}
