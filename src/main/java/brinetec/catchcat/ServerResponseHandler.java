/*
 * Reacts to server responses by their code. A 10500 response sets villageScene.nextState to 0. A
 * 10505 response builds a popup from the caught pet's name and, when weight is positive, its
 * count. Other codes and onStep do nothing.
 */
package brinetec.catchcat;

import brinetec.catching.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;

public final class ServerResponseHandler extends Action {
  public VillageScene villageScene = (VillageScene) nullElement;

//==========================================================================

  public ServerResponseHandler() {
  }

  @Override
  public final void onStep(int step) {
  }

  @Override
  public final void onResponse(Response r) {
    switch (r.code) {
    case 10500:
      {
        villageScene.nextState = 0;
        break;
      }

    case 10505:
      {
        // 显示碎片数量
        GameState2 g = GameState2.getInstance();
        // A lastValue (pet id) of 0 means there is nothing to report, so no popup appears.
        if (g.catchState.lastValue != 0) {
          TextString msg = TextLookup.getText(1306805);
          TextString petName = g.buildingNameTable.getText(g.catchState.lastValue);
          msg = msg.replace(g.firstPlaceholder, petName);

          // The count sentence is appended before the second placeholder is replaced, so the
          // replace fills the appended text with weight.
          if (g.catchState.weight > 0) {
            msg = msg.append(TextLookup.getText(1306814));
            TextString petCount = TextString.ofInt(g.catchState.weight);
            msg = msg.replace(g.secondPlaceholder, petCount);
          }
          new CardPopup().show(msg, 6, 3, null);
        }
        break;
      }

    }

  }
}
