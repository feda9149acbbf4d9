/*
 * Waits for a login result on a shared state object. requestNext queues state 1, whose entry
 * refreshes the user config, and each runStep in state 1 checks the task id. Task 70 stores the
 * result in both state holders, moves to state 2 and calls the success listener. Task 71 clears
 * them, may flag logging out, moves to state 0 and calls the failure listener.
 */
package brinetec.loginview;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class FlowSequencer extends FlowStep {
	public FlowSequencer() {
		context = GameState2.getInstance();
	}

	@Override
	public void setCallbacks(final Listener onSuccess, final Listener onFailure) {
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public boolean hasSuccess() {
		// State 2 counts as success and state 0 as failure.
		return MathUtil.isEqual( state, 2 );
	}

	@Override
	public boolean hasFailure() {
		return MathUtil.isEqual( state, 0 );
	}

	@Override
	public void requestNext() {
		nextState = 1;
	}

	@Override
	public void runStep() {
		// A nextState of -1 means nothing is pending, so a transition set later in this call
		// applies only on the next call.
		if ( nextState != -1 ) {
			state = nextState;
			nextState = -1;

			switch ( state ) {
				case 1:
					context.userConfig.refresh();
					break;
			}
		}

		switch ( state ) {
			case 1: {
				switch (context.taskId) {
					case 70:
						context.magicState.store = (LoginResult) context.parentScreen;
						GameState.getInstance().cacheStore = context.magicState.store;
						this.nextState = 2;
						if (onSuccess != null)
							onSuccess.invoke(null);
						break;
					case 71: {
						context.magicState.store = null;
						final GameState gameState = GameState.getInstance();
						gameState.cacheStore = null;

						// Only event index 1 or 2 sets the logging-out flag, resets the index to 0
						// and loads a message text.
						switch (context.eventIndex) {
							case 1:
							case 2:
								gameState.loggingOut = true;
								context.eventIndex = 0;

								context.tempText = TextLookup.lookup(1161597);
								break;
						}

						this.nextState = 0;
						if (onFailure != null)
							onFailure.invoke(null);

						break;
					}
				}

				// Task id and result are cleared on every state-1 tick, even with no matching id,
				// so each result is read at most once.
				context.taskId = -1;
				context.parentScreen = null;
			}
			break;
		}
	}
}
