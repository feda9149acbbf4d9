/*
 * Handles server responses for the bracket screen's requests and acts on two response codes. Code
 * 10800 puts the attached RankListScreen back into its bracket-building state. Code 10802 loads
 * the response's report node into a UserCard and passes it to BattleSimulator.dispatchBattleEvent.
 */
package brinetec.bracket;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class NetHandler extends Action {
    public RankListScreen screen = (RankListScreen) NetHandler.nullElement;
    @Override
    public final void onStep(int step) {
    }
    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10800:
                // Only the join check in RankListScreen assigns screen. Setting pendingState to 0
                // makes that screen rebuild its bracket on its next update.
                screen.pendingState = 0;
                break;
            case 10802:
                // A 10802 response is cast to ScreenModelC. The card is built only when the
                // controller has a "report" key and the child it returns is non-null.
                ScreenModelC model = (ScreenModelC) response;
                TextString key = new TextString();
                key.setValue("report");
                if (model.controller.hasKey(key)) {
                    DataNode reportNode = model.controller.getChild(key);
                    if (reportNode != null) {
                        UserCard card = new UserCard();
                        card.load(reportNode);
                        BattleSimulator.dispatchBattleEvent(card, null, true);
                    }
                }
                break;
        }
    }
}
