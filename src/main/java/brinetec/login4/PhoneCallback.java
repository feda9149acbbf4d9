/*
 * Receives the editor dialog's result for LoginPage; only step 0 has an effect, storing the
 * returned text in passwordField.
 */
package brinetec.login4;

import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class PhoneCallback extends Listener {
	public LoginPage owner;
	public int step;

	public PhoneCallback() {
		owner = (LoginPage) nullElement;
	}
	
	@Override
	public void onResult(Element elem) {
		switch (step) {
		case 0:
			owner.passwordField.text = (TextString) elem;
			break;
		default:
			break;
		}
	}
}
