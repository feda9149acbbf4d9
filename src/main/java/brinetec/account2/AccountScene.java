/*
 * Runs an account screen where the user either logs in with stored credentials or registers a new
 * account, as a state machine advanced once per update. update first runs the entry action of any
 * pending nextState, which may open text input, send a login or register request through
 * game.mapNodes.accountApi with an AuthPacketHandler as callback, start a fade, or slide the scene
 * out. It then handles clicks, text-input results and fade steps for the current state. Image item
 * 3 switches between frame 5 (login form) and frame 10 (registration form), and draw copies the
 * matching fields into labels. onExit reports the result: state 3 calls onFailure and state 4
 * calls onRetry.
 */
package brinetec.account2;

import brinetec.anim.Clip;
import brinetec.config.TextTable;
import brinetec.input.TextInput;
import brinetec.model.ScreenModelC;
import brinetec.session.SessionFlush;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class AccountScene extends Scene
{
    /**
     * Form layout whose widgets are fetched by numeric id; id 3 is the image item whose frame
     * selects the form.
     */
    public Layout view;
    /**
     * Registration choice, set only through applyMode; state 7 refuses to register while it is 0
     * or below, and it is sent with the register request.
     */
    public int mode;
    /**
     * Overlay alpha for the fade states: set to 255 on entering state 14, stepped down to 0, then
     * back up to 255 in state 15.
     */
    public int fadeLevel;
    public Container resources;
    /**
     * Starts as the last saved uid; it is sent with the login request and replaced by the
     * text-input result in state 5.
     */
    public TextString account;
    public TextString password;
    public TextString newAccount;
    public TextString newPassword;
    public TextString confirmPassword;
    /**
     * Sent as the channel in the register request and copied to player data when registration
     * succeeds.
     */
    public TextString channel;
    /**
     * Reply stored by AuthPacketHandler; onExit reads its status and message.
     */
    public ScreenModelC response;
    /**
     * Called with null when the scene exits in state 4, the path taken by button 13.
     */
    public Listener onRetry;
    /**
     * Called with null when the scene exits in state 3, which AuthPacketHandler sets after a
     * successful login.
     */
    public Listener onFailure;
    
    /**
     * Prefills the login form with the friend list's last uid and password; the registration
     * fields start empty.
     */
    public AccountScene() {
        super();
        this.resources = game.createContainer();
        this.account = game.friendList.lastUid;
        this.password = game.friendList.lastPsd;
        this.newAccount = new TextString();
        this.newPassword = new TextString();
        this.confirmPassword = new TextString();
        this.channel = SessionFlush.getInstance().nationCode;
    }
    
    /**
     * Resources are cleared and the base exit runs before any listener is notified. In state 3 a
     * response status of 22 first shows the response message in a popup. States other than 3 and 4
     * notify no listener.
     */
    @Override
    public final void onExit() {
        this.resources.clear();
        Scene.baseExit(this);
        switch (this.state) {
            case 3: {
                if (this.response.status == 22) {
                    new CardPopup().showVariant(this.response.message, 6, 1, null);
                }
                if (this.onFailure != null) {
                    this.onFailure.onResult(null);
                    break;
                }
                break;
            }
            case 4: {
                if (this.onRetry != null) {
                    this.onRetry.onResult(null);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * No panel is offered for any index.
     */
    @Override
    public final Rect getPanel(final int n) {
        return null;
    }
    
    @Override
    public final void draw(final Canvas2 canvas2) {
        // Without a view, only the base draw runs.
        if (this.view != null) {
            final ImageItem imageItem = (ImageItem)this.view.findById(3);
            // Labels are refreshed from the fields every frame, so a text-input result shows on
            // the next draw. Passwords are masked as '*' repeated to their length, so a
            // 6-character password shows "******".
            switch (imageItem.frame) {
                case 5: {
                    ((Label)this.view.findById(4)).text = this.account;
                    ((Label)this.view.findById(5)).text = new TextString().padLeftWith(this.password.length(), '*');
                    break;
                }
                case 10: {
                    ((Label)this.view.findById(8)).text = this.newAccount;
                    ((Label)this.view.findById(9)).text = new TextString().padLeftWith(this.newPassword.length(), '*');
                    ((Label)this.view.findById(10)).text = new TextString().padLeftWith(this.confirmPassword.length(), '*');
                    break;
                }
            }
            // The value packed from this scene's alpha and its parent's alpha goes into view.size.
            // The position is read again each frame so that the slide clip moves the form.
            final int anchorFlags = Canvas2.packAnchor(alpha, parentAlpha);
            this.view.x = (short)View2.getOffsetX(this);
            this.view.y = (short)View2.getOffsetY(this);
            this.view.size = anchorFlags;
            this.view.paint(canvas2);
            // Item 3 is hidden from the start of state 14 until state 0 shows it again. During
            // that time the current frame is drawn over its bounds in a color whose alpha is
            // fadeLevel, so the form fades out and back in.
            switch (this.state) {
                case 14:
                case 15: {
                    final Rect bounds = this.view.getBoundsOf(3);
                    final int color = Canvas2.withAlpha(-1, this.fadeLevel);
                    this.view.resources.drawFrame(canvas2, imageItem.frame, bounds.x, bounds.y, bounds.width, bounds.height, color);
                    break;
                }
            }
        }
        Scene.baseDraw(this, canvas2);
    }
    
    @Override
    public final View2 createNode(final TextString textString, final boolean b) {
        return Scene.baseCreateNode(this, textString, b);
    }
    
    @Override
    public final void saveState(final Event event) {
        View2.baseSaveState(this, event);
    }
    
    @Override
    public final void runTransition(final View2 view2, final Event event) {
        Scene.baseRunTransition(this, view2, event);
    }
    
    @Override
    public final boolean isBusy() {
        return View2.baseIsBusy(this);
    }
    
    @Override
    public final void finishTransition(final View2 view2, final Event event) {
        Scene.baseFinishTransition(this, view2, event);
    }
    
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Entry actions run once per state change; resetting nextState to -1 keeps them from
        // running again on the next update.
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 0: {
                    ((ImageItem)this.view.findById(3)).visible = true;
                    break;
                }
                case 1: {
                    // Sends the stored credentials with request code 13, which AuthPacketHandler
                    // matches. The beginBusy here is ended by that handler on a reply or on its
                    // step callback.
                    final AuthPacketHandler callback = new AuthPacketHandler();
                    callback.scene = this;
                    game.mapNodes.beginBusy();
                    game.mapNodes.accountApi.login(callback, 13, this.account, this.password);
                    break;
                }
                case 4:
                case 3: {
                    // Both exit states slide the scene up first; onExit then notifies the listener
                    // for the state.
                    this.playSlideAnimation();
                    break;
                }
                case 7: {
                    // Validation checks mode first and then the password match. A failed check
                    // plays sound 13, shows a popup and returns to state 0 without sending
                    // anything. Only when both checks pass is the register request sent, with code
                    // 16.
                    TextString textString = null;
                    if (this.mode <= 0) {
                        textString = TextTable.getTextByIndex(1161565);
                    }
                    else if (!this.newPassword.equalsText(this.confirmPassword)) {
                        textString = TextTable.getTextByIndex(1161581);
                    }
                    if (textString != null) {
                        game.sound.playEffect(13);
                        new CardPopup().showVariant(textString, 6, 1, null);
                        this.nextState = 0;
                        break;
                    }
                    final AuthPacketHandler callback2 = new AuthPacketHandler();
                    callback2.scene = this;
                    game.mapNodes.beginBusy();
                    game.mapNodes.accountApi.register(callback2, this.newAccount, this.newPassword, this.mode, this.channel, 16);
                    break;
                }
                case 15: {
                    // Swaps the form once it has faded out. Login (5) becomes registration (10),
                    // and the toggles are reset from game.playerData.mode. Registration becomes
                    // login.
                    final ImageItem imageItem = (ImageItem)this.view.findById(3);
                    switch (imageItem.frame) {
                        case 5: {
                            imageItem.frame = 10;
                            this.applyMode(game.playerData.mode);
                            break;
                        }
                        case 10: {
                            imageItem.frame = 5;
                            break;
                        }
                    }
                    break;
                }
                case 14: {
                    ((ImageItem)this.view.findById(3)).visible = false;
                    this.fadeLevel = 255;
                    break;
                }
            }
        }
        // States 1 and 7 wait for a server reply and never ask the view for a click; the value is
        // acted on only in state 0.
        int clickedId = 0;
        switch (this.state) {
            case 1:
            case 7: {
                clickedId = -1;
                break;
            }
            default: {
                clickedId = this.view.getClickedId();
                break;
            }
        }
        // The ternary is true only when exceeds holds and a drag is in progress. In that case the
        // offsets follow the input base and the view moves by the vertical drag delta.
        final boolean scrollable = MathUtil.exceeds(this.view.height, height);
        if (scrollable ? InputState.isDragged() : scrollable) {
            View2.setOffsetX(this, InputState.getBaseX());
            View2.setOffsetY(this, InputState.getBaseY());
            final Layout view = this.view;
            view.y += (short)InputState.getDeltaY();
        }
        else {
            // Otherwise the view eases back in approach steps. A view pulled below the top returns
            // toward 0. A taller view whose bottom sits above the scene's bottom returns toward
            // height - view.height. A shorter view returns to 0. For example, with height 480,
            // view height 600 and y -200, the bottom is at 400, so y approaches -120.
            if (this.view.y > 0) {
                this.view.y = (short)MathUtil.approach(this.view.y, 0, Integer.MAX_VALUE, 1);
            }
            else if (this.view.height > height) {
                if (this.view.y + this.view.height < height) {
                    this.view.y = (short)MathUtil.approach(this.view.y, height - this.view.height, Integer.MAX_VALUE, 1);
                }
            }
            else if (this.view.y != 0) {
                this.view.y = (short)MathUtil.approach(this.view.y, 0, Integer.MAX_VALUE, 1);
            }
            // State handling sits in the else branch, so clicks, text-input results and fade steps
            // all pause while the user drags.
            switch (this.state) {
                case 0: {
                    if (!InputState.isClicked()) {
                        break;
                    }
                    // Each field id opens text input and moves to the state that waits for its
                    // result: 4 account (5), 5 password (6), 8 new account (11), 9 new password
                    // (12), 10 confirm (13). Password inputs pass true and start empty; account
                    // inputs start from the current text. Ids 11 and 12 set mode 2 and 1, 52 logs
                    // in, 54 registers, 6 and 53 switch forms, and 13 leaves through state 4.
                    switch (clickedId) {
                        case 4: {
                            TextInput.open(1, false, this.account);
                            this.nextState = 5;
                            break;
                        }
                        case 9: {
                            TextInput.open(1, true, new TextString());
                            this.nextState = 12;
                            break;
                        }
                        case 8: {
                            TextInput.open(1, false, this.newAccount);
                            this.nextState = 11;
                            break;
                        }
                        case 10: {
                            TextInput.open(1, true, new TextString());
                            this.nextState = 13;
                            break;
                        }
                        case 5: {
                            TextInput.open(1, true, new TextString());
                            this.nextState = 6;
                            break;
                        }
                        case 54: {
                            game.sound.playEffect(0);
                            this.nextState = 7;
                            break;
                        }
                        case 11: {
                            this.applyMode(2);
                            break;
                        }
                        case 12: {
                            this.applyMode(1);
                            break;
                        }
                        case 6:
                        case 53: {
                            game.sound.playEffect(0);
                            this.nextState = 14;
                            break;
                        }
                        case 52: {
                            game.sound.playEffect(0);
                            this.nextState = 1;
                            break;
                        }
                        case 13: {
                            game.sound.playEffect(0);
                            this.nextState = 4;
                            break;
                        }
                    }
                    break;
                }
                case 5: {
                    // 8: text input confirmed, 9: text input cancelled
                    switch (game.taskId) {
                        case 8: {
                            // The confirmed text is copied out of game.parentScreen, and taskId is
                            // reset so the same result is not used twice.
                            this.account = ((TextString)game.parentScreen).copy();
                            game.taskId = -1;
                            this.nextState = 0;
                            // A newly entered account clears the password, so the previous
                            // password is not kept for a different account.
                            this.password = new TextString();
                            break;
                        }
                        case 9: {
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                    }
                    break;
                }
                // States 6, 11, 12 and 13 follow the same pattern as state 5 for the password, new
                // account, new password and confirm fields. Any other taskId leaves the state
                // waiting.
                case 6: {
                    switch (game.taskId) {
                        case 8: {
                            this.password = ((TextString)game.parentScreen).copy();
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                        case 9: {
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                    }
                    break;
                }
                case 11: {
                    switch (game.taskId) {
                        case 8: {
                            this.newAccount = ((TextString)game.parentScreen).copy();
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                        case 9: {
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                    }
                    break;
                }
                case 12: {
                    switch (game.taskId) {
                        case 8: {
                            this.newPassword = ((TextString)game.parentScreen).copy();
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                        case 9: {
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                    }
                    break;
                }
                case 13: {
                    switch (game.taskId) {
                        case 8: {
                            this.confirmPassword = ((TextString)game.parentScreen).copy();
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                        case 9: {
                            game.taskId = -1;
                            this.nextState = 0;
                            break;
                        }
                    }
                    break;
                }
                case 14: {
                    // From 255 the level drops by 32 each update: 223, 191 and so on down to 31.
                    // The next step gives -1, which is clamped to 0 on the eighth update, and
                    // state 15 then swaps the form.
                    this.fadeLevel -= 32;
                    if (this.fadeLevel <= 0) {
                        this.fadeLevel = 0;
                        this.nextState = 15;
                        break;
                    }
                    break;
                }
                case 15: {
                    // Rising by 32 from 0 reaches 256 on the eighth update; it is clamped to 255,
                    // and state 0 then shows item 3 again.
                    this.fadeLevel += 32;
                    if (this.fadeLevel >= 255) {
                        this.fadeLevel = 255;
                        this.nextState = 0;
                        break;
                    }
                    break;
                }
            }
        }
        Scene.endUpdate(this);
    }
    
    /**
     * Mirrors mode n on toggle buttons 11 and 12: 0 clears both, 1 checks only 12, and 2 checks
     * only 11. Other values leave the buttons unchanged but are still stored. The byte cast wraps
     * large values, so 300 becomes 44.
     */
    private void applyMode(final int n) {
        final Button button = (Button)this.view.findById(11);
        final Button button2 = (Button)this.view.findById(12);
        switch (n) {
            case 0: {
                button.checked = false;
                button2.checked = false;
                break;
            }
            case 1: {
                button.checked = false;
                button2.checked = true;
                break;
            }
            case 2: {
                button.checked = true;
                button2.checked = false;
                break;
            }
        }
        this.mode = (byte)n;
    }
    
    public final void playSlideAnimation() {
        // Moves the scene from its current rectangle to one at y = -height with the same x and
        // size, just above the top edge, and the parent plays the clip.
        final Clip clip = new Clip();
        final int targetY = 0 - height;
        Clip.configure(clip, this, true, 6, x, y, width, height, x, targetY, width, height);
        parent.play(this, clip);
    }
}
