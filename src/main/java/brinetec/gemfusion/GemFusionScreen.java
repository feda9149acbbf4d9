/*
 * A gem upgrade window. Each update reads the widget clicked in its layout and either closes,
 * spends currency to raise the held gem one level, hands the gem to onCancel, or opens a confirm
 * dialog. Each draw repaints the spendable count, the exp label and a progress bar. The held gem,
 * its stat rows in particleQueue and the two rects are shared by the click handler and draw. The
 * tile layer pushed by the constructor is popped again in dispose.
 */
package brinetec.gemfusion;

import brinetec.gem2.GemItem;
import brinetec.gem2.GemNames;
import brinetec.scodescreen.CardScreen;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class GemFusionScreen extends Scene {
	/**
	 * Owns the resources loaded for this window; dispose releases it before anything else.
	 */
	public Container effectManager;
	public Layout effectLayout;
	public Listener onFinish;
	public Listener onCancel;
	public Listener onConfirm;
	public Header totalLabel;
	public Header countLabel;
	public ButtonView progressBar;
	/**
	 * Shown value of player attribute 3. draw stores the result of MathUtil.approach back here
	 * each frame, so the label shows this running value rather than the attribute itself; it
	 * starts at 0.
	 */
	public int gemCount;
	/**
	 * Holds the gem's current stat rows; refreshStats replaces all of its content.
	 */
	public ObjectList particleQueue = null;
	/**
	 * The gem being upgraded. The click handler and draw both dereference it, so it must be set
	 * before the screen runs.
	 */
	public GemItem gemInventory;
	/**
	 * Reference rect for the bar: its width is the full fill width and its position is taken
	 * relative to targetRect.
	 */
	public Rect sourceRect;
	public Rect targetRect;

	public GemFusionScreen() {
		// Paired with the popLayer in dispose for the life of the screen.
		game.tileLayer.pushLayer();
		effectManager = game.createContainer();
		particleQueue = new ObjectList();
	}

	@Override
	public final void dispose() {
		effectManager.release();
		Scene.disposeChildren(this);
		// The layer is popped only after resources and children are gone, and onFinish then runs
		// with a null element.
		game.tileLayer.popLayer();
		if (onFinish != null) {
			onFinish.handle(null);
		}
	}

	@Override
	public final boolean isVisible() {
		return View2.isVisible(this);
	}

	@Override
	public final View2 findView(TextString name, boolean recursive) {
		return Scene.findView(this, name, recursive);
	}

	@Override
	public final Rect getRect(int id) {
		// Ids of 1000 and above give null; lower ids, such as 27 and 45 for the particle path,
		// come from effectLayout.
		return id < 1000 ? effectLayout.getRect(id) : null;
	}

	@Override
	public final void addTask(Event task) {
		View2.addTask(this, task);
	}

	@Override
	public final void detach(View2 view, Event task) {
		Scene.detach(this, view, task);
	}

	@Override
	public final void attach(View2 view, Event task) {
		Scene.attach(this, view, task);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);
		// Ids without a case fall to default and do nothing this frame.
		switch (effectLayout.takeClickedId()) {
		// Close button: closes without calling any listener.
		case 44:
			game.sound.playEffect(0);
			this.close();
			break;
		case 56: {
			game.sound.playEffect(0);
			// A gem at max level cannot go higher: the error sound and a popup play, and nothing
			// is spent.
			if (this.gemInventory.isMaxLevel()) {
				game.sound.playEffect(13);
				TextString message = GemNames.textFor(1096414);
				new CardPopup().showVariant(message, 6, 1, null);
				break;
			}
			int cost = this.gemInventory.getExpToNext();
			// Attribute 3 is the currency spent here. If it is short, the popup text gets the cost
			// in place of the placeholder.
			if (game.playerData.attributes.get(3) < cost) {
				game.sound.playEffect(13);
				TextString template = GemNames.textFor(1096419);
				TextString costText = TextString.ofInt(cost);
				TextString message = template.replace(game.placeholder, costText);
				new CardPopup().showVariant(message, 6, 1, null);
				break;
			}
			// Particles fly from rect 27 to rect 45 and are added to the game's effect layer, not
			// to this scene.
			Rect from = this.getRect(27);
			Rect to = this.getRect(45);
			TextString effectName = new TextString("baoshiposuixiaoguo");
			// Five particles per decimal digit of the cost: a cost of 250 gives 15 particles, and
			// a cost of 9 gives 5.
			int particleCount = TextString.ofInt(this.gemInventory.getExpToNext()).length() * 5;

			for (int i = 0; i < particleCount; ++i) {
				GemOrbitParticle particle = new GemOrbitParticle();
				particle.initOrbit(game.tileLayer.getDesc(effectName, null), from, to, i);
				View2.addTask(game.effectLayer, particle);
			}

			// The request goes out first, and the local copy is then changed here. Both reads of
			// the cost come before the level rises, so they are equal: with cost 250 and currency
			// 1000, currency falls to 750 and exp rises by 250.
			game.mapNodes.gemRequests.upgradeGem(this.gemInventory.ownGemId);
			int spent = this.gemInventory.getExpToNext();
			game.playerData.attributes.set(3, game.playerData.attributes.get(3) - spent);
			int gained = this.gemInventory.getExpToNext();
			this.gemInventory.exp += gained;
			++this.gemInventory.level;
			// Rebuilds the stat rows for the new level.
			this.refreshStats();
			break;
		}
		case 58:
			game.sound.playEffect(0);
			// The current gem goes to onCancel, if one is set, before closing.
			if (this.onCancel != null) {
				this.onCancel.handle(this.gemInventory);
			}

			this.close();
			break;
		case 59:
			game.sound.playEffect(0);
			// The confirm dialog opens only when CardScreen.checkPending returns true. Its message
			// shows the gem's total exp, and the action carries mode 0 and this screen.
			if (CardScreen.checkPending()) {
				TapAction action = new TapAction();
				action.mode = 0;
				action.dialog = this;
				TextString title = GemNames.textFor(1096417);
				TextString template = GemNames.textFor(1096416);
				TextString expText = TextString.ofInt(this.gemInventory.getTotalExp());
				TextString message = template.replace(game.placeholder, expText);
				new DialogWindow().showWithCancel(title, message, 6, action, null);
			}
			break;
		default:
			break;
		}

		// Pairs with beginUpdate and also runs after any case that breaks early.
		Scene.endUpdate(this);
	}

	public final void close() {
		Transition transition = new Transition();
		// The parent closes the screen using this configured transition; the screen does not
		// remove itself.
		Transition.configure(transition, this, true, 6, 255, 0);
		parent.close(this, transition);
	}

	/** Builds the sized layout and fills the stat rows before the handler reads its rects. */
	public final void prepare() {
		this.effectLayout.build();
		this.refreshStats();
	}

	public final void refreshStats() {
		ObjectList changes = this.gemInventory.getStatChanges();
		// Cleared first, so only the rows for the current level remain.
		this.particleQueue.clear();
		this.particleQueue.addAll(changes);
	}

	@Override
	public final void draw(Canvas2 canvas) {
		// Position and alpha are copied from the scene every frame, so the layout follows the
		// scene as it moves or fades.
		this.effectLayout.x = (short) View2.screenX(this);
		this.effectLayout.y = (short) View2.screenY(this);
		this.effectLayout.alpha = Canvas2.mixColor(this.alpha, this.parentAlpha);
		this.gemCount = MathUtil.approach(this.gemCount, game.playerData.attributes.get(3), Integer.MAX_VALUE, 3);
		TextString countText = TextString.ofInt(this.gemCount);
		this.countLabel.setText(countText, '0');
		int totalExp = this.gemInventory.getTotalExp();
		int targetExp;
		// At max level the target equals the total, so the label reads total:=:total and the bar
		// is full. Below max, a total of 300 with a next cost of 200 reads 300:=:500.
		if (this.gemInventory.isMaxLevel()) {
			targetExp = totalExp;
		} else {
			targetExp = this.gemInventory.getExpToNext() + totalExp;
		}
		TextString expText = TextString.ofInt(totalExp).append(":=:").append(targetExp);
		this.totalLabel.setText(expText, '0');

		// bar width grows from 12 up to the full source width as the exp approaches the target
		int fillWidth = MathUtil.lerp(totalExp, 0, 12, targetExp, this.sourceRect.width);
		// The bar's clip sits at sourceRect's offset from targetRect and uses sourceRect's height;
		// fillWidth sets how much of it shows.
		int offsetX = this.sourceRect.x - this.targetRect.x;
		int offsetY = this.sourceRect.y - this.targetRect.y;
		this.progressBar.setClip(this.targetRect.width, this.targetRect.height, offsetX, offsetY, fillWidth,
				this.sourceRect.height);
		this.effectLayout.draw(canvas);
		// Children are drawn after the layout.
		Scene.drawChildren(this, canvas);
	}
}
