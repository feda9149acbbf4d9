/*
 * Grants a queue of rewards one at a time, each with its own popup. execute takes the first
 * "type:value" string from reward.rewardList and removes it. It applies that entry's effect to
 * GameState2 or the player data, then opens a CardPopup with a new CommandCallback whose step is
 * 0. When the popup completes, the callback calls execute again on this task, and the chain ends
 * once the list is empty; listener, if set, then receives the RewardEntry with its list used up.
 * reward must be set before the first call, since it is read without a null check.
 */
package brinetec.grant;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.player.PlayerData;
import brinetec.reward2.RewardEntry;
import brinetec.view.Listener;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class CommandTask extends Element {

    /**
     * Holds the queued entries. execute removes them from rewardList as it goes, so this entry is
     * changed in place.
     */
    public RewardEntry reward;
    /**
     * Told once, after the last entry has been shown. It may be null, in which case the chain just
     * stops.
     */
    public Listener listener;

    public final void execute() {
        // Called at each step, including the final call when no entries remain.
        InputState.deactivate();
        boolean hasMore;
        // An empty list is the exit condition for the popup chain.
        if (reward.rewardList.size() > 0) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        if (hasMore) {
            // Take the next queued "type:value" entry and show its popup; the callback runs this again.
            CommandCallback callback = new CommandCallback();
            // The callback holds this task so the popup can resume it, and it drops that reference
            // after calling execute.
            callback.owner = this;
            callback.step = 0;
            RewardEntry entry = reward;
            GameState2 state = GameState2.getInstance();
            TextString rawEntry = (TextString) entry.rewardList.get(0);
            // Removing the entry before the popup opens means the next execute, started from the
            // callback, sees the following entry; without this the same entry would be granted
            // again each time.
            entry.rewardList.removeAt(0);
            // Each entry needs a value part after the ':', at index 1. The type text goes through
            // RewardEntry.parseRewardType to pick a case below.
            ObjectList parts = rawEntry.split(':');
            TextString rawType = (TextString) parts.get(0);
            int type = RewardEntry.parseRewardType(rawType);
            TextString valueStr = (TextString) parts.get(1);
            TextString msg;
            CardPopup popup;
            TextString token;
            switch (type) {
                case 0:
                    // For example, a value of "50" adds 50 to counter 0 and shows the text with
                    // placeholder0 replaced by "50". Cases 1 to 7 follow the same pattern with
                    // other counter indices, texts and popup styles.
                    state.addCounter(0, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922083)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playMove(msg, 1, callback);
                    break;
                case 1:
                    state.addCounter(3, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922068)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playHeal(msg, 1, callback);
                    break;
                case 2:
                    state.addCounter(6, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922077)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playSummon(msg, 1, callback);
                    break;
                case 3:
                    state.addCounter(2, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922010)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playSpecial(msg, 1, callback);
                    break;
                case 4:
                    state.addCounter(7, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922003)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 5:
                    state.addCounter(4, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922069)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playDefault(msg, callback);
                    break;
                case 6:
                    state.addCounter(8, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922134)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 7:
                    state.addCounter(5, valueStr.toInt());
                    msg = TextTable
                            .getTextByIndex(922025)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.playDiscard(msg, 1, callback);
                    break;
                case 8:
                    // The value is a key into buildingNameTable. The popup shows the name found
                    // there, and no counter changes.
                    int k = valueStr.toInt();
                    msg = TextTable.getTextByIndex(922060);
                    token = state.buildingNameTable.getName(k);
                    msg = msg.replaceAll(state.placeholder0, token);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 9:
                    msg = TextTable.getTextByIndex(922078);
                    // The value has the form "id,level". The first part picks a building name for
                    // placeholder1, and the second part, parsed to int and back to text, fills
                    // placeholder0.
                    ObjectList twoParts = valueStr.split(',');
                    int k1 = ((TextString) twoParts.get(0)).toInt();
                    token = state.buildingNameTable.getName(k1);
                    msg = msg.replaceAll(state.placeholder1, token);
                    TextString level = TextString.ofInt(((TextString) twoParts.get(1)).toInt());
                    msg = msg.replaceAll(state.placeholder0, level);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                // Only puts the value into the text; no counter is changed in this case.
                case 10:
                    msg = TextTable
                            .getTextByIndex(922057)
                            .replaceAll(state.placeholder0, valueStr);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 11:
                    int amount = valueStr.toInt();
                    msg = TextTable.getTextByIndex(922144);
                    token = state.buildingNameTable.getName(amount);
                    msg = msg.replaceAll(state.placeholder0, token);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 12:
                    msg = TextTable.getTextByIndex(922060);
                    // The first comma part picks the name for placeholder0, and the second part is
                    // appended unchanged after the substituted text.
                    ObjectList capacityParts = valueStr.split(',');
                    int point = ((TextString) capacityParts.get(0)).toInt();
                    token = state.buildingNameTable.getName(point);
                    msg = msg.replaceAll(state.placeholder0, token).append2((TextString) capacityParts.get(1));
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 13:
                    TextString part1 = TextTable.getTextByIndex(922060);
                    // Here placeholder0 gets a second table text instead of a value. A space and
                    // the building name for the first comma part are then appended, and any later
                    // comma parts are ignored.
                    token = TextTable.getTextByIndex(922049);
                    msg = part1.replaceAll(state.placeholder0, token).appendString(" ");
                    int target = ((TextString) valueStr.split(',').get(0)).toInt();
                    msg = msg.append2(state.buildingNameTable.getName(target));
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    break;
                case 14:
                    // The count is appended to the message. Unlike the counter cases, it is added
                    // straight to playerData.orange, after the popup is opened.
                    int count = valueStr.toInt();
                    TextString prefix = TextTable.getTextByIndex(922060);
                    TextString bonusName = TextTable.getTextByIndex(922147);
                    msg = prefix.replaceAll(state.placeholder0, bonusName);
                    msg = msg.appendInt(count);
                    popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, callback);
                    PlayerData player = state.playerData;
                    player.orange = player.orange + count;
                    break;
                default:
                    break;
            }
        } else if (listener != null) {
            // Reached only when the list is empty, whether on the first call or after the last
            // popup.
            listener.onComplete(reward);
        }
    }
}
