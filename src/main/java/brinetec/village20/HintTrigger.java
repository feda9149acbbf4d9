/*
 * Close listener that fades out the VillageView it was given while its step is 0; setView stores
 * the view and resets step to 0.
 */
package brinetec.village20;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class HintTrigger extends Listener
{
	public VillageView view;
	public int step;
	
	public HintTrigger()
	{
		this.view = (VillageView)HintTrigger.nullElement;
	}
	
	public final void setView(VillageView view)
	{
		this.view = view;
		step = 0;
	}

	@Override
	public final void handle(Element param)
	{
		var view = this.view;
		switch (step)
		{
		case 0:
			view.showHint();
			break;
		}
	}
}
