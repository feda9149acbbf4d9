/*
 * Base for scene actors: tick, render and handleInput do nothing or return false until a subclass
 * overrides them.
 */
package brinetec.actors;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.Rect;

public class ActorState extends Element
{
    public int elapsed;
    public boolean done;

    public void tick()
    {

    }

    public void render(Canvas2 canvas, int frame)
    {

    }

    public boolean handleInput(Rect rect)
    {
        return false;
    }
}
