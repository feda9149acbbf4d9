package brinetec.feature32;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 32 of the village menu (VillageScene mode 2). It shows layout 177 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature32Window extends LayoutWindow {
    public Feature32Window() {
        super(177);
    }
}
