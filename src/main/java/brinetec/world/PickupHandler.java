/*
 * Listener that, in phase 1, treats the element it receives as an ObjectList and opens the map
 * scene with it only when the list is non-empty; other phases do nothing.
 */
package brinetec.world;

import brinetec.base.Element;
import brinetec.pp.MapScene;
import brinetec.view.Listener;
import brinetec.util.ObjectList;

public final class PickupHandler extends Listener
{

    public WorldScene scene = (WorldScene)PickupHandler.nullElement;
    public int phase;

	@Override
	public final void handle(Element element)     {

        switch (this.phase)         {
            case 1:
                ObjectList list = (ObjectList)element;
                if (list.size() > 0)                 {
                    MapScene.openScene(list);
                }
                break;
        }

    }

}
