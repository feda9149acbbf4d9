/*
 * Ties one dialog button to a Battle: bind sets the target and phase, and handle runs the matching
 * branch; any phase other than 1 or 2 does nothing.
 */
package brinetec.battle5;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;

// Handles the retry (1) and give-up (2) buttons of the battle dialog.
public final class BattleCallback extends Listener {
  public Battle battle;
  public int phase;

  public BattleCallback() {
    this.battle = (Battle) nullElement;
  }

  public final void bind(Battle battle, int phase) {
    this.battle = battle;
    this.phase = phase;
  }

  @Override
  public final void handle(Element param) {
    switch (phase) {
      case 1:
        Battle battle = this.battle;
        GameState2 game = GameState2.getInstance();
        game.mapNodes.connected = true;
        // Zeroing attempts sends tick to its resend branch instead of opening the dialog again.
        battle.attempts = 0;
        battle.tick();
        break;
      case 2:
        battle = this.battle;
        Battle.resetToStart();
        break;
    }
  }
}
