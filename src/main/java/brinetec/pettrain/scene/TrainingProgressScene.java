/*
 * Overlay shown while training repeats: each update counts trainingScene.trainingTicks down, and
 * when it drops below zero it acts on the trainingStage armed by TrainingEventListener. Stage 2
 * judges the finished round and then keeps it, abandons it or stops the loop; stage 4 starts the
 * next round. Once busy is cleared, by the stop action or by any of those paths, the next expiry
 * resets the training scene and removes this overlay. trainingScene must be set before the first
 * draw or update.
 */
package brinetec.pettrain.scene;

import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.widget.Label;
import brinetec.widget.Container;
import brinetec.widget.Button;
import brinetec.widget.Layout;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.pettrain.action.PetTrainActions;

public final class TrainingProgressScene extends Scene {
	public Layout uiRoot;
	public Listener timer;
	public Label statusLabel;
	public TextString message;
	public Button confirmButton;
	public TrainingScene trainingScene;
	public Container container;

	public TrainingProgressScene() {
		this.game.mapState.reset();
		this.container = this.game.createContainer();
	}

	@Override
	public final Rect getCell(int index) {
		return this.uiRoot.cellBounds(index);
	}

	@Override
	public final View2 render(TextString title, boolean center) {
		return Scene.defaultRender(this, title, center);
	}

	@Override
	public final void refresh() {
		this.container.clear();
		Scene.defaultRefresh(this);
	}

	@Override
	public final void draw(Canvas2 g) {
		int alpha = Canvas2.alphaAt(this.alpha, this.parentAlpha);
		this.uiRoot.x = (short) View2.offsetX(this);
		this.uiRoot.y = (short) View2.offsetY(this);
		this.uiRoot.alpha = alpha;
		// The confirm button follows busy every frame, and the status text is message filled with
		// the number of rounds started so far.
		if (this.trainingScene.busy) {
			this.confirmButton.visible = true;
		} else {
			this.confirmButton.visible = false;
		}

		TextString count = TextString.ofInt(this.trainingScene.trainingCount);
		this.statusLabel.text = this.message.localize(this.game.placeholder, count);
		this.uiRoot.paint(g);
		Scene.defaultDraw(this, g);
	}

	@Override
	public final void handleEvent(Event evt) {
		View2.defaultHandleEvent(this, evt);
	}

	@Override
	public final void enter(View2 v, Event evt) {
		Scene.defaultEnter(this, v, evt);
	}

	@Override
	public final void leave(View2 v, Event evt) {
		Scene.defaultLeave(this, v, evt);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);
		switch (this.uiRoot.pollAction()) {
		// Action 34 only clears busy; the overlay closes at the next expiry, which is this same
		// update if the ticks are already negative.
		case 34:
			this.game.sound.playEffect(0);
			this.trainingScene.busy = false;
			break;
		default:
			break;
		}

		TrainingScene s = this.trainingScene;
		// Ticks keep falling every frame, so in stages other than 2 and 4, such as 1 or 3 while a
		// request is pending, each expiry does nothing until a response resets them.
		--s.trainingTicks;
		if (this.trainingScene.trainingTicks < 0) {
			if (!this.trainingScene.busy) {
				this.trainingScene.trainingStage = 0;
				this.trainingScene.refreshView();
				this.statusLabel.visible = false;
				this.parent.remove(this, null);
			} else {
				switch (this.trainingScene.trainingStage) {
				case 2: {
					TrainingScene scene = this.trainingScene;
					scene.trainingStage = 3;
					// stop once every selected stat has reached the maximum
					boolean allMaxed = true;
					// noLoss turns false when any selected stat would drop; with no flag set, both
					// flags stay true and the loop stops.
					boolean noLoss;
					if (scene.trainAttackFlag) {
						if (scene.pet.attackDelta < 0) {
							noLoss = false;
						} else {
							noLoss = true;
						}

						if (scene.game.petTrainData.currentPet.getWuLi() < scene.maxStatValue) {
							allMaxed = false;
						}
					} else {
						noLoss = true;
					}

					if (scene.trainDefenseFlag) {
						if (scene.pet.defenseDelta < 0) {
							noLoss = false;
						}

						if (scene.game.petTrainData.currentPet.getFaShu() < scene.maxStatValue) {
							allMaxed = false;
						}
					}

					if (scene.trainSpeedFlag) {
						if (scene.pet.speedDelta < 0) {
							noLoss = false;
						}

						if (scene.game.petTrainData.currentPet.getJueJi() < scene.maxStatValue) {
							allMaxed = false;
						}
					}

					if (allMaxed) {
						scene.busy = false;
						break;
					}

					TrainingEventListener listener = new TrainingEventListener();
					listener.scene = scene;
					// A round without losses is kept through saveTrain with the chosen flags only
					// when autoAccept is on, otherwise the loop ends; a round with a loss is
					// abandoned, and busy is passed on so the response can arm the next stage.
					if (noLoss) {
						if (scene.autoAccept) {
							PetTrainActions actions = scene.game.mapNodes.petTrainActions;
							PetTrainActions.saveTrain(listener, scene.game.petTrainData.currentPet.petId,
									scene.busy, scene.trainAttackFlag,
									scene.trainDefenseFlag, scene.trainSpeedFlag);
							break;
						}
						scene.busy = false;
						break;
					}

					PetTrainActions actions = scene.game.mapNodes.petTrainActions;
					PetTrainActions.abandonTrain(listener, scene.game.petTrainData.currentPet.petId, scene.busy);
					break;
				}
				case 4:
					// Stage 4 is armed by responses 6012 and 6013: start the next round in the
					// same selectedMode.
					this.trainingScene.startSelectedTraining();
					break;
				default:
					break;
				}
			}
		}

		Scene.endUpdate(this);
	}

	@Override
	public final boolean isActive() {
		return View2.defaultIsActive(this);
	}
}
