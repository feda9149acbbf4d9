/*
 * Builds and runs a two-panel claim view inside a ContractScreen. bindSlot loads layout 31 and
 * attaches this view to the screen. It then builds a PetPanel from page 6 and a ManorPanel from
 * page 5, centers each in a region of the base layout and attaches both with clips. setSource
 * pushes a new pet into both panels after binding. Each frame, draw places the base layout at this
 * view's screen position and draws the children over it, while update removes this view with a
 * fade once the parent's active mode is something else.
 */
package brinetec.claim;

import brinetec.anim.Clip;
import brinetec.transition.Transition;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.companion.Pet;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ClaimScreen extends ContractPanel {

	/**
	 * Base layout loaded in bindSlot; draw dereferences it, so bindSlot must run before the first
	 * frame.
	 */
	public Layout scene;
	public Container container;

	public PetPanel petPanel;

	public ManorPanel manorPanel;

	@Override
	public final Rect regionAt(int index) {
		return null;
	}

	@Override
	public final View2 findChild(TextString text, boolean flag) {
		return Scene.findChildIn(this, text, flag);
	}

	@Override
	public final void dispose() {
		// Releases the container that layout 31 was loaded into, then disposes the attached child
		// panels.
		container.release();

		Scene.disposeChildren(this);
	}

	@Override
	public final void setSource(Pet item) {
		source = item;

		// The pet panel must rebuild its stats panel and description for the new pet. The manor
		// panel only needs the reference, since its draw and update read pet on every frame.
		if(petPanel != null) {
			final PetPanel panel = petPanel;
			panel.pet = item;
			panel.reloadPetData();
		}

		if(manorPanel != null) {
			manorPanel.pet = item;
		}
	}

	@Override
	public final void bindSlot(ContractScreen screen, Pet item) {
		source = item;

		int layoutId;

		{
			layoutId = 31;
			container.load(31, -1);
			scene = container.layout(31);
			scene.page = 0;
			// The base layout fills this view's own size; its regions 3 and 5 are read below to
			// position the two panels.
			scene.setBounds(0, 0, width, height);

			Scene.attach(screen, this, null);
		}

		shown = true;

		// left
		{
			// panel position
			Rect rt = scene.rect(3);

			layoutId = 31;

			petPanel = new PetPanel();
			petPanel.pet = item;
			petPanel.container.load(layoutId, -1);
			petPanel.scene = petPanel.container.layout(layoutId);
			petPanel.scene.page = 6;

			petPanel.scene.build();
			// The stats panel's placement comes from region 1 of the pet layout. reloadPetData
			// reads both bounds and petIcon, so they are set before it is called.
			petPanel.bounds = petPanel.scene.rect(1);

			{
				Label label = (Label) petPanel.scene.widget(2);
				petPanel.petIcon = label;

				petPanel.reloadPetData();
			}

			// Centers the panel in region 3. With rt.x 10, rt.width 200 and a layout width of 160,
			// x becomes 10 + 20 = 30; y is handled the same way, then rt takes the panel's size.
			rt.x += (rt.width - petPanel.scene.width) / 2;
			rt.y += (rt.height - petPanel.scene.height) / 2;

			rt.width = petPanel.scene.width;
			rt.height = petPanel.scene.height;

			Clip clip;

			clip = new Clip();
			// The clip's start rect uses petPanel.width as x with the centered y and size, and its
			// end rect is the centered rect, so only x differs between the two ends.
			Clip.setup(clip, 			//
					petPanel, 			//
					false, 			//
					6, 			//
					petPanel.width, 			//
					rt.y, 	//
					rt.width, 	//
					rt.height, 	//
					rt.x, 			//
					rt.y, 			//
					rt.width, 			//
					rt.height			//
			);
			Scene.attach(this, petPanel, clip);
		}

		// right
		{
			// panel position
			Rect rt = scene.rect(5);

			layoutId = 31;

			manorPanel = new ManorPanel();
			manorPanel.pet = item;
			manorPanel.container.load(layoutId, -1);
			manorPanel.layout = manorPanel.container.layout(layoutId);
			manorPanel.layout.page = 5;

			manorPanel.layout.build();

			manorPanel.petView = (Button) manorPanel.layout.widget(7);
			manorPanel.claimView = (Label) manorPanel.layout.widget(8);

			rt.x += (rt.width - manorPanel.layout.width) / 2;
			rt.y += (rt.height - manorPanel.layout.height) / 2;

			rt.width = manorPanel.layout.width;
			rt.height = manorPanel.layout.height;

			{
				Clip clip;

				clip = new Clip();
				{
					int offset;
					// Starting one panel width left of zero, for example at -180 for a width of
					// 180, makes the manor panel enter from past the left edge and move to its
					// centered x.
					offset = 0 - rt.width;

					Clip.setup(clip, 			//
							manorPanel, 			//
							false, 			//
							6, 			//
							offset, 					//
							rt.y, 	//
							rt.width, 	//
							rt.height, 	//
							rt.x, 			//
							rt.y, 			//
							rt.width, 			//
							rt.height			//
					);
					Scene.attach(this, manorPanel, clip);
				}
			}

			// ManorPanel.draw writes to the question sprite, so it has to be fetched before that
			// panel's first frame.
			manorPanel.question = (CardSprite) manorPanel.layout.widget(9);
		}
	}

	@Override
	public final void draw(Canvas2 canvas) {
		scene.x = (short) View2.screenX(this);
		scene.y = (short) View2.screenY(this);
		// Combines this view's alpha with its parent's, so fades applied to either reach the base
		// layout.
		scene.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

		scene.draw(canvas);

		Scene.drawChildren(this, canvas);
	}

	@Override
	public final void handle(Event event) {
		View2.applyEvent(this, event);
	}

	@Override
	public final void addChild(View2 child, Event event) {
		Scene.attach(this, child, event);
	}

	@Override
	public final void update() {
		Scene.beginUpdate(this);

		// The loop body runs once. When checkActive is true, the break skips the mode check and
		// goes on to endUpdate.
		do {
			if(View2.checkActive(this))
				break;

			ContractScreen ui;
			{
				ui = (ContractScreen) parent;

				// fade out and leave the parent once another mode is active there
				if(ui != null && ui.activeMode != this) {

					Transition transition;
					transition = new Transition();
					{

						// The fade runs from alpha 255 to 0 and is handed to the parent with the
						// removal. The return then ends this frame's update.
						Transition.setup(transition, 			//
								this, 			//
								true, 			//
								6, 	//
								255, 		//
								0 			//
						);
						parent.removeChild(this, transition);
					}
					return;
				}
			}
		} while(Boolean.FALSE);
		Scene.endUpdate(this);
	}

	@Override
	public final void removeChild(View2 child, Event event) {
		Scene.detach(this, child, event);
	}

	@Override
	public final boolean isActive() {
		return View2.checkActive(this);
	}

	/**
	 * Each claim screen gets its own container from the game, and dispose releases it.
	 */
	public ClaimScreen() {
		petPanel = (PetPanel) nullElement;
		manorPanel = (ManorPanel) nullElement;

		container = game.createContainer();
	}

}
