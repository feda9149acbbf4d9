/*
 * Checks, live, whether at least groups active pets at level minValue or higher each carry
 * perGroup or more equipment pieces that are also at that level. There is no label and no saved
 * state: getArgs returns empty text, handle ignores its node and getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.battle7.Equipment;
import brinetec.companion.Pet;
import brinetec.guide2.ActionParser;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class NestedCountTask extends ActionParser {
  public GameState2 state;
  public int minValue;
  public int groups;
  public int perGroup;

  public NestedCountTask() {
    mode=183;
    state=GameState2.getInstance();
  }
  // Ready once enough pets of the minimum level carry enough equipment of that level.
  @Override
  public final boolean isReady() {
    ObjectList pets=state.petTable.petList.activePets.list;
    int count=pets.size();
    int groupsFound=0;
    for(int i=0;i<count;i++) {
      Pet pet=(Pet)pets.get(i);
      int level=pet.getLevel();
      if(level>=minValue) {
        ObjectList equipment=pet.gifts.getList();
        int equipmentCount=equipment.size();
        int matched=0;
        for(int j=0;j<equipmentCount;j++) {
          Equipment item=(Equipment)equipment.get(j);
          // level is reused for the equipment level; the pet's own level was already tested above.
          level=item.level;
          if(level>=minValue) {
            matched++;
            // Example: minValue 3, perGroup 2, groups 2; a level-5 pet with equipment levels 4, 1,
            // 3 reaches 2 at the third piece, counts one group and stops its inner loop. With
            // groups or perGroup at 0, one qualifying piece is still needed, because the checks
            // run only after an increment.
            if(matched>=perGroup) {
              groupsFound++;
              if(groupsFound>=groups) return true;
              break;
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public final TextString getArgs() {
    TextString text=new TextString();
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
