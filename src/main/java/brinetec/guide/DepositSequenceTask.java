/*
 * Runs a guided sequence as a state machine that advances once per update() by checking which
 * named views are open in the dialog and farm layers. Each frame resolveTarget() picks one
 * rectangle for the current state; drawEffect() highlights it, and update() lets input through
 * only for a tap inside it. The path runs through states 0, 1, 2, 3, 6, 7, 8, 13, 14, 15 and 16.
 * States 8, 14 and 16 wait until the selected gift cannot be upgraded, reaches level startZ, or an
 * info box appears. At the end of state 16 the task reports completion to its parent.
 */
package brinetec.guide;

public final class DepositSequenceTask extends brinetec.view.View2 {

	/**
	 * Offset for the tag that state 3 highlights: tag startX + 2000, so startX 3 gives tag 2003.
	 */
	public int startX;
	/**
	 * Slot that state 7 waits for; it also sets that state's tag as startY + 1000, so startY 4
	 * gives tag 1004.
	 */
	public int startY;
	/**
	 * Gift level that ends the waits in states 8, 14 and 16 once the selected gift reaches it.
	 */
	public int startZ;
	public brinetec.view.Listener callback;
	/**
	 * Reset together with stateTicks on every transition, so it holds the same count; only state 1
	 * reads it.
	 */
	public int stepCount;
	public int stateTicks;
	/**
	 * Set by a press while a target is shown, and cleared when the cursor leaves the target; it
	 * gates the pass-through check in update().
	 */
	public boolean running;
	public brinetec.config.GameState2 client = (brinetec.config.GameState2) DepositSequenceTask.nullElement;

	public DepositSequenceTask() {
		super();
		this.active = true;
		this.client = brinetec.config.GameState2.getInstance();
		// A pending state of 0 makes the first update() enter state 0 with both counters at zero.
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
			// Draws the highlight only when the same resolveTarget() used for input gives a
			// rectangle.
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

		// A transition takes effect at the start of the next frame; -1 means none is pending, and
		// the counters restart so each state measures its own time.
		if (this.nextState >= 0) {
			this.state = this.nextState;
			this.nextState = -1;
			this.stepCount = 0;
			this.stateTicks = 0;
		}

		switch (this.state) {
			case 0:
				// Counters are raised after this switch, so "> 2" first holds on the fourth update
				// in this state. While the farm layer has children, resetCaches() runs once, at
				// tick 30.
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
				} else if (this.client.farmLayer.children.size() > 0 && this.stepCount == 30) {
					this.client.resetCaches();
				}
				break;
			case 2:
				view = brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petSpaceSubScreenName, true);
				if (view != null) {
					this.nextState = 3;
				}
				break;
			case 3:
				if (brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petSubScreenName, true) != null) {
					// State 3 goes straight to 6; states 4 and 5 are never entered.
					this.nextState = 6;
				}
				break;
			case 6:
				if (brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true) != null) {
					this.nextState = 7;
				}
				break;
			case 7:
				brinetec.pet2.PetScreen petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				// The player must select slot startY, the slot whose tag state 7 highlights.
				if (petScreen.selectedSlot == this.startY) {
					this.nextState = 8;
				}
				break;
			case 8:
				petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				// Loads the gift stored at the selected slot of the pet record, for the level
				// check below.
				brinetec.battle7.Equipment equipment = (brinetec.battle7.Equipment) brinetec.pet.StoreUtil.loadObject(petScreen.petRecord.gifts, petScreen.selectedSlot);
				// Any of the three checks below sets the next state; none of them clears it.
				if (!petScreen.canUpgrade()) {
					this.nextState = 13;
				}

				if (equipment.level >= this.startZ) {
					this.nextState = 13;
				}

				view = this.client.farmLayer.findChildEffect(this.client.infoBoxName, true);
				if (view != null) {
					this.nextState = 13;
				}
				break;
			case 13:
				petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				// Slot 2 matches the highlighted tag 1002, but selecting slot 7 also moves on to
				// state 14.
				if (petScreen.selectedSlot == 2) {
					this.nextState = 14;
				} else if (petScreen.selectedSlot == 7) {
					this.nextState = 14;
				}
				break;
			case 14:
				petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				equipment = (brinetec.battle7.Equipment) brinetec.pet.StoreUtil.loadObject(petScreen.petRecord.gifts, petScreen.selectedSlot);
				if (!petScreen.canUpgrade()) {
					this.nextState = 15;
				}

				if (equipment.level >= this.startZ) {
					this.nextState = 15;
				}

				view = this.client.farmLayer.findChildEffect(this.client.infoBoxName, true);
				if (view != null) {
					this.nextState = 15;
				}
				break;
			case 15:
				petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				if (petScreen.selectedSlot == 3) {
					this.nextState = 16;
				}
				break;
			case 16:
				petScreen = (brinetec.pet2.PetScreen) brinetec.view.Scene.findChild(this.client.dialogLayer, this.client.petTianfuPageName, true);
				equipment = (brinetec.battle7.Equipment) brinetec.pet.StoreUtil.loadObject(petScreen.petRecord.gifts, petScreen.selectedSlot);
				// Finishes when the gift can't be upgraded, has reached startZ, or an info box is
				// open.
				boolean finished = !petScreen.canUpgrade();
				if (equipment.level >= this.startZ) {
					finished = true;
				}

				brinetec.view.View2 infoBox = this.client.farmLayer.findChildEffect(this.client.infoBoxName, true);
				if (infoBox != null) {
					finished = true;
				}

				if (finished) {
					this.parent.complete(this, null);
				}
		}

		// Raised after the state logic, so a state entered this frame is checked first at 0.
		this.stepCount++;
		this.stateTicks++;
		brinetec.util.Rect target = this.resolveTarget();
		// Input reaches the game only for a tap on the highlighted target.
		if (target != null) {
			// Any press arms running while a target exists, even a press outside it; the
			// containment test below then disarms it.
			if (brinetec.util.InputState.isPressed(134217728)) {
				this.running = true;
			}

			if (this.running) {
				int cursorX = brinetec.util.InputState.getCurX();
				int cursorY = brinetec.util.InputState.getCurY();
				if (brinetec.util.Rect.contains(target.x, target.y, target.width, target.height, cursorX, cursorY)) {
					if (!brinetec.util.InputState.isDragged() && (brinetec.util.InputState.isReleased(134217728) || brinetec.util.InputState.isPressedOrHeld(134217728))) {
						// Returning here skips deactivate(), so this tap reaches the game. Every
						// other path, including any frame with no target, ends in deactivate().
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
		// With a transition pending, while paused, or while the farm layer is finished or the
		// dialog layer is busy, there is no target, so nothing is highlighted and all input is
		// blocked.
		if (this.nextState >= 0 || this.paused || this.client.farmLayer.isFinished() || brinetec.view.View2.isBusy(this.client.dialogLayer)) {
			return null;
		}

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
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petSpaceSubScreenName, this.startX + 2000);
				break;
			case 6:
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petAssistantName, 0);
				break;
			case 7:
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTianfuLeftViewName, this.startY + 1000);
				break;
			case 8:
			// All three upgrade-wait states highlight the same rectangle, tag 18 of the main view.
			case 14:
			case 16:
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTianfuMainViewName, 18);
				break;
			case 13:
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTianfuLeftViewName, 1002);
				break;
			case 15:
				result = brinetec.view.Scene.findChildRect(this.client.dialogLayer, this.client.petTianfuLeftViewName, 1003);
				break;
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
