/*
 * Handles taps and animation callbacks on the pet placement screen, switching on the mode set by
 * configure. Mode 0 asks the owner PlacementScreen to show the tab now selected. Mode 1 handles a
 * tap on a candidate: it refuses with a popup when the candidate is blocked, else it flies the
 * pet's sprite to the first empty team slot. Mode 2 is the listener of that flight; it puts the
 * pet into that slot and rebuilds the tab's list, which then leaves out pets already in the team.
 * Every PlacementAction must be configured before a response reaches it.
 */
package brinetec.placement;

import brinetec.anim3.TweenAction;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.config.TextTable;
import brinetec.graphics.Board;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.IntUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.SpriteView;

public final class PlacementAction extends Listener {
	public int mode;
	public PlacementScreen owner;

	public final void configure(PlacementScreen owner, int mode) {
		this.owner = owner;
		// mode picks which branch onResponse runs: 0, 1 and 2 are handled, and any other value
		// does nothing.
		this.mode = mode;
	}

	@Override
	public final void onResponse(Element element) {
		switch (this.mode) {
		case 0:
			this.owner.beginTask();
			break;

		case 1:
			{
				GameState2 game = GameState2.getInstance();
				PlacementCandidate psa = (PlacementCandidate) element;
				// On tab 1, a nonzero VIP flag 9 (easyStrengthen) of the current level refuses every
				// tap with a popup.
				if (this.owner.stateData.selectedIndex == 1
						&& IntUtil.check(game.goldTradeState.current().flags.get(9) != 0)) {
					game.sound.playEffect(13);
					TextString text = TextTable.get(1340945);
					new CardPopup().show(text, 6, 1, null);
					break;
				}
				// A nonzero slot marks a candidate that cannot be placed; the popup text follows
				// the first match of formation, habitat, temporary status, then pending tasks.
				if (psa.slot != 0) {
					game.sound.playEffect(13);
					TextString text = null;
					{
						if (psa.item.isFormation()) {
							text = TextTable.get(1340943);
						} else if (psa.item.isHabitat()) {
							text = TextTable.get(1340944);
						} else if (psa.item.isStatusTemp()) {
							text = TextTable.get(1340942);
						} else {
							if (game.taskState.countFor(psa.item.petId) > 0) {
								text = TextTable.get(1340952);
							}
						}
					}
					new CardPopup().show(text, 6, 1, null);
					break;
				}
				{
					PlacementScreen screen = this.owner;
					Pet subject = psa.item;
					PetTeam team = (PetTeam) screen.parent;
					int reason;
					// Builds the team's cost packet for this pet and compares its entry 1 with the
					// player's current level; if it is higher, the popup with text 1340927 is
					// shown instead.
					if (team.buildPacket(team.buildCosts(subject)).valueAt(1) > screen.game.currentLevel()) {
						reason = -1;
					} else {
						reason = 0;
					}
					switch (reason) {
					case 0:
						{
							PetTeam slots = (PetTeam) this.owner.parent;
							int freeSlot = -1;
							{
								// Looks for the first null team slot; freeSlot stays -1 when the
								// team is full, and then the tap does nothing.
								int i = 0, j = slots.petList.size();
								do {
									if (i >= j) {
										break;
									}
									if ((Pet) slots.petList.get(i) == null) {
										freeSlot = i;
										break;
									}
									i += 1;
								} while (true);
							}
							if (freeSlot >= 0) {
								PlacementScreen s2 = this.owner;
								// The tile that shows psa is taken from the grid's children at the
								// same index psa has in source, so both lists must be in the same
								// order.
								int index = s2.activeTask.source.indexOf(psa);
								Board image;
								Rect rect;
								if (s2.stateData.selectedIndex == 0) {
									PlacementEditor tile = (PlacementEditor) s2.activeTask.children.get(index);
									image = ((SpriteView) tile.stateData.findWidget(18)).image;
									rect = tile.stateData.getRect(18);
									// Setting slot 1 makes the tile's next draw run onShow again,
									// which resets its sprite while the pet is flying.
									tile.focusItem.slot = 1;
								} else {
									ManorScreen tile = (ManorScreen) s2.activeTask.children.get(index);
									image = tile.panel.image;
									rect = tile.scene.getRect(30);
								}
								int fromX = rect.width / 2 + rect.x;
								int fromY = rect.height / 2 + rect.y + image.offsetY;
								int heightOffset = image.height;
								Rect rect2 = ((ManorScene) ((PetTeam) s2.parent).battlePanel.battle.children
										.get(freeSlot)).sprite.getRect(19);
								// The flight ends at the horizontal centre of the empty slot's
								// sprite rectangle, 10 pixels above its bottom edge.
								int toX = rect2.x + rect2.width / 2, toY = rect2.y + rect2.height - 10;
								int steps;
								{
									// Duration grows with the slot's width, e.g. width 64 gives
									// delta 5000, and the value from IntUtil.distance is capped at
									// 10000.
									int delta = rect2.width * 5000 / 64;
									int distance = IntUtil.distance(delta, delta);
									steps = distance > 10000 ? 10000 : distance;
								}
								PlacementAction action = new PlacementAction();
								// The flight's listener is a mode 2 action, which is handed the
								// Pet passed to init below when the tween reports back.
								action.configure(s2, 2);
								{
									TweenAction arc = new TweenAction();
									arc.init(action, psa.item, fromX, fromY, toX, toY, heightOffset, steps);
									View2.queueEvent(s2, arc);
								}
							}
						}
						break;
					default:
						GameState2.getInstance().sound.playEffect(13);
						{
							TextString text = TextTable.get(1340927);
							new CardPopup().show(text, 6, 1, null);
						}
						break;
					}
				}
			}
			break;

		case 2:
			{
				PlacementScreen screen = this.owner;
				// A null element means there is no pet to place, but the visible list is still
				// rebuilt.
				Pet pet = (Pet) element;
				if (pet != null) {
					PetTeam team = (PetTeam) screen.parent;
					{
						// The pet goes into the first empty slot found at arrival time; if the
						// team filled up meanwhile, nothing is placed.
						int i = 0, j = team.petList.size();
						do {
							if (i >= j) {
								break;
							}
							if ((Pet) team.petList.get(i) == null) {
								team.petList.set(i, pet);
								team.battlePanel.refresh();
								break;
							}
							i += 1;
						} while (true);
					}
				}
				// Rebuilding the selected tab removes the newly placed pet from the candidates,
				// because both rebuilds skip pets already in the team.
				switch (this.owner.stateData.selectedIndex) {
				case 0:
					this.owner.rebuildPetTasks();
					break;
				case 1:
					this.owner.rebuildBuildingTasks();
					break;
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	public PlacementAction() {
		// The owner starts as nullElement until configure is called.
		owner = (PlacementScreen) nullElement;
	}
}
