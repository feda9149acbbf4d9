/*
 * Reacts to a selection in the mentor village scene according to state. State 1 opens a
 * BattleScene and closes the panel scene. State 0 sends an apprenticeship request for the selected
 * MentorUser, with the reply going to a MentorResponseHandler bound to panel. Any other state does
 * nothing.
 */
package brinetec.village17;

import brinetec.mentor.MentorUser;
import brinetec.mentor2.MentorRequests;
import brinetec.mentorship.BattleScene;
import brinetec.base.Element;
import brinetec.view.Listener;

public final class VillageMentorAction extends Listener
{
	public VillageScene panel;
	public int state;
	
	public VillageMentorAction()
	{
	     // The target scene starts as the null placeholder; callers set it.
	     this.panel = (VillageScene)nullElement;
	}
	
	public final void onSelect(Element data)
	{
		switch(this.state)
		{
		case 1:
			BattleScene vs = new BattleScene();
			vs.open();
			this.panel.showMentorHint();
			break;
		case 0:
			// If findActive(true) finds an active mentor, the selection is ignored and no request
			// is sent.
			if ( this.panel.game.mentor.findActive( true) == null )
			    {
			      MentorUser scrollPane = (MentorUser)data;
			      MentorResponseHandler handler = new MentorResponseHandler();
			      handler.scene = this.panel;
			      MentorRequests requests = this.panel.game.mapNodes.mentorRequests;
			      MentorRequests.requestApprentice(handler, scrollPane.uid, scrollPane.serverId);
			    }
			break;
		}
	}
}
