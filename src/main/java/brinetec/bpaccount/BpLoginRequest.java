/*
 * Plain holder of login grant fields: expiry, access and refresh tokens, scope, name, id, notify
 * URI and account; it has no behavior.
 */
package brinetec.bpaccount;

import brinetec.base.Element;
import brinetec.util.TextString;

/* compiled from: brinetec */
public final class BpLoginRequest extends Element {
    public int expiresIn;
    public TextString accessToken;
    public int scope;
    public TextString refreshToken;
    public TextString name;
    public TextString id;
    public TextString notifyUri;
    public TextString bpAccount;
}
