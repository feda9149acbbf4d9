/*
 * Quest step that marks itself done, stores the listener as handler and adds an
 * AnimationLoadEffect with that listener as callback to the sub-layer of the effect's game state.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class NpcDialogTask extends QuestReward
{
	@Override
	public final TextString toText()
	{
		return null;
	}
	
	public NpcDialogTask()
	{
		this.type = 15;
	}
	
	@Override
	public final void apply(Listener listener)
	{
		this.done = true;
		this.handler = listener;
		AnimationLoadEffect effect = new AnimationLoadEffect();
		effect.callback = listener;
		effect.game.subLayer.addChild(effect, null);
	}
}
