/*
 * Closes its owner TaskScreen when a response arrives and ignores step notifications, so owner
 * must be set before the action runs.
 */
package brinetec.report;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class ScreenCallback extends Action{
	public TaskScreen owner;
	@Override
	public final void onStep(final int n) {
	}

	@Override
	public final void onResponse(final Response response) {
		this.owner.finish();
	}
}
