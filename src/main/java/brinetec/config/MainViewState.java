package brinetec.config;

import brinetec.base.Element;

/**
 * Which page the login flow's main view shows (2: the role list).
 */
public final class MainViewState extends Element {
    public int page;
}
