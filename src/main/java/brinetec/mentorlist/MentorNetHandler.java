/*
 * Applies server replies for the mentor scene by switching on the request code each reply carries.
 * A 10001 reply looks for an apprentice not yet known locally. Replies 10004, 10006 and 10012 show
 * server errors or morality gains and update the shared game mentor data. Each branch steers the
 * scene through its needsRefresh flag, its nextState or a direct updateMentorPanel call, so the
 * scene field must be set before the request is sent.
 */
package brinetec.mentorlist;

import brinetec.ui.dialog.CardPopup;
import brinetec.mentor.MentorText;
import brinetec.mentor.MentorUser;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.protocol.DataResponse;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;

/**
 * 师徒相关网络请求的响应处理。
 */
public final class MentorNetHandler extends Action {
    /**
     * Scene whose state this handler changes; every non-empty branch dereferences it.
     */
    public MentorScene scene = (MentorScene) MentorNetHandler.nullElement;

    @Override
    public final void onStep(int code) {}

    @Override
    public final void onResponse(Response message) {
        switch (message.code) {
            case 10001: {
                DataResponse response = (DataResponse) message;
                TextString text = MentorText.getText(1269747);
                TextString key = new TextString();
                key.set("mentorUsers");
                // Stays 0 unless the loop finds an unseen uid; the labeled block lets the loop
                // jump past the default assignment below.
                int found;
                // 查找第一个尚未记录的新徒弟
                search: {
                    if (response.data.has(key)) {
                        DataArray users = response.data.getArray(key);
                        if (users != null) {
                            int count = users.size();
                            for (int i = 0; i < count; i++) {
                                DataNode user = users.get(i);
                                // The one key object is reused, so it is switched to "uId" only
                                // after the "mentorUsers" array has been read.
                                key.set("uId");
                                if (user.has(key)) {
                                    TextString uid = user.getString(key);
                                    // A uid already in mentorUsers is not new, so only the first
                                    // unseen user triggers the notice. With none new, the reply is
                                    // ignored and the scene's countdown keeps polling.
                                    if (!scene.game.mentor.mentorUsers.containsKey(uid)) {
                                        MentorUser mentorUser = new MentorUser();
                                        mentorUser.load(user);
                                        text = text.replaceAll(scene.game.placeholder0, mentorUser.name);
                                        found = 1;
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                    found = 0;
                }
                if (found != 0) {
                    new CardPopup().show(text, 6, 1, null);
                    // Merges the reply into the shared mentor data before state 1 runs;
                    // needsRefresh makes that state rebuild the list from it.
                    scene.game.mentor.parseMentorData(response.data, false);
                    scene.needsRefresh = true;
                    scene.nextState = 1;
                }
                break;
            }
            case 10002:
                // Moves the scene to the list state without forcing a list rebuild.
                scene.nextState = 1;
                break;
            case 10004: {
                DataResponse response = (DataResponse) message;
                TextString key = new TextString();
                key.set("code");
                // A positive code is a server rejection: its message is shown and the scene
                // returns to state 0 to refetch everything. Otherwise only the panel is redrawn.
                if (response.data.getInt(key) > 0) {
                    key.set("message");
                    TextString errorText = response.data.getString(key);
                    new CardPopup().show(errorText, 6, 1, null);
                    scene.needsRefresh = true;
                    scene.nextState = 0;
                    break;
                }
                scene.updateMentorPanel();
                break;
            }
            case 10006: {
                DataResponse response = (DataResponse) message;
                TextString key = new TextString();
                key.set("code");
                if (response.data.getInt(key) > 0) {
                    key.set("message");
                    TextString errorText = response.data.getString(key);
                    new CardPopup().show(errorText, 6, 1, null);
                }
                // This part runs whether or not the server reported an error above.
                key.set("user");
                if (response.data.has(key)) {
                    DataNode user = response.data.getNode(key);
                    if (user != null) {
                        key.set("deltaMM");
                        if (user.has(key)) {
                            int delta = user.getInt(key);
                            // deltaMM is added to the local total; for example 20 plus a delta of
                            // 5 leaves 25. The same delta is then shown in a popup.
                            scene.game.playerData.mentorMorality += delta;
                            TextString template = MentorText.getText(1269770);
                            TextString deltaText = TextString.ofInt(delta);
                            TextString notice = template.replaceAll(scene.game.placeholder0, deltaText);
                            new CardPopup().show(notice, 6, 1, null);
                        }
                    }
                }
                // Requires scene.mentor and its apprenticeUser to be non-null. Both keys are
                // removed from the local maps before the scene refetches in state 0.
                TextString entryId = TextString.ofInt(scene.mentor.id);
                TextString apprenticeUid = TextString.ofInt(scene.mentor.apprenticeUser.uid);
                scene.game.mentor.mentorships.removeKey(entryId);
                scene.game.mentor.mentorUsers.removeKey(apprenticeUid);
                scene.mentor.apprenticeUser = null;
                scene.needsRefresh = true;
                scene.nextState = 0;
                break;
            }
            case 10012: {
                DataResponse response = (DataResponse) message;
                TextString key = new TextString();
                key.set("levelLastMM");
                if (response.data.has(key)) {
                    int lastMM = response.data.getInt(key);
                    // Stored on the selected entry only; the panel redraw below picks it up
                    // without a refetch.
                    scene.mentor.levelLastMM = lastMM;
                }
                key.set("user");
                if (response.data.has(key)) {
                    DataNode user = response.data.getNode(key);
                    if (user != null) {
                        key.set("deltaMM");
                        if (user.has(key)) {
                            int delta = user.getInt(key);
                            scene.game.playerData.mentorMorality += delta;
                            TextString template = MentorText.getText(1269770);
                            TextString deltaText = TextString.ofInt(delta);
                            TextString notice = template.replaceAll(scene.game.placeholder0, deltaText);
                            new CardPopup().show(notice, 6, 1, null);
                        }
                    }
                }
                scene.updateMentorPanel();
                break;
            }
            default:
                break;
        }
    }
}
