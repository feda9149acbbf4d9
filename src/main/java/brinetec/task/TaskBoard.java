package brinetec.task;

import brinetec.base.Element;
import brinetec.mission.MissionEntry;
import brinetec.util.ObjectList;

/**
 * The task board the village draws its task hint from (GameState2.tasks). Answers post the
 * missions' states with post; refresh, called by the village each frame, takes them into list,
 * so a frame never sees a half-filled list.
 */
public final class TaskBoard extends Element {
    public final Rows list = new Rows();
    private final ObjectList pending = new ObjectList();
    private boolean changed;

    /** Sets the state of mission id for the next refresh. */
    public void post(int id, int state) {
        for (int i = 0, n = pending.size(); i < n; i++) {
            MissionEntry entry = (MissionEntry) pending.get(i);
            if (entry.id == id) {
                entry.state = state;
                changed = true;
                return;
            }
        }
        pending.add(new MissionEntry(id, state));
        changed = true;
    }

    public void refresh() {
        if (!changed) {
            return;
        }
        changed = false;
        list.items.clear();
        for (int i = 0, n = pending.size(); i < n; i++) {
            MissionEntry entry = (MissionEntry) pending.get(i);
            list.items.add(new MissionEntry(entry.id, entry.state));
        }
    }

    /** The rows shown, in the order they were posted. */
    public static final class Rows extends Element {
        public final ObjectList items = new ObjectList();

        public Object get(int index) {
            return items.get(index);
        }
    }
}
