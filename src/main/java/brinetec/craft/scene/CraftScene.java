/*
 * Runs a two-page login and register form on one layout as a frame-driven state machine. Callers,
 * input and network handlers set nextAction; update() moves it into action, runs that action's
 * one-time entry step, then, unless the page is being dragged, runs the current action's per-frame
 * work. Image child 3 marks the page: frame 5 shows nameA and a masked nameB, while frame 10 shows
 * itemId, masked materialId and targetId with the mode buttons. Page flips fade out and back in
 * through actions 14 and 15. Successful results end in startCraft(), which slides the scene off
 * the top.
 */
package brinetec.craft.scene;

import brinetec.anim.Clip;
import brinetec.craft.text.TextLookup;
import brinetec.village27.FriendApi;
import brinetec.input.TextInput;
import brinetec.model.ScreenModelC;
import brinetec.session.SessionFlush;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class CraftScene extends Scene {
    public Layout node;
    /**
     * Opacity of the page image during a flip, from 0 to 255; action 14 lowers it and action 15
     * raises it.
     */
    public int alpha;
    public ScreenModelC response;
    /**
     * 0 means no mode button is checked; the buttons set 1 or 2, and the value is sent with
     * register.
     */
    public int mode;
    /**
     * Argument for FriendApi.linkBpAccount in actions 0x13 and 0x14; set from a uid response or by
     * a CraftResultHandler.
     */
    public TextString pendingArg;
    public Container controller;
    public TextString nameA;
    public TextString nameB;
    public TextString itemId;
    public TextString materialId;
    public TextString targetId;
    public TextString confirmText;

    public CraftScene() {
        this.controller = game.createContainer();
        // nameA and nameB start from the craft session; a successful login writes the scene's
        // values back to it.
        this.nameA = game.craftSession.nameA;
        this.nameB = game.craftSession.nameB;
        this.itemId = new TextString();
        this.materialId = new TextString();
        this.targetId = new TextString();
        // confirmText starts from SessionFlush and is sent with every register request.
        this.confirmText = SessionFlush.getInstance().text;
    }

    // Checks one of the two mode buttons (0: neither)
    private void setCraftMode(int mode) {
        // Child 11 is the mode-2 button and child 12 the mode-1 button.
        Button buttonA = (Button)this.node.getChild(11);
        Button buttonB = (Button)this.node.getChild(12);
        switch (mode) {
        case 0: {
            buttonA.checked = false;
            buttonB.checked = false;
            break;
        }
        case 1: {
            buttonA.checked = false;
            buttonB.checked = true;
            break;
        }
        case 2: {
            buttonA.checked = true;
            buttonB.checked = false;
            break;
        }
        default: break;
        }
        // Any other mode leaves both buttons as they were but is still stored.
        this.mode = (byte)mode;
    }

    private void showHint() {
        Clip t = new Clip();
        // Slides the scene from its current position straight up by one screen height (y moves to
        // -320 on a 320-high screen) and hands the clip to the parent.
        int y1 = 0 - this.screenHeight;
        Clip.init(t, this, true, 6, x, y, screenWidth, screenHeight, x, y1, screenWidth, screenHeight);
        parent.startTransition(this, t);
    }

    @Override
    public final Rect getCell(int index) { return null; }

    @Override
    public final View2 findView(TextString name, boolean recurse) {
        return Scene.findView(this, name, recurse);
    }

    @Override
    public final void dismiss() {
        this.controller.clear();
        Scene.release(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // While node is null, only the scene itself is drawn.
        if (this.node != null) {
            ImageItem image = (ImageItem)this.node.getChild(3);
            int state = image.frame;
            switch (state) {
            case 5: {
                Label label1 = (Label)this.node.getChild(4);
                label1.text = nameA;
                Label label2 = (Label)this.node.getChild(5);
                TextString padded = new TextString();
                // The second field is shown as one '*' per character, so a 5-character nameB
                // appears as five asterisks.
                int len = nameB.length();
                padded = padded.padLeftWith(len, '*');
                label2.text = padded;
                Label label3 = (Label)this.node.getChild(16);
                TextString hint = TextLookup.lookup(1161582);
                label3.text = hint;
                break;
            }
            case 10: {
                Label label1 = (Label)this.node.getChild(8);
                label1.text = itemId;
                Label label2 = (Label)this.node.getChild(9);
                TextString padded = new TextString();
                // Page 10 masks both materialId and targetId the same way and shows itemId in
                // plain text.
                int len = materialId.length();
                padded = padded.padLeftWith(len, '*');
                label2.text = padded;
                Label label3 = (Label)this.node.getChild(0xa);
                padded = new TextString();
                len = targetId.length();
                padded = padded.padLeftWith(len, '*');
                label3.text = padded;
                Label label4 = (Label)this.node.getChild(0x11);
                TextString hint = TextLookup.lookup(1161591);
                label4.text = hint;
                break;
            }
            default: break;
            }
            int flags = Canvas2.layoutFlags(this.viewportWidth, this.viewportHeight);
            this.node.x = (short)View2.getX(this);
            this.node.y = (short)View2.getY(this);
            this.node.size = flags;
            this.node.draw(canvas);
            // During a flip, the image frame is drawn by hand with alpha over rect 3, because
            // action 14 hides the image widget itself.
            int action = this.action;
            switch (action) {
            case 14:
            case 15: {
                Rect nodeRect = this.node.getRect(3);
                int blended = Canvas2.applyAlpha(-1, this.alpha);
                this.node.resources.drawFrame(canvas, image.frame, nodeRect.x, nodeRect.y, nodeRect.width, nodeRect.height, blended);
                break;
            }
            default: break;
            }
        }
        Scene.drawScene(this, canvas);
    }

    @Override
    public final void handleInput(Event event) {
        View2.handleInput(this, event);
    }

    @Override
    public final void dispatch(View2 node, Event event) {
        Scene.dispatch(this, node, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A new action is taken only when nextAction is 0 or more. Resetting it to -1 makes each
        // entry step run once, unless that step sets nextAction again.
        int action = this.nextAction;
        if (action >= 0) {
            this.action = action;
            this.nextAction = -1;
            action = this.action;
            switch (action) {
            case 0: {
                // Returning to the input state shows the image widget again after a flip.
                ImageItem image = (ImageItem)this.node.getChild(3);
                image.visible = true;
                break;
            }
            case 1: {
                CraftResponseHandler handler = new CraftResponseHandler();
                handler.scene = this;
                game.mapNodes.prepare();
                // Login with nameA and nameB under request code 0xd.
                game.mapNodes.accountApi.login(handler, 0xd, nameA, nameB);
                break;
            }
            case 3: {
                // Forwards straight to 0x13 on the next frame.
                this.nextAction = 0x13;
                break;
            }
            case 4: {
                this.showHint();
                break;
            }
            case 7: {
                TextString msg = null;
                int mode = this.mode;
                if (mode <= 0) {
                    msg = TextLookup.lookup(1161565);
                } else {
                    // Here, as in 0x10, targetId has to equal materialId. Mode 0 always fails the
                    // check.
                    TextString target = this.targetId;
                    boolean agreed = target.equalsText(materialId);
                    if (!agreed)
                        msg = TextLookup.lookup(1161565);
                }
                if (msg != null) {
                    game.sound.playEffect(13);
                    CardPopup pop = new CardPopup();
                    pop.showVariant(msg, 6, 1, null);
                    this.nextAction = 0;
                } else {
                    CraftResponseHandler handler = new CraftResponseHandler();
                    handler.scene = this;
                    game.mapNodes.prepare();
                    mode = this.mode;
                    TextString confirm = this.confirmText;
                    // Register under code 0x10 after mapNodes.prepare(); action 0x10 below sends
                    // the same data under code 0x12 without calling prepare().
                    game.mapNodes.accountApi.register(handler, this.itemId, materialId, mode, confirm, 0x10);
                }
                break;
            }
            case 14: {
                ImageItem image = (ImageItem)this.node.getChild(3);
                image.visible = false;
                // The fade-out always starts from full opacity.
                this.alpha = 255;
                break;
            }
            case 15: {
                ImageItem image = (ImageItem)this.node.getChild(3);
                // Runs when the fade-out ends and swaps the page; arriving at frame 10 restores
                // the mode buttons from craftSession.craftMode.
                int state = image.frame;
                switch (state) {
                case 5: {
                    image.frame = 10;
                    this.setCraftMode(game.craftSession.craftMode);
                    break;
                }
                case 10: {
                    image.frame = 5;
                    break;
                }
                default: break;
                }
                break;
            }
            case 0x10: {
                TextString msg = null;
                int mode = this.mode;
                // The same check as action 7. On failure it returns to the input state.
                if (mode > 0) {
                    TextString target = this.targetId;
                    boolean agreed = target.equalsText(materialId);
                    if (!agreed)
                        msg = TextLookup.lookup(1161565);
                } else {
                    msg = TextLookup.lookup(1161565);
                }
                if (msg != null) {
                    game.sound.playEffect(13);
                    CardPopup pop = new CardPopup();
                    pop.showVariant(msg, 6, 1, null);
                    this.nextAction = 0;
                } else {
                    CraftResponseHandler handler = new CraftResponseHandler();
                    handler.scene = this;
                    mode = this.mode;
                    TextString confirm = this.confirmText;
                    game.mapNodes.accountApi.register(handler, this.itemId, materialId, mode, confirm, 0x12);
                }
                break;
            }
            case 0x11: {
                this.nextAction = 0x13;
                break;
            }
            case 0x12: {
                CraftResponseHandler handler = new CraftResponseHandler();
                handler.scene = this;
                game.mapNodes.prepare();
                // Login again, this time under code 0x11, which CraftResponseHandler handles.
                game.mapNodes.accountApi.login(handler, 0x11, nameA, nameB);
                break;
            }
            case 0x13: {
                int flags = game.playerData.playerFlags;
                CraftResponseHandler handler = new CraftResponseHandler();
                handler.scene = this;
                TextString arg = this.pendingArg;
                // Links with mode 0 here; action 0x14 below passes mode 1.
                FriendApi.linkBpAccount(handler, 0, arg);
                break;
            }
            case 0x14: {
                int flags = game.playerData.playerFlags;
                CraftResponseHandler handler = new CraftResponseHandler();
                handler.scene = this;
                TextString arg = this.pendingArg;
                FriendApi.linkBpAccount(handler, 1, arg);
                break;
            }
            default: break;
            }
        }
        action = this.action;
        int state;
        // While action 1, 7, 0x13 (19) or 0x14 (20) is current, state is -1, so layout presses are
        // ignored until a result moves the scene on.
        switch (action) {
        case 1:
        case 7: {
            state = -1;
            break;
        }
        case 19: {
            state = -1;
            break;
        }
        case 20: {
            state = -1;
            break;
        }
        default: {
            state = this.node.currentState();
            break;
        }
        }
        int nodeHeight = this.node.height;
        // Drag scrolling applies only when MathUtil.isBeyond holds for the page and screen heights
        // and a drag is in progress.
        boolean needsScroll = MathUtil.isBeyond(nodeHeight, screenHeight);
        if (needsScroll) {
            needsScroll = InputState.isDragged();
        }
        if (needsScroll) {
            int baseX = InputState.getBaseX();
            int baseY = InputState.getBaseY();
            // The scene stays pinned at the input base point while the node alone follows the drag
            // by the vertical delta.
            View2.setX(this, baseX);
            View2.setY(this, baseY);
            int dy = InputState.getDeltaY();
            short ny = this.node.y;
            ny += dy;
            this.node.y = ny;
        } else {
            // With no drag, the page eases back. A page pulled below the top returns to y 0. A
            // taller page whose bottom sits above the screen bottom returns to screenHeight -
            // height: height 400 on a 320 screen at y -100 has bottom 300, so it moves to -80. A
            // shorter page returns to 0.
            short ny = this.node.y;
            if (ny > 0) {
                ny = this.node.y;
                int result = MathUtil.approach(ny, 0, 0x7fffffff, 1);
                this.node.y = (short)result;
            } else {
                nodeHeight = this.node.height;
                if (nodeHeight > screenHeight) {
                    int bottom = this.node.y;
                    int height = this.node.height;
                    bottom += height;
                    if (bottom < screenHeight) {
                        int minY = screenHeight - height;
                        ny = this.node.y;
                        int result = MathUtil.approach(ny, minY, 0x7fffffff, 1);
                        this.node.y = (short)result;
                    }
                } else if (this.node.y != 0) {
                    ny = this.node.y;
                    int result = MathUtil.approach(ny, 0, 0x7fffffff, 1);
                    this.node.y = (short)result;
                }
            }
            // The per-action work below is skipped on drag frames, so clicks, text-input polling
            // and fades all pause while dragging.
            action = this.action;
            switch (action) {
            case 0: {
                // In state 0, input is acted on only on a click frame; the layout state then
                // chooses the field, button or next action.
                boolean clicked = InputState.isClicked();
                if (!clicked)
                    break;
                int input = state;
                switch (input) {
                case 4: {
                    // States 4 and 8 open the text input with the field's current text. States 5,
                    // 9 and 10 open it with true and an empty default. Each then waits in action
                    // 5, 6, 11, 12 or 13 for the result.
                    TextInput.show(1, false, nameA);
                    this.nextAction = 5;
                    break;
                }
                case 5: {
                    TextString defaultVal = new TextString();
                    TextInput.show(1, true, defaultVal);
                    this.nextAction = 6;
                    break;
                }
                case 6: {
                    game.sound.playEffect(0);
                    // States 6 and 53 both start a page flip through action 14.
                    this.nextAction = 0xe;
                    break;
                }
                case 8: {
                    TextString current = this.itemId;
                    TextInput.show(1, false, current);
                    this.nextAction = 0xb;
                    break;
                }
                case 9: {
                    TextString defaultVal = new TextString();
                    TextInput.show(1, true, defaultVal);
                    this.nextAction = 0xc;
                    break;
                }
                case 10: {
                    TextString defaultVal = new TextString();
                    TextInput.show(1, true, defaultVal);
                    this.nextAction = 0xd;
                    break;
                }
                case 11: {
                    this.setCraftMode(2);
                    break;
                }
                case 12: {
                    this.setCraftMode(1);
                    break;
                }
                case 13: {
                    game.sound.playEffect(0);
                    // State 13 leaves through showHint() in action 4.
                    this.nextAction = 4;
                    break;
                }
                case 52: {
                    game.sound.playEffect(0);
                    this.nextAction = 0x12;
                    break;
                }
                case 53: {
                    game.sound.playEffect(0);
                    this.nextAction = 0xe;
                    break;
                }
                case 54: {
                    game.sound.playEffect(0);
                    this.nextAction = 0x10;
                    break;
                }
                default: break;
                }
                break;
            }
            case 5: {
                // Waits for the text input. pendingResult 8 takes the trimmed pendingValue and
                // returns to 0; 9 discards it and returns to 0; any other value keeps waiting.
                // pendingResult is set to -1 in both handled cases so a result is used only once.
                int code = game.pendingResult;
                int evtA = 8;
                if (code == evtA) {
                    TextString defaultVal = game.pendingValue;
                    defaultVal = defaultVal.trim();
                    nameA = defaultVal;
                    evtA = -1;
                    game.pendingResult = evtA;
                    this.nextAction = 0;
                    // A new nameA clears nameB, so a changed first field never keeps the old
                    // second one.
                    nameB = new TextString();
                    break;
                }
                evtA = 9;
                if (code != evtA)
                    break;
                evtA = -1;
                game.pendingResult = evtA;
                this.nextAction = 0;
                break;
            }
            case 6: {
                // Actions 6, 11, 12 and 13 repeat this handling for nameB, itemId, materialId and
                // targetId without clearing any other field.
                int code = game.pendingResult;
                int evtA = 8;
                if (code == evtA) {
                    TextString defaultVal = game.pendingValue;
                    defaultVal = defaultVal.trim();
                    nameB = defaultVal;
                    evtA = -1;
                    game.pendingResult = evtA;
                    this.nextAction = 0;
                    break;
                }
                evtA = 9;
                if (code != evtA)
                    break;
                evtA = -1;
                game.pendingResult = evtA;
                this.nextAction = 0;
                break;
            }
            case 11: {
                int code = game.pendingResult;
                int evtA = 8;
                if (code == evtA) {
                    TextString defaultVal = game.pendingValue;
                    defaultVal = defaultVal.trim();
                    itemId = defaultVal;
                    evtA = -1;
                    game.pendingResult = evtA;
                    this.nextAction = 0;
                    break;
                }
                evtA = 9;
                if (code != evtA)
                    break;
                evtA = -1;
                game.pendingResult = evtA;
                this.nextAction = 0;
                break;
            }
            case 12: {
                int code = game.pendingResult;
                int evtA = 8;
                if (code == evtA) {
                    TextString defaultVal = game.pendingValue;
                    defaultVal = defaultVal.trim();
                    materialId = defaultVal;
                    evtA = -1;
                    game.pendingResult = evtA;
                    this.nextAction = 0;
                    break;
                }
                evtA = 9;
                if (code != evtA)
                    break;
                evtA = -1;
                game.pendingResult = evtA;
                this.nextAction = 0;
                break;
            }
            case 13: {
                int code = game.pendingResult;
                int evtA = 8;
                if (code == evtA) {
                    TextString defaultVal = game.pendingValue;
                    defaultVal = defaultVal.trim();
                    targetId = defaultVal;
                    evtA = -1;
                    game.pendingResult = evtA;
                    this.nextAction = 0;
                    break;
                }
                evtA = 9;
                if (code != evtA)
                    break;
                evtA = -1;
                game.pendingResult = evtA;
                this.nextAction = 0;
                break;
            }
            case 14: {
                // Fade-out in steps of 32: counting from the entry frame, 255 reaches -1 on the
                // eighth step, is clamped to 0, and action 15 follows.
                this.alpha -= 32;
                if (this.alpha > 0)
                    break;
                this.alpha = 0;
                this.nextAction = 15;
                break;
            }
            case 15: {
                // Fade-in: 0 reaches 256 on the eighth step, is clamped to 255, and the scene
                // returns to input state 0.
                this.alpha += 32;
                if (this.alpha < 255)
                    break;
                this.alpha = 255;
                this.nextAction = 0;
                break;
            }
            default: break;
            }
        }
        // A click on the page, or a press on one of its widgets, is the page's own: the village
        // beneath does not see it.
        if (state > 0 || this.node.touches().size() > 0) {
            InputState.deactivate();
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void dispatchLate(View2 node, Event event) {
        Scene.dispatchLate(this, node, event);
    }

    @Override
    public final boolean isActive() { return View2.isActive(this); }

    public final void startCraft() {
        // Sets the session's craft mode to 2 and reloads the session before showing the message
        // and sliding the scene away.
        game.craftSession.craftMode = 2;
        game.craftSession.reload();
        TextString msg = TextLookup.lookup(1161564);
        CardPopup pop = new CardPopup();
        pop.showVariant(msg, 6, 1, null);
        this.showHint();
    }
}
