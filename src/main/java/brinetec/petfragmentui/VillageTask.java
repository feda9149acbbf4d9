/*
 * Listener that runs VillageScene.createView when step is 0; other steps do nothing. There is no
 * setup method, so callers assign scene and step directly.
 */
package brinetec.petfragmentui;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class VillageTask extends Listener {
  public VillageScene scene = (VillageScene) nullElement;
  public int step;

//==========================================================================

  public VillageTask() {
  }

  @Override
  public final void onEvent(Element e) {
    switch (step) {

      case 0 : {
        scene.createView();
        break;
      }

    }
  }
}
