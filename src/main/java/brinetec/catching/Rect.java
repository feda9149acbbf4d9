package brinetec.catching;

import brinetec.base.Element;

/**
 * Plain left/top/width/height holder, separate from brinetec.core.Rect.
 */
public final class Rect extends Element
{
    public int left;
    public int top;
    public int width;
    public int height;
}
