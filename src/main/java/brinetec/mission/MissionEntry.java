package brinetec.mission;

import brinetec.base.Element;

/** One row of the task board (task.TaskBoard): the mission id and its state (1: open). */
public final class MissionEntry extends Element {
    public int id;
    public int state;

    public MissionEntry(int id, int state) {
        this.id = id;
        this.state = state;
    }
}
