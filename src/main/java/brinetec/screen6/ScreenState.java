/*
 * Holds the damage value shown by the play screen; each transition creates a new PlayScreen and
 * initializes it with both listeners and this state.
 */
package brinetec.screen6;

import brinetec.util.ObjectList;
import brinetec.result2.ScreenBase;
import brinetec.view.Listener;

public final class ScreenState extends ScreenBase {
    public int damage;
    public ObjectList target = null;

    @Override
    public final void onTransition(Listener in, Listener out) {
        PlayScreen screen = new PlayScreen();
        screen.init(in, out, this);
    }

    public ScreenState() {
        this.mode = 3;
    }
}
