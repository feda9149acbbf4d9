package brinetec.feature2;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 2 of the village menu (VillageScene mode 2). It shows layout 41 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature2Window extends LayoutWindow {
    public Feature2Window() {
        super(41);
    }
}
