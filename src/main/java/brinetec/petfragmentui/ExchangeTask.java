/*
 * Listener that calls back into a PetExchangeScene when it fires. Step 1 runs tryExchange again,
 * step 2 runs doExchange, and any other step does nothing. setup supplies the scene and the step.
 */
package brinetec.petfragmentui;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ExchangeTask extends Listener {
  public PetExchangeScene scene = (PetExchangeScene) nullElement;
  public int step;

//==========================================================================

  public ExchangeTask() {
  }

  public final void setup(PetExchangeScene s, int step) {
    this.scene = s;
    this.step = step;
  }

  @Override
  public final void onEvent(Element e) {
    switch (step) {

      case 1 : {
        scene.tryExchange();
        break;
      }

      case 2 : {
        scene.doExchange();
        break;
      }

    }
  }
}
