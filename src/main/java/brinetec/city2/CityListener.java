/*
 * Forwards a chosen CityDetail to its owning CityScene. With type 1 it sets the scene's info and
 * refreshes its buttons, and any other type value does nothing.
 */
package brinetec.city2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class CityListener extends Listener {

    public int type;
    public CityScene owner;

    @Override
    public final void onElement(Element element) {
        switch (this.type) {
            case 1:
                CityDetail detail = (CityDetail) element;
                CityScene scene = owner;
                scene.info = detail;
                scene.refreshButtons();
        }
    }

    public CityListener() {
        this.owner = (CityScene) nullElement;
    }
}
