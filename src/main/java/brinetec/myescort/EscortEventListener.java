/*
 * Action that waits for the 6609 getMyEscort reply and then fills its EscortScreen's reward text
 * with the player's escort money and reputation; other codes and step callbacks do nothing.
 */
package brinetec.myescort;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class EscortEventListener extends Action {

  public EscortScreen screen = (EscortScreen) EscortEventListener.nullElement;

  @Override
  public final void onStep(int action) {

  }

  // Show the player's escort reward once it has been received
  @Override
  public final void onResponse(Response response) {
    switch (response.code) {
      case 6609:
        this.screen.showReward(
            this.screen.game.escortState.escortRecord.money,
            this.screen.game.escortState.escortRecord.reputation);
        break;
      default:
        break;
    }
  }
}
