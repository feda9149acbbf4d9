package brinetec.gemfusion;

import brinetec.base.Element;
import brinetec.view.Listener;

// Tap action selected by `mode`. Mode 0 passes the dialog's gem inventory
// to its `onConfirm` callback, then closes the dialog.
public final class TapAction extends Listener {
    public GemFusionScreen dialog = (GemFusionScreen) TapAction.nullElement;
    public int mode;

    @Override
    public final void onAction(Element event) {
        switch (mode) {
            case 0: {
                GemFusionScreen s = dialog;
                // onConfirm may be null; the dialog closes either way, after the callback when one
                // is set.
                if (s.onConfirm != null) {
                    s.onConfirm.onAction(s.gemInventory);
                }
                s.close();
                break;
            }
        }
    }
}
