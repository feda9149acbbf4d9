/*
 * Screen for entering a new nickname. setCallback loads layout 83, fades the scene in, and must
 * run before update or paint. update moves through state 0 (polls taps), state 1 (text input open,
 * waits on game.taskId) and state 2 (stores the name and closes). On submit, checkName validates
 * the name; an unchanged name brings up a confirmation dialog handled by NameEditCallback, and a
 * changed one sends an updateBaseInfo request answered through NameEditListener. The callback is
 * told only after a name has been saved.
 */
package brinetec.nickname;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.player.TextLookupOne;
import brinetec.input.TextInput;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 名称编辑场景
 */
public final class NameEditScene extends View2 {

    /**
     * Returns true only when validateCharset gives 0 and the name is not made up entirely of
     * digits; each rejection shows its own popup except for unknown charset codes. Since the digit
     * loop finds nothing to reject in an empty string, a length-0 name that passes the charset
     * check is still refused as all digits.
     */
    public static boolean checkName(TextString str) {
        boolean isValid;
        switch (GameState2.validateCharset(str)) {
            case -4:
                isValid = false;
                new CardPopup().showVariant(TextLookupOne.lookupText(1456203), 6, 1, null);
                break;
            case -3: {
                isValid = false;
                GameState2 global = GameState2.getInstance();
                // The message has global.placeholder0 replaced with 1 here, and with 12 in the -2
                // case below.
                new CardPopup().showVariant(TextLookupOne.lookupText(1456216).replaceAll(global.placeholder0,
                        TextString.ofInt(1)), 6, 1, null);
                break;
            }
            case -2: {
                isValid = false;
                GameState2 global = GameState2.getInstance();
                new CardPopup().showVariant(TextLookupOne.lookupText(1456209).replaceAll(global.placeholder0,
                        TextString.ofInt(12)), 6, 1, null);
                break;
            }
            case -1:
                isValid = false;
                new CardPopup().showVariant(TextLookupOne.lookupText(1456220), 6, 1, null);
                break;
            case 0:
                isValid = true;
                break;
            // Any other code is refused silently, with no popup.
            default:
                isValid = false;
                break;
        }
        if (isValid) {
            int len = str.length();
            // 检查是否全为数字
            boolean allDigits = true;
            // The loop stops at the first character outside '0'..'9', so "12a" leaves allDigits
            // false at i = 2, while "123" runs to the end and is rejected.
            for (int i = 0; i < len; i++) {
                char ch = str.charAt(i);
                if (ch < '0') {
                    allDigits = false;
                    break;
                } else if (ch > '9') {
                    allDigits = false;
                    break;
                }
            }
            if (allDigits) {
                new CardPopup().showVariant(TextLookupOne.lookupText(1456206), 6, 1, null);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public Layout pageData;
    public Listener callback;
    public Label nameBox;
    public Label hintBox;
    public GameState2 game = (GameState2) NameEditScene.nullElement;
    public Container uiState;
    public TextString newName;
    /**
     * Stays -1 until state 2 sets it to 1, so dispose notifies the callback only after a name was
     * stored; closing with item 44 does not notify.
     */
    public int pendingAction;

    public NameEditScene() {
        this.game = GameState2.getInstance();
        this.uiState = game.createContainer();
        this.newName = new TextString();
        this.pendingAction = -1;
    }

    private void closeWithFade() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    @Override
    public final Rect getChildRect(int i) {
        return pageData.getRect(i);
    }

    @Override
    public final View2 findView(TextString str, boolean z) {
        return null;
    }

    @Override
    public final void dispose() {
        uiState.clear();
        // callback is only invoked after a name has been saved.
        if (callback != null && pendingAction > 0) {
            callback.onResult(null);
        }
    }

    @Override
    public final void paint(Canvas2 graphics) {
        pageData.x = (short) View2.getScreenX(this);
        pageData.y = (short) View2.getScreenY(this);
        pageData.alpha = Canvas2.blend(alpha, parentAlpha);
        pageData.paint(graphics);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    public final void setCallback(Listener listener) {
        callback = listener;
        // Page 0 of layout 83 is sized to the scene; label 7 shows the name and label 5 is the
        // hint shown while it is empty.
        uiState.load(83, -1);
        pageData = uiState.getLayout(83);

        pageData.page = 0;
        pageData.width = (short) width;
        pageData.height = (short) height;

        nameBox = (Label) pageData.getItem(7);
        hintBox = (Label) pageData.getItem(5);

        Transition transition = new Transition();
        // Fades in from alpha 0 to 255 while the scene is shown at its full size.
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.show(this, transition, 0, 0, width, height);
    }

    @Override
    public final void update() {
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;

            switch (state) {
                case 0:
                    // An empty name shows the hint label in place of the name label.
                    if (GameState2.isEmpty(newName)) {
                        hintBox.visible = true;
                        nameBox.visible = false;
                        break;
                    } else {
                        hintBox.visible = false;
                        nameBox.visible = true;
                        nameBox.text = newName;
                        break;
                    }
                case 1:
                    // Opens text input prefilled with newName, and the result comes back as taskId
                    // 8 or 9 while in state 1.
                    TextInput.open(0, false, newName);
                    break;
                case 2:
                    // Setting pendingAction before closing is what makes dispose invoke the
                    // callback.
                    game.playerData.userName = (newName);
                    pendingAction = 1;
                    closeWithFade();
                    break;
                default:
                    break;
            }
        }
        switch (state) {
            case 0:
                int s = pageData.pollAction();
                switch (s) {
                    // Tapping either the name label or the hint opens text input.
                    case 5:
                    case 7:
                        nextState = 1;
                        break;
                    case 44:
                        game.sound.playEffect(0);
                        closeWithFade();
                        break;
                    case 52:
                        // checkName shows its own popup on failure, so nothing more is needed here
                        // when it fails.
                        if (checkName(newName)) {
                            game.sound.playEffect(0);
                            // An unchanged name sends no request, and the dialog's callback with
                            // action 0 leads to state 2 instead.
                            if (newName.equalsText(game.playerData.userName)) {
                                NameEditCallback callbackHandler = new NameEditCallback();
                                callbackHandler.scene = this;
                                callbackHandler.action = 0;
                                TextString title = TextLookupOne.lookupText(1456223);
                                TextString message = TextLookupOne.lookupText(1456217);
                                new DialogWindow().showWithCancel(title, message, 6, callbackHandler, null);
                            } else {
                                NameEditListener listener = new NameEditListener();
                                listener.scene = this;
                                TextString newNickname = newName;
                                GameState2 global = GameState2.getInstance();

                                TextString oneStr = new TextString("user");
                                TextString primaryCategory = new TextString("base");
                                TextString pathTn = new TextString("updateBaseInfo");
                                DataNode params = new DataNode();
                                // one key object is reused for every entry
                                TextString key = new TextString();
                                key.setValue("uName");
                                params.put(key, newNickname);
                                // The value of counter 9 is sent as "level", and playerData.hide
                                // goes as isHide 1 or 0.
                                int level = global.getCounter(9);
                                key.setValue("level");
                                params.put(key, level);
                                key.setValue("isHide");
                                params.put(key, global.playerData.hide ? 1 : 0);
                                GameState gameState = GameState.getInstance();
                                // Code 567 is the value NameEditListener switches on.
                                global.mapNodes.sendRequest(gameState.serverHost, oneStr, primaryCategory, pathTn, 567, params, false, true, true, listener);
                            }
                        }
                        game.sound.playEffect(0);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (game.taskId) {
                    case 8:
                        // taskId 8 carries the typed text in parentScreen; it is trimmed before
                        // use, so "  abc " becomes "abc".
                        newName = (TextString) game.parentScreen;
                        TextString trimStr = newName.trim();
                        newName = trimStr;
                        game.taskId = -1;
                        ((Button) pageData.getItem(52)).enabled = (checkName(newName));
                        nextState = 0;
                        break;
                    case 9:
                        // taskId 9 returns to state 0 without changing the previous name.
                        game.taskId = -1;
                        nextState = 0;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
