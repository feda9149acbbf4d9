/*
 * Receives the reply to the change request that EditorForm sends and applies it to that form. A
 * reply with code 9900 and status 0 registers the submitted name, locks the pvp state and closes
 * the form; any other status shows the reply's path text and clears the two name fields. Other
 * codes are ignored.
 */
package brinetec.editor;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.userrole.ResourceLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class EventHandler extends Action {
    /**
     * Holds nullElement until EditorForm sets it, which it does before sending the request.
     */
    public EditorForm owner;

    public EventHandler() {
        owner = (EditorForm) EventHandler.nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 9900:
                if (response.status == 0) {
                    EditorForm editor = owner;
                    // Registers the submitted name text along with pvpState.hidden, then sets both
                    // locked and readOnly on pvpState.
                    GameState.getInstance().messageCenter.setUserRole(editor.nameField.text, editor.game.pvpState.hidden);
                    editor.game.pvpState.locked = true;
                    editor.game.pvpState.readOnly = true;
                    TextString msg = ResourceLookup.lookupString(1373004);
                    new CardPopup().showVariant(msg, 6, 1, null);
                    editor.showDialog();
                } else {
                    new CardPopup().showVariant(response.path, 6, 1, null);
                    // Clearing both fields means the value has to be typed twice again before the
                    // next submit, as the equality check in EditorForm requires.
                    owner.nameField.text = owner.game.emptyText;
                    owner.descriptionField.text = owner.game.emptyText;
                }
                break;
        }
    }
}
