/*
 * A form scene that takes one value typed twice into two fields, a value chosen through a deck
 * editor and a keywords text, checks them and sends them in one change request. setListener must
 * run first: it opens layout 142 and binds the eight label fields that draw and update read. Each
 * update reads the layout's action and opens a text input or editor for the chosen field, noting
 * in pendingAction which field is waiting, and a later update with task 8 writes the typed text
 * back. Submitting checks the fields and hands an EventHandler to the request, whose reply may
 * close the form through showDialog.
 */
package brinetec.editor;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.deck.DeckEditorScene;
import brinetec.input.TextInput;
import brinetec.scoderequest.SCodeChangeRequest;
import brinetec.userrole.ResourceLookup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class EditorForm extends Scene {
    /**
     * Owns layout 142 once setListener opens it; release frees it along with the scene.
     */
    public Container session;
    /**
     * Null until setListener runs, so draw, update and getRect all need setListener to have been
     * called first.
     */
    public Layout form;
    public Label nameField;
    public Label descriptionField;
    public Label urlField;
    public Label keywordsField;
    public Label bodyField;
    public Label summaryField;
    public Label emailField;
    public Label phoneField;
    public Listener listener;
    /**
     * Which field the next task-8 text result goes to: 1 nameField, 2 descriptionField, 3
     * keywordsField; any other value drops the result.
     */
    public int pendingAction;

    public EditorForm() {
        session = game.createContainer();
    }

    // Checks the text rule by rule and shows a popup for the first rule it breaks.
    public static boolean validateInput(TextString text) {
        GameState2 gs = GameState2.getInstance();
        boolean valid = true;
        int len = text.length();
        // Only '0' to '9' and 'a' to 'z' pass, so an uppercase letter, space or symbol stops the
        // loop at the first one found; empty text passes this loop and is caught by the length
        // check.
        for (int i = 0; i < len; i++) {
            char c2 = text.charAt(i);
            boolean ok = c2 >= '0' && c2 <= '9';
            if (!ok && c2 >= 'a' && c2 <= 'z') {
                ok = true;
            }
            if (!ok) {
                TextString msg = ResourceLookup.lookupString(1372995);
                msg = msg.replaceAll(gs.placeholder0, TextString.ofInt(6));
                new CardPopup().showVariant(msg, 6, 1, null);
                valid = false;
                break;
            }
        }
        // Length must be 6 to 18 inclusive; each later check runs only while all earlier ones
        // passed, so at most one popup is shown.
        if (valid) {
            int len2 = text.length();
            if (len2 < 6) {
                TextString msg = ResourceLookup.lookupString(1372998);
                msg = msg.replaceAll(gs.placeholder0, TextString.ofInt(6));
                new CardPopup().showVariant(msg, 6, 1, null);
                valid = false;
            } else if (len2 > 18) {
                TextString msg = ResourceLookup.lookupString(1372997);
                msg = msg.replaceAll(gs.placeholder0, TextString.ofInt(18));
                new CardPopup().showVariant(msg, 6, 1, null);
                valid = false;
            }
        }
        if (valid) {
            int len3 = text.length();
            // charAt(0) has a character to read here because the length check already required at
            // least 6.
            char c3 = text.charAt(0);
            boolean monotone = true;
            // Rejects text made of one repeated character, such as "aaaaaa".
            for (int i = 1; i < len3; i++) {
                if (text.charAt(i) != c3) {
                    monotone = false;
                    break;
                }
            }
            if (monotone) {
                gs.sound.playEffect(13);
                TextString msg = ResourceLookup.lookupString(1373006);
                new CardPopup().showVariant(msg, 6, 1, null);
                valid = false;
            }
        }
        if (valid) {
            int len4 = text.length();
            char prev = text.charAt(0);
            boolean nonDecreasing = true;
            // nonDecreasing stays true only when each character is strictly greater than the one
            // before: "abcdef" and "acegik" are rejected, while "aabcde" passes because the equal
            // pair gives sign 0 and ends the loop.
            for (int i = 1; i < len4; i++) {
                char cur = text.charAt(i);
                if (MathUtil.sign(cur - prev) == 1) {
                    prev = cur;
                } else {
                    nonDecreasing = false;
                    break;
                }
            }
            if (nonDecreasing) {
                gs.sound.playEffect(13);
                TextString msg = ResourceLookup.lookupString(1373006);
                new CardPopup().showVariant(msg, 6, 1, null);
            }
            // Valid was true to get here, so a strictly increasing text returns false and any
            // other returns true; for "abc123", '1' is below 'c', sign is -1 and the result is
            // true.
            return !nonDecreasing;
        }
        return valid;
    }

    @Override
    public final Rect getRect(int side) {
        return form.getRect(side);
    }

    @Override
    public final View2 createView(TextString text, boolean node) {
        return Scene.createView(this, text, node);
    }

    @Override
    public final void release() {
        session.release();
        Scene.dispose(this);
        if (listener != null) listener.onValue(null);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is moved to wherever the view currently places this scene, on each draw.
        form.x = (short) View2.getX(this);
        form.y = (short) View2.getY(this);
        int flags = Canvas2.computeFlags(screenWidth, screenHeight);
        form.size = flags;
        // Each filled field disables a paired one: name turns off body, description summary, url
        // email and keywords phone; emptying the field turns its pair back on.
        if (nameField.text.length() > 0) {
            bodyField.enabled = false;
        } else {
            bodyField.enabled = true;
        }
        if (descriptionField.text.length() > 0) {
            summaryField.enabled = false;
        } else {
            summaryField.enabled = true;
        }
        if (urlField.text.length() > 0) {
            emailField.enabled = false;
        } else {
            emailField.enabled = true;
        }
        if (keywordsField.text.length() > 0) {
            phoneField.enabled = false;
        } else {
            phoneField.enabled = true;
        }
        // The layout is drawn before Scene.draw, so anything Scene.draw paints lands over it.
        form.draw(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void bindEvent(Event event) {
        View2.addEvent(this, event);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
        // Children are looked up by the same ids that update receives as actions (20, 55, 16, 14),
        // so changing an id here means changing it there too.
        session.open(142, -1);
        form = session.get(142);
        form.page = 2;
        form.setPosition(0, 0, savedWidth, savedHeight);
        nameField = (Label) form.getChild(20);
        descriptionField = (Label) form.getChild(55);
        urlField = (Label) form.getChild(16);
        keywordsField = (Label) form.getChild(14);
        bodyField = (Label) form.getChild(19);
        summaryField = (Label) form.getChild(54);
        emailField = (Label) form.getChild(15);
        phoneField = (Label) form.getChild(17);
        Transition trans = new Transition();
        // The opening transition runs from 0 to 255; showDialog sets up the reverse, 255 to 0.
        Transition.setup(trans, this, false, 6, 0, 255);
        View2.attach(this, trans, 0, 0, savedWidth, savedHeight);
    }

    @Override
    public final void handleEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Task 8 carries the text-input result in game.parentScreen; taskId is reset to -1 first
        // so the result is consumed only once.
        switch (game.taskId) {
            case 8:
                game.taskId = -1;
                TextString pv = ((TextString) game.parentScreen).trim();
                switch (pendingAction) {
                    case 1:
                        // Name and description are trimmed and lowercased, matching the
                        // lowercase-only rule of validateInput; keywords are only trimmed.
                        nameField.text = pv.toLowerCase();
                        break;
                    case 2:
                        descriptionField.text = pv.toLowerCase();
                        break;
                    case 3:
                        keywordsField.text = pv;
                        break;
                }
                break;
            // Task 9 is consumed without touching any field.
            case 9:
                game.taskId = -1;
                break;
        }
        switch (form.getAction()) {
            case 1:
                game.sound.playEffect(0);
                showDialog();
                break;
            case 6:
                game.sound.playEffect(0);
                boolean ok = true;
                // Both fields must hold the same text, for example "abc123" twice; only then is
                // the shared value run through validateInput.
                if (!nameField.text.equalsText(descriptionField.text)) {
                    TextString msg = ResourceLookup.lookupString(1373001);
                    new CardPopup().showVariant(msg, 6, 1, null);
                    ok = false;
                }
                if (ok) {
                    ok = validateInput(nameField.text);
                }
                // The url field, filled by the editor that action 16 opens, must not be empty.
                if (ok && urlField.text.length() <= 0) {
                    TextString msg = ResourceLookup.lookupString(1373002);
                    new CardPopup().showVariant(msg, 6, 1, null);
                    ok = false;
                }
                if (ok) {
                    // The handler keeps a reference back to this form so the reply can update its
                    // fields and close it.
                    EventHandler handler = new EventHandler();
                    handler.owner = this;
                    SCodeChangeRequest request = game.mapNodes.sCodeChangeRequest;
                    // Sends the name, url and keywords texts with game.emptyText as the first
                    // argument; the outcome arrives later in EventHandler.onResponse.
                    SCodeChangeRequest.sendSCodeChange(handler, game.emptyText, nameField.text, urlField.text, keywordsField.text);
                } else {
                    game.sound.playEffect(13);
                }
                break;
            case 14:
                game.sound.playEffect(0);
                // The target field is recorded before the input opens, because its text comes back
                // on a later update as task 8.
                pendingAction = 3;
                game.isInitialized = false;
                TextInput.open(0, false, keywordsField.text);
                break;
            case 16: {
                game.sound.playEffect(0);
                // fieldIndex 2 makes FieldInput write the editor's result into urlField.
                FieldInput handler = new FieldInput();
                handler.owner = this;
                handler.fieldIndex = 2;
                new DeckEditorScene().openEditor(ResourceLookup.lookupString(1372994), urlField.text, game.pvpState.columns, game.pvpState.rows, handler);
                break;
            }
            case 20:
                game.sound.playEffect(0);
                pendingAction = 1;
                game.isInitialized = false;
                TextInput.open(0, false, nameField.text);
                break;
            case 55:
                game.sound.playEffect(0);
                pendingAction = 2;
                game.isInitialized = false;
                TextInput.open(0, false, descriptionField.text);
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeEvent(View2 parent, Event event) {
        Scene.removeEvent(this, parent, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }

    /**
     * Hands this scene to its parent with a transition from 255 to 0, the reverse of the one in
     * setListener; used for action 1 and after a successful reply.
     */
    public final void showDialog() {
        Transition trans = new Transition();
        Transition.setup(trans, this, true, 6, 255, 0);
        parent.show(this, trans);
    }
}
