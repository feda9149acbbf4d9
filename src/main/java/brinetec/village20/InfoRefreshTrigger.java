/*
 * Listener that makes its VillageInfoPanel rebuild its display while step is 0; callers set
 * infoView and step directly.
 */
package brinetec.village20;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class InfoRefreshTrigger extends Listener
{
	public VillageInfoPanel infoView;
	public int step;
	
	public InfoRefreshTrigger()
	{
		this.infoView = (VillageInfoPanel)InfoRefreshTrigger.nullElement;
	}

	@Override
	public final void handle(Element param)
	{
		var infoView = this.infoView;
		switch (step)
		{
		case 0:
			infoView.refreshState();
			break;
		}
	}
}
