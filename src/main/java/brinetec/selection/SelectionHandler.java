/*
 * Listener that, for action 1, stores the mapId of the returned MapLayout in its panel's
 * selectedId; any other action does nothing.
 */
package brinetec.selection;

import brinetec.base.Element;
import brinetec.map.MapLayout;
import brinetec.view.Listener;

public final class SelectionHandler extends Listener
{
    public int action;
    public SelectionPanel panel;
    
    public SelectionHandler() {
        this.panel = (SelectionPanel)nullElement;
    }
    
    @Override
    public final void onResult(final Element element) {
        switch (this.action) {
            case 1: {
                this.panel.selectedId = ((MapLayout)element).mapId;
                break;
            }
        }
    }
}
