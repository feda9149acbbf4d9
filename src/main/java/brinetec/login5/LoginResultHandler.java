/*
 * Receives the outcome of the login request that LoginFlow starts with request code 13. A failed
 * step 13, or a response with a negative status, shows a popup and fails the bound flow by setting
 * its nextState to 0 and calling onFailure. A non-negative status fills GameState and playerData
 * from the response's keyed fields and does not touch the flow. mapNodes is closed on each code-13
 * path.
 */
package brinetec.login5;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.model.ScreenModelC;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class LoginResultHandler extends Action
{
    public GameState2 game = (GameState2)nullElement;
    public LoginFlow flow = (LoginFlow)nullElement;

    public LoginResultHandler()
    {
        this.game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int paramInt)
    {
        switch (paramInt)
        {
        case 13:
            TextString tip = new TextString("网络异常，登录失败，请重试。");
            
            new CardPopup().showVariant(tip, 6, 1, null);
            // With no bound flow, only the popup and the close take place.
            if (this.flow != null)
            {
                this.flow.nextState = 0;
                if (this.flow.onFailure != null)
                    this.flow.onFailure.onResult(null);
            }
            this.game.mapNodes.close();
            break;
        }
    }

    @Override
    public final void onResponse(Response paramResponse)
    {
        switch (paramResponse.code)
        {
        case 13:
            ScreenModelC result = (ScreenModelC)paramResponse;
            // A status of 0 counts as success; only a negative status takes the failure branch.
            if (paramResponse.status >= 0)
            {
                GameState gameState = GameState.getInstance();
                
                // One key object is reused, and each setValue changes it before the next lookup.
                TextString auth = new TextString();
                auth.setValue("auth");
                gameState.deviceId = result.controller.getText(auth);
                
                auth.setValue("userInfo");
                DataNode userInfoDN = result.controller.getNode(auth);
                this.game.playerData.applyDataMap(userInfoDN, false);
                
                auth.setValue("nation_ver");
                // nation_ver is optional; when the key is absent, friendList.nationVer keeps its
                // earlier value.
                if (result.controller.hasKey(auth))
                    this.game.friendList.nationVer = result.controller.getText(auth);
                
                auth.setValue("uid");
                this.game.playerData.uid = result.controller.getInt(auth);
                
                TextString myInfo = new TextString("suc");
                myInfo.appendString(",").appendInt(this.game.playerData.uid);
                this.game.userConfig.onSdkStart();
            }
            else
            {
                TextString auth = new TextString("message");
                TextString message = result.controller.getText(auth);
                
                new CardPopup().showVariant(message, 6, 1, null);
                this.game.userConfig.onSdkStart();
                if (this.flow != null)
                {
                    this.flow.nextState = 0;
                    if (this.flow.onFailure != null)
                        this.flow.onFailure.onResult(null);
                }
            }
            // A response with any code other than 13 skips the whole switch, including this close.
            this.game.mapNodes.close();
        }
    }
}
