/*
 * Handles the reply to the nearest-users request: on code 560 it refills the bound scene's
 * filtered list and sets its next state to 1.
 */
package brinetec.stage3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class StageEventHandler extends Action {

    /** 场景 */
    public StageScene scene;

    public StageEventHandler() {
        super();

        scene = (StageScene) nullElement;
    }

    @Override
    public void onStep(int state) {

    }

    @Override
    public void onResponse(Response resp) {
        switch (resp.code) {
            case 560: {
                // 收到数据后刷新列表
                scene.refreshList();

                // State 1 is where StageScene.update handles clicks and the pull-to-refresh drag.
                scene.nextState = 1;
                break;
            }
        }
    }
}
