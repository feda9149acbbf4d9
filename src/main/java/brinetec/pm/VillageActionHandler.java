/*
 * Routes callbacks to a VillageMapDialog by a numeric action set through setTarget. Action 0
 * refreshes the shown user info, 1 reruns bindCallbacks, and 2 handles a pick from the dialog's
 * menu list, where only the value 4 is acted on.
 */
package brinetec.pm;

import brinetec.base.Element;
import brinetec.profile.MainScene;
import brinetec.util.IntValue;
import brinetec.view.Listener;

public final class VillageActionHandler extends Listener {
    public int action;
    public VillageMapDialog owner;

    public VillageActionHandler() {
        this.owner = (VillageMapDialog) nullElement;
    }

    public final void setTarget(VillageMapDialog owner, int id) {
        this.owner = owner;
        this.action = id;
    }

    @Override
    public final void onAction(Element view) {
        switch (this.action) {
            case 0: {
                this.owner.refreshInfo();
                break;
            }
            case 1: {
                this.owner.bindCallbacks();
                break;
            }
            case 2: {
                // For action 2 the view must be an IntValue, or the cast fails; values other than
                // 4 do nothing.
                switch (((IntValue) view).value) {
                    case 4: {
                        MainScene.broadcastCityLevel(this.owner.target.user.serverId, this.owner.target.user.uid);
                        break;
                    }
                }
            }
        }
    }
}
