/*
 * Acts as the dialog callback that continues CardScreen's submit: action 0 calls requestData on
 * the screen, and any other action does nothing.
 */
package brinetec.scodescreen;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class CardScreenTask extends Listener
{
    public int action;
    public CardScreen screen;
    
	public CardScreenTask() {
        this.screen = (CardScreen)CardScreenTask.nullElement;
	}
	
	@Override
	public void onAction(final Element data) {
        switch (this.action) {
            case 0: {
                this.screen.requestData();
                break;
            }
        }
	}
}
