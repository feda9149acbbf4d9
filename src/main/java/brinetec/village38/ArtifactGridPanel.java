/*
 * Shows up to twelve artifacts that no pet owns in a scrolling grid, drawn over a layout whose
 * position and alpha follow this view each frame. The grid's entries live in slots, which
 * refreshSlots rebuilds from the shared artifact data whenever setPet runs. VillageScreen creates
 * the grid and wires its handlers, and layout must be set before draw or refreshSlots is called.
 */
package brinetec.village38;

import brinetec.forge.Artifact;
import brinetec.companion.Pet;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ScrollGridView;

public final class ArtifactGridPanel extends Scene {
	public ScrollGridView grid;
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
	public ArtifactGridPanel() {
		this.slots = new ObjectList();
	}
	/**
	 * Assigning the pet rebuilds the grid at once.
	 */
	public final void setPet(Pet pet) {
		this.pet = pet;
		this.refreshSlots();
	}

	@Override
	public final void draw(Canvas2 canvas) {
			// The layout is repositioned every frame and drawn before Scene.draw, so child views
			// such as the grid paint on top of it.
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
			int pressedId = this.layout.getPressedId();
			// 按钮类型
			switch(pressedId) {
			case 53:
				app.sound.playEffect(0);
				app.dialogLayer.createScene(28, 1, false);
				break;
			default:
				break;
			}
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
	 * Keeps the order of the artifact data and stops filling at twelve, yet still writes
	 * elementType on every unowned artifact; artifactId 125, for example, gets elementType 4.
	 * Unowned artifacts past the twelfth are not shown.
	 */
	public final void refreshSlots() {
		this.slots.clear();
		this.slots.setSize(12);
		this.count = 0;
		int total = app.artifactsData.artifacts.list.size();

		int i;
		for(i = 0; i < total; ++i) {
			Artifact artifact = (Artifact) app.artifactsData.artifacts.getAt(i);
			if(artifact.ownerPetId == 0) {
				artifact.elementType = artifact.artifactId - 121;
				if(this.count < 12) {
					this.slots.set(this.count, artifact);
					++this.count;
				}
			}
		}
		((Label) this.layout.getWidget(54)).text = this.app.texts.get(900);
	}
}
