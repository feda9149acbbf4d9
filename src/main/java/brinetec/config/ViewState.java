package brinetec.config;

import brinetec.base.Element;

/**
 * How the next scene comes in (2: the portal scenes' own transition).
 */
public final class ViewState extends Element {
    public int transitionKind;
    /** The guild fight enrolment state the server reports (1 or 2: enrolment open). */
    public int flags;
}
