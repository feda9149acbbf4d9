/*
 * Runs a modal screen where the player enters a code and submits it to the account server for
 * checking. checkPending opens it when pvpState shows a pending code, and initScene binds the
 * layout widgets and opens it with a transition. update then turns actions into editing the code
 * through a text input, closing, or submitting. Submitting goes through requestData, sometimes
 * after a one-time confirmation dialog via CardScreenTask, and CardResponseHandler ends the flow
 * by saving the result and closing the screen through showPanel.
 */
package brinetec.scodescreen;

import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.input.TextInput;
import brinetec.login3.ServerInfo;
import brinetec.text4.TextLookup;
import brinetec.transition.Transition;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.userrole.ResourceLookup;
import brinetec.util.Rect;
import brinetec.util.Canvas2;
import brinetec.util.TextString;

public final class CardScreen extends Scene {
    public Container contentView;
    public Layout sceneModel;
    public Label statusView;
    public Label infoView;
    public Listener parent;
    public Button rememberCheck;
    /**
     * Stays true until the confirmation dialog has been shown once; it is cleared when the dialog
     * opens and set again by action 56.
     */
    public boolean firstRun;
    
	public CardScreen() {
        this.contentView = this.Game.createContainer();
        this.firstRun = true;
	}
	
	/**
	 * Returns false and opens the screen only when pvpState is locked but neither hidden nor
	 * readOnly; otherwise it returns true and does nothing. A successful check makes the handler
	 * set readOnly, so later calls return true.
	 */
	public static boolean checkPending() {
        boolean result = true;
        final GameState2 game = GameState2.getInstance();
        if (game.pvpState.locked && !game.pvpState.hidden && !game.pvpState.readOnly) {
            // hidden is always false here because the condition above requires it, so the checkbox
            // starts unchecked.
            final boolean hidden = game.pvpState.hidden;
            final CardScreen screen = new CardScreen();
            screen.initScene(hidden);
            result = false;
        }
        return result;
	}
	
	@Override
	public Rect getCell(final int index) {
	    return this.sceneModel.getRect(index);
	}
	
	@Override
	public View2 findComponent(final TextString name, final boolean recursive) {
	    return Scene.findComponentIn(this, name, recursive);
	}
	
	@Override
	public void release() {
        this.contentView.release();
        Scene.releaseAll(this);
        // initScene clears parent, so this callback only runs if a caller assigns a listener after
        // opening.
        if (this.parent != null) {
            this.parent.onAction(null);
        }
	}
	
	@Override
	public void draw(final Canvas2 graphics) {
        this.sceneModel.x = (short)View2.screenX(this);
        this.sceneModel.y = (short)View2.screenY(this);
        this.sceneModel.scale = Canvas2.scaleFor(this.screenWidth, this.screenHeight);
        // the hint is only shown while no code has been entered
        if (this.statusView.text.length() > 0) {
            this.infoView.visible = false;
        }
        else {
            this.infoView.visible = true;
        }
        this.sceneModel.draw(graphics);
        Scene.drawOverlay(this, graphics);
	}
	
	@Override
	public void handleEvent(final Event event) {
	    View2.queueEvent(this, event);
	}
	
	@Override
	public void dispatchEvent(final View2 target, final Event event) {
	    Scene.dispatchTo(this, target, event);
	}
	
	@Override
	public void update() {
	    Scene.updateChildren(this);
        // result of the text input opened for the code field
        switch (this.Game.taskId) {
            // Each case resets taskId to -1 so a result is handled in only one update; 9 only
            // discards it, while 8 takes the typed text.
            case 9: {
                this.Game.taskId = -1;
                break;
            }
            case 8: {
                this.Game.taskId = -1;
                // Game.parentScreen must hold a TextString at this point; it is trimmed before it
                // replaces the code label's text.
                final TextString input = ((TextString)this.Game.parentScreen).trim();
                this.statusView.text = input.copy();
                break;
            }
        }
        switch (this.sceneModel.pollAction()) {
            // This uses the same id as the checkbox widget, and it re-arms the confirmation so the
            // dialog is shown again before the next send.
            case 56: {
                this.firstRun = true;
                break;
            }
            case 41: {
                this.Game.sound.playEffect(0);
                this.Game.touchActive = false;
                TextInput.open(0, false, this.statusView.text);
                break;
            }
            case 7: {
                this.Game.sound.playEffect(0);
                this.showPanel();
                break;
            }
            case 12: {
                this.Game.sound.playEffect(0);
                // With remember unchecked the code is sent at once. With it checked, the first
                // press shows the confirmation and later presses send directly. firstRun is
                // cleared before the dialog opens, so a second press sends even if the dialog's
                // callback never ran.
                if (this.rememberCheck.checked) {
                    // asks for confirmation once before sending
                    if (this.firstRun) {
                        this.firstRun = false;
                        final CardScreenTask task = new CardScreenTask();
                        task.screen = this;
                        task.action = 0;
                        final TextString title = TextLookup.getTextById(1456202);
                        final TextString message = ResourceLookup.lookupString(1373003);
                        new DialogWindow().showWithCancel(title, message, 6, task, null);
                    }
                    else {
                        this.requestData();
                    }
                }
                else {
                    this.requestData();
                }
                break;
            }
        }
        Scene.finishUpdate(this);
	}
	
	@Override
	public void afterEvent(final View2 target, final Event event) {
        Scene.afterEventOf(this, target, event);
	}
	
	/**
	 * Must run before the screen draws or updates, since it binds sceneModel, rememberCheck,
	 * statusView and infoView, which those methods use.
	 */
	public void initScene(final boolean remember) {
        this.parent = null;
        this.contentView.loadLayout(142, -1);
        (this.sceneModel = this.contentView.createLayout(142)).page = 0;
        this.sceneModel.setBounds(0, 0, this.width, this.height);
        this.rememberCheck = (Button)this.sceneModel.findWidget(56);
        this.rememberCheck.checked = remember;
        this.statusView = (Label)this.sceneModel.findWidget(41);
        this.infoView = (Label)this.sceneModel.findWidget(27);
        final Transition transition = new Transition();
        // Opens with a 0 to 255 transition, which showPanel mirrors with 255 to 0.
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.open(this, transition, 0, 0, this.width, this.height);
	}
	
	@Override
	public boolean isVisible() {
	    return View2.checkVisible(this);
	}
	
	/**
	 * Despite its name, this closes the screen through its parent with the reversed transition;
	 * the handler calls it after a successful check.
	 */
	public void showPanel() {
        final Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        super.parent.close(this, transition);
	}
	
	/**
	 * Sends the entered code with the player's uid and the matching server's id. The reply goes to
	 * a new CardResponseHandler that points back at this screen.
	 */
	public void requestData() {
        final CardResponseHandler handler = new CardResponseHandler();
        handler.owner = this;
        final GameState2 session = GameState2.getInstance();
        // The role's server id is held as text; the server list is keyed by it.
        final int serverIndex = this.Game.playerData.serverId.toInt();
        final ServerInfo server = (ServerInfo) GameState.getInstance().accountManager.itemMap.getByKey(TextString.ofInt(serverIndex));
        this.Game.mapNodes.accountApi.checkSCode(handler, session.serverHost, server.serverId, this.Game.playerData.uid, this.statusView.text);
    }
}
