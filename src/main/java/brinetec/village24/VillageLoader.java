/*
 * Receives the reply to the statement request VillageScene sends and hands it back to that scene.
 * A non-negative status stores the reply's view as taskTable.statement and then calls
 * loadStatement. A negative status calls showStatementDialog, and other codes are ignored.
 */
package brinetec.village24;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.model.ScreenModelB;

// Handles the server's answer to the village statement request (code 1047).
public final class VillageLoader extends Action {
  public GameState2 game;
  /**
   * Left as nullElement by the constructor; the scene sets it before sending, because onResponse
   * calls it.
   */
  public VillageScene village;

  public VillageLoader() {
    this.game = (GameState2) nullElement;
    this.village = (VillageScene) nullElement;
    GameState2 game1 = GameState2.getInstance();
    this.game = game1;
  }

  @Override
  public final void onStep(int param) {
  }

  @Override
  public final void onResponse(Response response) {
    switch (response.code) {
      case 1047:
        if (response.status >= 0) {
          ScreenModelB model = (ScreenModelB) response;
          this.game.taskTable.statement = model.view;
          this.village.loadStatement();
        } else {
          this.village.showStatementDialog();
        }
        break;
    }
  }
}
