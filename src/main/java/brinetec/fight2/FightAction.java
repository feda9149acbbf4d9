/*
 * Handles map tile-trigger events according to an integer mode set through configure. Both handled
 * modes cast the incoming element to TileTrigger, and any other mode does nothing.
 */
package brinetec.fight2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.mapevent.MapEventScene;
import brinetec.tile.TileTrigger;
import brinetec.view.Listener;

/**
 * 地图交互事件的回调：
 * 模式1打开事件地图场景，模式2把目标加入列表并触发它。
 */
public final class FightAction extends Listener {
    public LevelScreen target;
    public int mode;

    public FightAction() {
        // Starts as the inherited nullElement cast to LevelScreen, so configure must supply a real
        // screen before a mode-2 event arrives.
        target = (LevelScreen) FightAction.nullElement;
    }

    public final void configure(LevelScreen target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onEvent(Element element) {
        GameState2 game = GameState2.getInstance();
        switch (mode) {
            case 1:
                MapEventScene map = new MapEventScene();
                map.openMap(null, (TileTrigger) element);
                break;
            case 2:
                TileTrigger trigger = (TileTrigger) element;
                // A null trigger in mode 2 is ignored, leaving the spawn list and road editor
                // untouched.
                if (trigger != null) {
                    target.map.battleData.spawnList.add(trigger);
                    target.autoMover.openRoadEditor();
                    trigger.activate();
                }
                break;
            default:
                break;
        }
    }
}
