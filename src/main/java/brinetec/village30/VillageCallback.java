/*
 * Passes slider changes to a village scene: with stepIndex 0 it stores the IntValue's number as
 * the owner's maxCount, and other steps ignore the value.
 */
package brinetec.village30;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.view.Listener;

public final class VillageCallback extends Listener
{
	public int stepIndex;
	public VillageScene owner;

	public VillageCallback()
	{
		this.owner = (VillageScene) VillageCallback.nullElement;
	}

	@Override
	public final void onChange(Element value)
	{
		switch (this.stepIndex)
		{
		case 0:
			IntValue numValue = (IntValue) value;
			this.owner.maxCount = numValue.value;
			break;
		default:
			break;
		}
	}
}
