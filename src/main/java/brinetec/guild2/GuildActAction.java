/*
 * Acts on a dialog or widget callback according to the action code passed to init. Code 1 reads an
 * IntValue choice, and code 2 sends the buy request. For code 1 with value 0, it checks whether
 * the player's uid is in the activity's user id list. If it is, it shows a cost notice or a buy
 * confirmation; if not, it sends an act7Partake request. Both requests hand their reply to a new
 * GuildResultHandler, which switches on request codes 7020 and 7021.
 */
package brinetec.guild2;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guild.ItemNames;
import brinetec.profile.MainScene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.IntValue;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class GuildActAction extends Listener {

	/**
	 * Starts as the cast nullElement, and code 1 reads screen.game, so init must run before a
	 * code-1 handle.
	 */
	public GuildSubscreen screen = (GuildSubscreen) nullElement;
	public int action;

	public void init(GuildSubscreen s, int a) {
		screen = s;
		action = a;
	}

	@Override
	public void handle(Element element) {
		// Action codes other than 1 and 2 do nothing.
		switch(action) {
		
		case 1: // partake
		{
			// The element must be an IntValue, or this cast throws.
			int value = ((IntValue)element).value;
			if (value == 0) {
				int number = screen.game.guilds.guildAct7.userIds.size();
				int num = 0;
				// Linear scan that stops at the first partaker entry matching the player's user
				// id.
				for (int i = 0; i < number; ++i) {
					IntValue partaker = (IntValue) screen.game.guilds.guildAct7.userIds.elementAt(i);
					if (partaker.value == screen.game.playerData.uid) {
						num = 1;
						break;
					}
				}

				if (num != 0) {
					// the own guild already takes part: offer to buy
					TextString title = screen.game.texts.common.noticeTitle;
					// When buyFb is greater than this first player attribute, only a plain notice
					// with no listener appears, so no buy can follow. Otherwise the confirm dialog
					// carries a code-2 action. For example, buyFb 50 with attribute 30 gives the
					// notice, while attribute 60 gives the confirmation.
					int minNum = screen.game.playerData.attributes.get(0);
					
					DialogWindow d = new DialogWindow();
					GuildActAction ac = new GuildActAction();
					ac.init(screen, 2);
					
					if (screen.game.guilds.sevenInfo.buyFb > minNum) {
						TextString buyMes = ItemNames.itemName(1112474);
						TextString text = 
							buyMes.replaceAll(
							screen.game.argToken1,
							TextString.ofInt(screen.game.guilds.sevenInfo.buyFb)); 
						d.show(title, text, 3, null);
					} else {
						TextString cur = ItemNames.itemName(1112497)
								.replaceAll(screen.game.argToken1,
								TextString.ofInt(screen.game.guilds.sevenInfo.buyFb));

						d.showWithCancel(title, cur, 3, ac, null);
					}
				} else {
					GuildResultHandler handler = new GuildResultHandler();

					GameState2 state = GameState2.getInstance();
					TextString module = new TextString("villagecp");
					TextString category = new TextString("guild");
					TextString command = new TextString("act7Partake");
					DataNode params = new DataNode();
					GameState network = GameState.getInstance();
					// Sends empty params under request code 7020, the code GuildResultHandler
					// matches for this reply.
					state.mapNodes.sendRequest(network.serverHost, module, category, command, 7020, params, true, true, true, handler);
				}
			} else {
				// A value of 1 falls through with no effect; only values above 1 are broadcast.
				if (value > 1) {
					MainScene.broadcastCityLevel(screen.game.playerData.serverId, value);
				}
			}
		}
		break;

		case 2: // buy
		{
			GuildResultHandler handler = new GuildResultHandler();
			GameState2 state = GameState2.getInstance();
			TextString module = new TextString("villagecp");
			TextString category = new TextString("guild");
			TextString command = new TextString("act7Buy");
			DataNode params = new DataNode();
			GameState network = GameState.getInstance();
			// Code 7021 marks the reply to the buy request in GuildResultHandler.
			state.mapNodes.sendRequest(network.serverHost, module, category, command, 7021, params, true, true, true, handler);

		}
		break;

		default:
			break;
		}
	}
	
}
