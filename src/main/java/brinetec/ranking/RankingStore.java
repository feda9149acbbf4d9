/*
 * Keeps LevelSlot entries in slots, keyed by TextString. load adds one slot per key of a DataNode,
 * copying the child's money integer into gridX and its reputation integer into gridY. getSlot
 * looks up a slot by the TextString.ofInt form of a number.
 */
package brinetec.ranking;

import brinetec.arena.LevelSlot;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class RankingStore extends Element
{
  public ObjectMap slots = null;

  public RankingStore()
  {
    this.slots = new ObjectMap();
  }

  public final LevelSlot getSlot(int number)
  {
    TextString key = TextString.ofInt(number);
    return (LevelSlot)this.slots.getValue(key);
  }

  /**
   * Slots are added without clearing earlier ones, and the result is true even for a null node.
   */
  public final boolean load(DataNode node)
  {
    if (node != null)
    {
      ObjectList keys = node.keys();
      int i = keys.size();
      for (int j = 0; j < i; j++)
      {
        TextString slotKey = (TextString)keys.get(j);
        DataNode slotNode = node.getNode(slotKey);
        LevelSlot slot = new LevelSlot();
        TextString fieldKey = new TextString();
        fieldKey.setValue("money");
        slot.gridX = slotNode.getInt(fieldKey);
        fieldKey.setValue("reputation");
        slot.gridY = slotNode.getInt(fieldKey);
        this.slots.putValue(slotKey, slot);
      }
    }
    return true;
  }
}
