/*
 * Confirm-dialog listener: when action is 3, any chosen option calls owner.contribute(level);
 * every other action value does nothing.
 */
package brinetec.guild3;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class GuildConfirmAction extends Listener 
{
	public GuildPanel owner;
	public int action;
	public int level;
	
	public GuildConfirmAction() 
	{
		owner = (GuildPanel)nullElement;
	}
	
	@Override
	public final void onAction(Element option)
	{
		switch (action)
		{
		case 3: 
			owner.contribute(level);
			break;
		}
	}
}
