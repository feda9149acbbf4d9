/*
 * Item listener for OtherGuildForm's member list. With actionCode 1 it asks an open GuildListForm
 * dialog to open its guild panel, closes OtherGuildForm, and broadcasts the chosen member's user
 * id with the player's server id; other codes do nothing.
 */
package brinetec.guildinfo;

import brinetec.base.Element;
import brinetec.guild.MemberDetail;
import brinetec.guildlist.GuildListScreen;
import brinetec.profile.MainScene;
import brinetec.util.TextString;
import brinetec.view.Listener;

// 멤버 항목 선택 처리
public final class GuildListHandler extends Listener {
	
	public int actionCode;
	
	public OtherGuildForm owner = (OtherGuildForm) GuildListHandler.nullElement;
	
	@Override
	public final void onEvent (Element obj) {
		switch (actionCode) {
			case 1: {
				{
					TextString title = new TextString ("GuildListForm");
					GuildListScreen p = (GuildListScreen)owner.Game.dialogLayer.findView(title, true);
					if (p != null) {
						p.openGuildPanel ();
					}
				}
				
				owner.showSubForm();
				
				// obj is cast to MemberDetail, so this listener only fits lists holding member
				// data.
				MemberDetail member = (MemberDetail)obj;
				
				MainScene.broadcastCityLevel (owner.Game.playerData.serverId, member.userId);
			} break;
			default:
				break;
		}
	}
}
