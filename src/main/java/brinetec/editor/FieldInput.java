/*
 * A listener that writes a received value, cast to TextString, into one of an EditorForm's fields
 * chosen by fieldIndex: 0 name, 1 description, 2 url; any other index does nothing.
 */
package brinetec.editor;

import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class FieldInput extends Listener {
    public EditorForm owner;
    public int fieldIndex;

    public FieldInput() {
        owner = (EditorForm) FieldInput.nullElement;
    }

    @Override
    public final void onValue(Element value) {
        switch (fieldIndex) {
            case 0:
                owner.nameField.text = (TextString) value;
                return;
            case 1:
                owner.descriptionField.text = (TextString) value;
                return;
            case 2:
                owner.urlField.text = (TextString) value;
                return;
        }
    }
}
