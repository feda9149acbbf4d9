package brinetec.furnacescene;

import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.dungeon2.MapRegion;
import brinetec.furnacedata.TextLookup;
import brinetec.requests.ServerRequests;
import brinetec.netrequest.FurnaceRequests;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.view.Listener;

/**
 * Action listener for furnace scene selections.
 * mode 0 = door selected: show a confirmation or an error popup.
 * mode 1 = confirmation accepted: refresh, or enter the selected door.
 */
public final class FurnaceActionHandler extends Listener {

    /** Mode: 0 = door selection, 1 = confirm. */
    public int mode;

    /** Reference to the furnace scene. */
    public FurnaceScene owner = (FurnaceScene) FurnaceActionHandler.nullElement;

    /**
     * Initializes the action handler with owner and mode.
     * @param furnaceScene the parent furnace scene
     * @param m mode: 0 = door selection, 1 = confirm
     */
    public final void init(FurnaceScene furnaceScene, int m) {
        this.owner = furnaceScene;
        this.mode = m;
    }

    @Override
    public final void onSelect(Element data) {
        switch (this.mode) {
            case 0: // Door selected -- show confirmation or error
                // In mode 0 the selected data must be a MapRegion.
                MapRegion door = (MapRegion) data;
                int floorId = door.areaId.toInt();
                TextString floorNameStr = this.owner.Game.texts.get(floorId);

                // The same unlock rule as FurnaceUpgradeScreen.onShow: the door id must not exceed
                // maxDoorId, and the level is checked after that.
                if (floorId <= this.owner.Game.furnaceTable.maxDoorId) {
                    if (this.owner.Game.getLevel() >= door.level) {
                        // Set up confirmation callback
                        FurnaceActionHandler confirmListener = new FurnaceActionHandler();
                        // A new handler in mode 1 receives the dialog's confirmation.
                        confirmListener.init(this.owner, 1);

                        TextString challengeTitle = TextLookup.lookupText(
                                1087399).replaceAll(this.owner.Game.placeholder0, floorNameStr);
                        TextString challengeMsg = TextLookup.lookupText(
                                1087395).replaceAll(this.owner.Game.placeholder0, floorNameStr);

                        DialogWindow win = new DialogWindow();
                        win.showWithCancel(challengeTitle, challengeMsg,
                                6, confirmListener, null);
                    } else {
                        // Level too low
                        TextString errMsg = TextLookup.lookupText(1087401);
                        TextString levelStr = TextString.ofInt(door.level);
                        TextString finalErr = errMsg.replaceAll(this.owner.Game.placeholder0, levelStr)
                                .replaceAll(this.owner.Game.placeholder1, floorNameStr);
                        CardPopup popup = new CardPopup();
                        popup.showVariant(finalErr, 6, 1, null);
                    }
                } else {
                    // Door locked -- must clear the previous one
                    TextString prevFloorStr = this.owner.Game.texts.get(floorId - 1);
                    // The lock message names the floor before this one, so door 403 names 402 and
                    // 403.
                    TextString lockMsg = TextLookup.lookupText(1087397)
                            .replaceAll(this.owner.Game.placeholder0, prevFloorStr)
                            .replaceAll(this.owner.Game.placeholder1, floorNameStr);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(lockMsg, 6, 1, null);
                }
                break;

            case 1: // Confirmed
                // When a refresh is needed, the manor is refreshed and the door is not entered.
                if (this.owner.Game.needsRefresh()) {
                    ServerRequests.refreshManor();
                } else {
                    // Set selected door and send the furnace update request
                    MapRegion sd = (MapRegion) this.owner.hud.dataSource.get(
                            this.owner.hud.selectedIndex);
                    // The door is taken from the scroll area's current selection, not from the
                    // data passed in.
                    this.owner.Game.furnaceTable.doorId = sd.areaId.toInt();
                    // This sets the door's first floor: door 401 gives 40101, which
                    // FurnaceDoorScreen maps back to index 0.
                    this.owner.Game.furnaceTable.floorId = this.owner.Game.furnaceTable.doorId
                            * 100 + 1;
                    // No Action is passed with this request.
                    FurnaceRequests.requestFurnaceUpdate(null);
                    // The screen switch comes before this scene fades out and the village opens.
                    this.owner.Game.screens.switchTo(
                            this.owner.Game.screens.battleScreen, 1);
                    this.owner.showOverlay();
                    VillageScreen.openVillage();
                }
                break;
        }
    }
}
