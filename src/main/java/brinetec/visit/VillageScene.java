package brinetec.visit;

import brinetec.view.LayoutWindow;

/**
 * The visit screen the village's button 27 opens (village.VillageScene). It shows layout 191 over the
 * screen and closes on its close button (58, the id the game's windows close on).
 */
public final class VillageScene extends LayoutWindow {
    public VillageScene() {
        super(191);
    }

    public void open() {
        show();
    }
}
