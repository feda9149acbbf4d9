package brinetec.guide;

import brinetec.view.LayoutWindow;

/**
 * Guide window of hint entry 36 of the village menu (VillageScene mode 2); the menu sets active and stage 2 once it is shown. It shows layout 185 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class GuideWindow extends LayoutWindow {
    /** The guide stage the window shows. */
    public int stage;

    public GuideWindow() {
        super(185);
    }
}
