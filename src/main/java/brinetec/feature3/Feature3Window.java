package brinetec.feature3;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 3 of the village menu (VillageScene mode 2). It shows layout 42 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature3Window extends LayoutWindow {
    public Feature3Window() {
        super(42);
    }
}
