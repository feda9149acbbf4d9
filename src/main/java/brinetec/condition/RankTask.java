/*
 * Compares the count the gift store holds for rankId, capped at maxRank, with maxRank and labels
 * it with the name of rankId followed by "count/max". The count lives in the gift store, so handle
 * and getEvent keep nothing of their own.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.slots.SlotCounter;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class RankTask extends ActionParser {
  public GameState2 state;
  public int rankId;
  public int maxRank;

  public RankTask() {
    mode=110;
    state=GameState2.getInstance();
  }
  private int cappedRank() {
    SlotCounter counter=state.giftStore;
    int rank=counter.getCount(rankId);
    // Example: a stored count of 7 with maxRank 5 is shown as 5/5 and counts as ready.
    if(rank>maxRank) rank=maxRank;
    return rank;
  }

  @Override
  public final boolean isReady() {
    int rank=cappedRank();
    boolean ready=rank>=maxRank;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    TextString name=state.buildingNameTable.getName(rankId,state.mapSettings.locale);
    int rank=cappedRank();
    TextString template=MessageText.findMessage(1420120);
    TextString withName=template.replaceAll(state.placeholder0,name);
    TextString withSpace=withName.appendString(" ");
    TextString withRank=withSpace.appendInt(rank);
    TextString withSlash=withRank.appendString("/");
    TextString text=withSlash.appendInt(maxRank);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
  }

  @Override
  public final DataNode getEvent() {
    return null;
  }

  // -1 once the task is complete.
  public final int currentRank() {
    int slot;
    boolean ready=isReady();
    if(ready) slot=-1;
    else {
      SlotCounter counter=state.giftStore;
      // Otherwise the slot comes from the static SlotCounter.findSlot for rankId.
      slot=SlotCounter.findSlot(rankId);
    }
    return slot;
  }
}
