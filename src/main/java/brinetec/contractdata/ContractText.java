package brinetec.contractdata;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.util.TextString;

public final class ContractText extends Element {

  /**
   * Shown by the upgrade panel when no further level exists.
   */
  public static TextString getHelpText() {
    GameState game = GameState.getInstance();
    return game.netRequest.messages.getTextByIndex(1004281);
  }
}
