/*
 * Passes a dialog or input result on to CraftScene by setting its nextAction, chosen by the event
 * number given to bind(). bind() has to be called before onValue().
 */
package brinetec.craft.scene;

import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class CraftResultHandler extends Listener {
    public int event;
    public CraftScene scene;

    public CraftResultHandler() {
        this.scene = (CraftScene)nullElement;
    }

    public final void bind(CraftScene scene, int event) {
        this.scene = scene;
        this.event = event;
    }

    @Override
    public final void onValue(Element value) {
        int evt = this.event;
        switch (evt) {
        // Events 1 and 2 store the value as pendingArg for the linking action 0x13; any event not
        // listed does nothing.
        case 1:
        case 2: {
            CraftScene cs = this.scene;
            cs.pendingArg = (TextString)value;
            cs.nextAction = 0x13;
            break;
        }
        case 5: {
            CraftScene cs = this.scene;
            cs.nextAction = 0x14;
            break;
        }
        case 6: {
            this.scene.nextAction = 0;
            break;
        }
        default: break;
        }
    }
}
