/*
 * Holds one stored login: a kind number, a username and a password, plus session and token values
 * that setCredentials clears whenever new credentials are set.
 */
package brinetec.account3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class Account extends Element {

    public final void setCredentials(int kind, TextString username, TextString password) {
        GameState2.getInstance();
        this.kind = kind;
        session = null;
        this.username = username;
        this.password = password;
        token = null;
    }

    public int kind;
    public TextString session;
    public TextString username;
    public TextString password;
    public TextString token;
}
