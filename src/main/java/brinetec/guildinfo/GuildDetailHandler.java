/*
 * Handles two replies for OtherGuildForm. Code 7004 answers a join request and shows popups. Code
 * 7010 answers the guild info request: on status 0 it fills the title and labels, rebuilds and
 * sorts memberData, fills applicantData in tab order and sets which buttons show, reading
 * everything from Game.guilds.otherGuild. A failed 7010 closes the form and shows the error
 * message.
 */
package brinetec.guildinfo;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.guild.GuildInfo;
import brinetec.guild.ItemNames;
import brinetec.guild.JoinComparator;
import brinetec.guild.MemberDetail;
import brinetec.guild.OtherGuilds;
import brinetec.guildworld.GuildWorldSubscreen;
import brinetec.guildworld.GuildWorldTarget;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Scene;

// 공회 정보 및 가입 응답 처리
public final class GuildDetailHandler extends Action {

	public OtherGuildForm owner = (OtherGuildForm) GuildDetailHandler.nullElement;
	
	@Override
	public final void onStep (int n) {}
	
	@Override
	public final void onResponse (Response response) {
		switch (response.code) {
			case 7004 : { // 가입
				// Both checks run: status 0 shows the success text, and any non-empty path shows
				// as a second popup whatever the status.
				if (response.status == 0) {
					new CardPopup ().showVariant (ItemNames.itemName(1112438), 6, 1, null);
				}
				if (response.path.length() > 0) {
					new CardPopup ().showVariant (response.path, 6, 1, null);
				}
				break;
			}

			case 7010 : { // 공회 정보
				if (response.status == 0) {
					GuildInfo guild = owner.Game.guilds.otherGuild;
					
					{
						// titleText is the format loaded in buildLayout; tokens A to D become
						// guild level, user name, member count and member maximum.
						TextString text = owner.titleText;
						text = text.replaceAll (owner.Game.tokenA, TextString.ofInt(guild.guildLevel));
						text = text.replaceAll (owner.Game.tokenB, guild.userName);
						text = text.replaceAll (owner.Game.tokenC, TextString.ofInt(guild.memCount));
						text = text.replaceAll (owner.Game.tokenD, TextString.ofInt(guild.memMax));
						
						owner.rowList.text = text;
						owner.rowList.visible = true;
					}
					
					owner.infoLabel.text = guild.guildName;
					owner.infoLabel.visible = true;
					// 공회 이름
					owner.nameLabel.text = guild.guildName;
					
					// Join button appears only when the player's own guild id is 0.
					owner.firstButton.visible = MathUtil.isEqual (owner.Game.guilds.myGuild.guildId, 0);
					
					// 멤버 목록
					owner.memberData.clear ();
					// The list is refilled from memberMap's values, then sorted, so its order
					// comes only from JoinComparator.
					ObjectList list = owner.Game.guilds.otherGuild.memberMap.values ();
					owner.memberData.addAll (list);
		
					{
						JoinComparator comp = new JoinComparator ();
						Sorter.sort (owner.memberData, comp, true);
					}
					// 정렬 후 순번 기록
					for (int j = 0, size = owner.memberData.size (); j < size; j++) {
						MemberDetail member = (MemberDetail)owner.memberData.get (j);
						member.index = j;
					}
					
					// 공회 목록
					owner.applicantData.clear ();
					// applicantData is sized to tabNames and filled in tab order, so each guild's
					// index is its tab position, which GuildInfoForm uses for row backgrounds.
					int size = owner.Game.guilds.tabNames.size ();
					owner.applicantData.resize (size);
					// Every tab key must be in buildings; a missing one gives null, and g.index
					// then fails.
					for (int j = 0; j < size; j++) {
						TextString key = (TextString)owner.Game.guilds.tabNames.get (j);
						OtherGuilds g = (OtherGuilds)guild.buildings.get (key);
						owner.applicantData.set (j, g);
						g.index = j;
					}
	
					// Visible by default, then hidden if the GuildWorld subscreen's target already
					// has this guild's id; with no subscreen or no target it stays visible.
					owner.secondButton.visible = true;
					{
						TextString title = new TextString ("Subscreen_GuildWorld");
						GuildWorldSubscreen sub = (GuildWorldSubscreen)Scene.findChildIn (owner.Game.mainSceneLayer, title, true);
						if (sub != null) {
							GuildWorldTarget target = (GuildWorldTarget)sub.getTexture ();
							if (target != null) {
								owner.secondButton.visible = MathUtil.isNotEqual (target.worldId, guild.guildId);
							}
						}
					}
				} else {	// 실패하면 화면을 닫고 오류 표시
					owner.showSubForm();
					TextString title = owner.Game.texts.strings.errorTitle;
					new DialogWindow ().show (title, response.path, 3, null);
				}
				break;
			}
			default:
				break;
		}
	}
}
