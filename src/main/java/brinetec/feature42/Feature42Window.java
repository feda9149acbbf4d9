package brinetec.feature42;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 42 of the village menu (VillageScene mode 2). It shows layout 180 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature42Window extends LayoutWindow {
    public Feature42Window() {
        super(180);
    }
}
