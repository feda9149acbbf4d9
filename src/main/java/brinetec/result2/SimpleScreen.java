/*
 * Adds subtitle, caption and priority to ScreenBase, starts in mode 0 and leaves onTransition
 * empty for subclasses to override.
 */
package brinetec.result2;

import brinetec.util.TextString;
import brinetec.view.Listener;

public class SimpleScreen extends ScreenBase {

    public TextString subtitle;

    public TextString caption;

    public int priority;

    /**
     * Constructor
     */
    public SimpleScreen() {
        mode = 0;
    }

    @Override
    public void onTransition(Listener listener, Listener cb) {
    }

}
