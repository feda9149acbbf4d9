package brinetec.input;

import brinetec.config.GameState2;
import brinetec.location.InputDialogController;
import brinetec.util.TextString;

/**
 * Opens the system text input over the game. The answer comes back through
 * InputDialogController: result 8 with the text typed, or 9 when the input is dismissed.
 */
public final class TextInput {

	/** type picks the input kind; password hides what is typed; text is what the field shows. */
	public static void open(int type, boolean password, TextString text) {
		// The answer read as pendingAction is this input's, not an earlier one's.
		GameState2.getInstance().pendingAction = -1;
		new InputDialogController(type, password, text);
	}

	public static void show(int type, boolean password, TextString text) {
		open(type, password, text);
	}
}
