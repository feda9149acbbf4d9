/*
 * Carries one chat record as parsed by ChatHistory.parseHistory and renders it as a colored
 * display line through buildHeader.
 */
package brinetec.chat;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.login3.ServerInfo;
import brinetec.util.TextString;

public final class ChatMessage extends Element
{
    public int chatRecordId;
    public int timeStamp;
    public int serverId;
    public int userId;
    public int userLevel;
    public int roomId;
    public TextString roomName;
    public int channel;
    public TextString userName = new TextString();
    public TextString message = new TextString();
    /**
     * Default kept when the history carries no avatar field.
     */
    public TextString avatar = new TextString("noavatar");

    /**
     * Builds "[source] name：message" for channels 0 to 2 and the bare message for system channel
     * 3, then wraps it in `c, a color and `C. Channel 0 names the sender's server, looked up by
     * serverId as a string key in the account manager's map, with a fallback text when absent.
     * Channels 1 and 2 use ChatHistory.getLabel. Any other channel, including 4 and -1, returns an
     * empty string before coloring.
     */
    public final TextString buildHeader() {
        TextString header = new TextString();
        switch (channel) {
        case 0:
            GameState state = GameState.getInstance();
            TextString serverKey = TextString.ofInt(serverId);
            TextString opened = header.appendString("[");
            ServerInfo server = (ServerInfo) state.accountManager.itemMap.getByKey(serverKey);
            header = (server != null) ? opened.append2(server.name) : opened.append2(ChatText.getText(994279));
            header = header.appendString("] ");
            header = header.append2(userName);
            header = header.appendString("：");
            break;
        case 1:
            header = header.appendString("[");
            header = header.append2(ChatHistory.getLabel(channel));
            header = header.appendString("] ");
            header = header.append2(userName);
            header = header.appendString("：");
            break;
        case 2:
            header = header.appendString("[");
            header = header.append2(ChatHistory.getLabel(channel));
            header = header.appendString("] ");
            header = header.append2(userName);
            header = header.appendString("：");
            break;
        case 3:
            break;
        default:
            return header;
        }

        TextString body = header.append2(message);
        header = new TextString();
        TextString color = new TextString("ffffff");
        switch (channel) {
        case 0:
            color = new TextString("ae0d86");
            break;
        case 1:
            color = new TextString("383737");
            break;
        case 2:
            color = new TextString("0b45ba");
            break;
        case 3:
            color = new TextString("e76708");
            break;
        case 4:
            color = new TextString("ff66ff");
        }

        header = header.appendString("`c");
        header = header.append2(color);
        header = header.append2(body);
        header = header.appendString("`C");
        return header;
    }
}
