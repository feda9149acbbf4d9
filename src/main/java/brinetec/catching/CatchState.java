/*
 * Keeps catch state in public int fields that UserDataLoader fills from server replies under other
 * names, such as the guided value in startX and catchTimes in endX. It also offers a static
 * distance helper on Point2 values.
 */
package brinetec.catching;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.FastMath;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

public final class CatchState extends Element
{
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int slotWidth;
    public int slotHeight;
    public int lastValue;
    public int weight;
    public int extra;
    public GameState2 game;
    public IntList board;
    public ObjectList cursor;
    public int tileY;
    public int tileX;
    public int tileWidth;
    public int tileHeight;
    public int offsetX;
    public int offsetY;
    public int gridCol;
    public int gridRow;
    public int spanX;
    public int spanY;
    public int frameCount;
    public TextString label;

    public CatchState()
    {
        this.game = null;
        this.cursor = null;
        // The shared GameState2 instance replaces the null set just above, so game ends up holding
        // it.
        this.game = GameState2.getInstance();
    }

    // Euclidean distance between the two points
    public static int distance(Point2 a, Point2 b)
    {
        // Squares and sums the deltas, converts the sum to fixed point for the square root, then
        // converts back to int; points (0,0) and (3,4) give 25 and so 5.
        return FastMath.toInt(FastMath.sqrt(FastMath.toFixed((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y))));
    }
}
