/*
 * Runs the server and role scene. initPage loads layout 142 and binds the labels by view id, draw
 * hides each placeholder while its paired field has text, and onUpdate handles one finished text
 * input and one click per update. Clicks open text input or the phone editor, fetch the server
 * list, validate an entered code against the chosen server, start an account flow, or retrieve a
 * role. Each network click calls beginBusy and sends a signed request whose RoleResponseHandler
 * ends the busy state and updates this page. roles holds the ServerInfo list that the handler
 * fills and that the code click, the retrieve click and RoleCallback search by name.
 */
package brinetec.role;

import brinetec.ui.dialog.CardPopup;
import brinetec.deck.DeckEditorScene;
import brinetec.bpaccount.BpAccountStep;
import brinetec.gameflow.FlowScene;
import brinetec.gameflow.FlowStep;
import brinetec.login3.ServerInfo;
import brinetec.config.GameState2;
import brinetec.battle5.GameSession;
import brinetec.account.AccountApi;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.net.Request;
import brinetec.data.DataNode;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.input.TextInput;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class RolePage extends Scene {
	public Container scene;
	public Layout	view;
	// Which field receives the pending text input result
	public int 		mode;
	/**
	 * Cleared by initPage; when it is set, onDestroy reports a null result to it.
	 */
	public Listener listener;
	public Label zoneField;
	public Label roleField;
	public Label accountField;
	public Label nameField;
	public Label passwordField;
	public Label hintField;
	public Label phoneField;
	public Label codeField;
	public ImageItem roleList;

	/**
	 * Set from the uid of a code 24 reply and sent as uid by the retrieve click; it stays 0 until
	 * then.
	 */
	public int userId;
	/**
	 * ServerInfo entries, replaced and sorted on each server list reply; until then it is empty
	 * and name lookups find nothing.
	 */
	public ObjectList roles = null;
	
	public RolePage() {
		scene = game.createContainer();
		roles = new ObjectList();
	}
	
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
		if (listener != null) listener.onResult(null);
	}

	@Override
	public void draw(Canvas2 canvas) {
		view.x = (short) View2.getOffsetX(this);
		view.y = (short) View2.getOffsetY(this);
		view.alpha = Canvas2.applyAlpha(parentAlpha, alpha);
		// A label is shown only while its partner field is empty; for example, roleField
		// disappears once zoneField holds a server name.
		if (zoneField.text.length() > 0) {
			roleField.visible = false;
		} else {
			roleField.visible = true;
		}
		if (accountField.text.length() > 0) {
			nameField.visible = false;
		} else {
			nameField.visible = true;
		}
		if (passwordField.text.length() > 0) {
			hintField.visible = false;
		} else {
			hintField.visible = true;
		}
		if (phoneField.text.length() > 0) {
			codeField.visible = false;
		} else {
			codeField.visible = true;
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
		// Task 8 carries a finished text input in game.parentScreen and is reset to -1 so it
		// applies once; task 9 is only reset.
		switch (game.taskId) {
		case 8:
			game.taskId = -1;
			TextString input = ((TextString) game.parentScreen).trim();
			switch (mode) {
			case 1:
				// Mode 1 stores the trimmed input lowercased.
				passwordField.text = input.toLowerCase();
				break;
			case 6:
				// Mode 6 keeps the case but stores the name only if checkName accepts it; a
				// rejected name leaves accountField unchanged.
				if (brinetec.nickname.NameEditScene.checkName(input)) {
					accountField.text = input;
				}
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
		switch (view.pollClick()) {
		case 22:
			game.sound.playEffect(0);
			logout();
			break;
		case 26: {
			game.sound.playEffect(0);
			boolean passStep = true;
			// Checks run in the order zone, account, validateInput on the password, then phone.
			// The first failure clears passStep, so later checks and the request are skipped.
			if (zoneField.text.length() <= 0) {
				TextString message = game.texts.login.selectServerHint;
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				passStep = false;
			}
			if (passStep && accountField.text.length() <= 0) {
				TextString message = brinetec.userrole.ResourceLookup.getText(1373000);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				passStep = false;
			}
			if (passStep) {
				passStep = brinetec.editor.EditorForm.validateInput(passwordField.text);
			}
			if (passStep && phoneField.text.length() <= 0) {
				TextString message = brinetec.userrole.ResourceLookup.getText(1373002);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				passStep = false;
			}
			if (passStep) {
				ServerInfo serverInfo = null;
				// The selected server is found by matching its name to the zoneField text in
				// roles.
				for (int i = 0, count = roles.size(); i < count; i++) {
					ServerInfo info = (ServerInfo) roles.get(i);
					if (info.name.equalsText(zoneField.text)) {
						serverInfo = info;
						break;
					}
				}
				// The busy state begun here is ended by the handler's onResponse or onStep.
				game.mapNodes.beginBusy();
				RoleResponseHandler handler = new RoleResponseHandler();
				handler.owner = this;
				AccountApi signer = game.mapNodes.accountApi;
				TextString apiDomain = serverInfo.url;
				int serverid = serverInfo.serverId;
				TextString name = accountField.text;
				TextString pass = passwordField.text;
				TextString phone = phoneField.text;
				GameState2 state = GameState2.getInstance();
				Request request = new Request();
				// This request goes to the chosen server's own url plus /do.php, while the other
				// two requests use the shared doUrl.
				request.host = apiDomain.appendString("/do.php");
				// The flags values 24 here and 23 and 25 below match the codes that
				// RoleResponseHandler's branches handle.
				request.flags = 24;
				request.transport = handler;
				TextString module = new TextString();
				module.setValue("user");
				TextString action = new TextString();
				action.setValue("base");
				// The third parameter is a random number from signer.random between 0 and 65535;
				// the op and its arguments go into params.
				request.setParams(module, action, TextString.ofInt(signer.random.nextInt(0, 65535)));
				request.params = new DataNode();
				TextString key = new TextString();
				key.setValue("op");
				request.params.putString(key, new TextString("vaildateSCode"));
				key.setValue("sid");
				request.params.putInt(key, serverid);
				key.setValue("uName");
				request.params.putString(key, name);
				key.setValue("sCode");
				request.params.putString(key, pass);
				key.setValue("phone");
				request.params.putString(key, phone);
				// Signing happens after all params are set, and then the request is sent.
				state.mapNodes.buildSignedUrl(request);
				state.mapNodes.connection.send(request);
			} else {
				// A failed check plays effect 13 and sends nothing.
				game.sound.playEffect(13);
			}
			break;
		}
		case 28:
			game.sound.playEffect(0);
			mode = 1;
			game.inputMasked = false;
			TextInput.open(0, false, passwordField.text);
			break;
		case 29:
			game.sound.playEffect(0);
			mode = 6;
			// Unlike the other inputs, this one leaves game.inputMasked as it was.
			TextInput.open(0, false, accountField.text);
			break;
		case 30: {
			game.sound.playEffect(0);
			game.mapNodes.beginBusy();
			RoleResponseHandler r2 = new RoleResponseHandler();
			r2.owner = this;
			AccountApi signer = game.mapNodes.accountApi;
			GameState2 state  = GameState2.getInstance();
			Request request = new Request();
			request.host = state.mapNodes.doUrl;
			request.flags = 23;
			request.transport = r2;
			TextString module = new TextString();
			module.setValue("user");
			TextString action = new TextString();
			action.setValue("base");
			request.setParams(module, action, TextString.ofInt(signer.random.nextInt(0, 65535)));
			request.params = new DataNode();
			TextString key = new TextString();
			key.setValue("op");
			// Asks for the server list with clientver 31 and the sub-channel name. The reply
			// builds the picker whose choice fills zoneField through RoleCallback step 2.
			request.params.putString(key, new TextString("getServerList"));
			key.setValue("clientver");
			request.params.putInt(key, 31);
			key.setValue("bp");
			request.params.putString(key, GameSession.getSubChannelName());
			state.mapNodes.buildSignedUrl(request);
			state.mapNodes.connection.send(request);
			break;
		}
		case 37: {
			game.sound.playEffect(0);
			RoleCallback call = new RoleCallback();
			// Step 3 runs when the flow succeeds and step 4 when it fails.
			call.setOwner(this, 3);
			RoleCallback fail = new RoleCallback();
			fail.setOwner(this, 4);
			FlowScene flow = null;
			flow = new FlowScene();
			flow.onSuccess = call;
			flow.onFailure = fail;
			FlowStep step = null;
			// Platform 11 uses a BpAccountStep with requestBpUser set, and every other platform
			// uses the step from createStep. The first step is requested before the flow is shown
			// at full layout size.
			switch (GameState2.getInstance().platformId) {
			case 11:
				BpAccountStep bpStep = new BpAccountStep();
				step = bpStep;
				bpStep.requestBpUser = true;
				break;
			default:
				step = FlowStep.createStep();
				break;
			}
			flow.step = step;
			flow.step.requestNext();
			View2.show(flow, null, 0, 0, ScreenMetrics.getLayoutWidth(), ScreenMetrics.getLayoutHeight());
			break;
		}
		case 40: {
			game.sound.playEffect(0);
			ServerInfo serverInfo = null;
			for (int i = 0, count = roles.size(); i < count; i++) {
				ServerInfo info = (ServerInfo) roles.get(i);
				if (info.name.equalsText(zoneField.text)) {
					serverInfo = info;
					break;
				}
			}
			// Without a matching server the click only shows the select-server hint and effect 13;
			// no busy state or request starts.
			if (serverInfo == null) {
				CardPopup popup = new CardPopup();
				popup.showVariant(game.texts.login.selectServerHint, 6, 1, null);
				game.sound.playEffect(13);
				break;
			}
			game.mapNodes.beginBusy();
			RoleResponseHandler r1 = new RoleResponseHandler();
			r1.owner = this;
			AccountApi signer = game.mapNodes.accountApi;
			int serverid = serverInfo.serverId;
			int userid = this.userId;
			GameState2 state  = GameState2.getInstance();
			Request request = new Request();
			request.host = state.mapNodes.doUrl;
			request.flags = 25;
			request.transport = r1;
			TextString module = new TextString();
			module.setValue("user");
			TextString action = new TextString();
			action.setValue("base");
			request.setParams(module, action, TextString.ofInt(signer.random.nextInt(0, 65535)));
			request.params = new DataNode();
			TextString key = new TextString();
			key.setValue("op");
			request.params.putString(key, new TextString("retrieveRole"));
			key.setValue("sid");
			request.params.putInt(key, serverid);
			key.setValue("uid");
			request.params.putInt(key, userid);
			key.setValue("bp");
			request.params.putString(key, GameSession.getSubChannelName());
			key.setValue("bpaccount");
			request.params.putString(key, GameSession.getHostName());
			state.mapNodes.buildSignedUrl(request);
			state.mapNodes.connection.send(request);
			break;
		}
		case 62: {
			game.sound.playEffect(0);
			RoleCallback callback = new RoleCallback();
			// Step 1 stores the editor's result in phoneField. The editor starts from the current
			// phone text and uses phoneBinding's input type and maximum length.
			callback.setOwner(this, 1);
			DeckEditorScene editor = new DeckEditorScene();
			editor.openEditor(new TextString("输入手机号"), phoneField.text, game.phoneBinding.inputType, game.phoneBinding.maxLength, callback);
			break;
		}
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
	
	public void initPage() {
		// initPage must run before draw or onUpdate, which use view and the labels bound here. It
		// loads layout 142, selects page 6 and fades in from alpha 0 to 255.
		listener = null;
		scene.load(142, -1); 
		view = scene.getLayout(142); 
		view.page = 6; 
		view.setBounds(0, 0, width, height);
		roleList = (ImageItem) view.findView(25);
		zoneField = (Label) view.findView(30);
		roleField = (Label) view.findView(34);
		accountField = (Label) view.findView(29);
		nameField = (Label) view.findView(33);
		passwordField = (Label) view.findView(28);
		hintField = (Label) view.findView(32);
		phoneField = (Label)(view.findView(62));
		codeField = (Label)(view.findView(61));
		Transition trans = new Transition();
		Transition.setup(trans, this, false, 6, 0, 255);
		View2.show(this, trans, 0, 0, width, height);
	}
	
	public void logout() {
		Transition trans = new Transition();
		Transition.setup(trans, this, true, 6, 255, 0);
		parent.dismiss(this, trans);
		// After the fade-out dismissal, the user config's own logout runs only if the config
		// reports support for Logout.
		TextString name = new TextString("Logout");
		if (game.userConfig.supports(name)) {
			game.userConfig.logout();
		}
	}
}
