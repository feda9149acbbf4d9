package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * The phone number bound to the account: the editor takes exactly eleven digits (a mobile
 * number), and bound and confirmed are set once the server accepts it.
 */
public final class PhoneBinding extends Element {
    /** The fewest digits the editor takes. */
    public int inputType = 11;
    public int maxLength = 11;
    public TextString account;
    public boolean bound;
    public boolean confirmed;
}
