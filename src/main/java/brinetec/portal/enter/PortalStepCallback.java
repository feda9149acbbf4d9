/*
 * Once bound, turns a step outcome into a mode request on its EnterPortalScene: step 0 asks for
 * mode 2, step 1 for mode 0, and other steps do nothing.
 */
package brinetec.portal.enter;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class PortalStepCallback extends Listener {

	public int step;
	public EnterPortalScene owner = (EnterPortalScene) nullElement;


	public final void bind(EnterPortalScene owner, int step) {
		this.owner = owner;
		this.step = step;
	}

	@Override
	public final void onEvent(Element target) {
		switch (step) {
			case 0:
				owner.nextMode = 2;
				break;

			case 1:
				owner.nextMode = 0;
				break;
		}
	}

}
