/*
 * Left panel of the claim screen: it shows one pet's stats panel, a description sprite with the
 * pet's name and a value line with a star badge. ClaimScreen loads the layout and sets scene,
 * bounds and petIcon before it calls reloadPetData. reloadPetData replaces the StatsPanel child
 * and writes the description. draw then refreshes the value line and draws the layout with the
 * stats panel over it, and update only runs the scene's begin and end steps.
 */
package brinetec.claim;

import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.feeding.StatsPanel;
import brinetec.companion.Pet;
import brinetec.companion.PetLookup;
import brinetec.companion.PetNameLookup;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PetPanel extends Scene {

	public Pet pet;

	public Container container;

	public Layout scene;

	/**
	 * Region where the stats panel is placed; ClaimScreen takes it from region 1 of the layout,
	 * and reloadPetData reads it.
	 */
	public Rect bounds;

	public StatsPanel statsPanel;

	/**
	 * Label that holds the value line and the star image; draw dereferences it on every frame.
	 */
	public Label petIcon;

	@Override
	public final Rect regionAt(int i) {
		return null;
	}

	@Override
	public final View2 findChild(TextString text, boolean flag) {
		return Scene.findChildIn(this, text, flag);
	}

	@Override
	public final void dispose() {
		container.release();

		Scene.disposeChildren(this);
	}

	@Override
	public final void draw(Canvas2 canvas) {
		scene.x = (short) View2.screenX(this);
		scene.y = (short) View2.screenY(this);
		scene.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

		{
			final Label label;

			final TextString value;
			{
				// The stat line and the star badge are rebuilt on every frame, so changes to
				// the pet table show up without a reload.
				value = TextString.ofInt(game.petTable.petList.getPetValue(pet.petId, true));
			}

			final int n;
			{
				final Pet current = pet;
				{
					n = current.getStarLevel();
				}
			}

			final TextString text, template;
			template = PetNameLookup.lookupName(1340904);

			// The value replaces the template's placeholder, and the star level selects the badge
			// image.
			text = template.replaceAll(game.placeholder0, value);
			{
				label = petIcon;
				label.text = text;
				label.image = game.mapSettings.getStarImage(n);
			}
		}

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

	// replaces the stats panel for the current pet and refreshes its description
	public final void reloadPetData() {
		// Detaching the old panel first leaves a single stats panel among the children when
		// setSource changes the pet.
		if(statsPanel != null) {
			Scene.detach(this, statsPanel, null);
			statsPanel = null;
		}

		statsPanel = new StatsPanel();
		{
			statsPanel.fillStats(pet);

			Scene.attach(this, statsPanel, null);

			// Because the layout is drawn before the children, the stats panel appears on top of
			// it within the bounds region.
			View2.place(
					statsPanel, //
					bounds.x, bounds.y, bounds.width, bounds.height);
		}

		{
			final CardSprite sprite = (CardSprite) scene.widget(4);

			final TextString text, description, template;
			{
				template = PetNameLookup.lookupName(1340926);
			}

			final Pet current;
			{
				current = pet;
			}

			// The name is looked up by the pet's item nameId and then put into template 1340926.
			description = PetLookup.getPetName(current.item.nameId);

			text = template.replaceAll(game.placeholder0, description);
			sprite.text = text;
		}

	}

	public PetPanel() {
		container = game.createContainer();
	}

}
