/*
 * Re-enters VipRewardAction.execute when a popup closes, which chains the rewards; only step 0
 * acts, and the link to the action is then dropped.
 */
package brinetec.vip;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class VipRewardCallback extends Listener
{
	public VipRewardAction action;
	public int step;

	@Override
	public void onComplete(Element completed)
	{
		int s = step;

		switch (s)
		{
		case 0:
			action.execute();
			action = null;
			break;
		default:
			break;
		}
	}
}
