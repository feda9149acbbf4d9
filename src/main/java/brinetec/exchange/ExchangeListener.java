package brinetec.exchange;

import brinetec.base.Element;
import brinetec.view.Listener;

/**
 * Selection listener of the exchange list. Type 1 makes the picked entry the window's selection.
 */
public final class ExchangeListener extends Listener {
    public ExchangeWindow window;
    public int type;

    @Override
    public final void onSelect(Element value) {
        switch (type) {
        case 1:
            window.selected = (ExchangeEntry) value;
            window.refresh();
            break;
        default:
            break;
        }
    }
}
