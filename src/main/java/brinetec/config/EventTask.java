/*
 * Runs one deferred game action, chosen by a numeric code, when the listener fires. init sets the
 * code and binds the shared GameState2. Callers set payload beforehand when the action needs one.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.island.ManorTask;
import brinetec.island.VillageScene;
import brinetec.map3.MapScene;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.util.IntValue;
import brinetec.util.Point2;
import brinetec.util.TextString;
import brinetec.screen7.VillageScreen;

public final class EventTask extends Listener {

    /**
     * Starts as the shared null element, so init must run before execute for every action that
     * uses game.
     */
    public GameState2 game = (GameState2) nullElement;
    /**
     * Must be a Point2 for action 9 and an IntValue for action 10; the other actions ignore it.
     */
    public Element payload = null;

    public int actionType;


    public EventTask() {
    }

    public final void init(int actionType) {
        game = GameState2.getInstance();
        this.actionType = actionType;
    }

    @Override
    public final void execute(Element sender) {
        // Codes without a case do nothing.
        switch (actionType) {
            case 3 -> {
                MapScene layer = new MapScene();
                layer.buildMap();
            }
            case 4 -> {
                VillageScreen vs = new VillageScreen();
                vs.openWindow();
            }
            case 9 -> {
                Point2 p = (Point2) payload;
                // The scene comes from Scene.getOrCreate on the dialog layer and the farm world
                // view name. It must be a VillageScene, or the cast throws.
                VillageScene vs = (VillageScene) Scene.getOrCreate(game.dialogLayer, game.farmWorldViewName, true);
                vs.mouseX = p.x;
                vs.mouseY = p.y;
                vs.nextState = 23;
            }
            case 10 -> {
                IntValue v = (IntValue) payload;
                ManorTask task = new ManorTask();
                VillageScene scene = (VillageScene) Scene.getOrCreate(game.dialogLayer, game.farmWorldViewName, true);
                // The task is bound to the scene with code 16 before the payload value is passed
                // to onAction.
                task.setup(scene, 16);
                task.onAction(v);
            }
            case 11 -> {
                // Flags the logout on GameState, then resets the event index and shows the status
                // text as the temporary text.
                GameState st = GameState.getInstance();
                st.loggingOut = true;

                // "正在注销"
                TextString s = new TextString("\u6b63\u5728\u6ce8\u9500");
                game.eventIndex = 0;
                game.tempText = s;
            }

            default -> {
            }
        }
    }
}
