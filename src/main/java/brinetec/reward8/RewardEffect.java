/*
 * A tile showing one reward in the battle scene's scroll list, stepping through three stages via
 * nextStep and currentStep. Stage 0 waits for the box animation, with a delay that grows with the
 * slot. Stage 1 shows page 37; when the layout reports state 19 it rebuilds the parent's
 * five-entry list and calls onFinish. Stage 2 shows page 38 with icon, amount and message, and the
 * selected tile calls onComplete at frame 10. setup must run before draw; onShow clears started
 * and loads the box image.
 */
package brinetec.reward8;

import brinetec.config.GameState2;
import brinetec.dungeon.ResourceCost;
import brinetec.graphics.Board;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class RewardEffect
extends Tile {

	public Layout layout;
	public Board rewardSprite;
	public Board iconSprite;
	public Button2 stageNode;
	public RewardInfo rewardInfo;
	/**
	 * Set by draw once the box image is empty and cleared by onShow; update runs no stage logic
	 * while it is false.
	 */
	public boolean started;
	public Listener onFinish;
	public Listener onComplete;
	public Container animator;
	/**
	 * Reset to 0 whenever a new stage begins and incremented at the end of every update.
	 */
	public int frameCount;
	public TextString iconKey;
	/** The layout scale kept from the last draw, set back on the next. */
	public int savedScaleX;
	public int savedScaleY;


	public RewardEffect () {
		rewardSprite = null;
		iconSprite = null;
	}

	@Override
	public final boolean isActive() {
		return View2.checkActive(this);
	}
	
	@Override
	public final Rect getRect(int id) {
		return null;
	}

	@Override
	public final View2 createView(TextString id, boolean asRef) {
		return Scene.findChild(this, id, asRef);
	}

	@Override
	public final void release () {
		if (this.animator != null) {
			this.animator.dispose();
		}
		onDestroy(this);
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final Element getData() {
		return rewardInfo;
	}

	@Override
	public final void setData(Element data) {
		rewardInfo = (RewardInfo)data;
	}
	
	@Override
	public final void drawExtra(Canvas2 g, int x, int y) {

	}

	@Override
	public final void draw(Canvas2 g) {
		layout.x = (short)getX(this);
		layout.y = (short)getY(this);
		// Both saved values come from the same layout.scale in setup, so the second write leaves
		// that value.
		layout.scale = (short)savedScaleX;
		layout.scale = (short)savedScaleY;

		layout.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
		// Starts the sequence only once per show, and only after the box image grid is empty.
		if (!started && stageNode.image.grid.isEmpty()) {
			stageNode.image.setState(0);
			stageNode.enabled = true;
			started = true;
		}

		layout.draw(g);
	}

	@Override
	public final Tile createCopy() {
		// The copy shares both listeners; its reward data arrives later through setData.
		Layout dst = layout.copy();
		RewardEffect copy = new RewardEffect();
		copy.setup(dst, onFinish, onComplete);
		return copy;
	}

	public final void setup(Layout dst, Listener onFinish, Listener onComplete) {
		this.onFinish = onFinish;
		this.onComplete = onComplete;

		layout = dst;
		// Page 36 is the starting view; stages 1 and 2 switch to 37 and 38.
		layout.page = 36;

		stageNode = (Button2)dst.getChild(18);
		// Kept disabled until draw starts the sequence.
		stageNode.enabled = false;
		iconSprite = stageNode.image;

		layout.refresh();

		this.savedScaleX = layout.scale;
		this.savedScaleY = layout.scale;

		this.iconKey = new TextString("tmeffect_rewardIcon");
	}

	@Override
	public final void onHide () {
		visible = false;
	}

	@Override
	public final void onShow () {
		started = false;
		
		TextString key = new TextString("tmeffect_xiaoBox");
		stageNode.image = Game.tileLayer.getDesc(key, null);
	}

	@Override
	public final void addChild(View2 view, Event task) {
		Scene.addChild(this, view, task);
	}

	@Override
	public final void removeChild(View2 view, Event task) {
		Scene.removeChild(this, view, task);
	}

	@Override
	public final void addEvent(Event task) {
		View2.addEvent(this, task);
	}

	@Override
	public final void update () {
		int id = layout.getState();

		if (started) {
			// A requested stage takes effect at the start of the next update, with frameCount
			// restarting at 0.
			if (nextStep >= 0) {
				currentStep = nextStep;
				nextStep = -1;
				frameCount = 0;

				switch (currentStep) {
				case 0:
					stageNode.image.setState(0);
					break;
				case 1:
					layout.page = 37;
					break;
				case 2:
					// A negative itemId marks a non-free reward, which uses the generic icon key.
					if (rewardInfo.itemId >= 0) {
						rewardSprite = Game.tileLayer.getDescByIndex(rewardInfo.itemId, null);
					}
					else {
						rewardSprite = Game.tileLayer.getDesc(this.iconKey, null);
					}
					layout.page = 38;

					Label lblItem = (Label)layout.getChild(23);
					lblItem.text = TextString.ofInt(rewardInfo.item);

					lblItem = (Label)layout.getChild(81);
					lblItem.text = rewardInfo.message;

					Button2 btnIcon = (Button2)layout.getChild(24);
					btnIcon.image = rewardSprite;
					btnIcon.enabled = false;

					stageNode.image.setState(1);
					break;

				}
			}

			switch (currentStep) {
			case 0:
				// The wait grows with slot: slot 2 needs more than 20 frames and a ready box
				// image.
				int total = 10 + this.rewardInfo.slot * 5;
				if (this.frameCount > total && this.stageNode.image.isReady()) {
					nextStep = 1;
				}

				break;
			case 1:
				if (id == 19) {
					// The tile sits inside the scroll area, so the scene is two levels up.
					BattleScene parent = (BattleScene)this.parent.parent;

					int slot = this.rewardInfo.slot;
					ObjectList sl = new ObjectList();
					int i, n;

					RewardInfo r0 = null;
					for (n = parent.dataSource.entries.list.size(), i = 0; i < n; i++) {
						ResourceCost rewardInstance = (ResourceCost)parent.dataSource.entries.getAt(i);
						RewardInfo item = new RewardInfo();
						// The shown amount has the map board's bonus applied; the raw amount is
						// still used for matching below.
						item.item = parent.Game.seedState.mapBoard.applyBonus(rewardInstance.amount);

						item.limit = parent.dataSource.limit;
						item.message = rewardInstance.getCostMessage();
						item.total = parent.dataSource.total;

						if (rewardInstance.isFree()) {
							item.itemId = rewardInstance.message.toInt();
						}
						else {
							item.itemId = -1;
						}

						// The entry whose message equals itemKey and whose amount equals targetId
						// goes to this tile's slot; if several match, the last one is kept and the
						// earlier matches go into neither list.
						boolean hit = rewardInstance.message.equalsText(parent.itemKey) && rewardInstance.amount == parent.targetId;
						if (hit) {
							r0 = item;
						}
						else {
							sl.add(item);
						}
					}

					ObjectList list = new ObjectList();
					// Five slots, the target at this tile's slot; if nothing matched, that slot is
					// null and gets filled at random like the rest.
					list.setSize(5);

					list.set(slot, r0);

					// fill the free slots with random remaining rewards
					for (i = 0; i < 5; i++) {
						RewardInfo rewardInfo = (RewardInfo)list.get(i);
						// Each empty slot takes a random entry from the pool, which is then
						// removed so no reward repeats; the pool needs at least as many entries as
						// there are empty slots.
						if (rewardInfo == null) {
							int total1 = sl.size();
							int rnd = parent.Game.random.nextInt(0, total1);
							RewardInfo r1 = (RewardInfo)sl.get(rnd);
							r1.slot = i;
							list.set(i, r1);

							sl.removeAt(rnd);
						}
						else {
							// Only the pre-placed target is marked selected, which later decides
							// which tile calls onComplete.
							rewardInfo.selected = true;
						}
					}

					//reset list
					parent.player.dataSource.clear();
					parent.player.dataSource.addAll(list);	//copy list

					Game.sound.playEffect(0);

					// The listener receives this tile's own reward, not the rebuilt list.
					if (this.onFinish != null) {
						this.onFinish.handle(rewardInfo);
					}

					// The overflow hint is only considered for free rewards.
					if (this.rewardInfo.itemId >= 0 && Game.giftStore.hasOverflow(null, false)) {
						Game.giftStore.showHint();
					}
				}

				// finished is set on every entry by HighlightAction mode 1.
				if (this.rewardInfo.finished) {
					nextStep = 2;
				}

				break;
			case 2:
				Button2 iconNode = (Button2)layout.getChild(24);
				if (iconNode.image.grid.isEmpty()) {
					if (rewardInfo.itemId < 0) {
						// Places a non-free icon by the reward's limit: limit 12 gives a vertical
						// offset of 3.
						int offY = rewardInfo.limit - 9;
						iconNode.image.place(0, offY);
					}

					GameState2.centerCameraTopY(iconNode, layout.getRect(24), 32);
				}

				stageNode.image.update();

				// Fires once, on frame 10 of stage 2, passing the icon button that HighlightAction
				// mode 2 flies to the slot.
				if (this.rewardInfo.selected && frameCount == 10) {
					if (onComplete != null) {
						onComplete.handle(iconNode);
					}
				}

				break;
			}
		}

		// Counts even while the sequence has not started.
		this.frameCount++;
	}
}
