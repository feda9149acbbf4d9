package brinetec.toolbox;

import brinetec.view.LayoutWindow;

/**
 * The toolbox the village's button 15 opens (VillageScene). It shows layout 190 over the screen at
 * the page of the tab asked for and closes on its close button (58, the id the game's windows close
 * on).
 */
public final class ToolboxScreen extends LayoutWindow {
    public ToolboxScreen() {
        super(190);
    }
}
