/*
 * Turns server replies for the fortune page into local state. For request 7900 it rebuilds the
 * shared history list from the "CaiShenHistory" array and returns null. For 7901 it returns a
 * ScreenModelC holding the raw reply node, which RewardCallback casts back to read the reward
 * value. Any other id also yields null.
 */
package brinetec.caishen;

import brinetec.reward6.RewardRecord;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.battle5.Response;
import brinetec.util.TextString;

// 游戏客户端的「招财」页面数据交互入口，
// 负责把服务器返回值转为本地模型对象并写回游戏状态。
public final class CaiShenRequests{

    // 根据请求编号处理服务器返回的数据，7901 时构造对应的响应对象。
    public static Response createPacket(int pageId , DataNode data){
        ScreenModelC resp=null;
        switch(pageId){
        case 7900:
            {
                // 读取招财历史记录并写回游戏状态。
                GameState2 gameState=GameState2.getInstance();
                // The list is cleared before refilling, so a repeated 7900 reply replaces the
                // history rather than adding duplicates.
                gameState.caiShenState.history.clear();
                DataArray historyArr=data.getArray(new TextString("CaiShenHistory"));
                for(int i=0,count=historyArr.size();i<count;++i){
                    DataNode item=historyArr.getNode(i);
                    RewardRecord record=new RewardRecord();
                    record.readFields(item);
                    gameState.caiShenState.history.add(record);
                }
            } 
            break;
        case 7901:
            {
                resp=new ScreenModelC();
                resp.controller=data;
            } 
            break;
        default:break;
        }
        return resp;
    }

}
