/*
 * Handles the reply to the fight request sent from the popup. Only code 2015 is handled: status 0
 * loads the reply's report node into a ProfileScreen, closes this popup and all popups, and
 * dispatches the battle. Any other status shows a CardPopup with the result's path, and other
 * codes are ignored.
 */
package brinetec.popup3;

import brinetec.combat.BattleSimulator;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.result2.ProfileScreen;
import brinetec.vip.VipTable;
import brinetec.ui.dialog.CardPopup;

public final class ResponseHandler extends Action
{
    /**
     * Set by ButtonListener before the request is sent.
     */
    public PopupView owner = (PopupView) ResponseHandler.nullElement;

    @Override
    public final void onStep(int i)
    {
    }

    @Override
    public final void onResponse(Response responsePacket)
    {
        switch (responsePacket.code)
        {
            case 2015:
                // Assumes every code-2015 response is a ScreenModelC; any other type throws.
                ScreenModelC result = (ScreenModelC) responsePacket;
                switch (result.status)
                {
                    case 0:
                        // Load the battle report
                        PopupView popup = owner;
                        DataNode data = result.controller;

                        ProfileScreen battleData = new ProfileScreen();
                        battleData.loadData(data.getNode(new TextString("report")));
                        // The report is loaded before closing, and the popup is held in a local so
                        // its gameState is still reachable for closePopups.
                        popup.close();

                        // Watch our battle now
                        popup.gameState.closePopups();
                        // The battle dispatch receives the VIP check result as its third argument.
                        BattleSimulator.dispatchBattleEvent(battleData, null, VipTable.hasVipBonus());
                        return;

                    default:
                        // Error message
                        new CardPopup().showVariant(result.path, 6, 1, null);
                        return;
                }
            // Other response codes leave the popup open and do nothing.
            default:
                break;
        }
    }
}
