/*
 * Tracks a counter toward a fixed maximum, optionally limited to events of one level. tryIncrement
 * raises count by one for each matching event, isReady compares count with maxCount, and getArgs
 * renders "label count/max". handle and getEvent read and write count under the "totalCount" key,
 * so progress carries across an event node round trip.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class CappedCountTask extends ActionParser {
  public GameState2 state;
  public int maxCount;
  public int levelFilter;
  public int count;

  public CappedCountTask() {
    mode=70;
    state=GameState2.getInstance();
  }
  @Override
  public final boolean isReady() {
    // With maxCount 0 this is true from the start, and tryIncrement never changes count.
    boolean ready=count>=maxCount;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    TextString label;
    if(levelFilter<0) {
      label=MessageText.findMessage(1420095);
    } else {
      label=state.buildingNameTable.getName(levelFilter,state.mapSettings.locale);
    }
    TextString withSpace=label.appendString(" ");
    TextString withCount=withSpace.appendInt(count);
    TextString withSlash=withCount.appendString("/");
    TextString text=withSlash.appendInt(maxCount);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
    count=node.getInt(new TextString("totalCount"));
  }

  @Override
  public final DataNode getEvent() {
    DataNode node=new DataNode();
    node.putInt(new TextString("totalCount"),count);
    return node;
  }

  // A negative filter accepts any level.
  public final boolean tryIncrement(int level) {
    // Stops at maxCount: at 4 of 5 a matching call makes 5 and returns true, and the next call
    // returns false and leaves 5.
    if(count<maxCount&&(levelFilter<0||levelFilter==level)) {
      count++;
      if(count>maxCount) count=maxCount;
      return true;
    }
    return false;
  }
}
