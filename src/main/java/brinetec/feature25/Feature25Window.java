package brinetec.feature25;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 25 of the village menu (VillageScene mode 2). It shows layout 73 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature25Window extends LayoutWindow {
    public Feature25Window() {
        super(73);
    }
}
