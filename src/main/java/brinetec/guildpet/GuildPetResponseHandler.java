/*
 * Handles server replies for guild pet requests. onResponse looks up the open subscreen by its
 * scene name and returns at once if it is not open. It then branches on the response code. A
 * status of 0 updates the subscreen's state. Any other status resets the dialog layer and shows
 * the server's path text in an error dialog.
 */
package brinetec.guildpet;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.guild.ItemNames;
import brinetec.pmdispatch.PmPacketHandler;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class GuildPetResponseHandler extends Action
{
  @Override
  public final void onStep(int step)
  {
  }

  @Override
  public final void onResponse(Response response)
  {
    GameState2 gs = GameState2.getInstance();
    TextString targetName = new TextString("Subscreen_GuildPet");
    GuildPetSubscreen sub = (GuildPetSubscreen) brinetec.view.Scene.findChild(gs.mainSceneLayer, targetName, true);
    // Replies that arrive after the screen has closed are dropped.
    if (sub == null) return;

    switch (response.code)
    {
      case 0x432:
        if (response.status == 0)
        {
          int now = sub.game.calendarEnd.now();
          // lastSyncTime is set one below now, and the PM refresh timer restarts from now.
          sub.game.guilds.lastSyncTime = now - 1;
          PmPacketHandler.requestNewPm();
          int refresh = sub.refreshInterval;
          sub.nextRefreshTime = now + refresh;
          sub.refreshPets();
          break;
        }
        gs.dialogLayer.createScene(4, 1, true);
        new DialogWindow().show(gs.netRequest.texts.errorTitle, response.path, 3, null);
        // On failure this code, like 0x1B71 and 0x1B72, also clears the dialog layer; 0x1B6A's
        // failure path does not.
        sub.clearPendingMessage();
        break;
      case 0x1B6A:
        // On success this only shows a popup and does not refresh the pet lists.
        if (response.status == 0)
        {
          TextString msg = ItemNames.itemName(1112475);
          CardPopup popup = new CardPopup();
          popup.showVariant(msg, 6, 1, null);
          break;
        }
        gs.dialogLayer.createScene(4, 1, true);
        new DialogWindow().show(gs.netRequest.texts.errorTitle, response.path, 3, null);
        break;
      case 0x1B71:
        // This code is the pet-info request that GuildPetSubscreen.update sends; success sets
        // petListReady, which unlocks that method's per-tick work.
        if (response.status == 0)
        {
          sub.petListReady = true;
          sub.refreshPets();
          break;
        }
        gs.dialogLayer.createScene(4, 1, true);
        new DialogWindow().show(gs.netRequest.texts.errorTitle, response.path, 3, null);
        sub.clearPendingMessage();
        break;
      case 0x1B72:
        if (response.status == 0)
        {
          sub.refreshPets();
          break;
        }
        gs.dialogLayer.createScene(4, 1, true);
        new DialogWindow().show(gs.netRequest.texts.errorTitle, response.path, 3, null);
        sub.clearPendingMessage();
        break;
    }
  }
}
