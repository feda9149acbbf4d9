/*
 * Guides the player to the building of type 3008 as a per-frame state machine. Entering state 0
 * focuses the village scene on it, or completes at once if none exists. The task then waits for
 * the farm layer to empty and for a pop menu centred on that building. Next it waits for the trade
 * sub screen in the farm layer. That screen closing completes the task, either directly or after
 * state 4 when trade invite times are nonzero. Each frame one rectangle is highlighted, and input
 * passes only for a tap inside it.
 */
package brinetec.guide;

public final class WithdrawSequenceTask extends brinetec.view.View2 {

	public boolean running;
	/**
	 * Reset on every applied transition; only state 0 reads it.
	 */
	public int stateTicks;
	public brinetec.view.Listener callback;
	public brinetec.config.GameState2 client = (brinetec.config.GameState2) WithdrawSequenceTask.nullElement;

	public WithdrawSequenceTask() {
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
		// Entry actions run only on the frame a transition is applied, so the scene refocuses each
		// time states 1 or 2 send the flow back to 0.
		if (this.nextState >= 0) {
			this.state = this.nextState;
			this.nextState = -1;
			this.stateTicks = 0;
			switch (this.state) {
				case 0:
					brinetec.building.Building building = this.client.buildingState.findByType(3008);
					if (building != null) {
						brinetec.island.VillageScene scene = (brinetec.island.VillageScene) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.farmWorldViewName, true);
						// Without the village scene, no focus happens, but state 0 still runs its
						// wait.
						if (scene != null) {
							scene.focusOn(building.x, building.y);
						}
					} else {
						this.parent.complete(this, null);
					}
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
				brinetec.view.View2 view = this.client.farmLayer.findChildEffect(this.client.popMenuName, true);
				if (view != null) {
					brinetec.island.VillageScene scene = (brinetec.island.VillageScene) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.farmWorldViewName, true);
					// Probes the building under the pop menu's centre; a menu at y 50 with height
					// 20 is probed at y 60.
					brinetec.building.Building building = scene.getBuildingDataAt(view.x + view.width / 2, view.y + view.height / 2);
					if (building == null) {
						this.nextState = 0;
					} else if (building.type.count == 3008) {
						this.nextState = 2;
					} else {
						this.nextState = 0;
					}
				}
				break;
			case 2:
				// This task looks for the trade screen in the farm layer, not the dialog layer.
				view = this.client.farmLayer.findChildEffect(this.client.tradeSubScreenName, true);
				if (view != null) {
					this.nextState = 3;
				} else {
					view = this.client.farmLayer.findChildEffect(this.client.popMenuName, true);
					if (view != null) {
						brinetec.island.VillageScene scene = (brinetec.island.VillageScene) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.farmWorldViewName, true);
						if (scene != null) {
							brinetec.building.Building building = scene.getBuildingDataAt(view.x + view.width / 2, view.y + view.height / 2);
							if (building != null && building.type.count != 3008) {
								this.nextState = 0;
							}
						}
					}
				}
				break;
			case 3:
				// With zero invite times, closing the trade screen completes the task from here.
				// Otherwise it moves to state 4, which highlights tag 44 instead of 34 and
				// completes on the same close.
				if (this.client.tradeState.tradeInviteTimes == 0) {
					view = this.client.farmLayer.findChildEffect(this.client.tradeSubScreenName, true);
					if (view == null) {
						this.parent.complete(this, null);
					}
				} else {
					this.nextState = 4;
				}
				break;
			case 4:
				view = this.client.farmLayer.findChildEffect(this.client.tradeSubScreenName, true);
				if (view == null) {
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
						// Only this return skips deactivate(), so a tap reaches the game only
						// inside the target.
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
		// or the dialog layer is busy, so all input is blocked for that frame.
		if (this.nextState >= 0 || this.paused || this.client.farmLayer.isFinished() || brinetec.view.View2.isBusy(this.client.dialogLayer)) {
			return null;
		}

		// State 0 matches no case and yields null, so input stays blocked while the scene settles.
		switch (this.state) {
			case 1:
				brinetec.building.Building building = this.client.buildingState.findByType(3008);
				if (building != null) {
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.farmWorldViewName, building.buildingId);
				}
				break;
			case 2:
				// Pop menu tag 21; the type 3004 guide uses tag 22 of the same menu.
				result = brinetec.view.Scene.findChildRect(this.client.farmLayer, this.client.popMenuName, 21);
				break;
			case 3:
				result = brinetec.view.Scene.findChildRect(this.client.farmLayer, this.client.tradeSubScreenName, 34);
				break;
			case 4:
				result = brinetec.view.Scene.findChildRect(this.client.farmLayer, this.client.tradeSubScreenName, 44);
			default:
				break;
		}
		return result;
	}

	@Override
	public final boolean isFinished() {
		return brinetec.view.View2.isBusy(this);
	}
}
