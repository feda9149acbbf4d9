/*
 * Listener that, for stepIndex 0, treats the result as a Reward and asks NameCardApi to delete its
 * itemId from the blacklist. A TaskItemHandler bound to the same TaskScreen receives the reply.
 * owner must be set before any result arrives.
 */
package brinetec.task2;

import brinetec.base.Element;
import brinetec.player.Reward;
import brinetec.view.Listener;
import brinetec.village27.NameCardApi;

public final class TaskCallback extends Listener {
    public TaskScreen owner = (TaskScreen) TaskCallback.nullElement;
    public int stepIndex;

    public TaskCallback()
    {

    }

    @Override
    public final void onResult(Element object)
    {
        switch(this.stepIndex) {
            case 0: {
                // TaskPage passes its node here, so the result must be a Reward.
                Reward item = (Reward) object;
                TaskItemHandler userInfoHandler = new TaskItemHandler();
                userInfoHandler.owner = owner;
                NameCardApi api = this.owner.game.nameCards.api;
                NameCardApi.deleteBlacklist(userInfoHandler, item.itemId);
                break;
            }
            default:
                break;
        }
    }
}
