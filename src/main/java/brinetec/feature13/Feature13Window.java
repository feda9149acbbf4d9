package brinetec.feature13;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 13 of the village menu (VillageScene mode 2). It shows layout 55 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature13Window extends LayoutWindow {
    public Feature13Window() {
        super(55);
    }
}
