/*
 * Holds the current pet's six equipment slots for a paged grid that VillageScreen builds.
 * refreshSlots puts each artifact owned by that pet at the index given by its elementType, then
 * fills the gaps with placeholders that are locked or empty depending on the pet's level. The
 * rarity field tags each entry for the handlers: 2 for an equipped artifact, 1 for a locked
 * placeholder and 0 for an empty one.
 */
package brinetec.village38;

import brinetec.forge.Artifact;
import brinetec.companion.Pet;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.PageGridView;

public final class ArtifactSlotPanel extends Scene {
	public PageGridView artifactList = (PageGridView) nullElement;
	public Pet pet;
	public ObjectList slots = null;
	public ObjectList extraSlots = null;
	public Rect bounds;
	public int count;
	public Container resources = app.createContainer();
	public Layout layout;
	@Override
	public final Rect getChild(int id) {
		return null;
	}
	@Override
	public final View2 findTarget(TextString name, boolean flag) {
				return Scene.findTarget(this, name, flag);
	}
	@Override
	public final void dispose() {
			this.resources.release();
			Scene.dispose(this);
	}
	public ArtifactSlotPanel() {
		this.slots = new ObjectList();
	}
	/**
	 * pet must not be null, since refreshSlots reads its petId and level.
	 */
	public final void setPet(Pet pet) {
		this.pet = pet;
		this.refreshSlots();
	}

	@Override
	public final void draw(Canvas2 canvas) {
			this.layout.x = (short) View2.getX(this);
			this.layout.y = (short) View2.getY(this);
			this.layout.alpha = Canvas2.blend(alpha, parentAlpha);
			this.layout.draw(canvas);
			Scene.draw(this, canvas);
	}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void enter(View2 target, Event event) {
		Scene.enter(this, target, event);
	}

	@Override
	public final void onAction() {
			Scene.preAction(this);
			this.layout.getPressedId();
			Scene.postAction(this);
	}

	@Override
	public final void leave(View2 target, Event event) {
		Scene.leave(this, target, event);
	}
	@Override
	public final boolean isActive() {
		return View2.isActive(this);
	}
	/**
	 * Positions come from elementType, not from loop order, so an artifact with artifactId 123
	 * lands at index 2 wherever it sits in the data. The count check stops taking owned artifacts
	 * after six.
	 */
	public final void refreshSlots() {
		this.slots.clear();
		this.slots.setSize(6);
		this.count = 0;
		int total = app.artifactsData.artifacts.list.size();

		int i;
		for(i = 0; i < total; ++i) {
			Artifact artifact = (Artifact) app.artifactsData.artifacts.getAt(i);
			if(artifact.ownerPetId == this.pet.petId && this.count < 6) {
				artifact.rarity = 2;
				artifact.elementType = artifact.artifactId - 121;
				this.slots.set(artifact.elementType, artifact);
				++this.count;
			}
		}

		// fill the remaining slots with empty or locked placeholders
		for(i = 0; i < 6; ++i) {
			Artifact slot = (Artifact) this.slots.get(i);
			if(slot == null) {
				slot = new Artifact();
				int level = this.pet.getLevel();
				// Each position i has its own level requirement from needPetLevels. With a
				// requirement of 10, a level 9 pet sees a locked slot and a level 10 pet sees an
				// empty one, because the comparison is strict.
				slot.colorGrade = app.artifactsData.needPetLevels.get(i);
				if(level < slot.colorGrade) {
					slot.rarity = 1;
				} else {
					slot.rarity = 0;
				}

				slot.elementType = i;
				this.slots.set(slot.elementType, slot);
			}
		}

	}
}
