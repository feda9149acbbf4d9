/*
 * A response handler for mentor and battle-report requests, switching on the response code. For
 * code 2015, status 0 replays the battle report, and any other status shows the response's path in
 * a card popup. For codes 10003 and 10007, a positive "code" field shows the server's "message"
 * text. Otherwise 10003 checks for new mentor users and reloads the mentor data, while 10007 shows
 * a dialog built from the profile's user name. Codes 9708 and 9709 rebuild the village view. The
 * listener must be set before any of the last four codes arrive, because each of them dereferences
 * it.
 */
package brinetec.scene5;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.fight.BattleInfoParser;
import brinetec.mentor.MentorText;
import brinetec.mentor.MentorUser;
import brinetec.player.TextLookupTwo;
import brinetec.protocol.DataResponse;
import brinetec.util.TextString;

public final class MentorPacketHandler extends Action {
    /**
     * Starts as nullElement; the constructor replaces it with the GameState2 singleton.
     */
    public GameState2 state = (GameState2) nullElement;
    /**
     * Never assigned here; whoever sends the request must set it.
     */
    public VillageScene listener = (VillageScene) nullElement;

    public MentorPacketHandler() {
        state = GameState2.getInstance();
    }

    @Override
    public final void onStep(int i) {
    }

    @Override
    public final void onResponse(Response resp) {
        switch (resp.code) {
            case 2015: {
                DataResponse response = (DataResponse) resp;
                switch (response.status) {
                    case 0: {
                        TextString key = new TextString("report");
                        DataNode node = response.data.getNode(key);
                        // Only status 0 reaches this branch; it parses the "report" node and
                        // dispatches it, and the return skips the error popup below.
                        BattleSimulator.dispatchBattleEvent(BattleInfoParser.parseBattleInfo(node, false), null, true);
                        return;
                    }
                }
                // Reached for every status other than 0.
                CardPopup card = new CardPopup();
                card.showVariant(response.path, 6, 1, null);
            }
            break;
            case 10003: {
                DataResponse user = (DataResponse)resp;
                // The same TextString serves as the key for every lookup in this case, so its
                // value is set just before each read.
                TextString key = new TextString();
                key.setValue("code");
                int code = user.data.getInt(key);

                if(code > 0) {
                    key.setValue("message");
                    TextString msg = user.data.getString(key);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, null);
                    return;
                }

                // The count of users already known is compared with the server's list length to
                // decide whether anyone was added.
                int size = listener.Game.mentor.mentorUsers.list.size();
                TextString msg = MentorText.getText(1269765);
                key.setValue("mentorUsers");
                boolean success = false;
                if (user.data.contains(key))
                {
                    DataArray array = user.data.getArray(key);
                    if (array != null)
                    {
                        int length = array.size();
                        // The check uses counts only. For example, with 2 known users and 3
                        // returned, the loop runs; with 2 returned, success stays false and the
                        // "no new user" text is shown.
                        if (length > size)
                        {
                            for (int i = 0; i < length; i++)
                            {
                                DataNode item = array.getNode(i);
                                // Reset on each item because the key last held "mentorUsers".
                                key.setValue("uId");
                                if (item.contains(key))
                                {
                                    TextString userString = item.getString(key);
                                    // The first item whose uId is not yet known supplies the name,
                                    // and the break stops the scan there.
                                    if (!listener.Game.mentor.mentorUsers.containsKey(userString))
                                    {
                                        MentorUser mentorUser = new MentorUser();
                                        mentorUser.load(item);

                                        // Only the first new mentor's name goes into the message
                                        // text.
                                        msg = msg.replaceAll(listener.Game.placeholder0, mentorUser.name);
                                        success = true;
                                        break;
                                    }
                                }
                            }
                            // more users than known ones counts as success even without a new name
                            success = true;
                        }
                    }
                }

                // Mentor data is merged only on success, so a failed check leaves the known list
                // unchanged.
                if (success) {
                    CardPopup popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, null);
                    listener.Game.mentor.parseMentorData(user.data, false);
                } else {
                    TextString noText = MentorText.getText(1269759);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(noText, 6, 1, null);
                }
            }
            break;
            case 10007: {
                DataResponse train = (DataResponse)resp;
                TextString key = new TextString();
                key.setValue("code");
                int code = train.data.getInt(key);

                if(code > 0) {
                    key.setValue("message");
                    TextString msg = train.data.getString(key);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, null);
                    return;
                }

                TextString mentorText = TextLookupTwo.lookupTextAlt(1456253);

                TextString text = TextLookupTwo.lookupTextAlt(1456241);
                // The viewed profile's user name replaces placeholder0 in the body text.
                TextString value = text.replaceAll(listener.Game.placeholder0, listener.Game.composeState.profile.userName);

                DialogWindow dialog = new DialogWindow();
                dialog.show(mentorText, value, 6, null);
            }
            break;
            case 9708:
                listener.buildVillageView();
                break;
            case 9709:
                listener.buildVillageView();
                break;
        }

    }
}
