/*
 * Handles server replies for a VillageScene's mentor search and apprenticeship requests. A search
 * reply (10000) is loaded into the scene's pendingQueue, and nextState is set so the scene's own
 * update shows the list. A "baishi" reply (10003) either shows the server's error message, or
 * loads the new mentor data, opens a BattleScene and closes the scene. scene must be set before
 * any reply arrives.
 */
package brinetec.village17;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.mentor.MentorText;
import brinetec.mentor.MentorUser;
import brinetec.mentorship.BattleScene;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class MentorResponseHandler extends Action
{
	/**
	 * Starts as the null placeholder; callers set it to their own scene.
	 */
	public VillageScene scene = (VillageScene)nullElement;
	@Override
	public void onResponse(Response transaction)
	{
		
		// Only codes 10000 and 10003 do anything; other codes fall through and are ignored.
		switch(transaction.code)
		{
		case 10000:
			ScreenModelC response = (ScreenModelC)transaction;
			// The queue is cleared first, so it holds only this reply's masters; a missing or
			// empty "Master" array leaves it empty.
			this.scene.pendingQueue.clear();
			int cnt;
			TextString responseRoot = new TextString();
			{
				responseRoot.setValue("Master");
				if(response.controller.has(responseRoot))
				{
					DataArray ar = response.controller.getArray(responseRoot);
					if(ar != null && (cnt = ar.size()) > 0)
					{
						for(int i = 0; i < cnt; i++)
						{
							DataNode ce = ar.getNode(i);
							MentorUser m = new MentorUser();
							m.load( ce);
							this.scene.pendingQueue.add( m);
						}
					}
				}
			}
			// The scene applies this on its next update(), which copies pendingQueue into the list
			// panel.
			this.scene.nextState = 1;
			return;
		case 10003:
			response = (ScreenModelC)transaction;
			{
				responseRoot = new TextString();
				responseRoot.setValue("code");
				// A positive "code" means the request was refused, and the server's "message" is
				// shown in a popup.
				if((cnt = response.controller.getInt(responseRoot)) > 0)
				{
					responseRoot.setValue("message");
					TextString message = response.controller.getString( responseRoot);
					CardPopup dialog = new CardPopup();
					dialog.showVariant(message, 6, 1, null);
				}
				else
				{
					// The count is read before parseMentorData below, so it reflects the mentors
					// known before this reply.
					int oldMentorNum = this.scene.game.mentor.mentorUsers.list.size();
					// find out the newly added mentor
					TextString msg = MentorText.getText(1269765);
					DataNode resNode = response.controller;
					responseRoot.setValue("mentorUsers");
					DataArray users;
					// The scan runs only when the reply lists more mentors than are known. For
					// example, with 2 known and 3 returned, it stops at the first "uId" not yet in
					// mentorUsers.
					if (resNode.has( responseRoot) && 
				  (users = resNode.getArray( responseRoot)) != null &&
				  	(cnt = users.size()) > oldMentorNum ){
				
						for(int ci = 0; ci < cnt; ci++)
						{
							DataNode user = users.getNode(ci);
							responseRoot.setValue("uId");
							if(user.has(responseRoot))
							{
								TextString uid = user.getString(responseRoot);
								if(!this.scene.game.mentor.mentorUsers.containsKey(uid))
								{
									MentorUser m = new MentorUser();
									m.load(user);
									msg.replaceAll(this.scene.game.placeholder0, m.name);
									break;
								}
							}
						}
						// cnt is reused as a flag: 1 if the mentor list grew, 0 otherwise.
						cnt = 1;
						}else{
							cnt = 0;
						}
				// The scan above runs before this call, so its containsKey checks compare against
				// the list as it was before this reply.
				this.scene.game.mentor.parseMentorData( response.controller, false);
				
				// If the list did not grow, text 1269759 is shown when there is no active mentor;
				// otherwise the flow continues as on success.
				if(cnt != 0){
					BattleScene vs = new BattleScene();
					vs.open();
					this.scene.showMentorHint();
				}else{
					if(this.scene.game.mentor.findActive( true) == null)
					{
					msg = MentorText.getText(1269759);
					CardPopup dialog = new CardPopup();
					dialog.showVariant( msg, 6, 1, null);
					}
					else{
						BattleScene vs = new BattleScene();
						vs.open();
						this.scene.showMentorHint();
					}
				}
				}
				}
		}
	}

	@Override
	public void onStep(int paramInt) {

	}

}
