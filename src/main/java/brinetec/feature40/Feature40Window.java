package brinetec.feature40;

import brinetec.view.LayoutWindow;

/**
 * Window of hint entry 40 of the village menu (VillageScene mode 2). It shows layout 179 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class Feature40Window extends LayoutWindow {
    public Feature40Window() {
        super(179);
    }

    public void open() {
        show();
    }
}
