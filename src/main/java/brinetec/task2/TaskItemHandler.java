package brinetec.task2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class TaskItemHandler extends Action {
    public TaskScreen owner = (TaskScreen) TaskItemHandler.nullElement;

    public TaskItemHandler() {
    }

    @Override
    public final void onStep(int stepStatus)
    {
    }

    @Override
    public final void onResponse(Response response)
    {
        // Only 9708 (blacklist delete) refills the list from the reloaded blacklist; other codes leave it unchanged.
        // The owner's taskHandle must exist by then.
        switch (response.code) {

            case 9708:
            {
                this.owner.taskHandle.dataSource.clear();
                this.owner.taskHandle.dataSource.addAll(this.owner.game.composeState.blacklist.list);
                break;
            }
            default:
                break;

        }
    }
}
