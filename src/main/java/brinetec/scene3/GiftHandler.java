/*
 * Listener with two modes for the role list in GameScene. Mode 1 handles a row selection: it
 * records the role on the scene and shows a confirm dialog naming its server and role. Mode 2 is
 * that dialog's confirm handler: it builds a giftbag receive request for the chosen role, sends it
 * with a RewardHandler as transport, and flushes the connection.
 */
package brinetec.scene3;

import brinetec.account.AccountApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataNode;
import brinetec.login3.ServerInfo;
import brinetec.login3.SortEntry;
import brinetec.base.Element;
import brinetec.net.Request;
import brinetec.session.SessionFlush;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.AppInfo;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class GiftHandler extends Listener {
    /**
     * Set by bind; only 1 and 2 do anything in handleMessage.
     */
    public int mode;

    public GameScene owner;

    public GiftHandler() {
        this.owner = (GameScene) nullElement;
    }

    public final void bind(GameScene owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void handleMessage(Element element) {
        switch (this.mode) {
            case 2: {
                RewardHandler rewardHandler = new RewardHandler();
                rewardHandler.scene = this.owner;
                GameState2 session = GameState2.getInstance();
                AccountApi accountApi = session.mapNodes.accountApi;
                // Reads the role stored by mode 1, so mode 2 works only after a selection has set
                // owner.serverInfo.
                int serverId = this.owner.serverInfo.count;
                int index = this.owner.serverInfo.index;
                GameState2 requestSession = GameState2.getInstance();
                Request request = new Request();
                request.host = requestSession.mapNodes.doUrl;
                // RewardHandler.onResponse acts only on code 22, the same value set here.
                request.flags = 22;
                request.transport = rewardHandler;
                TextString module = new TextString();
                module.setValue("giftbag");
                TextString action = new TextString();
                action.setValue("ios");
                // The third parameter is a random number drawn from accountApi.random with bounds
                // 0 and 65535.
                request.setParams(module, action, TextString.ofInt(accountApi.random.nextInt(0, 65535)));
                request.params = new DataNode();
                TextString opKey = new TextString();
                opKey.setValue("op");
                TextString opValue = new TextString("receive");
                request.params.put(opKey, opValue);
                TextString bundleKey = new TextString();
                bundleKey.setValue("iosbId");
                TextString bundleId = AppInfo.getPackageName2();
                request.params.put(bundleKey, bundleId);
                TextString sidKey = new TextString();
                sidKey.setValue("sid");
                request.params.putInt(sidKey, serverId);
                TextString uidKey = new TextString();
                uidKey.setValue("uid");
                request.params.putInt(uidKey, index);
                SessionFlush sessionFlush = SessionFlush.getInstance();
                TextString deviceKey = new TextString();
                deviceKey.setValue("dId");
                request.params.put(deviceKey, sessionFlush.deviceId);
                // Called after every parameter has been put and before send, and the final flush
                // comes after send.
                requestSession.mapNodes.buildSignedUrl(request);
                requestSession.mapNodes.connection.send(request);
                session.mapNodes.flush();
                break;
            }
            case 1: {
                SortEntry entry = (SortEntry) element;
                // Stored on the scene before the dialog opens, so the mode-2 handler later reads
                // this same entry.
                this.owner.serverInfo = entry;
                GiftHandler giftHandler = new GiftHandler();
                giftHandler.bind(this.owner, 2);
                TextString title = TextLookup.lookup(1161592);
                TextString infoServer = TextLookup.lookup(1161578);
                GameState game = GameState.getInstance();
                TextString serverKey = TextString.ofInt(entry.count);
                // The server is looked up in itemMap by the text of entry.count, which is the key
                // form LoginHandler registers servers under.
                ServerInfo server = (ServerInfo) game.accountManager.itemMap.getByKey(serverKey);
                TextString withServer = infoServer.replaceAll(this.owner.game.serverPlaceholder, server.name);
                TextString message;
                // A role with an empty name is shown with a fixed fallback text instead.
                if (GameState2.isEmpty(entry.nameText)) {
                    TextString text = TextLookup.lookup(1161587);
                    message = withServer.replaceAll(this.owner.game.rolePlaceholder, text);
                } else {
                    message = withServer.replaceAll(this.owner.game.rolePlaceholder, entry.nameText);
                }
                // The cancel handler is null, so only confirming reaches the mode-2 handler.
                new DialogWindow().showWithCancel(title, message, 6, giftHandler, null);
                break;
            }
            default:
                break;
        }
    }
}
