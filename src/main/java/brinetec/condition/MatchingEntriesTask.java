/*
 * Counts buildings of one type, or of any type from 2000 to 2999, whose capacity reaches minDays,
 * caps the count at required and reports it. getArgs fills the threshold and the type name into a
 * template and appends "count/required". The count is recomputed from the building list on every
 * call, so handle and getEvent store nothing.
 */
package brinetec.condition;

import brinetec.building.Building;
import brinetec.building.TextLookup;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class MatchingEntriesTask extends ActionParser {
  public GameState2 state;
  public int minDays;
  public int typeId;
  public int required;

  public MatchingEntriesTask() {
    mode=130;
    state=GameState2.getInstance();
  }
  // A negative typeId counts any building whose type id lies in 2000..2999.
  private int countEntries() {
    int count=state.buildingState.buildings.size();
    int matched=0;
    for(int i=0;i<count;i++) {
      Building building=(Building)state.buildingState.buildings.get(i);
      if(typeId<0) {
        int type=building.type.count;
        // Example: with typeId -1 and minDays 3, a building of type 2105 with capacity 4 counts,
        // while type 3000 never does, whatever its capacity.
        if(type>=2000&&type<3000&&building.getCapacity()>=minDays) matched++;
      } else {
        int type=building.type.count;
        if(type==typeId&&building.getCapacity()>=minDays) matched++;
      }
    }
    // With 5 qualifying buildings and required 2 this returns 2, so the label never shows more
    // than the goal.
    if(matched>required) matched=required;
    return matched;
  }

  @Override
  public final boolean isReady() {
    int matched=countEntries();
    boolean ready=matched>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int matched=countEntries();
    TextString template=MessageText.findMessage(1420102);
    TextString daysText=TextString.ofInt(minDays);
    TextString withDays=template.replaceAll(state.placeholder0,daysText);
    TextString name;
    // The negative case uses one fixed TextLookup text in place of a per-type name.
    if(typeId<0) name=TextLookup.getText(969236);
    else name=state.buildingNameTable.getName(typeId,state.mapSettings.locale);
    TextString withName=withDays.replaceAll(state.placeholder1,name);
    TextString withSpace=withName.appendString(" ");
    TextString withCount=withSpace.appendInt(matched);
    TextString withSlash=withCount.appendString("/");
    TextString text=withSlash.appendInt(required);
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
