/*
 * Main pet training screen: it shows the current pet's three stats against a level-based cap, the
 * cost of each of the five training modes, and the gains or losses of a pending result. Action ids
 * polled from uiRoot pick a mode, start a round through startSelectedTraining, keep the result
 * with startTrainingNow or drop it with abandonTrain. Server replies come back through
 * TrainingEventListener, which calls updateTrainingView or refreshView. The busy flag marks
 * automatic repetition, which TrainingProgressScene drives through trainingTicks and
 * trainingStage, and any failed funds check clears it. enterTraining sets pet and
 * game.petTrainData.currentPet to the same object, and both are read.
 */
package brinetec.pettrain.scene;

import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.widget.Label;
import brinetec.widget.ListItem;
import brinetec.widget.Header;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Button;
import brinetec.widget.Layout;
import brinetec.widget.ButtonView;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.pettrain.action.PetTrainActions;
import brinetec.pettrain.data.PetTrainNames;
import brinetec.companion.Pet;
import brinetec.data.DataNode;
import brinetec.vip.VipLevelInfo;
import brinetec.transition.Transition;

public final class TrainingScene extends Scene {
	public Counter upperCounter;
	public Counter lowerCounter;
	public Header attackHeader;
	public Header defenseHeader;
	public Header speedHeader;
	public Label attackDeltaLabel;
	public Label defenseDeltaLabel;
	public Label speedDeltaLabel;
	public Rect attackBarRect;
	public Rect speedBarRect;
	public Rect defenseBarRect;
	/**
	 * Cap for each stat, level * 4 + 20, recomputed by updateTrainingView; level 25 gives 120.
	 */
	public int maxStatValue;
	/**
	 * Cost of mode 1, checked against player attribute 3; modes 2 to 5 check the fbPrice fields
	 * instead.
	 */
	public int trainingCost;
	/**
	 * Countdown read by TrainingProgressScene; TrainingEventListener sets it to 10 or 15 when it
	 * arms the next stage.
	 */
	public int trainingTicks;
	/**
	 * Raised by every startSelectedTraining call, whether or not a request went out, and shown by
	 * the progress overlay.
	 */
	public int trainingCount;
	// true while training repeats automatically
	public boolean busy;
	/**
	 * Stats chosen for the loop; the trained buttons mirror them, and TrainingProgressScene sends
	 * them to saveTrain when it keeps a round.
	 */
	public boolean trainAttackFlag;
	public boolean trainDefenseFlag;
	public boolean trainSpeedFlag;
	/**
	 * When false, TrainingProgressScene ends the loop at a loss-free round instead of keeping it;
	 * opening the auto-train screen resets it to false.
	 */
	public boolean autoAccept;
	public Layout uiRoot;
	public Pet pet;
	public Button trainAttackButton;
	public Button trainDefenseButton;
	public Button trainSpeedButton;
	public Button trainCancelButton;
	public Button attackTrainedButton;
	public Button defenseTrainedButton;
	public Button speedTrainedButton;
	public Button attackStageButton;
	public Button defenseStageButton;
	public Button speedStageButton;
	public Button staminaStageButton;
	public Button levelStageButton;
	public Header attackCostHeader;
	public Header defenseCostHeader;
	public Header speedCostHeader;
	public Header staminaCostHeader;
	public Header levelCostHeader;
	public Counter leftCounter;
	public Counter rightCounter;
	public Container container;
	/**
	 * Mode 1 to 5 as used by startSelectedTraining; starts at 1.
	 */
	public int selectedMode;
	/**
	 * 0 idle, 1 once a request is sent, 2 and 4 armed by responses for the progress overlay, 3
	 * after the overlay has handled stage 2.
	 */
	public int trainingStage;

	public TrainingScene() {
		this.style = this.game.defaultStyle;
		this.container = this.game.createContainer();
		// nextStep 0 makes the first update draw the basic view.
		this.nextStep = 0;
		this.selectedMode = 1;
		this.trainingStage = 0;
	}

	@Override
	public final Rect getCell(int index) {
		return this.uiRoot.cellBounds(index);
	}

	@Override
	public final View2 render(TextString text, boolean flag) {
		return Scene.defaultRender(this, text, flag);
	}

	@Override
	public final void refresh() {
		this.container.clear();
		Scene.defaultRefresh(this);
	}

