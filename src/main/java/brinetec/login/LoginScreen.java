/*
 * A login and registration screen driven by a mode state machine. Input handling and server
 * callbacks request a transition by writing `nextMode`; update applies it at the start of the next
 * frame and resets `nextMode` to -1. It then runs the new mode's one-time action, such as sending
 * a login or register request, saving the account list, or starting the panel fade. After that it
 * runs per-frame work for the current mode, such as reading text-input results or stepping the
 * fade. draw copies the typed fields into labels and paints the fade animation in modes 14 and 15.
 * On sprite page 0, child 3 is the ImageItem whose frame picks the field set; on page 3, child 7
 * plays that role.
 */
package brinetec.login;

import brinetec.account3.Account;
import brinetec.config.AccountStore;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.craft.text.TextLookup;
import brinetec.model.ScreenModelC;
import brinetec.accountlist.AccountList;
import brinetec.input.TextInput;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.session.SessionFlush;
import brinetec.anim.Clip;
import brinetec.ui.dialog.CardPopup;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class LoginScreen
    extends brinetec.scene6.Scene {
    /**
     * Widget tree whose children and rects are addressed by fixed indices throughout this class.
     */
    public Layout sprites;
    /**
     * Fade opacity stepped by 32 between 0 and 255 in modes 14 and 15.
     */
    public int fadeAlpha;
    public Container updater;
    /**
     * Starts from the last credentials saved in friendList.
     */
    public TextString accountName;
    public TextString password;
    public TextString registerName;
    public TextString registerPassword;
    public TextString registerConfirm;
    /**
     * 0 means neither toggle is set, 1 means child 12 is checked, and 2 means child 11 is checked.
     * It is sent with a registration and copied to `playerData.sex` on success.
     */
    public int toggleState;
    /**
     * Nation code taken from the SessionFlush instance and sent unchanged with registration.
     */
    public TextString settings;
    /**
     * Fired when mode 3 (successful login) is entered or the screen is reshown in it.
     */
    public Listener finishListener;
    /**
     * Fired when mode 4 is entered or the screen is reshown in it.
     */
    public Listener retryListener;
    /**
     * Set by LoginResponseHandler before it moves the screen to mode 3.
     */
    public ScreenModelC response;
    /**
     * Account list shown on page 3; update keeps its y aligned with rect 15.
     */
    public AccountList overlay;

    public LoginScreen() {
        this.updater = gameState.createContainer();
        this.accountName = gameState.friendList.lastUid;
        this.password = gameState.friendList.lastPsd;
        this.registerName = new TextString();
        this.registerPassword = new TextString();
        this.registerConfirm = new TextString();
        this.settings = SessionFlush.getInstance().nationCode;
    }

    /**
     * Keeps buttons 11 and 12 mutually exclusive. A value outside 0–2 leaves both buttons
     * unchanged but is still stored.
     */
    private void applyToggles(int n) {
        Button button = (Button)this.sprites.getChild(11);
        Button button2 = (Button)this.sprites.getChild(12);
        switch (n) {
        default:
            break;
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
        }
        }
        this.toggleState = (byte)n;
    }

    @Override
    public final Rect createLayer(int n) {
        return null;
    }

    @Override
    public final View2 lookupEntry(TextString textString, boolean bl) {
        return Scene.lookupView(this, textString, bl);
    }

    @Override
    public final void onShow() {
        this.updater.reset();
        Scene.enter(this);
        switch (this.mode) {
        default: {
            break;
        }
        case 3: {
            if (this.response.status == 22) {
                new CardPopup().showVariant(this.response.path, 6, 1, null);
            }
            if (this.finishListener != null) {
                this.finishListener.fire(null);
            }
            break;
        }
        case 4: {
            if (this.retryListener == null) break;
            this.retryListener.fire(null);
        }
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        Object object;
        int n;
        if (this.sprites != null) {
            switch (this.sprites.page) {
            case 0: {
                object = (ImageItem)this.sprites.getChild(3);
                break;
            }
            default: {
                object = null;
                break;
            }
            case 3: {
                object = (ImageItem)this.sprites.getChild(7);
                canvas2.fillRect(this.x, this.y, this.baseY, this.screenHeight, -16777216);
            }
            }
            // Frame 5 fills login labels 4–5, and frame 10 fills register labels 8–10. Each
            // password label is built only from the password's length and '*', so the typed text
            // never reaches the screen.
            switch (((ImageItem)object).frame) {
            case 5: {
                ((Label)this.sprites.getChild(4)).text = this.accountName;
                ((Label)this.sprites.getChild(5)).text = new TextString().padLeftWith(this.password.length(), '*');
                break;
            }
            case 10: {
                ((Label)this.sprites.getChild(8)).text = this.registerName;
                ((Label)this.sprites.getChild(9)).text = new TextString().padLeftWith(this.registerPassword.length(), '*');
                ((Label)this.sprites.getChild(10)).text = new TextString().padLeftWith(this.registerConfirm.length(), '*');
            }
            }
            // Size flags are computed from the canvas dimensions on every frame, so the layout
            // follows resizes.
            n = Canvas2.computeFlags(this.canvasWidth, this.canvasHeight);
            this.sprites.x = (short)View2.getX(this);
            this.sprites.y = (short)View2.getY(this);
            this.sprites.size = n;
            this.sprites.draw(canvas2);
            Rect rect = null;
            // During the fade, the panel rect is redrawn as an animation of the current frame,
            // tinted by `fadeAlpha`.
            switch (this.mode) {
            default: {
                break;
            }
            case 14: 
            case 15: {
                switch (this.sprites.page) {
                default: {
                    break;
                }
                case 0: {
                    rect = this.sprites.getRect(3);
                    break;
                }
                case 3: {
                    rect = this.sprites.getRect(7);
                }
                }
                int n3 = Canvas2.withAlpha(-1, this.fadeAlpha);
                this.sprites.resources.drawAnimated(canvas2, ((ImageItem)object).frame, rect.x, rect.y, rect.width, rect.height, n3);
            }
            }
        }
        Scene.drawChildren(this, canvas2);
    }

    @Override
    public final void setListener(Event event) {
        View2.setListener(this, event);
    }

    @Override
    public final void attachListener(View2 view2, Event event) {
        Scene.attachListener(this, view2, event);
    }

    @Override
    public final void removeListener(View2 view2, Event event) {
        Scene.removeListener(this, view2, event);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        if (this.nextMode >= 0) {
            // Clearing `nextMode` makes each transition action run once. A case that writes
            // `nextMode` again takes effect on the following frame.
            this.mode = this.nextMode;
            this.nextMode = -1;
            switch (this.mode) {
            default: {
                break;
            }
            // Returning to idle hides the panel image that mode 14 made visible.
            case 0: {
                ImageItem imageItem = null;
                switch (this.sprites.page) {
                default: {
                    break;
                }
                case 0: {
                    imageItem = (ImageItem)this.sprites.getChild(3);
                    break;
                }
                case 3: {
                    imageItem = (ImageItem)this.sprites.getChild(7);
                }
                }
                imageItem.visible = false;
                break;
            }
            case 1: {
                // A fresh handler is made per request and points back at this screen. Its code 13
                // matches the handler's login branch.
                LoginResponseHandler handler = new LoginResponseHandler();
                handler.screen = this;
                gameState.mapNodes.prepare();
                gameState.mapNodes.accountApi.login(handler, 13, this.accountName, this.password);
                break;
            }
            case 3: {
                // Move the logged-in account to the front of the saved list, or add it there
                AccountStore accountStore = GameState2.getInstance().accountStore;
                String string = this.accountName.value;
                String string2 = this.password.value;
                int n = accountStore.accounts.size();
                Account account = null;
                int n2 = 0;
                // Stops at the first username match, so only that entry is updated and moved. For
                // example, a saved list [A, B, C] becomes [C, A, B] after logging in as C.
                while (n2 < n) {
                    Account account2 = (Account)accountStore.accounts.get(n2);
                    if (account2.username.value.equals(string)) {
                        account2.password.setValue(string2);
                        // Stores the current time in whole seconds since the epoch.
                        account2.kind = (int)(System.currentTimeMillis() / 1000L);
                        accountStore.accounts.removeAt(n2);
                        accountStore.accounts.insert(0, account2);
                        account = account2;
                        break;
                    }
                    ++n2;
                }
                if (account == null) {
                    Account account3 = new Account();
                    account3.setCredentials((int)(System.currentTimeMillis() / 1000L), new TextString(string), new TextString(string2));
                    accountStore.accounts.insert(0, account3);
                }
                accountStore.saveAccounts();
                // Status 22 shows `response.path` in a popup even though the login succeeded.
                if (this.response.status == 22) {
                    new CardPopup().showVariant(this.response.path, 6, 1, null);
                }
                if (this.finishListener != null) {
                    this.finishListener.fire(null);
                }
                break;
            }
            case 4: {
                if (this.retryListener != null) {
                    this.retryListener.fire(null);
                }
                break;
            }
            case 14: {
                ImageItem imageItem = null;
                switch (this.sprites.page) {
                default: {
                    break;
                }
                case 0: {
                    imageItem = (ImageItem)this.sprites.getChild(3);
                    break;
                }
                case 3: {
                    imageItem = (ImageItem)this.sprites.getChild(7);
                }
                }
                imageItem.visible = true;
                // The fade starts fully opaque; mode 14 then lowers the value each frame.
                this.fadeAlpha = 255;
                break;
            }
            case 15: {
                ImageItem imageItem = null;
                switch (this.sprites.page) {
                default: {
                    break;
                }
                case 0: {
                    imageItem = (ImageItem)this.sprites.getChild(3);
                    break;
                }
                case 3: {
                    imageItem = (ImageItem)this.sprites.getChild(7);
                    break;
                }
                }
                // Reached when the fade bottoms out: it swaps between login frame 5 and register
                // frame 10. Entering the register panel restores the toggles from the player's
                // stored sex.
                switch (imageItem.frame) {
                case 10: {
                    imageItem.frame = 5;
                    break;
                }
                case 5: {
                    imageItem.frame = 10;
                    this.applyToggles(gameState.playerData.sex);
                }
                }
                break;
            }
            case 7: {
                TextString textString = null;
                // A confirmation that differs from the password plays sound 13, shows the
                // looked-up message and returns to mode 0 without sending anything.
                if (!this.registerConfirm.equalsText(this.registerPassword)) {
                    textString = TextLookup.lookup(1161581);
                }
                if (textString != null) {
                    gameState.sound.playEffect(13);
                    new CardPopup().showVariant(textString, 6, 1, null);
                    this.nextMode = 0;
                    break;
                }
                LoginResponseHandler handler = new LoginResponseHandler();
                handler.screen = this;
                gameState.mapNodes.prepare();
                // Code 16 matches the handler's registration branch.
                gameState.mapNodes.accountApi.register(handler, this.registerName, this.registerPassword, this.toggleState, this.settings, 16);
            }
            }
        }
        // `n` stays -1 in modes 1 and 7, where no click is read while a request is pending.
        int n = -1;
        switch (this.mode) {
        default: {
            n = this.sprites.getState();
            break;
        }
        case 1: 
        case 7: {
            break;
        }
        }
        // While the layout is above the screen height and a drag is active, the view follows the
        // drag origin and the layout moves vertically by the drag delta. Otherwise its y is pulled
        // back through clamp.
        boolean bl = MathUtil.isBelow(this.sprites.y, this.screenHeight);
        if (bl ? InputState.isDragged() : bl) {
            View2.setX(this, InputState.getBaseX());
            View2.setY(this, InputState.getBaseY());
            Layout layout = this.sprites;
            layout.y = (short)(layout.y + InputState.getDeltaY());
        } else {
            int n2;
            if (this.sprites.y > 0) {
                this.sprites.y = (short)MathUtil.clamp(this.sprites.y, 0, Integer.MAX_VALUE, 1);
            } else if (this.sprites.y > this.screenHeight) {
                if (this.sprites.y + this.sprites.y < this.screenHeight) {
                    n2 = this.screenHeight - this.sprites.y;
                    this.sprites.y = (short)MathUtil.clamp(this.sprites.y, n2, Integer.MAX_VALUE, 1);
                }
            } else if (this.sprites.y != 0) {
                this.sprites.y = (short)MathUtil.clamp(this.sprites.y, 0, Integer.MAX_VALUE, 1);
            }
            // When the account list is open, the layout is moved by the list's measured height
            // minus the height of rect 15. For example, a list 200 high with a rect 150 high moves
            // it down by 50.
            if (this.overlay != null && this.baseY <= this.screenHeight) {
                Rect rect = this.sprites.getRect(15);
                AccountList accountList = this.overlay;
                accountList.list.measure();
                accountList.screenHeight = accountList.list.screenHeight;
                n2 = this.overlay.screenHeight - rect.height;
                Layout layout = this.sprites;
                layout.y = (short)(layout.y + n2);
                if (this.screenHeight > this.sprites.y) {
                    this.sprites.y = (short)this.screenHeight;
                }
            }
            switch (this.mode) {
            default: {
                break;
            }
            case 0: {
                // Click ids map to actions. Ids 4 and 5 edit the login name and password (modes 5
                // and 6), and ids 8, 9 and 10 edit the register fields (modes 11–13). Ids 11 and
                // 12 set the toggles. Ids 6 and 53 start the panel fade, 52 logs in, 54 registers
                // and 13 enters mode 4.
                if (InputState.isClicked()) {
                    switch (n) {
                    default: {
                        break;
                    }
                    case 4: {
                        TextInput.show(1, false, this.accountName);
                        this.nextMode = 5;
                        break;
                    }
                    case 5: {
                        // Password inputs open empty instead of showing the stored value, whereas
                        // name inputs open with the current text.
                        TextInput.show(1, true, new TextString());
                        this.nextMode = 6;
                        break;
                    }
                    case 6: {
                        gameState.sound.playEffect(0);
                        this.nextMode = 14;
                        break;
                    }
                    case 8: {
                        TextInput.show(1, false, this.registerName);
                        this.nextMode = 11;
                        break;
                    }
                    case 9: {
                        TextInput.show(1, true, new TextString());
                        this.nextMode = 12;
                        break;
                    }
                    case 10: {
                        TextInput.show(1, true, new TextString());
                        this.nextMode = 13;
                        break;
                    }
                    case 11: {
                        this.applyToggles(2);
                        break;
                    }
                    case 12: {
                        this.applyToggles(1);
                        break;
                    }
                    case 13: {
                        gameState.sound.playEffect(0);
                        this.nextMode = 4;
                        break;
                    }
                    case 52: {
                        gameState.sound.playEffect(0);
                        this.nextMode = 1;
                        break;
                    }
                    case 53: {
                        gameState.sound.playEffect(0);
                        this.nextMode = 14;
                        break;
                    }
                    case 54: {
                        gameState.sound.playEffect(0);
                        this.nextMode = 7;
                    }
                    }
                }
                break;
            }
            case 5: {
                // Each input mode polls `gameState.taskId`. On 8 it takes the trimmed text from
                // `gameState.parentScreen`; on 9 it leaves the field unchanged. Both reset taskId
                // to -1 and return to mode 0. Any other value keeps waiting.
                switch (gameState.taskId) {
                default: {
                    break;
                }
                case 8: {
                    this.accountName = ((TextString)gameState.parentScreen).trim();
                    gameState.taskId = -1;
                    this.nextMode = 0;
                    // Changing the account name discards the password typed for the previous name.
                    this.password = new TextString();
                    break;
                }
                case 9: {
                    gameState.taskId = -1;
                    this.nextMode = 0;
                }
                }
                break;
            }
            case 6: {
                switch (gameState.taskId) {
                default: {
                    break;
                }
                case 8: {
                    this.password = ((TextString)gameState.parentScreen).trim();
                    gameState.taskId = -1;
                    this.nextMode = 0;
                    break;
                }
                case 9: {
                    gameState.taskId = -1;
                    this.nextMode = 0;
                }
                }
                break;
            }
            case 11: {
                switch (gameState.taskId) {
                default: {
                    break;
                }
                case 8: {
                    this.registerName = ((TextString)gameState.parentScreen).trim();
                    gameState.taskId = -1;
                    this.nextMode = 0;
                    break;
                }
                case 9: {
                    gameState.taskId = -1;
                    this.nextMode = 0;
                }
                }
                break;
            }
            case 12: {
                switch (gameState.taskId) {
                default: {
                    break;
                }
                case 8: {
                    this.registerPassword = ((TextString)gameState.parentScreen).trim();
                    gameState.taskId = -1;
                    this.nextMode = 0;
                    break;
                }
                case 9: {
                    gameState.taskId = -1;
                    this.nextMode = 0;
                }
                }
                break;
            }
            case 13: {
                switch (gameState.taskId) {
                default: {
                    break;
                }
                case 8: {
                    this.registerConfirm = ((TextString)gameState.parentScreen).trim();
                    gameState.taskId = -1;
                    this.nextMode = 0;
                    break;
                }
                case 9: {
                    gameState.taskId = -1;
                    this.nextMode = 0;
                }
                }
                break;
            }
            case 14: {
                // Falling by 32 from 255 gives 223, 191 and so on down to 31, then -1, which is
                // pinned to 0 on the eighth frame. Mode 15 then climbs 32, 64 and on to 256,
                // pinned to 255 after eight frames, and returns to mode 0.
                this.fadeAlpha -= 32;
                if (this.fadeAlpha > 0) break;
                this.fadeAlpha = 0;
                this.nextMode = 15;
                break;
            }
            case 15: {
                this.fadeAlpha += 32;
                if (this.fadeAlpha < 255) break;
                this.fadeAlpha = 255;
                this.nextMode = 0;
            }
            }
        }
        switch (this.sprites.page) {
        default: {
            break;
        }
        // Keeps the account list overlay level with rect 15 on page 3, whatever the layout's
        // scroll position.
        case 3: {
            Rect rect = this.sprites.getRect(15);
            this.overlay.y = rect.y;
        }
        }
        Scene.finishUpdate(this);
    }

    @Override
    public final boolean isFinished() {
        return View2.isDone(this);
    }

    /**
     * Hands the parent a clip that moves this view from its current rectangle to a shifted one.
     * The target moves up by `screenHeight` when `baseY` exceeds `screenHeight`, and otherwise to
     * x = `baseY`.
     */
    public final void render() {
        Clip clip = new Clip();
        if (this.baseY > this.screenHeight) {
            int n = 0 - this.screenHeight;
            Clip.configure(clip, this, true, 6, this.x, this.y, this.baseY, this.screenHeight, this.x, n, this.baseY, this.screenHeight);
        } else {
            int n = this.baseY;
            Clip.configure(clip, this, true, 6, this.x, this.y, this.baseY, this.screenHeight, n, this.y, this.baseY, this.screenHeight);
        }
        parent.submit(this, clip);
    }
}
