/*
 * Static shortcut that resolves a numeric text id through game.netRequest.resourceLookup;
 * PropertyEntry uses it for the BeiDong prefix.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TextLookup extends Element {
  public static TextString lookup(int id) {
    GameState2 game = GameState2.getInstance();
    return game.netRequest.resourceLookup.lookup(id);
  }
}
