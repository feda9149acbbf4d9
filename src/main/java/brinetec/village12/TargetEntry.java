/*
 * Plain record for one gem on the draw wheel; VillageScene fills its gem, position, angle in
 * startTime and sprites, and extraSprite stays null unless set.
 */
package brinetec.village12;

import brinetec.graphics.Board;
import brinetec.base.Element;
import brinetec.gem2.GemItem;

public final class TargetEntry extends Element
{
    public GemItem unit;
    public int posX;
    public int posY;
    public int startTime;
    public Board mainSprite;
    public Board extraSprite;

    public TargetEntry()
    {
        mainSprite = null;
        extraSprite = null;
    }
}
