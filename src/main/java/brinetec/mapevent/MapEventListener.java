/*
 * Acts on the type picked in MapEventScene's list. In state 1, the selected index serves as the
 * type for both a new TileTrigger and its MapEvent editor, and both are installed on the scene.
 */
package brinetec.mapevent;

import brinetec.base.Element;
import brinetec.tile.TileTrigger;
import brinetec.view.Listener;

public final class MapEventListener extends Listener {

  public int state;
  public MapEventScene owner = (MapEventScene) nullElement;

  @Override
  public final void onResult(Element data) {
    switch (state) {
      case 1:
        int selectedIndex = owner.listView.selectedIndex;
        owner.mapData = TileTrigger.create(selectedIndex);
        // The trigger and its map are set before the editor's update runs, because
        // ShowHideEvent.update reads owner.mapData.
        owner.mapData.map = owner.Game.jowerState.mapGrid;
        owner.eventFrame = MapEvent.create(selectedIndex);
        owner.eventFrame.setOwner(owner);
        owner.eventFrame.update();
        break;
    }
  }

}
