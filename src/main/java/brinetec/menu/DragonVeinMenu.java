package brinetec.menu;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.view.Listener;
import brinetec.view.Scene;

/**
 * Listener of the tab that SkyBackgroundScreen opens over a tapped entry. In mode 1 it gets the
 * entry index when the tab's button is pressed; the tab then closes, the entry stays picked in
 * the host's hoveredIndex and the shop's entry opens the shop.
 */
public final class DragonVeinMenu extends Listener {
    public SkyBackgroundScreen host;
    public int mode;

    public DragonVeinMenu() {
        this.host = (SkyBackgroundScreen) nullElement;
    }

    @Override
    public final void onResult(Element value) {
        switch (this.mode) {
        case 1:
            {
                IntValue entry = (IntValue) value;
                if (this.host.shopWindow != null) {
                    Scene.removeChild(this.host, this.host.shopWindow, null);
                    this.host.shopWindow = null;
                }
                this.host.hoveredIndex = entry.value;
                // Entry 1 is the sky's shop.
                if (entry.value == 1) {
                    this.host.game.dialogLayer.createScene(68, 1, true);
                }
                // Entry 3 is the clone's: the pets it can clone (gift.MapScreen, whose way back is the sky).
                if (entry.value == 3) {
                    this.host.game.dialogLayer.createScene(65, 1, true);
                }
                break;
            }
        default:
            break;
        }
    }
}
