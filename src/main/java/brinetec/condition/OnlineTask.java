/*
 * Ready whenever the player data reports online, checked on each call, with a fixed text from the
 * dragon TextLookup as its label; no progress is kept, so handle and getEvent do nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dragon.TextLookup;
import brinetec.guide2.ActionParser;
import brinetec.util.TextString;

public final class OnlineTask extends ActionParser {
  public OnlineTask() {
    mode=800;
  }
  @Override
  public final boolean isReady() {
    GameState2 state=GameState2.getInstance();
    boolean online=state.playerData.isOnline();
    return online;
  }

  @Override
  public final TextString getArgs() {
    TextString text=TextLookup.lookup(1396038);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
  }

  @Override
  public final DataNode getEvent() {
    return null;
  }
}
