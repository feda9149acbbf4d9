package brinetec.login;

import brinetec.view.LayoutWindow;

/**
 * Login window that the village menu opens to change account when no saved account is listed. It shows layout 183 over the screen and
 * closes on its close button (58, the id the game's windows close on).
 */
public final class LoginWindow extends LayoutWindow {
    public LoginWindow() {
        super(183);
    }
}
