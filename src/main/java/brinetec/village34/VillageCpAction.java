/*
 * Confirmation listener that, for action 3, passes its preset amount to the screen's donate
 * method; any other action code does nothing.
 */
package brinetec.village34;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class VillageCpAction extends Listener {

	public VillageCpScreen screen = (VillageCpScreen) nullElement;
	public int amount, action;

	@Override
	public void handle(Element element) {
		switch(action) {
		case 3:
		{
			screen.donate(amount);
		}
		break;
		default:
		}
	}
}
