/*
 * Processes server replies for the owning VillageScene. Codes 10005 and 10006 read an integer
 * "code" field and show the server message when it is positive, while 10008 is handled without
 * checking any field.
 */
package brinetec.village18;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.mentor.MentorText;
import brinetec.model.ScreenModelC;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;

// Handles server replies to the village mentor requests
public final class VillageReplyHandler extends Action {
    public VillageScene owner = (VillageScene)nullElement;

    /**
     * Step callbacks are ignored.
     */
    @Override
    public final void onStep(int index) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10005:
                ScreenModelC screen = (ScreenModelC)response;
                // The single key object is reset with setValue before each lookup.
                TextString key = new TextString();
                key.setValue("code");
                int errorCode = screen.controller.getInt(key);
                // A negative code matches neither branch, so nothing is shown and the labels are
                // not refreshed.
                if (errorCode > 0) {
                    key.setValue("message");
                    TextString message = screen.controller.getString(key);
                    new CardPopup().showVariant(message, 6, 1, null);
                } else if (errorCode == 0) {
                    key.setValue("reward");
                    if (screen.controller.hasKey(key)) {
                        DataNode reward = screen.controller.getNode(key);
                        key.setValue("exp");
                        // Example: a reward of {"exp": "50"} puts "50" in place of placeholder0 in
                        // the mentor text template. Without a reward or exp no popup appears, but
                        // the labels still refresh.
                        if (reward.hasKey(key)) {
                            TextString exp = reward.getString(key);
                            TextString text = MentorText.getText(1269766);
                            TextString finalMsg = text.replaceAll(this.owner.Game.placeholder0, exp);
                            new CardPopup().showVariant(finalMsg, 6, 1, null);
                        }
                    }

                    this.owner.updateLabels();
                }
                break;
            case 10006:
                ScreenModelC resp2 = (ScreenModelC)response;
                TextString key2 = new TextString();
                key2.setValue("code");
                int code2 = resp2.controller.getInt(key2);
                if (code2 > 0) {
                    key2.setValue("message");
                    TextString msg2 = resp2.controller.getString(key2);
                    new CardPopup().showVariant(msg2, 6, 1, null);
                }

                // Both lists are cleared whatever the code, then the scene closes.
                this.owner.Game.mentor.mentorships.clear();
                this.owner.Game.mentor.mentorUsers.clear();
                this.owner.showPanel();
                break;
            case 10008:
                TextString successMsg = MentorText.getText(1269755);
                new CardPopup().showVariant(successMsg, 6, 1, null);
                // No code is checked here; the caches are dropped and the mission state refreshed
                // before the scene closes.
                this.owner.Game.mentor.mentorships.clear();
                this.owner.Game.mentor.mentorUsers.clear();
                this.owner.Game.missionState.refresh();
                this.owner.showPanel();
        }
    }
}
