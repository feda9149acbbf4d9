/*
 * Processes one server reply for its Request. Flags 1000000 mark the notice request: the notice
 * list is rebuilt from cNotice, with each entry taking the text in the current language. A notice
 * dialog opens if any notices were loaded; otherwise eventBus is cleared. Any other reply is
 * matched against the session's pending request. A match checks the code, updates login, time and
 * error state, gives the parsed Response to the pending action and advances the queue. A reply
 * with no match goes to session.handleResponse. The Action carried by the request is then always
 * called with a Response holding the code, status and message.
 */
package brinetec.netresponse;

import brinetec.battle5.Action;
import brinetec.battle5.GameSession;
import brinetec.battle5.Battle;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.net.Request;
import brinetec.notice.data.Notice;
import brinetec.menu2.NoticeLoader;
import brinetec.menu2.SettingsScene;
import brinetec.session.SessionFlush;
import brinetec.transition.Transition;
import brinetec.view.View2;

/**
 * Generic server response handler.
 * Loads notices for the notice request; other responses go to the pending request
 * or are turned into a Response for the request's action.
 */
public final class ResponseHandler extends NetHandler {

    /**
     * Raw server response data.
     */
    public DataNode response;

    /**
     * Original request.
     */
    public Request request = null;

    @Override
    public final void execute() {
        GameState2 gs = GameState2.getInstance();
        // The notice reply skips the pending-request and transport-action handling in the else
        // branch.
        if (request.flags == 1000000) {
            if (gs.eventBus != null) {
                NoticeLoader loader = gs.eventBus;
                DataNode respData = response;
                // The list is cleared before parsing, so notices missing from this reply are
                // dropped.
                loader.client.clear();
                DataArray noticeArr = respData.getArray(new TextString("cNotice"));
                if (noticeArr != null) {
                    int count = noticeArr.size();
                    for (int i = 0; i < count; i++) {
                        DataNode noticeNode = noticeArr.getNode(i);
                        Notice notice = new Notice();
                        TextString key = new TextString("mId");
                        notice.noticeId = noticeNode.getInt(key);
                        key.setValue("startTime");
                        notice.startTime = noticeNode.getInt(key);
                        key.setValue("endTime");
                        notice.endTime = noticeNode.getInt(key);
                        TextString textKey = new TextString("notices");
                        DataArray texts = noticeNode.getArray(textKey);
                        int textCount = texts.size();
                        SessionFlush settings = SessionFlush.getInstance();
                        // Pick the text in the current language, else the first one
                        int index = 0;
                        // Takes the first text whose mLang matches the current language and falls
                        // back to index 0; e.g. texts [en, ja] with language ja picks 1, and with
                        // fr picks 0.
                        while (true) {
                            if (index >= textCount) {
                                index = 0;
                                break;
                            }
                            DataNode textNode = texts.getNode(index);
                            textKey = new TextString("mLang");
                            TextString lang = textNode.getText(textKey);
                            if (settings.lang.matches(lang)) {
                                break;
                            }
                            index++;
                        }
                        DataNode textNode = texts.getNode(index);
                        textKey.setValue("mSubject");
                        notice.subject = textNode.getText(textKey);
                        textKey.setValue("mImg");
                        notice.image = textNode.getText(textKey);
                        textKey.setValue("mLink");
                        notice.link = textNode.getText(textKey);
                        loader.client.add(notice);
                    }
                }
                // With no notices, eventBus is set to null, so later notice replies skip this
                // whole block.
                if (loader.client.size() > 0) {
                    SettingsScene dlg = new SettingsScene();
                    dlg.listener = null;
                    dlg.state.load(135, -1);
                    dlg.view = dlg.state.getLayout(135);
                    dlg.view.width = (short) dlg.width;
                    dlg.view.height = (short) dlg.height;
                    Transition trans = new Transition();
                    Transition.setup(trans, dlg, false, 6, 0, 255);
                    View2.openWithTransition(dlg, trans, 0, 0, dlg.width, dlg.height);
                } else {
                    GameState2.getInstance().eventBus = null;
                }
            }
        } else {
            GameSession session = gs.mapNodes;
            int raw = request.flags;
            DataNode respData = response;
            Response resp;
            // A reply belongs to the pending request only when its flags equal the pending layer.
            if (session.pendingRequest != null && session.pendingRequest.layer == raw) {
                Battle pending = session.pendingRequest;
                GameState2 state = GameState2.getInstance();
                // The busy state ends before the code is checked, so the error path ends it too.
                if (pending.needsCleanup) {
                    state.mapNodes.endBusy();
                }
                TextString key = new TextString("code");
                int code = respData.getInt(key);
                key.setValue("message");
                TextString message = respData.getText(key);
                if (code >= 0) {
                    // serverTime is taken only while loginState is 2.
                    if (state.loginState == 2) {
                        key.setValue("serverTime");
                        if (respData.has(key)) {
                            state.serverTime = respData.getInt(key);
                        }
                    }
                    // While an error message is stored, successful replies neither reach
                    // handleResponse nor the pending action.
                    if (state.errorMessage == null) {
                        Response result = state.mapNodes.handleResponse(pending.layer, respData);
                        if (pending.action != null) {
                            if (result == null) {
                                result = new Response();
                                result.code = pending.layer;
                            }
                            result.status = code;
                            result.path = message;
                            // Handlers read the server's message under either name.
                            result.message = message;
                            result.payload = pending.action.target;
                            pending.action.onResponse(result);
                        }
                    }
                } else {
                    // A negative code drops every queued request, resets loginState to 0 and
                    // stores the server message followed by text 922000.
                    state.mapNodes.requestQueue.clear();
                    TextString errorText = TextTable.get(922000);
                    state.loginState = 0;
                    state.errorMessage = message.append(errorText);
                }
                // This runs after both success and failure, so the next queued request is sent
                // either way.
                session.pendingRequest = null;
                session.dispatchNext();
                // resp is null here, so a transport action below gets a fresh Response carrying
                // only the code, status and message.
                resp = null;
            } else {
                resp = session.handleResponse(raw, respData);
            }
            // The transport action is called for every non-notice reply, in addition to any
            // pending action already called above.
            Action action = (Action) request.transport;
            if (action != null) {
                if (resp == null) {
                    resp = new Response();
                    resp.code = raw;
                }
                TextString codeStr = new TextString("code");
                resp.status = response.getInt(codeStr);
                codeStr.setValue("message");
                resp.path = response.getText(codeStr);
                // Handlers read the server's message as path or as message.
                resp.message = resp.path;
                resp.payload = action.target;
                action.onResponse(resp);
            }
        }
    }
}
