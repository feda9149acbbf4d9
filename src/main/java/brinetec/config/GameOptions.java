package brinetec.config;

import brinetec.base.Element;

/**
 * The player's options that screens read: how the login goes (1: straight to the role list when
 * there are roles) and whether the contracts show on the city upgrade panel.
 */
public final class GameOptions extends Element {
    public int loginMode;
    public boolean contractsVisible;
}
