package brinetec.account;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.GameSession;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.net.Request;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.util.FastMath;

/**
 * The account server's requests (login, register) and its answers. random draws the signature
 * number each request carries.
 */
public final class AccountApi extends Element {
    public FastMath random = new FastMath();

    /**
     * The answer goes to callback as a ScreenModelC of request type type.
     */
    public final void login(Action callback, int type, TextString account, TextString password) {
        Request request = this.create(callback, type, "login");
        request.params.put(new TextString("account"), account);
        request.params.put(new TextString("password"), password);
        this.send(request);
    }

    public final void register(Action callback, TextString account, TextString password, int sex, TextString nation, int type) {
        Request request = this.create(callback, type, "register");
        request.params.put(new TextString("account"), account);
        request.params.put(new TextString("password"), password);
        request.params.put(new TextString("sex"), sex);
        request.params.put(new TextString("nation"), nation);
        this.send(request);
    }

    /**
     * Asks the game server whether code is the role's SCode (user/base, op checkSCode). The answer
     * comes back as request type 24, which clears the stored code when it is refused.
     */
    public final void checkSCode(Action callback, TextString host, int serverId, int uid, TextString code) {
        DataNode params = new DataNode();
        params.put(new TextString("serverId"), serverId);
        params.put(new TextString("uid"), uid);
        params.put(new TextString("sCode"), code);
        GameState2.getInstance().mapNodes.send(host, new TextString("user"), new TextString("base"), new TextString("checkSCode"), 24, params, true, true, true, callback);
    }

    /**
     * Hands the role's kept records to the game server at host (user/base, op submitRecords),
     * naming the server by serverName; the village sends them once it has loaded.
     */
    public final void submit(Action callback, TextString host, TextString serverName, int uid, ObjectList records) {
        DataNode params = new DataNode();
        params.put(new TextString("serverName"), serverName);
        params.put(new TextString("uid"), uid);
        params.put(new TextString("records"), records);
        GameState2.getInstance().mapNodes.send(host, new TextString("user"), new TextString("base"), new TextString("submitRecords"), 25, params, true, true, false, callback);
    }

    private Request create(Action callback, int type, String action) {
        Request request = new Request();
        request.host = GameState2.getInstance().mapNodes.ucenterUrl;
        request.flags = type;
        request.transport = callback;
        request.setParams(new TextString("user"), new TextString(action), TextString.ofInt(this.random.nextInt(0, 65535)));
        request.params = new DataNode();
        return request;
    }

    /**
     * Signed like every game request, then posted on the session's connection.
     */
    private void send(Request request) {
        GameSession session = GameState2.getInstance().mapNodes;
        session.buildSignedUrl(request);
        session.connection.send(request);
    }

    /**
     * The answer's code becomes the status and its message the path; the whole node is the
     * controller that the login handlers read auth and uid from.
     */
    public static ScreenModelC parseStatus(DataNode node) {
        ScreenModelC model = new ScreenModelC();
        TextString key = new TextString("code");
        model.status = node.getInt(key);
        key.setValue("message");
        model.path = node.getText(key);
        model.controller = node;
        return model;
    }
}
