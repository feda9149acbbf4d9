package brinetec.feature21;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 21 of the village menu (VillageScene mode 2). It shows layout 65 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature21Window extends LayoutWindow {
    public Feature21Window() {
        super(65);
    }
}
