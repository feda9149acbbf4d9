/*
 * Holds one API call's module, action, signature and parameter tree, and turns them into a
 * form-encoded query string. toString builds that string once and caches it in serialized. The
 * string holds m, a and s, then p with the parameters (encrypted when useEncryption is set), then
 * v. Here v is the URL-encoded join of module, action, signature and the app key. An auth token is
 * appended for every action except login and register. setSerialized lets a caller supply a
 * finished string, which toString then returns unchanged.
 */
package brinetec.net;

import brinetec.util.AppInfo;
import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.util.UrlCodec;

public class Request extends AppBase {
    public Element transport;
    public NetworkState handler;
    public Listener listener;
    public TextString host;
    public String module;
    public String action;
    public String signature;
    public DataNode params;
    public String checksum;
    public int flags;
    public boolean secure = false;
    public boolean useEncryption = true;
    public String serialized;
    public int errorCode;
    public int timeout;

    /**
     * URL-encodes the wrapped string and wraps the result in a new TextString.
     */
    public static TextString encode(TextString source) {
        return new TextString(UrlCodec.encode(source.value));
    }

    /**
     * Once this is set, toString skips building and returns this value as is.
     */
    public final void setSerialized(TextString serialized) {
        this.serialized = serialized.value;
    }

    public final void setParams(TextString module, TextString action, TextString signature) {
        this.module = module.value;
        this.action = action.value;
        this.signature = signature.value;
    }

    public final TextString getAction() {
        return new TextString(this.action);
    }

    public final TextString getModule() {
        return new TextString(this.module);
    }

    /**
     * Returns the serialized parameters, encrypted when useEncryption is set.
     *
     * @return The encrypted or plain parameters as a TextString object.
     */
    public final TextString getQuery() {
        TextString encodedQuery = new TextString(this.params.toString());
        String x = "p=" + encodedQuery.value;
        return useEncryption ? Crypto.encrypt(TextString.toByteArray(encodedQuery)) : encodedQuery;
    }

    @Override
    public String toString() {
        // The string is built only on the first call. Later changes to module, action or params
        // show up only after serialized is reset to null.
        if (this.serialized == null) {
            this.checksum = UrlCodec.encode(this.module + this.action + this.signature + AppInfo.getKey());
            // The p part is omitted when params is null.
            TextString encodedQuery = this.params != null ? new TextString(this.params.toString()) : null;
            String x = encodedQuery != null ? "p=" + encodedQuery.value : "";
            if (this.useEncryption && encodedQuery != null) {
                encodedQuery = Crypto.encrypt(TextString.toByteArray(encodedQuery));
            }

            this.serialized = "m=" + this.module
                + "&a=" + this.action
                + "&s=" + this.signature
                + (this.params != null ? "&p=" + encodedQuery.value : "")
                + "&v=" + this.checksum;
            // The check uses String.equals, so action must not be null here.
            if (!this.action.equals("login") && !this.action.equals("register")) {
                this.serialized = this.serialized + "&auth=" + AppInfo.auth;
            }
        }
        return this.serialized;
    }
}
