/*
 * Dialog listener that, once bound to a BattleScene with a code, queues that scene's state 0 when
 * its event fires; code 1 also drops its reference to the scene.
 */
package brinetec.battle10;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class SceneCallback extends Listener {
	public int code;
	public BattleScene owner = (BattleScene)nullElement;
	
	public final void bind(BattleScene owner,int code){
		this.owner = owner;
		this.code = code;
	}
	@Override
	public final void onEvent(Element element){
		switch(code){
			case 0: owner.nextState = 0; break;
			case 1: owner.nextState = 0; owner = null; break;
		}
	}
}
