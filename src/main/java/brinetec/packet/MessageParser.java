/*
 * Turns a server reply into a response object. Only a reply with code 0 and request id 11000 gives
 * a ScreenModelC; anything else gives null.
 */
package brinetec.packet;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

// 网络包
public final class MessageParser {
    // 解析其他消息
    public static Response parseMessage(int id, DataNode dataNode) {
        GameState2.getInstance();
        TextString key = new TextString("code");
        // Any non-zero code, or an id with no case, falls through to the null return.
        if (dataNode.getInt(key) == 0) { // 返回正常
            switch (id) {
                case 11000: { // 修改当前选中的小村子
                    ScreenModelC mr = new ScreenModelC();
                    // Always 0 here, since only a zero code reaches this branch.
                    mr.code = dataNode.getInt(key);
                    mr.controller = dataNode;
                    return mr;
                }
            }
        }
        return null;
    }
}
