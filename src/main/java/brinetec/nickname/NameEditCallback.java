/*
 * Receives the result of the dialog NameEditScene shows when the entered name equals the current
 * one; action 0 refreshes mission state and moves the scene to state 2, which stores the name and
 * closes.
 */
package brinetec.nickname;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;

/**
 * 名称编辑确认回调
 */
public final class NameEditCallback extends Listener {
    public int action;
    public NameEditScene scene;

    public NameEditCallback() {
        this.scene = (NameEditScene) NameEditCallback.nullElement;
    }

    @Override
    public final void onResult(Element t) {
        GameState2 global = GameState2.getInstance();
        switch (this.action) {
            // Only action 0 does anything, and other action values return without effect.
            case 0:
                global.missionState.refresh();
                this.scene.nextState = 2;
                return;
            default:
                return;
        }
    }
}
