package brinetec.accountlist;

import brinetec.view.LayoutWindow;

/**
 * Window that the village menu opens to change account when accounts are saved on the device. It shows layout 184 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class AccountListWindow extends LayoutWindow {
    public AccountListWindow() {
        super(184);
    }
}
