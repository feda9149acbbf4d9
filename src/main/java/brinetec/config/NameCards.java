package brinetec.config;

import brinetec.base.Element;

/**
 * The name-card feature's server calls (village27.NameCardApi).
 */
public final class NameCards extends Element {
    public brinetec.village27.NameCardApi api = new brinetec.village27.NameCardApi();
}
