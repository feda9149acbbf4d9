/*
 * Routes a widget event to its MainScreen by the action chosen in bind: 0 switches the visible
 * panel, 1 handles a tapped building type. bind must run before events arrive, because owner
 * starts as the shared null element.
 */
package brinetec.screens;

import brinetec.building.BuildingType;
import brinetec.base.Element;
import brinetec.view.Listener;

public final class ButtonListener extends Listener {

    public final void bind(MainScreen view, int action) {
        this.owner = view;
        this.action = action;
    }

    @Override
    public final void onEvent(Element source) {
        switch (this.action) {
            case 0:
                this.owner.selectPanel();
                break;
            case 1:
                {
                    // source is a BuildingType; if it's not ready, notify the popup and close the screen
                    BuildingType b = (BuildingType) source;
                    // Ready types are ignored. The popup listener is optional, but the screen
                    // slides out either way.
                    if (!b.isReady()) {
                        if (this.owner.popup != null) {
                            this.owner.popup.onEvent(b);
                        }
                        this.owner.openResultPopup();
                    }
                    break;
                }
            default:
                break;
        }
    }

    public MainScreen owner = (MainScreen) ButtonListener.nullElement;
    public int action;
}
