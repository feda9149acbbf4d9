/*
 * Confirmation listener that, when its state is 1, sends the disengage request for the player's
 * active mentor entry, with a VillageReplyHandler bound to the owning scene to receive the reply.
 */
package brinetec.village18;

import brinetec.base.Element;
import brinetec.mentor.MentorEntry;
import brinetec.mentor2.MentorRequests;
import brinetec.view.Listener;

// Confirmation listener that sends the mentor request for the active entry
public final class MentorTask extends Listener {
    public int state;
    public VillageScene owner = (VillageScene)nullElement;

    @Override
    public final void onEvent(Element event) {
        // Any state but 1, including the default 0, makes the event a no-op.
        switch (this.state) {
            case 1:
                VillageReplyHandler handler = new VillageReplyHandler();
                handler.owner = this.owner;
                MentorEntry activeEntry = this.owner.Game.mentor.findActive(true);
                MentorRequests requests = this.owner.Game.mapNodes.mentorRequests;
                int entryId = activeEntry.id;
                MentorRequests.disengageMentor(handler, entryId);
        }
    }
}
