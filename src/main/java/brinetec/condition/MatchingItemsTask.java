/*
 * Counts gems at or above minLevel, either with one gem id or with any id, and caps the result at
 * required. getArgs puts the level into placeholder0 and a name into placeholder1, then appends
 * "count/required". The count is read live through collectGems, so handle and getEvent store
 * nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.companion.PetNameLookup;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MatchingItemsTask extends ActionParser {
  public GameState2 state;
  public int minLevel;
  public int itemId;
  public int required;

  public MatchingItemsTask() {
    mode=90;
    state=GameState2.getInstance();
  }
  // A negative itemId counts gems of any type.
  private int countMatching() {
    ObjectList gems=state.gemData.collectGems();
    int count=gems.size();
    int matched=0;
    for(int i=0;i<count;i++) {
      GemItem gem=(GemItem)gems.get(i);
      if(itemId<0) {
        if(gem.level>=minLevel) matched++;
      } else if(gem.getGemInfo().id==itemId&&gem.level>=minLevel) {
        matched++;
      }
    }
    // Example: 6 qualifying gems with required 4 yields 4, so the label reads 4/4.
    if(matched>required) matched=required;
    return matched;
  }

  @Override
  public final boolean isReady() {
    int matched=countMatching();
    boolean ready=matched>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int matched=countMatching();
    TextString template=MessageText.findMessage(1420102);
    TextString levelText=TextString.ofInt(minLevel);
    TextString withLevel=template.replaceAll(state.placeholder0,levelText);
    TextString name;
    // For any-id tasks the name comes from PetNameLookup with a fixed index; otherwise it comes
    // from the name table, looked up by itemId in the map's locale.
    if(itemId<0) name=PetNameLookup.lookupName(1340901);
    else name=state.buildingNameTable.getName(itemId,state.mapSettings.locale);
    TextString withName=withLevel.replaceAll(state.placeholder1,name);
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
