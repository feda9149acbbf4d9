/*
 * Returns one fixed entry of the network message table, which the upgrade panel shows when no
 * higher contract tier exists.
 */
package brinetec.contractdata;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class ContractText extends Element {

  public static TextString getHelpText() {
    GameState2 game = GameState2.getInstance();
    return game.netRequest.messages.getTextByIndex(1004281);
  }
}
