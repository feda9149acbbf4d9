/*
 * Moves its owning controller to mode 2 when bound with step 0 and to mode 0 with step 1; any
 * other step does nothing.
 */
package brinetec.loginpanel;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class FlowStepListener extends Listener {
	public int step;

	public FlowController owner = (FlowController) nullElement;

	public void bind(final FlowController owner, final int state) {
		this.owner = owner;
		this.step = state;
	}

	@Override
	public void invoke(Element element) {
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
