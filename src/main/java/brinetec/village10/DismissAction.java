/*
 * Dialog callback that, in mode 0, calls dismiss on its VillageScene owner; VillageScene sets both
 * fields before showing the dialog.
 */
package brinetec.village10;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class DismissAction extends Listener {
    public int mode;
    public VillageScene owner = (VillageScene) nullElement;

    @Override
    public final void handle(Element target) {
        switch (mode) {
            case 0: {
                owner.dismiss();
                break;
            }
        }
    }
}
