package brinetec.feature1;

import brinetec.base.Element;
import brinetec.util.Rect;
import brinetec.view.LayoutWindow;
import brinetec.widget.Button2;

/**
 * Window of hint entry 1 of the village menu (VillageScene mode 2): layout 88, its icon (10) and
 * the player's three record values in text 1, centred on the screen. The menu builds it; it closes on
 * its close button (58, the id the game's windows close on).
 */
public final class Feature1Window extends LayoutWindow {
    public Button2 icon;
    public Rect iconRect;
    public Element selection;

    public Feature1Window() {
        super(88);
    }
}
