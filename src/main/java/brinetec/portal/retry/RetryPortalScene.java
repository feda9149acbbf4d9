/*
 * Drives a portal screen through three modes held in the inherited mode and nextMode fields. Mode
 * 0 polls the layout for a user action. Mode 1 also advances a FlowStep on each update. Mode 2
 * reads the stored login result, may turn off automatic login, and opens a scene on the dialog
 * layer. A mode change is only requested by writing nextMode; update applies it on its next call
 * and runs the entry work for that mode once. RetryPortalCallback objects bound to this scene turn
 * the step's success into a request for mode 2 and its failure into a request for mode 0.
 */
package brinetec.portal.retry;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.role.RolePage;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class RetryPortalScene extends Scene {

	public Container ui = Game.createContainer();
	/**
	 * Built on each entry to mode 1 and cleared by reset; it is only read while mode is 1.
	 */
	public FlowStep sequencer;
	/**
	 * Used without a null check by draw, update and dispatchState, so it must be assigned before
	 * the scene is first drawn or updated.
	 */
	public Layout playerState;

	// ========================================================================
	// Scene flow methods
	// ========================================================================

	@Override
	public final void reset() {
		sequencer = null;

		ui.release();
		Scene.defaultReset(this);
	}

	@Override
	public final void draw(Canvas2 cgg) {
		// The short casts keep only the low 16 bits, so positions outside the short range wrap
		// around.
		playerState.x = (short) View2.getX(this);
		playerState.y = (short) View2.getY(this);
		playerState.size = Canvas2.toSize(width, height);

		// Status items are refreshed just before the layout draws, so it shows current values, and
		// the layout is drawn before the scene's default drawing.
		VillageScene.updateStatusItems(playerState);
		playerState.draw(cgg);
		Scene.defaultDraw(this, cgg);
	}

	@Override
	public final void handleEvent(Event keyEvent) {
		View2.queueEvent(this, keyEvent);
	}

	@Override
	public final void transitionTo(View2 roomObj, Event keyEvent) {
		Scene.defaultTransitionTo(this, roomObj, keyEvent);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);

		// Apply a pending mode change
		if (nextMode >= 0) {
			// Resetting nextMode to -1 makes the entry work below run once per request rather than
			// on every update.
			mode = nextMode;
			nextMode = -1;

			switch (mode) {
				case 0:
					playerState.page = 0;
					break;

				case 1: {
					GameState gameState = GameState.getInstance();
					playerState.page = 0;
					// Entering mode 1 disables the game state and clears the previous login result
					// and event index before a new step is built.
					gameState.enabled = false;
					Game.magicState.store = null;
					Game.eventIndex = 0;

					RetryPortalCallback listenerOK = new RetryPortalCallback();
					// Step 0 is given as the success listener and asks for mode 2; step 1 is the
					// failure listener and asks for mode 0.
					listenerOK.bind(this, 0);

					RetryPortalCallback listenerCancel = new RetryPortalCallback();
					listenerCancel.bind(this, 1);

					sequencer = FlowStep.createStep();
					sequencer.setCallbacks(listenerOK, listenerCancel);
					// In the sequence classes shown, requestNext queues state 1, which the first
					// runStep call enters.
					sequencer.requestNext();
					break;
				}

				case 2: {
					// Needs a non-null magicState.store. The success callback that requests mode 2
					// fires after the sequence stores it.
					Game.activeUserId = Game.magicState.store.userId;

					// Any result code other than 2 turns automatic login off before the next scene
					// opens.
					if (Game.magicState.store.resultCode != 2) {
						Game.autoLogin = false;
					}

					Game.eventIndex = 1;
					Game.viewState.transitionKind = 2;
					// Mode 2 has no case in the per-update switch below, so from here on neither
					// the step nor the layout is polled.
					Game.dialogLayer.createScene(13, 0, true);
					break;
				}
			}
		}

		// Trace: on update N in mode 1, runStep sees a success and the callback writes nextMode =
		// 2; update N+1 then applies mode 2. Because dispatchState runs after runStep, a layout
		// action 2 in the same update replaces that request with mode 1.
		switch (mode) {
			case 0:
				dispatchState();
				break;

			case 1:
				sequencer.runStep();
				dispatchState();
				break;
		}

		Scene.endUpdate(this);
	}

	@Override
	public final void onLeave(View2 roomObj, Event cleanupCode) {
		Scene.defaultOnLeave(this, roomObj, cleanupCode);
	}

	@Override
	public final boolean isBlocking() {
		return View2.computeBlocking(this);
	}

	// ========================================================================
	// State dispatch
	// ========================================================================

	private void dispatchState() {
		// Reacts to the action reported by the layout
		int skillControlState = playerState.pollAction();

		// Action 2 starts a fresh step through mode 1, even when mode is already 1. Action 23
		// opens a role page without changing mode, and any other value is ignored.
		switch (skillControlState) {
			case 2:
				nextMode = 1;
				break;

			case 23:
				new RolePage().initPage();
				break;
		}
	}

	@Override
	public final Rect createOverlay(int i) {
		// No overlay is supplied for any index.
		return null;
	}

	@Override
	public final View2 resolveHandle(TextString roomCode, boolean isBackEnding) {
		return Scene.defaultResolveHandle(this, roomCode, isBackEnding);
	}


}
