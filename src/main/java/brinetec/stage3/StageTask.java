/*
 * Listener for the stage screen that acts by its mode. Mode 0 treats the selected data as a player
 * and opens a PopupView over the grid's selected cell. Mode 1 only sets the scene's nextState to 0
 * so the list reloads. bind must be called first to set both the scene and the mode.
 */
package brinetec.stage3;

import brinetec.base.Element;
import brinetec.ui.dialog.GridPanel;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class StageTask extends Listener {

    /** 场景 */
    public StageScene scene;
    /** 模式 */
    public int mode;

    public StageTask() {
        super();

        scene = (StageScene) nullElement;
    }

    /** 绑定场景 */
    public void bind(StageScene scene_1, int type) {
        scene = scene_1;
        mode = type;
    }

    @Override
    public void onSelect(Element data) {
        switch (mode) {
            case 0: {
                PlayerData attrs = (PlayerData) data;

                GridPanel gridView = scene.stageView;
                View2 uiRef = (View2) (
                    gridView.children.get(
                        gridView.selectedIndex
                    )
                );

                // The popup is placed at the selected cell's screen position and takes that cell's
                // size.
                int x = View2.getScreenX(uiRef, 0);
                int y = View2.getScreenY(uiRef, 0);

                PopupView popup = new PopupView();
                popup.showAt(
                    attrs, x, y, uiRef.width, uiRef.height, 8
                );
                break;
            }
            case 1: {
                scene.nextState = 0;
                break;
            }
        }
    }
}
