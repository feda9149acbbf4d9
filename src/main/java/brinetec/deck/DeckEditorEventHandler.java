/*
 * Applies keypad presses to a DeckEditorScene's input, but only in mode 0. A non-negative key
 * appends its digit while the input is shorter than maxLength, -1 deletes the last character, and
 * -2 clears the input. DeckEditorScene.openEditor creates the handler, sets mode to 0 and sets
 * editor.
 */
package brinetec.deck;

import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.util.IntValue;
import brinetec.util.TextString;

public final class DeckEditorEventHandler extends Listener {
	
        /**
         *	The view that this is dialog is attached to
         */
        public DeckEditorScene editor;
        public int mode;
        
        public DeckEditorEventHandler() {
        	this.editor = (DeckEditorScene) DeckEditorEventHandler.nullElement;
		}

        public void onEvent(Element param) {
                switch(mode) {
                case 0:
                        // Each event carries an IntValue from the editor's keypad entry list; any
                        // other element type fails this cast.
                        IntValue v = (IntValue) param;
                        DeckEditorScene view = editor;
                        int key = v.value;
                        int cs = view.input.length();
                        if (key >= 0) {
                        	if (cs < view.maxLength) {
                        		view.input = view.input.appendInt(key);
                        	} else {
                        		// A full input rejects the key and plays a sound effect instead of
                        		// appending.
                        		view.gameState.sound.playEffect(13);
                        	}
                        } else {
                        	switch(key) {
                        	case -1:
                        		// Skips substring on an empty input; for example, "12" becomes
                        		// "1".
                        		if (cs > 0) {
                        			view.input = view.input.substring(0, cs - 1);
                        		}
                        		break;
                        	case -2:
                        		if (cs > 0) {
                        			view.input = new TextString();
                        		}
                        		break;
                        	}
                        }
                        break;
                }
        }
}
