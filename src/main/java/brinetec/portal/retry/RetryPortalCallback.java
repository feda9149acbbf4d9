package brinetec.portal.retry;

import brinetec.base.Element;
import brinetec.scene.Listener;

/**
 * Routes a sequence outcome to the owner: step 0 requests mode 2, step 1 requests mode 0.
 */
public final class RetryPortalCallback extends Listener {

	public int step;
	public RetryPortalScene owner = (RetryPortalScene) currentOwner;


	public final void bind(RetryPortalScene owner, int step) {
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
