/*
 * Sends a request to replace a role's code on the account server. The old and new codes always go
 * in the parameters, and phone and email go in only when given. The reply goes to the supplied
 * listener.
 */
package brinetec.scoderequest;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class SCodeChangeRequest
{
	public static void sendSCodeChange(final Action listener, final TextString oldCode, final TextString newCode, final TextString phone, final TextString email) {
        final GameState game = GameState.getInstance();
        final TextString module = new TextString("user");
        final TextString category = new TextString("base");
        final TextString action = new TextString("setSCode");
        final DataNode params = new DataNode();
        final TextString key = new TextString("");
        key.set("sCodeOld");
        params.put(key, oldCode);
        key.set("sCodeNew");
        params.put(key, newCode);
        // A null phone or email leaves that key out of the request entirely instead of sending it
        // empty.
        if (phone != null) {
            key.set("phone");
            params.put(key, phone);
        }
        if (email != null) {
            key.set("email");
            params.put(key, email);
        }
        final GameState2 session = GameState2.getInstance();
        session.mapNodes.send(session.serverHost, module, category, action, 9900, params, true, true, true, listener);
	}
}
