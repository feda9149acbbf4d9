package brinetec.ranking;

import brinetec.arena.LevelSlot;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

/**
 * Level slots keyed by the decimal text of their number, so slot 7 is stored under "7".
 */
public final class RankingStore extends Element
{
  public ObjectMap slots = null;

  public RankingStore()
  {
    this.slots = new ObjectMap();
  }

  public final LevelSlot getSlot(int paramInt)
  {
    TextString localTextString = TextString.ofInt(paramInt);
    return (LevelSlot)this.slots.getValue(localTextString);
  }

  /**
   * Each child node becomes a slot, with its "money" in gridX and its "reputation" in gridY.
   * Existing slots are not cleared first, a null node loads nothing, and the method always returns
   * true.
   */
  public final boolean load(DataNode paramDataNode)
  {
    if (paramDataNode != null)
    {
      ObjectList localObjectList = paramDataNode.keys();
      int i = localObjectList.size();
      for (int j = 0; j < i; j++)
      {
        TextString localTextString1 = (TextString)localObjectList.get(j);
        DataNode localDataNode = paramDataNode.getNode(localTextString1);
        LevelSlot localLevelSlot = new LevelSlot();
        // One key object is reused, and each setValue comes just before the read that uses it.
        TextString localTextString2 = new TextString();
        localTextString2.setValue("money");
        localLevelSlot.gridX = localDataNode.getInt(localTextString2);
        localTextString2.setValue("reputation");
        localLevelSlot.gridY = localDataNode.getInt(localTextString2);
        this.slots.putValue(localTextString1, localLevelSlot);
      }
    }
    return true;
  }
}
