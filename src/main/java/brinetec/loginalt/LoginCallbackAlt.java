/*
 * Receives the login and registration outcomes for a LoginPageAlt and moves that page to its next
 * state. Login uses tag 13 and registration uses tag 16, both in onStep for network failures and
 * in onResponse for server replies. Each handled path sets loginPage.nextState for the page's next
 * tick and calls endBusy to pair with the page's beginBusy. Every handled path uses loginPage, so
 * it has to be set before the request is sent.
 */
package brinetec.loginalt;

import brinetec.ui.dialog.CardPopup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;
import brinetec.data.DataNode;

public final class LoginCallbackAlt extends Action {
    /**
     * Starts as the cast Action.nullElement and is swapped for the GameState2 singleton in the
     * constructor.
     */
    public GameState2 session = (GameState2)Action.nullElement;
    // 登录界面引用
    public LoginPageAlt loginPage = (LoginPageAlt)Action.nullElement;

    public LoginCallbackAlt() {
        session = GameState2.getInstance();
    }

    @Override
    public final void onStep(int tag) {
        // Unmatched tags fall through with no popup, no state change and no endBusy.
        switch (tag) {
            case 13: {
                TextString message = new TextString("网络异常，登录失败，请重试。");
                CardPopup modal2 = new CardPopup();
                modal2.showVariant(message, 6, 1, null);
                loginPage.nextState = 0;
                session.mapNodes.endBusy();
                break;
            }
            case 16: {
                TextString message = new TextString("网络异常，注册失败，请重试。");
                CardPopup modal2 = new CardPopup();
                modal2.showVariant(message, 6, 1, null);
                loginPage.nextState = 0;
                session.mapNodes.endBusy();
                break;
            }
        }
    }

    @Override
    public final void onResponse(Response response) {
        // The ScreenModelC cast relies on login and registration replies both being of that type.
        // Its controller holds the keyed reply data read below.
        switch (response.code) {
            case 13: {
                // 登录
                loginPage.response = (ScreenModelC)response;
                if (loginPage.response.code >= 0) {
                    TextString k = new TextString();
                    // 数据：authToken
                    k.setValue("auth");
                    GameState.getInstance().deviceId = loginPage.response.controller.getString(k);
                    // 数据：玩家信息
                    k.setValue("userInfo");
                    DataNode userInfo = loginPage.response.controller.getNode(k);
                    session.playerData.applyDataMap(userInfo, false);
                    // 数据：版本号
                    k.setValue("nation_ver");
                    // nation_ver is optional, so the stored version is kept when the reply lacks
                    // that key.
                    if (loginPage.response.controller.contains(k)) {
                        session.friendList.nationVer = loginPage.response.controller.getString(k);
                    }
                    // 数据：玩家编号
                    k.setValue("uid");
                    session.playerData.uid = loginPage.response.controller.getInt(k);
                    // 数据：账号密码
                    session.friendList.lastUid = loginPage.account;
                    session.friendList.lastPsd = loginPage.password;
                    session.friendList.save();
                    // 执行跳转进入游戏
                    loginPage.nextState = 3;
                } else {
                    // A failed login shows the reply's message entry and returns to idle state 0,
                    // so the form accepts input again.
                    TextString k = new TextString("message");
                    TextString message = loginPage.response.controller.getString(k);
                    CardPopup modal2 = new CardPopup();
                    modal2.showVariant(message, 6, 1, null);
                    loginPage.nextState = 0;
                }
                session.mapNodes.endBusy();
                break;
            }

            case 16: {
                // 注册
                loginPage.response = (ScreenModelC) response;
                if (loginPage.response.code >= 0) {
                    // 数据：账号密码
                    loginPage.account = loginPage.oldPassword;
                    loginPage.password = loginPage.newPassword;
                    session.friendList.lastUid = loginPage.oldPassword;
                    session.friendList.lastPsd = loginPage.newPassword;
                    // 数据：性别
                    session.playerData.sex = (byte)loginPage.gender;
                    session.playerData.nation = loginPage.nationCode;
                    // 保存注册信息
                    session.friendList.save();
                    // 执行跳转到登陆
                    loginPage.nextState = 1;
                } else {
                    // 取注册失败信息
                    TextString msg = loginPage.response.message;
                    // 显示提示框
                    CardPopup modal2 = new CardPopup();
                    modal2.showVariant(msg, 6, 1, null);
                    loginPage.nextState = 0;
                }
                // Shared by both branches, so each beginBusy from the page is matched whatever the
                // status.
                session.mapNodes.endBusy();
                break;
            }
        }
    }
}
