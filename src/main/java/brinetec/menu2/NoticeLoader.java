/*
 * Sends one notice-list request as soon as it is constructed. It opens and starts a network
 * listener on a fixed host and path, then sends a request whose parameters come from the game
 * state and the session. All work happens in the constructor, and connection keeps the listener.
 */
package brinetec.menu2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.util.ObjectList;
import brinetec.session.SessionFlush;
import brinetec.net.Listener;
import brinetec.net.Request;
import brinetec.data.DataNode;

public final class NoticeLoader extends Element {

    public Listener connection;
    /**
     * Created empty in the constructor, and nothing here adds to it.
     */
    public ObjectList client = null;

    public NoticeLoader() {
        ObjectList jSONList = new ObjectList();
        this.client = jSONList;

        TextString host = new TextString();
        host.setValue("notice.example");

        TextString path = new TextString("/noticeget.php");

        Listener client = new Listener();
        this.connection = client;

        // The listener is initialised and started before send is called on it.
        client.init(host, path);
        client.start();

        GameState2 stateMgr = GameState2.getInstance();
        SessionFlush version = SessionFlush.getInstance();

        // Notice list request, sent as "p=" followed by the query.
        Request req = new Request();

        // Flags 1000000 mark the reply as the notice list (netresponse.ResponseHandler). Encryption
        // is off, so the query is sent as plain text.
        req.flags = 1000000;
        req.useEncryption = false;

        TextString serialized = new TextString("p=");

        // The parameters are appid from buildingSlotCount, start fixed at 0, nation, device model
        // and language from the session, and ver fixed at 31.
        req.params = new DataNode();
        TextString key0 = new TextString("appid");
        TextString val0 = TextString.ofInt(stateMgr.buildingSlotCount);
        req.params.put(key0, val0);
        TextString key1 = new TextString("start");
        TextString val1 = TextString.ofInt(0);
        req.params.put(key1, val1);
        TextString key2 = new TextString("nation");
        req.params.put(key2, version.nationCode);
        TextString key3 = new TextString("dmodel");
        req.params.put(key3, version.model);
        TextString key4 = new TextString("lang");
        req.params.put(key4, version.lang);
        TextString key5 = new TextString("ver");
        req.params.putInt(key5, 31);

        serialized = serialized.append2(req.getQuery());
        req.setSerialized(serialized);
        client.send(req);
    }

}
