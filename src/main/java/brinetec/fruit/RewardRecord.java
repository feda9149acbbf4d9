/*
 * Holds one row of fruit reward history. parseRecord copies eight fields from a data node, reusing
 * a single key TextString by resetting its value before each read.
 */
package brinetec.fruit;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RewardRecord extends Element
{
    public int id;
    public int setNo;
    public int gameNo;
    public int uId;
    public TextString uName;
    public int fruitId;
    public int rewardNum;
    public int dateline;

    public RewardRecord()
    {
    }

    /**
     * Overwrites every field; the tiles later use fruitId as the item registry key and rewardNum
     * for kind 10 amounts.
     */
    public final void parseRecord(DataNode node)
    {
        TextString textString = new TextString("id");
        id = node.getInt(textString);
        textString.setValue("setNo");
        setNo = node.getInt(textString);
        textString.setValue("gameNo");
        gameNo = node.getInt(textString);
        textString.setValue("uId");
        uId = node.getInt(textString);
        textString.setValue("uName");
        uName = node.getText(textString);
        textString.setValue("fruitId");
        fruitId = node.getInt(textString);
        textString.setValue("rewardNum");
        rewardNum = node.getInt(textString);
        textString.setValue("dateline");
        dateline = node.getInt(textString);
    }
}
