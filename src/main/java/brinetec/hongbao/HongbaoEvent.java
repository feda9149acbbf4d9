/*
 * Shows the hongbao board and then hands off to a fly effect. Each update first waits for the
 * board's resource to be ready and plays action 0 at the layout centre. Once the board's animation
 * is done, it counts further ticks; on the sixteenth it builds a HongbaoFlyEffect from the centre
 * to the middle of a target rectangle, adds it to the main scene layer and marks itself finished.
 * The board is read without a null check, so it has to be assigned before the first update.
 */
package brinetec.hongbao;

import brinetec.bainianui.BaiNianScene;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.effects.FrameAnimation;
import brinetec.home3.GameScreen;
import brinetec.graphics.Board;
import brinetec.view.Scene;
import brinetec.view.View2;

// Plays the hongbao board at the screen centre; once it has finished, hands over
// to a HongbaoFlyEffect that moves the hongbao onto a screen element.
public final class HongbaoEvent extends FrameAnimation {

    /**
     * Dereferenced by update on every call until the event finishes.
     */
    public Board scene = null;

    public boolean started;
    public int tickCount;

    @Override
    public final void update() {
        if (finished) {   // end flag set
            return;
        }
        if (started) {
            if (scene.isAnimationDone()) {
                tickCount++;
                // tickCount only grows on ticks where the animation is already done, so the
                // handover happens when it reaches 16.
                if (tickCount > 15) {   // wait 15 more frames, then fly to the target element
                    HongbaoFlyEffect fly = new HongbaoFlyEffect();
                    fly.adjustTime = true;

                    GameState2 state = GameState2.getInstance();
                    fly.startX = ScreenMetrics.getLayoutWidth();
                    fly.startX /= 2;
                    fly.startY = ScreenMetrics.getLayoutHeight();
                    fly.startY /= 2;

                    Rect endRec = null;
                    // The game screen's rectangle 11 is preferred; the BaiNian scene's rectangle 3
                    // is used only when no game screen is found, and that lookup is dereferenced
                    // unchecked.
                    GameScreen gameScreen = (GameScreen) Scene.findScene(state.mainSceneLayer, state.gameScreenId, true);
                    if (gameScreen != null) {
                        endRec = gameScreen.spriteBank.getRect(11);
                    } else {
                        BaiNianScene sceneMain = (BaiNianScene) Scene.findScene(state.mainSceneLayer, state.bainianSceneId, true);
                        endRec = sceneMain.mainLayout.getRect(3);
                    }
                    // The flight ends at the rectangle's centre: x 100 and width 40 give endX 120.
                    fly.endX = endRec.x + (endRec.width / 2);
                    fly.endY = endRec.y + (endRec.height / 2);

                    TextString staticKey = new TextString("hongbao");
                    fly.scene = state.tileLayer.getDesc(staticKey, null);
                    fly.duration = 15;
                    fly.elapsed = 0;
                    // One update right away lets the effect start before it is added, if its board
                    // resource is already ready.
                    fly.update();
                    View2.addEvent(GameState2.getInstance().mainSceneLayer, fly);
                    finished = true;
                }
            }
        } else if (scene.resource.isReady()) {       // board ready -> start playing at the screen centre
            started = true;
            scene.playAction(0);
            int centerX = ScreenMetrics.getLayoutWidth() / 2;
            int centerY = ScreenMetrics.getLayoutHeight() / 2;
            scene.setPosition(centerX, centerY);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        if (started) {
            scene.draw(canvas, 0, 0);
        }
    }

}
