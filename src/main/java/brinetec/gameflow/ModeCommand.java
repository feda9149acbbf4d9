/*
 * Listener that, when it handles an element, sets the configured panel's nextState from mode: 0
 * gives 1, 1 gives 3, 2 gives 12, any other mode changes nothing.
 */
package brinetec.gameflow;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ModeCommand extends Listener {
	public VillageScene panel;
	public int mode;

	public ModeCommand() {
		// Panel starts as nullElement, so configure must run before handleElement.
		panel = (VillageScene)nullElement;
	}

	public final void configure(VillageScene panel, int mode) {
		this.panel = panel;
		this.mode = mode;
	}

	@Override
	public final void handleElement(Element element) {
		switch(mode) {
			case 0:
				panel.nextState = 1;
				break;
			case 1:
				panel.nextState = 3;
				break;
			case 2:
				panel.nextState = 12;
				break;
			default:
				break;
		}
	}
}
