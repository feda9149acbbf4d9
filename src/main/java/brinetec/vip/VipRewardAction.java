/*
 * Grants a VIP level's rewards one at a time. Each execute call takes the first string from the
 * level's vipRewards, removes it and applies it to the game state. It then opens a popup whose
 * VipRewardCallback calls execute again when the popup closes. Once the list is empty, next is
 * told, with the level. The list shrinks with each call.
 */
package brinetec.vip;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.reward2.RewardEntry;
import brinetec.view.Listener;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class VipRewardAction extends Element
{
	public VipLevelInfo level;
	public Listener next;

	public void execute()
	{
		InputState.disable();

		// The empty check comes first, so a level with no rewards goes straight to next, or does
		// nothing when next is null.
		if (level.vipRewards.size() > 0)
		{
			VipRewardCallback cb = new VipRewardCallback();
			cb.action = this;
			cb.step = 0;

			VipLevelInfo vipLevel = level;
			GameState2 gs = GameState2.getInstance();
			TextString reward = (TextString)vipLevel.vipRewards.get(0);
			// The head is removed before the popup opens, so the callback's next execute call sees
			// the following reward.
			vipLevel.vipRewards.removeAt(0);

			ObjectList parts = reward.split((char)58); // ':'

			TextString typeKey = (TextString)parts.get(0);
			int rewardType = RewardEntry.parseRewardType(typeKey);

			// A reward needs the form type:value; for "0:50" the type is 0 and valueStr is "50".
			TextString valueStr = (TextString)parts.get(1);
			TextString message = null;

			switch (rewardType)
			{
			// Types 0 to 7 add the parsed value to a game-state counter (type 0 to counter 0, 1 to
			// 3, 2 to 6, 3 to 2, 4 to 7, 5 to 4, 6 to 8, 7 to 5). They put the raw value text into
			// the message's first placeholder.
			case 0:
			{
				int v = valueStr.toInt();
				gs.addCounter(0, v);
				message = TextTable.getTextByIndex(922083);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playMove(message, 1, cb);
				break;
			}
			case 1:
			{
				int v = valueStr.toInt();
				gs.addCounter(3, v);
				message = TextTable.getTextByIndex(922068);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playHeal(message, 1, cb);
				break;
			}
			case 2:
			{
				int v = valueStr.toInt();
				gs.addCounter(6, v);
				message = TextTable.getTextByIndex(922077);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playSummon(message, 1, cb);
				break;
			}
			case 3:
			{
				int v = valueStr.toInt();
				gs.addCounter(2, v);
				message = TextTable.getTextByIndex(922010);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playSpecial(message, 1, cb);
				break;
			}
			case 4:
			{
				int v = valueStr.toInt();
				gs.addCounter(7, v);
				message = TextTable.getTextByIndex(922003);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, cb);
				break;
			}
			case 5:
			{
				int v = valueStr.toInt();
				gs.addCounter(4, v);
				message = TextTable.getTextByIndex(922069);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playDefault(message, cb);
				break;
			}
			case 6:
			{
				int v = valueStr.toInt();
				gs.addCounter(8, v);
				message = TextTable.getTextByIndex(922134);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, cb);
				break;
			}
			case 7:
			{
				int v = valueStr.toInt();
				gs.addCounter(5, v);
				message = TextTable.getTextByIndex(922025);
				message = message.replaceAll(gs.placeholder0, valueStr);
				CardPopup popup = new CardPopup();
				popup.playDiscard(message, 1, cb);
				break;
			}
			// Types 8 and 9 change no counter here; they only name a building in the message,
			// looked up by its id.
			case 8:
			{
				int v = valueStr.toInt();
				message = TextTable.getTextByIndex(922060);
				TextString buildingName = gs.buildingNameTable.getName(v);
				message = message.replaceAll(gs.placeholder0, buildingName);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, cb);
				break;
			}
			case 9:
			{
				message = TextTable.getTextByIndex(922078);
				// The value reads "id,count": the id picks the building name for the second
				// placeholder, and the count, parsed and turned back into text, fills the first.
				ObjectList buildingParts = valueStr.split((char)44); // ','
				TextString levelStr = (TextString)buildingParts.get(0);
				int v = levelStr.toInt();
				TextString buildingName = gs.buildingNameTable.getName(v);
				message = message.replaceAll(gs.placeholder1, buildingName);
				TextString countStr = (TextString)buildingParts.get(1);
				int count = countStr.toInt();
				countStr = TextString.ofInt(count);
				message = message.replaceAll(gs.placeholder0, countStr);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, cb);
				break;
			}
			default:
				break;
			}
		}
		else
		{
			if (next != null)
			{
				next.onComplete(level);
			}
		}
	}
}
