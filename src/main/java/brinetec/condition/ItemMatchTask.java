/*
 * Counts active pets at or above minValue, either with one item id or of any kind, and compares
 * the capped count with required. getArgs builds a label from the level threshold and a name, then
 * appends "count/required". All values are read live, so handle and getEvent store nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ItemMatchTask extends ActionParser {
  public GameState2 state;
  public int itemId;
  public int minValue;
  public int required;

  public ItemMatchTask() {
    mode=170;
    state=GameState2.getInstance();
  }
  // A negative itemId counts pets of any kind.
  private int countMatchingItems() {
    // The bound comes from activePets.list while the elements come from activePets.getAt, so both
    // must index the same entries.
    int count=state.petTable.petList.activePets.list.size();
    int matched=0;
    for(int i=0;i<count;i++) {
      Pet pet=(Pet)state.petTable.petList.activePets.getAt(i);
      if(itemId<0) {
        if(pet.getLevel()>=minValue) matched++;
      } else if(pet.item.id==itemId&&pet.getLevel()>=minValue) {
        matched++;
      }
    }
    // Example: 4 qualifying pets with required 3 gives 3, so the label shows 3/3.
    if(matched>required) matched=required;
    return matched;
  }

  @Override
  public final boolean isReady() {
    int matched=countMatchingItems();
    boolean ready=matched>=required;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int matched=countMatchingItems();
    TextString prefix;
    // With no level threshold the literal "$1 " is used in place of the template, and the name is
    // then substituted for placeholder1 in whichever prefix was chosen.
    if(minValue<=0) {
      prefix=new TextString("$1 ");
    } else {
      TextString template=MessageText.findMessage(1420102);
      TextString minText=TextString.ofInt(minValue);
      prefix=template.replaceAll(state.placeholder0,minText);
    }
    TextString name;
    // A negative itemId uses one fixed TextTable text instead of a per-id name.
    if(itemId<0) name=TextTable.getTextByIndex(922015);
    else name=state.buildingNameTable.getName(itemId,state.mapSettings.locale);
    TextString withName=prefix.replaceAll(state.placeholder1,name);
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
