/*
 * Plain record for one drawn fruit reward, filled by FruitData.loadLucky and shown by
 * FruitNumPlayer.
 */
package brinetec.fruit;

import brinetec.base.Element;
import brinetec.data.DataNode;

public final class FruitEntry extends Element
{
    public int fruitId;
    public int fruitKey;
    public int rewardNum;
    public DataNode newPets;

    public FruitEntry()
    {
    }
}
