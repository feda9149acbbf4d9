/*
 * Once bound, turns a step outcome into a mode request on its FastPortalScene: step 0 asks for
 * mode 2, step 1 for mode 0, and other steps do nothing.
 */
package brinetec.portal.fast;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class FastPortalCallback extends Listener {

	public int step;
	public FastPortalScene owner = (FastPortalScene) nullElement;


	public final void bind(FastPortalScene owner, int step) {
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
