/*
 * Counts active pets whose item tier equals levelId, capped at required, for readiness and for a
 * label of the form "name suffix count/required". Values are read live on every call; handle
 * ignores its node and getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.guide2.ActionParser;
import brinetec.util.TextString;

public final class LevelCountTask extends ActionParser {
  public GameState2 state;
  public int levelId;
  public int required;

  public LevelCountTask() {
    mode=180;
    state=GameState2.getInstance();
  }
  private int countLevel() {
    // Uses activeCount for the loop bound while reading entries from activePets, so the two must
    // agree in size.
    int count=state.petTable.petList.activeCount();
    int matched=0;
    for(int i=0;i<count;i++) {
      Pet pet=(Pet)state.petTable.petList.activePets.getAt(i);
      int grade=pet.item.tier;
      if(grade==levelId) matched++;
    }
    if(matched>required) matched=required;
    return matched;
  }

  @Override
  public final boolean isReady() {
    int matched=countLevel();
    boolean ready=matched>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int matched=countLevel();
    int level=levelId;
    // The label is the name for levelId, a space, a fixed TextTable text, a space, then for
    // example "2/3".
    TextString suffix=TextTable.getTextByIndex(922015);
    TextString name=state.buildingNameTable.getName(level,state.mapSettings.locale);
    TextString withSpace=name.appendString(" ");
    TextString withSuffix=withSpace.appendText(suffix);
    TextString withSecondSpace=withSuffix.appendString(" ");
    TextString withCount=withSecondSpace.appendInt(matched);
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
