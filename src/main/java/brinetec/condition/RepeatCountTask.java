/*
 * Accumulates amounts reported for one item and level pair toward required. tryAdd updates
 * totalCount, isReady compares it with the goal, getArgs fills the name, count and goal into a
 * template, and handle and getEvent carry totalCount under the "totalCount" key.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class RepeatCountTask extends ActionParser {
  public GameState2 state;
  public int totalCount;
  public int levelId;
  public int itemId;
  public int required;

  public RepeatCountTask() {
    mode=160;
    state=GameState2.getInstance();
  }
  @Override
  public final boolean isReady() {
    boolean ready=totalCount>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    TextString name=state.buildingNameTable.getName(levelId,state.mapSettings.locale);
    TextString template=MessageText.findMessage(1420096);
    TextString countText=TextString.ofInt(totalCount);
    TextString requiredText=TextString.ofInt(required);
    TextString withName=template.replaceAll(state.placeholder0,name);
    TextString withCount=withName.replaceAll(state.placeholder1,countText);
    TextString text=withCount.replaceAll(state.placeholder2,requiredText);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
    totalCount=node.getInt(new TextString("totalCount"));
  }

  @Override
  public final DataNode getEvent() {
    DataNode node=new DataNode();
    node.putInt(new TextString("totalCount"),totalCount);
    return node;
  }

  public final boolean tryAdd(int item,int level,int amount) {
    // Rejects additions once the task is complete or when either id differs from the configured
    // pair.
    if(totalCount<required&&itemId==item&&levelId==level) {
      totalCount+=amount;
      // Clamped so the stored total never exceeds the goal: 8 plus 5 with required 10 stores 10.
      if(totalCount>required) totalCount=required;
      return true;
    }
    return false;
  }
}
