/*
 * Applies a choice to a DragonVeinForm: onResult acts only while state is 1, casting the result to
 * Pet, storing it as the form's selectedVein and calling rebuildVeinView to swap the detail view.
 */
package brinetec.dragonvein;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.view.Listener;

public final class DragonVeinSelectListener extends Listener {
    public int state;

    public DragonVeinForm form;

    public DragonVeinSelectListener() {
        super();
        this.form = (DragonVeinForm)super.unset;
    }

    @Override
    public final void onResult(Element result) {
        switch(this.state) {
        case 1: {
            Pet vein = (Pet)result;
            this.form.selectedVein = vein;
            this.form.rebuildVeinView();
            break;
        }
        }
    }
}
