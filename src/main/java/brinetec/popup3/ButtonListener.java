/*
 * Handles taps in a player popup, in one of three modes chosen by action. Mode 0 receives the
 * tapped option text and compares it with the owner popup's keys to invite, unblock, open a
 * profile, open a city scene, blacklist, or run an extra child listener. For two of those keys it
 * opens a DialogWindow with a new ButtonListener in mode 2 or 1, so the confirmed step comes back
 * into onAction on that second instance, which shares the same owner. Mode 1 removes the player
 * from the local cache, refreshes the map panel and sends removeFriend to the server. Mode 2 sends
 * a fight request whose reply goes to a ResponseHandler.
 */
package brinetec.popup3;

import brinetec.base.Element;
import brinetec.profile.MainScene;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.requests2.FightRequests;
import brinetec.invite.InviteFriendAction;
import brinetec.pp.MapScene;
import brinetec.player.TextLookupOne;
import brinetec.village27.FriendApi;
import brinetec.village27.NameCardApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.pm.VillageMapDialog;
import brinetec.ui.dialog.DialogWindow;

public final class ButtonListener extends Listener
{
    /**
     * Holds the shared nullElement until setOwner runs, so setOwner must come before any onAction.
     */
    public PopupView owner = (PopupView) ButtonListener.nullElement;
    /**
     * 0 dispatches an option text, 1 runs the friend removal, 2 sends the fight request; any other
     * value does nothing.
     */
    public int action;

    @Override
    public final void onAction(Element listener)
    {
        switch (action)
        {
            case 0:
                // In mode 0 the element must be the option TextString. The local shadows the
                // field, so below this line action means the tapped text, not the mode.
                TextString action = (TextString) listener;

                // Keys are tested in a fixed order and the first match wins; they are the same key
                // fields the owner used to build its rows.
                if (action.matches(owner.chatKey))
                {
                    // Send an invite unless the list is full
                    GameState state = GameState.getInstance();
                    // When the store is full no invite is sent, yet the window still closes.
                    if (!state.dataStore.isFull())
                    {
                        InviteFriendAction inviteClient = new InviteFriendAction();
                        inviteClient.sendInvite(owner.detail);
                    }

                    // Close this window
                    owner.close();
                }
                else if (action.matches(owner.deleteKey))
                {
                    // All popups are closed first, which also covers this one, before the player
                    // is taken off the blacklist.
                    owner.gameState.closePopups();
                    // Runs after closePopups, so it only uses owner.detail, which the call above
                    // does not clear.
                    NameCardApi.deleteBlacklist(null, owner.detail.uid);
                }
                else if (action.matches(owner.profileKey))
                {
                    // View profile, leaving room for the map panel if open
                    View2 mapScene = Scene.findChild(owner.gameState.mainSceneLayer, owner.gameState.mapPanelKey, true);

                    Rect area = new Rect();
                    area.x = 0;
                    area.y = 0;
                    // The profile area is the full layout width minus the open map panel. For
                    // example, a layout 960 wide with a 300-wide panel gives 660.
                    area.width = ScreenMetrics.getLayoutWidth();
                    if (mapScene != null)
                        area.width -= mapScene.viewWidth;
                    area.height = ScreenMetrics.getLayoutHeight();

                    VillageMapDialog.show(null, owner.detail.uid, area);
                    owner.close();
                }
                else if (action.matches(owner.friendKey))
                {
                    // Ask for confirmation before the fight request
                    GameState2 game = GameState2.getInstance();
                    ButtonListener buttonListener = new ButtonListener();
                    // Mode 2 means the dialog's confirmation sends the fight request; the same
                    // owner is shared so the request can close this popup.
                    buttonListener.setOwner(owner, 2);

                    TextString title = TextTable.getTextByIndex(922106);
                    TextString msg = TextTable.getTextByIndex(922126).format(game.nickname, owner.detail.userName);
                    new DialogWindow().show(title, msg, 6, buttonListener, null);
                }
                else if (action.matches(owner.userKey))
                {
                    // Ask for confirmation before removing the friend
                    ButtonListener buttonListener = new ButtonListener();
                    // Mode 1 means the dialog's confirmation runs the friend removal below.
                    buttonListener.setOwner(owner, 1);

                    TextString title = TextLookupOne.lookupText(1456201);
                    TextString msg = TextLookupOne.lookupText(1456215);
                    new DialogWindow().show(title, msg, 6, buttonListener, null);
                }
                else if (action.matches(owner.blockKey))
                {
                    GameState2 game = GameState2.getInstance();
                    game.closePopups();

                    // Assumes scene 29 is a brinetec.profile.MainScene; any other type throws
                    // here. Popups are closed first, so the new scene opens alone.
                    MainScene confirmation = (MainScene) game.dialogLayer.createScene(29, 1, false);
                    confirmation.setCityLevel(owner.detail.serverId, owner.detail.uid);
                }
                else if (action.matches(owner.inviteKey))
                {
                    GameState2 game = GameState2.getInstance();
                    // serverId is converted to an int for addBlacklist, while other calls pass it
                    // unchanged.
                    int cityId = owner.detail.serverId.toInt();

                    NameCardApi nameCardApi = game.mapNodes.nameCardApi;
                    nameCardApi.addBlacklist(owner.source, cityId, owner.detail.uid, owner.detail.userName);
                    owner.close();
                }
                else
                {
                    // Child button, call listener
                    if (owner.children.containsKey(action))
                    {
                        Listener childListener = (Listener) owner.children.get(action);
                        if (childListener != null)
                        {
                            // Call listener
                            childListener.onAction(null);
                        }
                        owner.close();
                    }
                }

                break;

            case 1:
                // Remove the friend, after confirmation
                GameState state = GameState.getInstance();
                // The cache is keyed by the uid as text, so the int is converted before removal.
                TextString uid = TextString.valueOf(owner.detail.uid);
                state.dataStore.cache.removeKey(uid);

                // Refresh the map screen, if open
                MapScene mapScreen = (MapScene) Scene.findChild(owner.gameState.mainSceneLayer, owner.gameState.mapPanelKey, true);
                // The child found under mapPanelKey must be a MapScene, or the cast throws; when
                // no panel is open nothing is refreshed.
                if (mapScreen != null)
                    mapScreen.moveMatchingToFront();

                // Tell the server to remove the friend
                FriendApi fApi = owner.gameState.mapNodes.friendApi;
                int userId = owner.detail.uid;

                GameState2 game = GameState2.getInstance();
                TextString module = new TextString("user");
                TextString group = new TextString("friend");
                TextString command = new TextString("removeFriend");
                DataNode params = new DataNode();
                TextString fuidKey = new TextString();
                // The params node carries one entry, fuid set to the player's uid.
                fuidKey = fuidKey.append("fuid");
                params.put(fuidKey, userId);
                GameState gameState = GameState.getInstance();
                // The local cache is already updated above, so the map reflects the removal
                // without waiting for this request to complete.
                game.mapNodes.sendRequest(gameState.loginToken, module, group, command, 577, params,
                        false, true, true, null);

                // Close
                owner.close();
                break;

            case 2:
                // Request the fight
                ResponseHandler handler = new ResponseHandler();
                handler.owner = owner;
                FightRequests.requestCsFight(handler, owner.detail.uid, owner.detail.serverId);
                break;
        }
    }

    public final void setOwner(PopupView owner, int action)
    {
        this.owner = owner;
        this.action = action;
    }
}
