package brinetec.feature16;

import brinetec.base.Element;
import brinetec.view.LayoutWindow;

/**
 * Dialog of hint entry 16 of the village menu (VillageScene mode 2). open shows layout 182 over the
 * screen; the dialog closes on its close button (58, the id the game's windows close on).
 */
public final class Feature16Dialog extends Element {

    /** Opens a new dialog on the dialog layer. */
    public static void open() {
        new LayoutWindow(182).show();
    }
}
