package brinetec.island;

import brinetec.base.Element;
import brinetec.graphics.Board;

/**
 * Something that lives on a building of the village (a pet wandering in its yard, a highlight on
 * one of its parts): the building's task makes it and the village camera moves and draws it each
 * frame. body is the board it shows; posX, posY its place relative to the building.
 */
public abstract class ActorBase extends Element
{
    public Board body;
    public int posX;
    public int posY;

    /** One step, once a frame. */
    public abstract void update();
}
