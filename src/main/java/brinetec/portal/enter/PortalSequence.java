/*
 * A FlowStep that waits in state 1 for a task result in the shared GameState2 context. It ends in
 * state 2 on success or state 0 on failure. State changes go through nextState and take effect at
 * the start of the next runStep. The matching listener is called in the same call that decides the
 * outcome.
 */
package brinetec.portal.enter;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.gameflow.FlowStep;
import brinetec.view.Listener;
import brinetec.sdk.LoginResult;
import brinetec.util.MathUtil;

public final class PortalSequence extends FlowStep {

	public PortalSequence() {
		context = GameState2.getInstance();
	}

	@Override
	public final void setCallbacks(Listener onSuccess, Listener onFailure) {
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public final boolean hasSuccess() {
		return MathUtil.matches(state, 2);
	}

	@Override
	public final boolean hasFailure() {
		return MathUtil.matches(state, 0);
	}

	@Override
	public final void requestNext() {
		nextState = 1;
	}

	@Override
	public final void runStep() {
		// Entering state 1 refreshes the user config once, not on every call.
		if (nextState != -1) {
			state = nextState;
			nextState = -1;

			switch (state) {
				case 1:
					context.userConfig.refresh();
					break;
			}
		}

		switch (state) {
			case 1:
				// Task 70 counts as success and task 72 as failure. The result comes from
				// parentScreen and must be a LoginResult, or the cast throws.
				switch (context.taskId) {
					case 70:
						context.magicState.store = (LoginResult) context.parentScreen;

						GameState.getInstance().cacheStore = context.magicState.store;

						nextState = 2;

						if (onSuccess != null)
							onSuccess.onEvent(null);
						break;

					case 72: {
						context.magicState.store = null;

						GameState gameState = GameState.getInstance();
						gameState.cacheStore = null;

						switch (context.eventIndex) {
							case 1:
							case 2:
								gameState.loggingOut = true;
								context.eventIndex = 0;
								context.tempText = TextLookup.lookup(1161597);
								break;
						}

						nextState = 0;

						if (onFailure != null)
							onFailure.onEvent(null);
						break;
					}
				}

				// These are cleared on every call in state 1, so any task id other than 70 or 72
				// is dropped without a response.
				context.taskId = -1;
				context.parentScreen = null;
				break;
		}
	}
}
