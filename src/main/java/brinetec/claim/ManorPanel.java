/*
 * Shows and drives the claim side of the claim screen for one pet, as a small state machine on
 * mode and nextMode. ManorAction, ResponseHandler and this panel request a mode by writing
 * nextMode. update applies each request once: mode 1 opens the purchase prompt, mode 2 opens the
 * cost confirmation, and mode 0 reads layout input and counts down the reservation. draw decides
 * what to show from whether the pet is active, reserved or neither. showClaimDialog deducts the
 * cost and sends the claim request whose answer ResponseHandler handles.
 */
package brinetec.claim;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.petshop.PetPurchase;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class ManorPanel extends Scene {

	public Pet pet;

	public Layout layout;

	public Label claimView;

	public CardSprite question;

	public Button petView;
	public Container container;

	/**
	 * Seconds left on the reservation. It is refreshed in mode 0 of update and shown by draw in
	 * the question text.
	 */
	public int claimType;

	public ManorPanel() {
		container = game.createContainer();
	}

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
		layout.x = (short) View2.screenX(this);
		layout.y = (short) View2.screenY(this);
		layout.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

		{
			{
				final TextString template;
				template = PetNameLookup.lookupName(1340915);
				{
					// Uses the value stored by the last mode 0 update, which is 0 before any such
					// update has run.
					final TextString time = TextString.formatTime(claimType, 1, 3);
					question.text = template.replaceAll(game.placeholder0, time);
				}
			}

			int result = 0;
			// Runs once to classify the pet: 1 if it is active, otherwise 2 if it is not reserved
			// either, otherwise it stays 0 for a reserved pet still waiting to be claimed.
			do {
				if(game.petTable.petList.findActive(pet.petId) != null) {
					result = 1;
					break;
				}

				if(game.petTable.petList.findReserve(pet.petId) == null) {
					result = 2;
					break;
				}

			} while(false);

			switch(result) {

			// Reserved pet: shows the countdown question and the button at widget 7, whose press
			// leads to mode 2.
			case 0:
				question.visible = true;
				petView.visible = true;
				claimView.visible = false;
				break;

			case 1:
				question.visible = false;
				petView.visible = false;
				claimView.visible = true;
				claimView.text = PetNameLookup.lookupName(1340919);
				break;

			case 2:
				question.visible = false;
				petView.visible = false;
				claimView.visible = true;
				claimView.text = PetNameLookup.lookupName(1340937);
				break;
			}
		}

		layout.draw(canvas);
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

		// -1 means no change is pending. Resetting it at once makes each requested mode open its
		// dialog a single time.
		if(nextMode != -1) {
			mode = nextMode;
			nextMode = -1;

			{
				final int state;
				{
					state = mode;
				}

				switch(state) {

				case 1:
					ManorAction confirmAction;
					ManorAction cancelAction;

					confirmAction = new ManorAction();
					// Confirm (code 5) claims or warns about funds; cancel (code 6) returns the
					// panel to mode 0.
					confirmAction.bind(this, 5);
					cancelAction = new ManorAction();
					cancelAction.bind(this, 6);

					final TextString prompt;
					{
						prompt = PetNameLookup.lookupName(1340910);
						{
							final PetPurchase purchase = (new PetPurchase());
							{
								purchase.buy(	//
										1, 	//
										prompt, 			//
										confirmAction, 			//
										cancelAction 			//
								);
							}
						}
					}
					break;

				case 2:
					{
						ManorAction acceptAction;
						ManorAction declineAction;

						acceptAction = new ManorAction();
						// Accept (code 3) claims or falls back to the purchase prompt; decline
						// (code 4) returns the panel to mode 0.
						acceptAction.bind(this, 3);
						declineAction = new ManorAction();
						declineAction.bind(this, 4);

						DialogWindow alert;
						{
							alert = (new DialogWindow());
						}

						TextString title = PetNameLookup.lookupName(1340935);

						TextString message = PetNameLookup.lookupName(1340928);

						TextString cost = TextString.ofInt(game.petRuleConfig.claimCost);
						alert.showWithCancel(
								title, //
								message.replaceAll(game.placeholder0, cost), //
								6, //
								acceptAction, //
								declineAction);

					}
					break;

				default:
					break;
				}
			}
		}

		switch(mode) {

		case 0: {
			final int menuIndex = layout.update();

			// A pending layout event or a positive menu index deactivates the input state for this
			// frame.
			if(layout.events().size() > 0) {
				InputState.deactivate();
			} 
			else if(menuIndex > 0) {
				InputState.deactivate();
			}

			switch(menuIndex) {

			case 7:
				nextMode = 2;
				break;

			default:
				break;

			}

			// drop the reservation once the claim time has run out
			{
				claimType = game.petRuleConfig.remainingSeconds(pet);
				if(claimType <= 0) {
					game.petTable.petList.removeReserve(pet.petId);
				}
			}
		}
			break;

		}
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

	// pays the claim cost and sends the claim request for the pet
	public final void showClaimDialog() {
		final GameState2 map;
		{
			map = GameState2.getInstance();
		}

		// The cost is deducted before the request goes out, as a negative amount; a claim cost of
		// 50 adds -50.
		map.addCounter0(0 - map.petRuleConfig.claimCost);

		ResponseHandler r = new ResponseHandler();
		r.panel = this;
		r.game = map;


		final int petId = pet.petId;
		final GameState2 manor;
		{
			manor = GameState2.getInstance();
		}
		final TextString module = new TextString("manorcp");
		final TextString target = new TextString("pet");
		final TextString action = new TextString("claim");
		final DataNode params = new DataNode();
		final TextString key = new TextString();
		key.assign("id");
		params.put(key, petId);
		final GameState manor2;
		{
			manor2 = GameState.getInstance();
		}
		// ResponseHandler matches request code 1076, and the params carry the pet id under the key
		// "id".
		manor.mapNodes.sendRequest(
				manor2.serverHost, //
				module, //
				target, //
				action, //
				1076, //
				params, //
				true, //
				true, //
				true, //
				r);
	}
}
