/*
 * Checks, on every call, how many entries are in the shared data store's cache list against
 * maxSlots and renders both numbers into a message. Nothing is stored, so handle ignores its node
 * and getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class DistinctSlotsTask extends ActionParser {
  public GameState2 state;
  public int maxSlots;

  public DistinctSlotsTask() {
    mode=80;
    state=GameState2.getInstance();
  }
  /**
   * Capping at maxSlots keeps getArgs from showing more than the goal: 7 entries with maxSlots 5
   * shows 5.
   */
  private int countOwned() {
    GameState game=GameState.getInstance();
    int count=game.dataStore.cache.list.size();
    if(count>maxSlots) count=maxSlots;
    return count;
  }

  @Override
  public final boolean isReady() {
    int count=countOwned();
    boolean ready=count>=maxSlots;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int count=countOwned();
    TextString template=MessageText.findMessage(1420084);
    TextString countText=TextString.ofInt(count);
    TextString maxText=TextString.ofInt(maxSlots);
    TextString replaced=template.replaceAll(state.placeholder0,countText);
    TextString text=replaced.replaceAll(state.placeholder1,maxText);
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
