/*
 * Builds and opens the battle result popup when this screen transitions. It makes a BattleScene
 * from layout 134, on page 24 with an experience line when info.visible is true, otherwise on page
 * 23 with a failure image on button 80. The first listener becomes the scene's onFinish, which it
 * calls when closing; the second is stored as onFail.
 */
package brinetec.battle9;

import brinetec.transition.Transition;
import brinetec.result2.ScreenBase;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;

public final class BattleResultScene extends ScreenBase {
    public int experience;
    public int slotLevel;
    public int slotCount;
    public ObjectList extraItems = null;

    public BattleResultScene() {
        this.mode = 2;
    }

    @Override
    public final void onTransition(Listener listener, Listener listener2) {
        BattleScene battleScene = new BattleScene();
        battleScene.onFinish = listener;
        battleScene.onFail = listener2;
        battleScene.owner = this;
        battleScene.sceneGraph.load(134, -1);
        battleScene.view = battleScene.sceneGraph.getLayout(134);
        if (this.info.visible) {
            battleScene.view.page = 24;
        } else {
            battleScene.view.page = 23;
            Button2 button = (Button2) battleScene.view.getElement(80);
            TextString failText = new TextString("tmfightfaild");
            button.image = battleScene.game.tileLayer.getDesc(failText, null);
        }
        // Packing after the page and button image are set means view.width and view.height, used
        // for centring below, describe the chosen page.
        battleScene.view.pack();
        if (this.info.visible) {
            TextString expText = new TextString("\u7ecf\u9a8c+").append(this.experience);
            ((CardSprite) battleScene.view.getElement(58)).text = expText;
        }
        // Center the result layout inside the scene
        int x = (battleScene.width - battleScene.view.width) / 2;
        int y = (battleScene.height - battleScene.view.height) / 2;
        Transition transition = new Transition();
        // The opening fade runs 0 to 255; BattleScene.exitBattle uses the reverse range.
        Transition.initFade(transition, battleScene, false, 6, 0, 255);
        View2.open(battleScene, transition, x, y, battleScene.view.width, battleScene.view.height);
    }
}
