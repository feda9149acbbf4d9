/*
 * Runs a form scene whose labels are filled from text input or an editor dialog, then checked and
 * submitted as a change request. onUpdate first takes a finished text input (taskId 8) and sends
 * it to the field chosen by mode, which the click that opened the input set. It then acts on the
 * id of the clicked view. The submit click sends SCodeChangeRequest with a LoginResponseHandler
 * that points back here. PhoneCallback writes the editor's result into passwordField.
 */
package brinetec.login4;

import brinetec.ui.dialog.CardPopup;
import brinetec.deck.DeckEditorScene;
import brinetec.scoderequest.SCodeChangeRequest;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.input.TextInput;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class LoginPage extends Scene {
	public Container 	scene = game.createContainer();
	public Layout 		view;
	public Label 		serverField;
	public Label 		zoneField;
	public Label 		accountField;
	public Label 		passwordField;
	public Label 		hintField;
	public Label 		codeField;
	public Label 		phoneField;
	public Label 		submitButton;

	// Which field receives the pending text input result
	public int			mode;
	/**
	 * Optional listener; when it is set, onDestroy reports a null result to it.
	 */
	public Listener 	dialog;
	
	@Override
	public Rect getChild(int id) {
		return view.getRect(id);
	}
	
	@Override
	public View2 createView(TextString resName, boolean hitTest) {
		return Scene.loadView(this, resName, hitTest);
	}
	
	@Override
	public void onDestroy() {
		scene.release();
		Scene.destroy(this);
		// Runs after the scene is released, so the listener receives a null element and must
		// accept it.
		if (dialog != null) dialog.onResult(null);
	}
	
	@Override
	public void draw(Canvas2 canvas) {
		// Position and alpha are recomputed every frame from the parent's offsets and alpha before
		// the layout is drawn.
		view.x = (short) View2.getOffsetX(this);
		view.y = (short) View2.getOffsetY(this);
		view.alpha = Canvas2.applyAlpha(parentAlpha, alpha);
		// Each pair below shows a label only while its partner field is empty. For example, once
		// passwordField holds text, zoneField is hidden; the other three pairs follow the same
		// rule.
		if (passwordField.text.length() > 0) {
			zoneField.visible = false;
		} else {
			zoneField.visible = true;
		}
		if (accountField.text.length() > 0) {
			serverField.visible = false;
		} else {
			serverField.visible = true;
		}
		if (hintField.text.length() > 0) {
			codeField.visible = false;
		} else {
			codeField.visible = true;
		}
		if (phoneField.text.length() > 0) {
			submitButton.visible = false;
		} else {
			submitButton.visible = true;
		}
		view.draw(canvas);
		Scene.paint(this, canvas);
	}

	@Override
	public void onTouch(Event e) {
		View2.dispatchTouch(this, e);
	}
	
	@Override
	public void onClick(View2 control, Event e) {
		Scene.dispatchClick(this, control, e);
	}
	
	@Override
	public void onUpdate() {
		Scene.beginUpdate(this);
		// Task 8 means a text input has finished, with its text in game.parentScreen. Resetting
		// taskId to -1 makes the result apply only once. Task 9 is only reset.
		switch (game.taskId) {
		case 8:
			game.taskId = -1;
			// The input is trimmed and lowercased before it is stored; modes other than 2, 4 and 5
			// drop it.
			TextString input = ((TextString) game.parentScreen).trim();
			switch (mode) {
			case 2:
				phoneField.text = input.toLowerCase();
				break;
			case 4:
				accountField.text = input.toLowerCase();
				break;
			case 5:
				hintField.text = input.toLowerCase();
				break;
			default:
				break;
			}
			break;
		case 9:
			game.taskId = -1;
			break;
		default:
			break;
		}
		// pollClick yields the id of a clicked view; each handled click starts with sound effect
		// 0.
		switch (view.pollClick()) {
		case 45:
			game.sound.playEffect(0);
			showFrame();
			break;
		case 48:
			game.sound.playEffect(0);
			// mode is set before the input opens, so the result, arriving later as task 8, lands
			// in accountField.
			mode = 4;
			game.inputMasked = false;
			TextInput.open(0, false, accountField.text);
			break;
		case 49:
			game.sound.playEffect(0);
			boolean passStep = true;
			// Checks run in order and each failure clears passStep, so later checks are skipped.
			// Here hintField must match the phoneField text exactly.
			if (!hintField.text.equalsText(phoneField.text)) {
				TextString message = brinetec.userrole.ResourceLookup.getText(1373001);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				passStep = false;
			} 
			if (passStep) {
				// validateInput decides on its own whether hintField passes; a false result skips
				// the password check and the request.
				passStep = brinetec.editor.EditorForm.validateInput(hintField.text);
			} 
			if (passStep && passwordField.text.length() <= 0) {
				TextString message = brinetec.userrole.ResourceLookup.getText(1373002);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				passStep = false;
			}
			if (passStep) {
				// owner must be set before the send so the handler's onResponse can read and clear
				// this page's fields.
				LoginResponseHandler response = new LoginResponseHandler();
				response.owner = this;
				SCodeChangeRequest.sendSCodeChange(response, accountField.text, hintField.text, passwordField.text, null);
			} else {
				// Any failed check ends with sound effect 13 and no request.
				game.sound.playEffect(13);
			}
			break;
		case 51:
			game.sound.playEffect(0);
			mode = 5;
			game.inputMasked = false;
			TextInput.open(0, false, hintField.text);
			break;
		case 53:
			game.sound.playEffect(0);
			mode = 2;
			game.inputMasked = false;
			TextInput.open(0, false, phoneField.text);
			break;
		case 60:
			game.sound.playEffect(0);
			// Step 0 makes the callback copy the editor's result into passwordField; the editor
			// starts with the current passwordField text.
			PhoneCallback listener = new PhoneCallback();
			listener.owner = this;
			listener.step = 0;
			DeckEditorScene editor = new DeckEditorScene();
			editor.openEditor(new TextString("输入手机号"), passwordField.text, game.pvpState.columns, game.pvpState.rows, listener);
			break;
		default:
			break;
		}
		Scene.endUpdate(this);
	}
	
	@Override
	public void onRelease(View2 control, Event e) {
		Scene.dispatchRelease(this, control, e);
	}
	
	@Override
	public boolean isReady() {
		return View2.checkReady(this);
	}
	
	public void showFrame() {
		// Fades alpha from 255 to 0 and lets the parent dismiss this scene; click 45 and a
		// successful response both use it.
		Transition trans = new Transition();
		Transition.setup(trans, this, true, 6, 255, 0);
		parent.dismiss(this, trans);
	}
}
