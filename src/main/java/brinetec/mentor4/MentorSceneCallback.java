/*
 * Listener given to MentorScene's agree requests; for mode 0 or 1 it deletes the owner's message
 * and saves the store on any result, including null.
 */
package brinetec.mentor4;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class MentorSceneCallback extends Listener {

	public int mode; // 0 = agreeAsM, 1 = agreeAsA
	public MentorScene owner = (MentorScene) nullElement;

	@Override
	public void onResult(Element result) {
		switch (mode) {

			case 0:
			case 1: // remove the answered message
				owner.game.personalMessageState.sysMessageStore.removeItem(owner.mentorInfo);
				owner.game.personalMessageState.sysMessageStore.saveItems();
				break;
		}
	}

	public void setOwner(MentorScene owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}
}