	/**
	 * Makes p the current pet and stops any loop. It then asks the server for training info, whose
	 * 6011 answer refreshes the view, or refreshes at once when infoLoaded is already set.
	 */
	public final void enterTraining(Pet p) {
		this.game.petTrainData.currentPet = p;
		this.pet = p;
		this.busy = false;
		if (!this.game.petTrainData.infoLoaded) {
			TrainingEventListener listener = new TrainingEventListener();
			listener.scene = this;
			PetTrainActions actions = this.game.mapNodes.petTrainActions;
			GameState2 gameState = GameState2.getInstance();
			gameState.mapNodes.sendRequest(GameState.getInstance().serverHost, new TextString("villagecp"), new TextString("pettrain2"), new TextString("getInfo"),
				6011, new DataNode(), false, true, true, listener);
		} else {
			this.refreshView();
		}

	}

	@Override
	public final void draw(Canvas2 g) {
		// The trained buttons copy the three flags every frame, so flag changes need no separate
		// redraw.
		this.attackTrainedButton.checked = this.trainAttackFlag;
		this.defenseTrainedButton.checked = this.trainDefenseFlag;
		this.speedTrainedButton.checked = this.trainSpeedFlag;
		this.uiRoot.x = (short) View2.offsetX(this);
		this.uiRoot.y = (short) View2.offsetY(this);
		this.uiRoot.alpha = Canvas2.alphaAt(this.alpha, this.parentAlpha);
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
	public final void update() {
		Scene.beginUpdate(this);
		// nextStep is consumed once: step 0 shows view mode 1, step 1 shows view mode 2, and -1
		// means nothing is pending.
		if (this.nextStep >= 0) {
			this.currentStep = this.nextStep;
			this.nextStep = -1;
			switch (this.currentStep) {
			case 0:
				this.updateTrainingView(1);
				break;
			case 1:
				this.updateTrainingView(2);
				break;
			default:
				break;
			}
		}
		switch (this.uiRoot.pollAction()) {
		// Drop the pending result; the reply goes to a fresh TrainingEventListener, with busy
		// passed through.
		case 2: {
			this.game.sound.playEffect(0);
			TrainingEventListener listener2 = new TrainingEventListener();
			listener2.scene = this;
			PetTrainActions actions = this.game.mapNodes.petTrainActions;
			PetTrainActions.abandonTrain(listener2, this.game.petTrainData.currentPet.petId, this.busy);
			break;
		}
		case 3: {
			this.game.sound.playEffect(0);
			// accept directly only when no stat would drop
			boolean noLoss;
			if (this.pet.attackDelta < 0) {
				noLoss = false;
			} else {
				noLoss = true;
			}

			if (this.pet.defenseDelta < 0) {
				noLoss = false;
			}

			if (this.pet.speedDelta < 0) {
				noLoss = false;
			}

			if (noLoss) {
				this.startTrainingNow();
			} else {
				// A loss asks for confirmation first, and mode 1 makes the callback call
				// startTrainingNow on confirm.
				TrainingResultCallback callback = new TrainingResultCallback();
				callback.scene = this;
				callback.mode = 1;
				TextString message = PetTrainNames.nameOf(1433150);
				(new DialogWindow()).showWithCancel(PetTrainNames.nameOf(1433154), message, 6, callback, null);
			}
			break;
		}
		// Action ids map to modes out of order: 4 to 1, 11 to 2, 12 to 4, 13 to 3, 14 to 5; each
		// mode matches the cost header and fbPrice field that startSelectedTraining checks.
		case 4:
			this.game.sound.playEffect(0);
			this.selectedMode = 1;
			this.attackStageButton.checked = true;
			this.defenseStageButton.checked = false;
			this.speedStageButton.checked = false;
			this.staminaStageButton.checked = false;
			this.levelStageButton.checked = false;
			break;
		case 11:
			this.game.sound.playEffect(0);
			this.selectedMode = 2;
			this.attackStageButton.checked = false;
			this.defenseStageButton.checked = true;
			this.speedStageButton.checked = false;
			this.staminaStageButton.checked = false;
			this.levelStageButton.checked = false;
			break;
		case 12:
			this.game.sound.playEffect(0);
			this.selectedMode = 4;
			this.attackStageButton.checked = false;
			this.defenseStageButton.checked = false;
			this.speedStageButton.checked = false;
			this.staminaStageButton.checked = true;
			this.levelStageButton.checked = false;
			break;
		case 13:
			this.game.sound.playEffect(0);
			this.selectedMode = 3;
			this.attackStageButton.checked = false;
			this.defenseStageButton.checked = false;
			this.speedStageButton.checked = true;
			this.staminaStageButton.checked = false;
			this.levelStageButton.checked = false;
			break;
		case 14:
			this.game.sound.playEffect(0);
			this.selectedMode = 5;
			this.attackStageButton.checked = false;
			this.defenseStageButton.checked = false;
			this.speedStageButton.checked = false;
			this.staminaStageButton.checked = false;
			this.levelStageButton.checked = true;
			break;
		case 20:
			// Start one round in the selected mode, then redraw from the pet's training state.
			this.startSelectedTraining();
			this.refreshView();
			break;
		case 25: {
			// Player attribute 12 indexes goldTradeState.levels to find the player's VIP level
			// entry.
			int vipLevel = this.game.playerData.attributes.get(12);
			if (((VipLevelInfo) this.game.goldTradeState.levels.elementAt(vipLevel)).isAutoTrain()) {
				this.game.sound.playEffect(0);
				// Auto-train allowed: build a MapScreen from viewport layout 34 with this scene as
				// its state, take its toggles and message fields from that layout, and show it
				// full screen through a Transition.
				MapScreen inner = new MapScreen();
				inner.hostActivity = null;
				inner.state = this;
				inner.viewport.load(34, -1);
				inner.layout = inner.viewport.getLayout(34);
				inner.layout.page = 17;
				inner.layout.width = (short) inner.screenWidth;
				inner.layout.height = (short) inner.screenHeight;
				inner.state.autoAccept = false;
				inner.gridToggle = (Button) inner.layout.find(36);
				inner.roadToggle = (Button) inner.layout.find(38);
				inner.treasureToggle = (Button) inner.layout.find(39);
				inner.labelToggle = (Button) inner.layout.find(44);
				inner.messageLabel = (CardSprite) inner.layout.find(42);
				inner.overlayPanel = (Label) inner.layout.find(41);
				inner.overlayPanel.visible = false;
				Transition trans = new Transition();
				Transition.setup(trans, inner, false, 6, 0, 255);
				View2.show(inner, trans, 0, 0, inner.layout.width, inner.layout.height);
				break;
			}
			this.game.sound.playEffect(13);
			TextString txt = PetTrainNames.nameOf(1433151);
			int levelCount = this.game.goldTradeState.levels.size();

			// name the lowest VIP level that unlocks automatic training
			for (int index = 0; index < levelCount; ++index) {
				if (((VipLevelInfo) this.game.goldTradeState.levels.elementAt(index)).isAutoTrain()) {
					TextString arg = TextString.ofInt(index);
					txt = txt.localize(this.game.placeholder, arg);
					break;
				}
			}

			(new CardPopup()).showVariant(txt, 6, 1, null);
			break;
		}
		default:
			break;
		}

		Scene.endUpdate(this);
	}

	/**
	 * Shows view mode 1 (stats only) or mode 2 (stats plus pending deltas). All training controls
	 * are hidden first so each mode turns on only its own, and any other mode leaves them hidden.
	 * It then recomputes the cap and the mode 1 cost, fills every cost header and badge, and
	 * resizes the three stat bars.
	 */
	public final void updateTrainingView(int mode) {
		// Set before the switch because the canTrain checks and the delta clamping read it.
		this.maxStatValue = this.game.petTrainData.currentPet.getLevel() * 4 + 20;
		this.trainAttackButton.visible = false;
		this.trainDefenseButton.visible = false;
		this.trainSpeedButton.visible = false;
		this.trainCancelButton.visible = false;
		this.attackTrainedButton.visible = false;
		this.defenseTrainedButton.visible = false;
		this.speedTrainedButton.visible = false;
		this.attackHeader.visible = false;
		this.defenseHeader.visible = false;
		this.speedHeader.visible = false;
		this.attackDeltaLabel.visible = false;
		this.defenseDeltaLabel.visible = false;
		this.speedDeltaLabel.visible = false;
		switch (mode) {
		case 1:
			// While busy, the three trained buttons show the chosen flags in place of the start
			// buttons.
			if (this.busy) {
				this.attackTrainedButton.visible = true;
				this.defenseTrainedButton.visible = true;
				this.speedTrainedButton.visible = true;
			} else {
				// canTrain is true if any of the three stats is still below the cap; once all
				// three are capped, the start controls stay hidden.
				boolean canTrain;
				if (this.pet.getWuLi() < this.maxStatValue) {
					canTrain = true;
				} else {
					canTrain = false;
				}

				if (this.pet.getJueJi() < this.maxStatValue) {
					canTrain = true;
				}

				if (this.pet.getFaShu() < this.maxStatValue) {
					canTrain = true;
				}

				this.trainSpeedButton.visible = canTrain;
				this.trainCancelButton.visible = canTrain;
			}

			this.attackHeader.visible = true;
			this.defenseHeader.visible = true;
			this.speedHeader.visible = true;
			break;
		case 2: {
			if (this.busy) {
				this.attackTrainedButton.visible = true;
				this.defenseTrainedButton.visible = true;
				this.speedTrainedButton.visible = true;
			} else {
				this.trainAttackButton.visible = true;
				this.trainDefenseButton.visible = true;
			}

			this.attackHeader.visible = true;
			this.defenseHeader.visible = true;
			this.speedHeader.visible = true;
			this.attackDeltaLabel.visible = true;
			this.defenseDeltaLabel.visible = true;
			this.speedDeltaLabel.visible = true;
			// gains may not push a stat past the maximum
			int stat = this.pet.getWuLi();
			// Example: cap 120, stat 115 and delta 8 give room 5, so the delta shown and kept on
			// pet becomes 5; negative deltas are never changed here.
			int room = this.maxStatValue - stat;
			if (this.pet.attackDelta > room) {
				this.pet.attackDelta = room;
			}

			stat = this.pet.getFaShu();
			room = this.maxStatValue - stat;
			if (this.pet.defenseDelta > room) {
				this.pet.defenseDelta = room;
			}

			stat = this.pet.getJueJi();
			room = this.maxStatValue - stat;
			if (this.pet.speedDelta > room) {
				this.pet.speedDelta = room;
			}

			// Each label gets one color for a gain, one for a loss and one for zero, and only
			// gains get an explicit plus sign.
			TextString deltaText = new TextString();
			this.attackDeltaLabel.color = -15343104;
			if (this.pet.attackDelta > 0) {
				deltaText = new TextString("+");
			} else if (this.pet.attackDelta < 0) {
				this.attackDeltaLabel.color = -59392;
			} else {
				this.attackDeltaLabel.color = -1;
			}

			deltaText = deltaText.append2(TextString.ofInt(this.pet.attackDelta));
			this.attackDeltaLabel.text = deltaText;
			deltaText = new TextString();
			this.defenseDeltaLabel.color = -15343104;
			if (this.pet.defenseDelta > 0) {
				deltaText = new TextString("+");
			} else if (this.pet.defenseDelta < 0) {
				this.defenseDeltaLabel.color = -59392;
			} else {
				this.defenseDeltaLabel.color = -1;
			}

			deltaText = deltaText.append2(TextString.ofInt(this.pet.defenseDelta));
			this.defenseDeltaLabel.text = deltaText;
			deltaText = new TextString();
			this.speedDeltaLabel.color = -15343104;
			if (this.pet.speedDelta > 0) {
				deltaText = new TextString("+");
			} else if (this.pet.speedDelta < 0) {
				this.speedDeltaLabel.color = -59392;
			} else {
				this.speedDeltaLabel.color = -1;
			}

			deltaText = deltaText.append2(TextString.ofInt(this.pet.speedDelta));
			this.speedDeltaLabel.text = deltaText;
			break;
		}
		default:
			break;
		}

		int level = this.game.petTrainData.currentPet.getLevel();
		this.maxStatValue = level * 4 + 20;
		// Cost doubles every ten levels up to 60, e.g. level 25 gives tier 2 and 2^2 * 200 = 800.
		// Above 60 the doubling stops at 2^5 * 200 = 6400 and each tier beyond 5 adds 6000, so
		// level 75 (tier 7) costs 6400 + 2 * 6000 = 18400.
		int tier = level / 10;
		if (level > 60) {
			this.trainingCost = MathUtil.pow(2, 5);
			this.trainingCost *= 200;
			this.trainingCost = (tier - 5) * 6000 + this.trainingCost;
		} else {
			this.trainingCost = MathUtil.pow(2, tier);
			this.trainingCost *= 200;
		}

		// Each mode button gets its badge from petTrainData; mode 1's cost header shows the
		// computed cost, the other headers their fbPrice field.
		this.attackStageButton.badgeValue = this.game.petTrainData.trainCount;
		TextString text = TextString.ofInt(this.trainingCost);
		this.attackCostHeader.setText(text, '0');
		this.defenseStageButton.badgeValue = this.game.petTrainData.trainLevel;
		text = TextString.ofInt(this.game.petTrainData.fbPrice192);
		this.defenseCostHeader.setText(text, '0');
		this.speedStageButton.badgeValue = this.game.petTrainData.trainExp;
		text = TextString.ofInt(this.game.petTrainData.fbPrice193);
		this.speedCostHeader.setText(text, '0');
		this.staminaStageButton.badgeValue = this.game.petTrainData.trainMax;
		text = TextString.ofInt(this.game.petTrainData.fbPrice194);
		this.staminaCostHeader.setText(text, '0');
		this.levelStageButton.badgeValue = this.game.petTrainData.trainMin;
		text = TextString.ofInt(this.game.petTrainData.fbPrice195);
		this.levelCostHeader.setText(text, '0');
		int attack = this.game.petTrainData.currentPet.getWuLi();
		// Stat headers read value=cap, e.g. 95=120.
		text = TextString.ofInt(attack).append2(new TextString("=")).append2(TextString.ofInt(this.maxStatValue));
		this.attackHeader.setText(text, '0');
		int defense = this.game.petTrainData.currentPet.getFaShu();
		text = TextString.ofInt(defense).append2(new TextString("=")).append2(TextString.ofInt(this.maxStatValue));
		this.defenseHeader.setText(text, '0');
		int speed = this.game.petTrainData.currentPet.getJueJi();
		text = TextString.ofInt(speed).append2(new TextString("=")).append2(TextString.ofInt(this.maxStatValue));
		this.speedHeader.setText(text, '0');
		ButtonView attackBar = (ListItem) this.uiRoot.find(21);
		// Bar width scales the stat against the cap onto the bar rectangle and is clamped between
		// 18 and the full width, so a zero stat still shows a stub and an over-cap stat cannot
		// overflow; layout ids are 21 attack, 23 speed, 22 defense.
		int barWidth = MathUtil.clamp(MathUtil.scale(attack, 0, 18, this.maxStatValue, this.attackBarRect.width), 18, this.attackBarRect.width);
		attackBar.setBounds(this.uiRoot.width, this.uiRoot.height, this.attackBarRect.x, this.attackBarRect.y, barWidth, this.attackBarRect.height);
		ButtonView speedBar = (ListItem) this.uiRoot.find(23);
		barWidth = MathUtil.clamp(MathUtil.scale(speed, 0, 18, this.maxStatValue, this.speedBarRect.width), 18, this.speedBarRect.width);
		speedBar.setBounds(this.uiRoot.width, this.uiRoot.height, this.speedBarRect.x, this.speedBarRect.y, barWidth, this.speedBarRect.height);
		ButtonView defenseBar = (ListItem) this.uiRoot.find(22);
		barWidth = MathUtil.clamp(MathUtil.scale(defense, 0, 18, this.maxStatValue, this.defenseBarRect.width), 18, this.defenseBarRect.width);
		defenseBar.setBounds(this.uiRoot.width, this.uiRoot.height, this.defenseBarRect.x, this.defenseBarRect.y, barWidth, this.defenseBarRect.height);
	}

	@Override
	public final void leave(View2 v, Event evt) {
		Scene.defaultLeave(this, v, evt);
	}

	@Override
	public final boolean isActive() {
		return View2.defaultIsActive(this);
	}

	/**
	 * Sends one training request for selectedMode after a funds check: mode 1 compares player
	 * attribute 3 with trainingCost, and modes 2 to 5 compare attribute 0 with fbPrice192 to
	 * fbPrice195. When funds are short it plays sound 13, shows a message and clears busy, which
	 * ends any loop. Otherwise it sets stage 1, sends the request with busy, records stat id 191
	 * to 195 and adds one activity step.
	 */
	public final void startSelectedTraining() {
		TrainingEventListener listener = new TrainingEventListener();
		listener.scene = this;
		switch (this.selectedMode) {
		case 1:
			if (this.game.playerData.attributes.get(3) < this.trainingCost) {
				this.game.sound.playEffect(13);
				TextString message = TextTable.getTextByIndex(922066);
				(new CardPopup()).showVariant(message, 6, 1, null);
				this.busy = false;
			} else {
				this.game.sound.playEffect(0);
				this.trainingStage = 1;
				PetTrainActions actions = this.game.mapNodes.petTrainActions;
				PetTrainActions.sendTrain(listener, 1, this.busy);
				this.game.stats.record(191);
				this.game.activity.addProgress(this.game.activity.trainKey, 1);
			}
			break;
		case 2:
			if (this.game.playerData.attributes.get(0) < this.game.petTrainData.fbPrice192) {
				this.game.sound.playEffect(13);
				TextString txt = TextTable.getTextByIndex(922050);
				(new CardPopup()).showVariant(txt, 6, 1, null);
				this.busy = false;
			} else {
				this.game.sound.playEffect(0);
				this.trainingStage = 1;
				PetTrainActions actions = this.game.mapNodes.petTrainActions;
				PetTrainActions.sendTrain(listener, 2, this.busy);
				this.game.stats.record(192);
				this.game.activity.addProgress(this.game.activity.trainKey, 1);
			}
			break;
		case 3:
			if (this.game.playerData.attributes.get(0) < this.game.petTrainData.fbPrice193) {
				this.game.sound.playEffect(13);
				TextString message = TextTable.getTextByIndex(922050);
				(new CardPopup()).showVariant(message, 6, 1, null);
				this.busy = false;
			} else {
				this.game.sound.playEffect(0);
				this.trainingStage = 1;
				PetTrainActions actions = this.game.mapNodes.petTrainActions;
				PetTrainActions.sendTrain(listener, 3, this.busy);
				this.game.stats.record(193);
				this.game.activity.addProgress(this.game.activity.trainKey, 1);
			}
			break;
		case 4:
			if (this.game.playerData.attributes.get(0) < this.game.petTrainData.fbPrice194) {
				this.game.sound.playEffect(13);
				TextString message = TextTable.getTextByIndex(922050);
				(new CardPopup()).showVariant(message, 6, 1, null);
				this.busy = false;
			} else {
				this.game.sound.playEffect(0);
				this.trainingStage = 1;
				PetTrainActions actions = this.game.mapNodes.petTrainActions;
				PetTrainActions.sendTrain(listener, 4, this.busy);
				this.game.stats.record(194);
				this.game.activity.addProgress(this.game.activity.trainKey, 1);
			}
			break;
		case 5:
			if (this.game.playerData.attributes.get(0) < this.game.petTrainData.fbPrice195) {
				this.game.sound.playEffect(13);
				TextString message = TextTable.getTextByIndex(922050);
				(new CardPopup()).showVariant(message, 6, 1, null);
				this.busy = false;
			} else {
				this.game.sound.playEffect(0);
				this.trainingStage = 1;
				PetTrainActions actions = this.game.mapNodes.petTrainActions;
				PetTrainActions.sendTrain(listener, 5, this.busy);
				this.game.stats.record(195);
				this.game.activity.addProgress(this.game.activity.trainKey, 1);
			}
			break;
		default:
			break;
		}

		// Counted on every call, even when funds were short or the mode matched no case.
		++this.trainingCount;
	}

	public final void refreshView() {
		// Does nothing before a pet is set; a pet in trainingState 1 gets the delta view, any
		// other state the basic view.
		if (this.pet != null) {
			switch (this.pet.trainingState) {
			case 1:
				this.updateTrainingView(2);
				break;
			default:
				this.updateTrainingView(1);
				break;
			}

		}
	}

	/**
	 * Keeps the pending result with all three stat flags false, unlike the loop's saveTrain in
	 * TrainingProgressScene, which sends the chosen flags; only busy is passed through.
	 */
	public final void startTrainingNow() {
		TrainingEventListener listener = new TrainingEventListener();
		listener.scene = this;
		PetTrainActions actions = this.game.mapNodes.petTrainActions;
		PetTrainActions.saveTrain(listener, this.game.petTrainData.currentPet.petId, this.busy, false, false, false);
	}
}
