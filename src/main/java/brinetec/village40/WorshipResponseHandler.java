/*
 * Handles server replies to worship requests, branching on the response code and updating the
 * WorshipPanel in scene. A 1097 reply loads the player's worship progress, plays a level-up
 * animation if the level rose, applies user data and adds activity progress. A 1101 reply reads
 * the friend entry and sends a follow-up worship request handled by a fresh instance. A 1100 reply
 * re-shows the friend row matching the panel's selected entry, and 1098 with status 0 sets
 * pendingState to 1. scene must be set before a reply arrives, since codes 1097, 1100 and 1098 can
 * dereference it.
 */
package brinetec.village40;

import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.effects.PakAnimation;
import brinetec.gem2.GemInventory;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.requests.ServerRequests;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.View2;
import brinetec.worship.WorshipText;

public final class WorshipResponseHandler extends Action {
    public GameState2 game;
    public WorshipPanel scene;

    /**
     * Both fields start as the shared null element; game is then replaced by the singleton, while
     * scene keeps the null element until the creator assigns it.
     */
    public WorshipResponseHandler() {
        this.game = (GameState2)WorshipResponseHandler.nullElement;
        this.scene = (WorshipPanel)WorshipResponseHandler.nullElement;
        this.game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response resp) {
        switch (resp.code) {
            case 1097:
                // self worship response
                if (resp.status >= 0) {
                    GemInventory gouzaostatus = this.game.gemData.inventory;
                    ScreenModelC parsedData = (ScreenModelC)resp;
                    TextString myWorshipkey = new TextString("myWorship");
                    if (parsedData.controller.has(myWorshipkey)) {
                        // The level is captured before loadProgress so a rise can be detected:
                        // level 2 before and 3 after triggers the animation.
                        int levelBeforeWorship = this.game.wishState.getWLevel();
                        DataNode myWorshipNode = parsedData.controller.getNode(myWorshipkey);
                        this.game.wishState.loadProgress(myWorshipNode);
                        if (this.game.wishState.getWLevel() > levelBeforeWorship) {
                            WorshipPanel worshipWnd = this.scene;
                            worshipWnd.game.wishState.selectLast();
                            // The panel's bounds become view node 2's rect, and the animation is
                            // centred in that rect.
                            worshipWnd.bounds = worshipWnd.view.getBounds(2);
                            // Center of the view rect
                            int cx = worshipWnd.bounds.x + worshipWnd.bounds.width / 2;
                            int cy = worshipWnd.bounds.y + worshipWnd.bounds.height / 2;
                            PakAnimation anim = new PakAnimation();
                            anim.configure(new TextString("feetLevelup"), 0, cx, cy);
                            View2.queueEvent(worshipWnd, anim);
                            worshipWnd.refreshLabels();
                        } else {
                            this.scene.refreshLabels();
                        }
                    }

                    TextString user = new TextString("user");
                    if (parsedData.controller.has(user)) {
                        DataNode userNode = parsedData.controller.getNode(user);
                        this.game.playerData.applyDataMap(userNode, false);
                    }

                    // Activity progress counts one per successful reply, even when the reply has
                    // no myWorship node.
                    this.scene.game.activity.addProgress(this.scene.game.activity.worshipKey, 1);
                }
                break;

            case 1100:
                int selectedVillageId = this.scene.selectedEntry.villageId;
                int listCount = this.scene.friendList.children.count();
                // Loops over the child count but reads entries from dataSource by the same index,
                // so both lists are expected to line up; only the first matching row is re-shown.
                for (int i = 0; i < listCount; i++) {
                    VillageEntry ve = (VillageEntry)this.scene.friendList.dataSource.get(i);
                    if (ve.villageId == selectedVillageId) {
                        VillageWorshipPanel vwp = (VillageWorshipPanel)this.scene.friendList.children.get(i);
                        vwp.onShow();
                        break;
                    }
                }
                break;

            case 1101:
                // Worship to friend response
                if (this.game.hasPendingEvents()) {
                    ServerRequests pendingRequests = this.game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }
                if (resp.status >= 0) {
                    ScreenModelC parsedData2 = (ScreenModelC)resp;
                    TextString myWorshipTs = new TextString();
                    myWorshipTs.setValue("myWorship");
                    DataNode myWorshipTd = parsedData2.controller.getNode(myWorshipTs);
                    // Without a myWorship node, the refusal text is shown instead.
                    if (myWorshipTd != null) {
                        myWorshipTs.setValue("wLevel");
                        int wLevel = myWorshipTd.getInt(myWorshipTs);
                        myWorshipTs.setValue("fuid");
                        int fuid = myWorshipTd.getInt(myWorshipTs);
                        myWorshipTs.setValue("fsid");
                        TextString fsid = myWorshipTd.getText(myWorshipTs);
                        // Levels in the reply start at 1: wLevel 1 reads items index 0, whose
                        // friend reputation fills the popup.
                        WorshipItem wi = (WorshipItem)this.game.wishState.items.get(wLevel - 1);
                        TextString msg = new TextString("").appendText(WorshipText.getString(1489297));
                        TextString v = TextString.ofInt(wi.reputationFriend);
                        TextString msg2 = msg.localize(this.game.placeholder0, v);
                        CardPopup popup = new CardPopup();
                        popup.showVariant(msg2, 6, 1, null);
                        WorshipResponseHandler handler = new WorshipResponseHandler();
                        handler.scene = this.scene;
                        ServerRequests requests = this.game.mapNodes.serverRequests;
                        // The follow-up worship uses the fuid and fsid returned by the server,
                        // with a new handler for the same panel.
                        ServerRequests.worship(handler, fuid, fsid);
                    } else {
                        TextString msg3 = WorshipText.getString(1489293);
                        CardPopup popup2 = new CardPopup();
                        popup2.showVariant(msg3, 6, 1, null);
                    }
                }
                break;

            case 1098:
                if (resp.status == 0) {
                    this.scene.pendingState = 1;
                }
                break;
        }
    }
}
