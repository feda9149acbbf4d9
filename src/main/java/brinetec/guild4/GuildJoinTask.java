/*
 * Runs the confirmed item-paid join: action 12 calls owner.requestJoin with amount as the code,
 * and any other action does nothing.
 */
package brinetec.guild4;

import brinetec.base.Element;
import brinetec.view.Listener;

// 가입 확인 후 신청을 실행
public final class GuildJoinTask extends Listener {
	
	public GuildForm owner = (GuildForm) GuildJoinTask.nullElement;

	public int action;

	public int amount;
	
	@Override
	public final void onEvent (Element obj) {
		switch (action) {
			case 12: {
				owner.requestJoin (amount);
			} break;
			default:
				break;
		}
	}
}
