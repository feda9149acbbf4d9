/*
 * Counts the player's gems whose info type equals itemId, capped at required, and reports
 * readiness and a message filled with the id, the count and the goal. The gems are collected live
 * from the gem data each time, so handle and getEvent store nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ItemCountTask extends ActionParser {
  public GameState2 state;
  public int itemId;
  public int required;

  public ItemCountTask() {
    mode=100;
    state=GameState2.getInstance();
  }
  private int countItems() {
    ObjectList gems=state.gemData.collectGems();
    int count=gems.size();
    int matched=0;
    for(int i=0;i<count;i++) {
      GemItem gem=(GemItem)gems.get(i);
      int kind=gem.getGemInfo().type;
      if(kind==itemId) matched++;
    }
    // Capping keeps the message at the goal once it is met; with required 0 the result is 0 and
    // isReady is true at once.
    if(matched>required) matched=required;
    return matched;
  }

  @Override
  public final boolean isReady() {
    int matched=countItems();
    boolean ready=matched>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int matched=countItems();
    TextString template=MessageText.findMessage(1420098);
    // The raw numeric id goes into placeholder0, not a looked-up name.
    TextString idText=TextString.ofInt(itemId);
    TextString withId=template.replaceAll(state.placeholder0,idText);
    TextString countText=TextString.ofInt(matched);
    TextString requiredText=TextString.ofInt(required);
    TextString withCount=withId.replaceAll(state.placeholder1,countText);
    TextString text=withCount.replaceAll(state.placeholder2,requiredText);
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
