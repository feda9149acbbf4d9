/*
 * Guides the player to the building of type 3004 as a per-frame state machine. Entering state 0
 * focuses the village scene on that building, or completes at once if there is none. The task then
 * waits for the farm layer to empty and for a pop menu centred on that building. Next it waits for
 * the tech sub screen, and then for an info box or a change in attribute 7. It finishes when the
 * tech screen closes. Each frame resolveTarget() yields one rectangle to highlight, and input
 * passes only for a tap inside it.
 */
package brinetec.guide;

public final class ObjectTravelTask extends brinetec.view.View2 {
	public boolean running;
	/**
	 * Compared with attribute 7 in state 3; any difference moves on to state 4.
	 */
	public int savedStat;
	public brinetec.view.Listener callback;
	/**
	 * Reset on every applied transition, so it counts updates spent in the current state.
	 */
	public int tickCount;
	public brinetec.config.GameState2 client = (brinetec.config.GameState2) ObjectTravelTask.nullElement;

	public ObjectTravelTask() {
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
		// Entry actions run only on the frame a transition is applied, so focusOn runs again each
		// time states 1 or 2 send the flow back to 0.
		if (this.nextState >= 0) {
			this.state = this.nextState;
			this.nextState = -1;
			this.tickCount = 0;
			switch (this.state) {
				case 0:
					brinetec.building.Building building = this.client.buildingState.findByType(3004);
					if (building != null) {
						brinetec.island.VillageScene scene = (brinetec.island.VillageScene) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.farmWorldViewName, true);
						scene.focusOn(building.x, building.y);
					} else {
						// With no building of type 3004 the task completes before any highlight is
						// shown.
						this.parent.complete(this, null);
					}
					break;
				default:
					break;
			}
		}

		switch (this.state) {
			case 0:
				// Passes its first check on the fourth update in state 0. While the farm layer has
				// children, resetCaches() runs once, at tick 30.
				if (this.tickCount > 2) {
					if (this.client.farmLayer.children.size() > 0) {
						if (this.tickCount == 30) {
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
					// Probes the building under the pop menu's centre; a menu at x 100 with width
					// 40 is probed at x 120.
					brinetec.building.Building building = scene.getBuildingDataAt(view.x + view.width / 2, view.y + view.height / 2);
					if (building == null) {
						// A menu over empty ground or another building sends the flow back to 0,
						// which refocuses the scene.
						this.nextState = 0;
					} else if (building.type.count == 3004) {
						this.nextState = 2;
					} else {
						this.nextState = 0;
					}
				}
				break;
			case 2:
				view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.techSubScreenName, true);
				if (view != null) {
					this.nextState = 3;
				} else {
					// While waiting for the tech screen, a pop menu over another building restarts
					// the sequence.
					view = this.client.farmLayer.findChildEffect(this.client.popMenuName, true);
					if (view != null) {
						brinetec.island.VillageScene scene = (brinetec.island.VillageScene) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.farmWorldViewName, true);
						if (scene != null) {
							brinetec.building.Building building = scene.getBuildingDataAt(view.x + view.width / 2, view.y + view.height / 2);
							if (building != null && building.type.count != 3004) {
								this.nextState = 0;
							}
						}
					}
				}
				break;
			case 3:
				if (this.client.farmLayer.findChildEffect(this.client.infoBoxName, true) != null) {
					this.nextState = 4;
				} else {
					int skillLevel = this.client.playerData.attributes.get(7);
					if (this.savedStat != skillLevel) {
						this.nextState = 4;
					}
				}
				break;
			case 4:
				brinetec.research.ResearchScreen techScreen = (brinetec.research.ResearchScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.techSubScreenName, true);
				if (techScreen == null) {
					// Completes once the tech screen has closed.
					this.parent.complete(this, null);
				}
		}

		this.tickCount++;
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
						// Skipping deactivate() lets this tap through; all other paths block
						// input.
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
		// No target while a transition is pending, paused, or the farm layer is finished or the
		// dialog layer is busy, so input is blocked for that frame.
		if (this.nextState >= 0 || this.paused || this.client.farmLayer.isFinished() || brinetec.view.View2.isBusy(this.client.dialogLayer)) {
			return null;
		} else {
			switch (this.state) {
				case 0:
					break;
				case 1:
					brinetec.building.Building building = this.client.buildingState.findByType(3004);
					if (building != null) {
						// The building's own buildingId serves as the tag of its rectangle in the
						// farm world view.
						result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.farmWorldViewName, building.buildingId);
					}
					break;
				case 2:
					result = brinetec.view.Scene.findChildRect(this.client.farmLayer, this.client.popMenuName, 22);
					break;
				case 3:
					result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.techSubScreenName, 13);
					break;
				case 4:
					// State 4 highlights rectangle 10 of the dialog layer's root layer instead of
					// a named view.
					result = this.client.dialogLayer.rootLayer.getRect(10);
			}

			return result;
		}
	}

	@Override
	public final boolean isFinished() {
		return brinetec.view.View2.isBusy(this);
	}
}
