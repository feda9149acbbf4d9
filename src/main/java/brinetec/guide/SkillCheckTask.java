/*
 * Guides through a chain of named dialog views as a per-frame state machine. Entering state 0
 * stores attribute 3 in savedLevel. States 1 to 4 each advance when the next view opens: the menu
 * button group, the pet-space sub screen, the pet sub screen, then the train page. State 5
 * completes if an info box or message box appears, or moves to 6 once attribute 3 differs from
 * savedLevel. State 6 completes when an info box appears. Each frame one rectangle is highlighted,
 * and input passes only for a tap inside it.
 */
package brinetec.guide;

public final class SkillCheckTask extends brinetec.view.View2 {

	/**
	 * Offset for the tag highlighted in state 3: startLevel + 2000, so 1 gives tag 2001.
	 */
	public int startLevel;
	public brinetec.view.Listener callback;
	/**
	 * Snapshot of attribute 3; state 5 compares it with the current value.
	 */
	public int savedLevel;
	public boolean running;
	public int stateTicks;
	public brinetec.config.GameState2 client = (brinetec.config.GameState2) SkillCheckTask.nullElement;

	public SkillCheckTask() {
		super();
		this.active = true;
		this.client = brinetec.config.GameState2.getInstance();
		this.nextState = 0;
	}

	@Override
	public final brinetec.util.Rect findRectAt(int tag) {
		return null;
	}

	@Override
	public final brinetec.view.View2 findChildEffect(brinetec.util.TextString name, boolean deep) {
		return null;
	}

	@Override
	public final void releaseCallback() {
		if (this.callback != null) {
			this.callback.onDone(null);
		}
	}

	@Override
	public final void drawEffect(brinetec.util.Canvas2 canvas) {
		brinetec.util.Rect target = this.resolveTarget();
		if (target != null) {
			int flags = brinetec.util.Canvas2.computeFlags(this.screenWidth, this.screenHeight);
			this.client.missionState.drawCentered(canvas, target.x, target.y, target.width, target.height, flags);
		}
	}

	@Override
	public final void attachListener(brinetec.view.Event event) {
		queueEvent(this, event);
	}

	@Override
	public final void update() {
		brinetec.view.View2.beginFrame(this);
		if (this.nextState >= 0) {
			this.state = this.nextState;
			this.nextState = -1;
			this.stateTicks = 0;
			switch (this.state) {
				case 0:
					// Taken when state 0 is entered; no state sends the flow back to 0, so this
					// happens once.
					this.savedLevel = this.client.playerData.attributes.get(3);
					break;
				default:
					break;
			}
		}

		switch (this.state) {
			case 0:
				// Passes on the fourth update in state 0. While the farm layer has children,
				// resetCaches() runs once, at tick 30.
				if (this.stateTicks > 2) {
					if (this.client.farmLayer.children.size() > 0) {
						if (this.stateTicks == 30) {
							this.client.resetCaches();
						}
					} else {
						this.nextState = 1;
					}
				}
				break;
			case 1:
				brinetec.view.View2 view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.menuButtonGroupHViewName, true);
				if (view != null) {
					this.nextState = 2;
				}
				break;
			case 2:
				view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petSpaceSubScreenName, true);
				if (view != null) {
					this.nextState = 3;
				}
				break;
			case 3:
				view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petSubScreenName, true);
				if (view != null) {
					this.nextState = 4;
				}
				break;
			case 4:
				view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTrainPageName, true);
				if (view != null) {
					this.nextState = 5;
				}
				break;
			case 5:
				// The info box is checked before the message box; either one completes the task
				// without waiting for attribute 3 to change.
				view = this.client.farmLayer.findChildEffect(this.client.infoBoxName, true);
				if (view != null) {
					this.parent.complete(this, null);
				} else {
					view = this.client.farmLayer.findChildEffect(this.client.messageBoxName, true);
					if (view != null) {
						this.parent.complete(this, null);
					} else {
						int skillLevel = this.client.playerData.attributes.get(3);
						if (this.savedLevel != skillLevel) {
							this.nextState = 6;
						}
					}
				}
				break;
			case 6:
				view = this.client.farmLayer.findChildEffect(this.client.infoBoxName, true);
				if (view != null) {
					this.parent.complete(this, null);
				}
				break;
			default:
				break;
		}

		// Raised after the state logic, so a newly entered state is first checked at tick 0.
		this.stateTicks++;
		brinetec.util.Rect target = this.resolveTarget();
		// Input reaches the game only for a tap on the highlighted target.
		if (target != null) {
			if (brinetec.util.InputState.isPressed(134217728)) {
				this.running = true;
			}

			if (this.running) {
				int cursorX = brinetec.util.InputState.getCurX();
				int cursorY = brinetec.util.InputState.getCurY();
				if (brinetec.util.Rect.contains(target.x, target.y, target.width, target.height, cursorX, cursorY)) {
					if (!brinetec.util.InputState.isDragged() && (brinetec.util.InputState.isReleased(134217728) || brinetec.util.InputState.isPressedOrHeld(134217728))) {
						// Returning skips deactivate(), letting only this tap reach the game.
						return;
					}
				} else {
					this.running = false;
				}
			}
		}

		brinetec.util.InputState.deactivate();
	}

	private brinetec.util.Rect resolveTarget() {
		brinetec.util.Rect result = null;
		// No target during a pending transition, while paused, or while the farm layer is finished
		// or the dialog layer is busy, so input is blocked for that frame.
		if (this.nextState >= 0 || this.paused || this.client.farmLayer.isFinished() || brinetec.view.View2.isBusy(this.client.dialogLayer)) {
			return null;
		} else {
			switch (this.state) {
				case 0:
					break;
				case 1:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.menuViewName, 13);
					break;
				case 2:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.menuButtonGroupHViewName, 13);
					break;
				case 3:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petSpaceSubScreenName, this.startLevel + 2000);
					break;
				case 4:
					// Tag 2 of the pet assistant view; tags 20 and 3 of the train main view follow
					// in states 5 and 6.
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petAssistantName, 2);
					break;
				case 5:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTrainMainViewName, 20);
					break;
				case 6:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTrainMainViewName, 3);
					break;
				default:
					break;
			}

			return result;
		}
	}

	@Override
	public final boolean isFinished() {
		return brinetec.view.View2.isBusy(this);
	}
}
