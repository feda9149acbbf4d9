/*
 * Callback for the reward info request: any response re-evaluates the owning scene's claim button,
 * and step notifications are ignored.
 */
package brinetec.rewardui2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class RewardListener extends Action {

    public RewardClaimScene owner;

    public RewardListener() {
        owner = (RewardClaimScene) nullElement;
    }

    @Override
    public void onResponse(Response response) {
        owner.refreshRewardFlag();
    }

    @Override
    public void onStep(int nextStage) {
    }
}
