/*
 * Callback given to the pet-slot purchase in GachaDrawScreen.drawPet. In mode 0 its result runs
 * drawPet again on the stored screen; any other mode does nothing.
 */
package brinetec.village11;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class DrawConfirmListener extends Listener {
    public int mode;
    public GachaDrawScreen screen;
    
    public DrawConfirmListener() {
        this.screen = ((GachaDrawScreen) DrawConfirmListener.nullElement);
    }
    
    @Override
    public final void onResult(Element event) {
        switch (this.mode) {
            case 0:
                this.screen.drawPet();
                break;
        }
    }
}
