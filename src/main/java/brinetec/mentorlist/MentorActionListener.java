/*
 * Handles taps from the mentor scene. Action 0 selects the tapped entry and redraws its panel.
 * Action 1 sends the release request for the selected entry, with a response handler bound to the
 * scene.
 */
package brinetec.mentorlist;

import brinetec.mentor.MentorEntry;
import brinetec.mentor2.MentorRequests;
import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.view.View2;

/**
 * 师徒界面的选择与确认回调：0 切换选中条目，1 确认解除徒弟。
 */
public final class MentorActionListener extends Listener {
    public int action;
    public MentorScene scene = (MentorScene) MentorActionListener.nullElement;

    @Override
    public final void trigger(Element data) {
        switch (action) {
            case 0: {
                MentorEntry entry = (MentorEntry) data;
                // The panel is redrawn only when the selection really changes.
                if (scene.mentor != entry) {
                    scene.mentor = entry;
                    scene.updateMentorPanel();
                }
                break;
            }
            case 1: {
                MentorNetHandler handler = new MentorNetHandler();
                handler.scene = scene;
                MentorRequests.disengageMentor(handler, scene.mentor.id);
                break;
            }
            default:
                break;
        }
    }

    public final void bind(View2 view, int action) {
        // The view must be a MentorScene, or this cast fails.
        scene = (MentorScene) view;
        this.action = action;
    }
}
