/*
 * Callback that tells its ChatScene to show the selected tab's list when action is 0; other action
 * values do nothing.
 */
package brinetec.chatui;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ChatOpenHandler extends Listener
{
	public ChatScene scene;
	public int action;

	public ChatOpenHandler() {

		scene = (ChatScene)Element.nullElement;
	}
	
	
	@Override
	public void onCallback(Element data)
	{
		switch (action)
		{
		case 0:
			scene.openInput();
			break;
		}
	}
}
