/*
 * Handles the server reply to a pet strengthen request, code 1086, and syncs the client with it.
 * onResponse merges the returned player data, pets and buildings into the shared GameState2, then
 * drops deleted pets from the pet lists and the open ContractScreen. It then plays the level-up
 * effect, counts activity and mission progress, and launches one arc animation per occupied team
 * slot. Last it re-centres the contract list on the current pet. The avatar field must point at
 * the PetStrengthen view before the reply arrives, since every step reads its game, view rectangle
 * and parent team.
 */
package brinetec.placement;

import brinetec.anim3.CircularMoveAction;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.contract.ContractScreen;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.effects.PakAnimation;
import brinetec.companion.Pet;
import brinetec.protocol.DataResponse;
import brinetec.util.ErrorReporter;
import brinetec.util.FastMath;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.widget.Button2;

public final class PetSync extends Action {
	public GameState2 game = (GameState2) PetSync.nullElement;
	/**
	 * The strengthen view the reply is applied to; it starts as nullElement and has to be assigned
	 * by whoever sends the request.
	 */
	public PetStrengthen avatar = (PetStrengthen) PetSync.nullElement;

	@Override
	public final void onResponse(Response r) {
		switch (r.code) {
		case 1086:
			// A negative status skips the whole sync, so a failed request changes nothing on the
			// client.
			if (r.status >= 0) {
				DataResponse response = (DataResponse) r;
				PetStrengthen owner = this.avatar;
				// 同一个 key 对象在下面反复复用
				TextString key = new TextString("user");
				if (response.data.hasKey(key)) {
					DataNode node = response.data.getNode(key);
					owner.game.playerData.applyDataMap(node, false);
				}
				// The key is renamed before each lookup, including inside the loops, so each
				// section must set its own name first; the next section's set() undoes the "mypId"
				// left over from the pet loop.
				key.set("mypets");
				if (response.data.hasKey(key)) {
					DataArray array = response.data.getArray(key);
					for (int i = 0, count = array.size(); i < count; i++) {
						DataNode node = array.get(i);
						key.set("mypId");
						int petId = node.getInt(key);
						// Each returned pet entry is loaded into the active pet with the same id,
						// which therefore has to exist already.
						owner.game.petTable.petList.findActive(petId).loadFrom(node);
					}
				}
				key.set("mybuildings");
				if (response.data.hasKey(key)) {
					DataArray array = response.data.getArray(key);
					for (int i = 0, count = array.size(); i < count; i++) {
						DataNode node = array.get(i);
						key.set("mybId");
						int buildingId = node.getInt(key);
						Building.load(owner.game.buildingState.findById(buildingId), node);
					}
				}
				// The screen is fetched once here because both the deletion loop and the
				// re-centring at the end use it.
				ContractScreen screen = ContractScreen.current();
				key.set("delpets");
				if (response.data.hasKey(key)) {
					DataArray array = response.data.getArray(key);
					for (int i = 0, count = array.size(); i < count; i++) {
						int petId = array.getInt(i);
						// A deleted id is removed from the reserve list if it is there, otherwise
						// from the active list; an id in neither list is only purged from the
						// contracts.
						if (owner.game.petTable.petList.findReserve(petId) != null) {
							owner.game.petTable.petList.removeReserve(petId);
						} else if (owner.game.petTable.petList.findActive(petId) != null) {
							owner.game.petTable.petList.removeActive(petId);
						}
						// Walks the contracts from the end so that removeAt does not shift entries
						// still to be checked, and removes every entry with this id, not just the
						// first.
						int j = screen.contracts.size();
						do {
							j--;
							if (j < 0)
								break;
							if (((Pet) screen.contracts.get(j)).petId == petId) {
								screen.contracts.removeAt(j);
							}
						} while (true);
					}
				}
				// needsRefresh decides whether the level-up animation plays at the centre of the
				// view, e.g. x 100 and width 200 give centreX 200, along with sound effect 3.
				if (owner.needsRefresh) {
					TextString feetKey = new TextString("feetLevelup");
					int centerX = owner.view.x + owner.view.width / 2;
					int centerY = owner.view.y + owner.view.height / 2;
					PakAnimation effect = new PakAnimation();
					effect.configure(feetKey, 0, centerX, centerY);
					View2.queueEvent(owner, effect);
					owner.game.sound.playEffect(3);
				}
				owner.game.activity.addProgress(owner.game.activity.strengthenPetKey, 1);
				owner.game.missionState.refresh();
				PetTeam side1 = (PetTeam) owner.parent;
				PetTeam back = (PetTeam) owner.parent;
				// Every flight ends at the centre of rectangle 9 of the view; only the Y end is
				// shifted per pet, by half that pet's sprite height.
				Rect anchor = owner.view.getRect(9);
				int endX = anchor.x + anchor.width / 2;
				int count = back.petList.size();
				for (int i = 0; i < count; i++) {
					Pet pet = (Pet) back.petList.get(i);
					// Empty team slots are null and get no animation.
					if (pet != null) {
						// 宠物从出战位飞向目标位置的动画
						CircularMoveAction move = new CircularMoveAction();
						ManorScene target = (ManorScene) back.battlePanel.battle.children.get(i);
						Button2 sprite = target.node;
						Rect vb = target.sprite.getRect(19);
						int startX = vb.x + vb.width / 2;
						// The start point is the centre of the battle slot's sprite rectangle,
						// lowered by the image's own Y offset.
						int startY = vb.y + vb.height / 2 + sprite.image.offsetY;
						int endDelta = sprite.image.height;
						int anchorY = anchor.y + anchor.height / 2;
						int endY = vb.height / 2 + anchorY;
						{
							PetEventHandler handler = new PetEventHandler();
							handler.setOwner(owner, 4);
							move.listener = handler;
						}
						move.path = pet;
						move.startX = startX;
						move.startY = startY;
						move.centerX = endX;
						move.centerY = endY;
						move.endDelta = endDelta;
						move.sinLimit = 2000;
						// Each flying sprite loads the image of the pet's item type, the same one
						// the team slot shows.
						move.target = GameState2.getInstance().tileLayer.load(pet.item.id, null);
						move.steps = 20;
						move.step = 0;
						{
							int dy = endY - startY;
							int dx = endX - startX;
							// Phase is the angle from start to end, and radius is the
							// straight-line distance, e.g. 50 for dx 30 and dy 40, worked out in
							// fixed point and turned back into a whole number.
							int distance = FastMath.toFixed(dy * dy + dx * dx);
							move.phase = FastMath.atan2(FastMath.toFixed(dy), FastMath.toFixed(dx));
							move.radius = FastMath.sqrt(distance);
							move.radius = FastMath.toInt(move.radius);
						}
						move.angle = 1;
						// One update before queueing places the sprite at its first step, so it
						// does not show at a default position for a frame.
						move.onUpdate();
						View2.queueEvent(back, move);
					}
				}
				side1.update();
				screen.rows.clear();
				// Deletions shift the contracts, so the current pet's index is looked up again; it
				// is -1 if that pet was deleted, which is reported as an error.
				screen.currentIndex = screen.contracts.indexOf(screen.currentPet);
				if (screen.currentIndex < 0) {
					new TextString("\u4e0d\u597d\u5566\uff0ccurIndex=-1\u5566~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					ErrorReporter.report();
				}
				// The scroll offset comes from the bounds' x and width: bounds x 0, width 400 and
				// entryHeight 80 give 160.
				screen.scrollY = screen.bounds.x + screen.bounds.width / 2 - screen.entryHeight / 2;
				screen.scrollTo(false, screen.currentIndex);
			}
			break;
		default:
			break;
		}
	}

	public PetSync() {
		// Binds to the shared game state when constructed; avatar is still unset at this point.
		game = GameState2.getInstance();
	}

	@Override
	public final void onStep(int step) {

	}
}
