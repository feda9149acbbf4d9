/*
 * Builds and interprets the bainian network calls. createRequest passes a raw reply for codes
 * 10400 to 10402 to residenceState.parseState and wraps it in a ScreenModelC. requestHongbao sends
 * the 10401 call that names a target player by sId2 and uId2.
 */
package brinetec.bainianapi;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;

// 百年页相关请求构建与响应处理
// 10400 = getBNInfo
// 10401 = baiNian（带 sId2、uId2）
// 10402 = getHBReward
public final class BaiNianRequests {
	// 处理百年页三类响应并更新状态
	public static Response createRequest(int contentType, DataNode data) {
		GameState2 gs2 = GameState2.getInstance();
		ScreenModelC result = null;
		new TextString();

		// All three codes are handled the same way. Any other code returns null, so callers must
		// handle a null Response.
		switch (contentType) {
			case 10400: // getBNInfo 响应，解析百年状态并构建 ScreenModelC
				gs2.residenceState.parseState(data);
				result = new ScreenModelC();
				result.code = contentType;
				// The raw reply stays on controller so that handlers can read its code and message
				// fields.
				result.controller = data;
				break;
			case 10401: // baiNian 响应，解析百年状态并构建 ScreenModelC
				gs2.residenceState.parseState(data);
				result = new ScreenModelC();
				result.code = contentType;
				result.controller = data;
				break;
			case 10402: // getHBReward 响应，解析百年状态并构建 ScreenModelC
				gs2.residenceState.parseState(data);
				result = new ScreenModelC();
				result.code = contentType;
				result.controller = data;
				break;
			default:
				break;
		}
		return result;
	}

	// 发送 baiNian 请求
	public static void requestHongbao(Action action, int sId2, int uId2) {
		GameState2 gs2 = GameState2.getInstance();
		TextString tsActivityName = new TextString("villagecp");
		TextString tsVtName = new TextString("bainian");
		TextString tsTaskName = new TextString("baiNian");
		DataNode data = new DataNode();
		TextString key = new TextString();
		key.setValue("sId2");
		data.putInt(key, sId2);
		key.setValue("uId2");
		data.putInt(key, uId2);
		GameState gs = GameState.getInstance();
		// The action passed in is given to sendRequest as the receiver for the 10401 reply.
		gs2.mapNodes.sendRequest(gs.serverHost, tsActivityName, tsVtName, tsTaskName, 10401, data, true, true, true, action);
	}
}
