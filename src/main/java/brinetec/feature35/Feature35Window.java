package brinetec.feature35;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 35 of the village menu (VillageScene mode 2). It shows layout 178 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature35Window extends LayoutWindow {
    public Feature35Window() {
        super(178);
    }
}
