/*
 * Turns a picked dungeon into the map screen's selection. For type 1 the dungeon's id text is
 * converted to an int and stored as selectedIndex, and any other type does nothing.
 */
package brinetec.map4;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.dungeon2.Dungeon;
import brinetec.view.Listener;

public final class MapHandler extends Listener
{
    public MapScreen screen;
    public int type;

    public MapHandler()
    {
        screen = (MapScreen) MapHandler.nullElement;
    }

    @Override
    public void handleEvent(Element element)
    {
        GameState.getInstance();
        switch (type) {
        case 1:
            Dungeon dungeon = (Dungeon) element;
            screen.selectedIndex = dungeon.dunId.toInt();
            break;

        }
    }

}
