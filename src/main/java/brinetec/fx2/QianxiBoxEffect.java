/*
 * Shows the "tmeffect_qianxiBox" board just below the screen centre and plays sound 58 when it
 * appears. setup looks up the MapScene, fetches the board from its tile layer, stores the battle
 * stats as callbackData, and computes the position. update waits for the board's trigger, places
 * the board and marks it started, then finishes when the board reports done.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.dungeon.LevelStats;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

// Plays the Qianxi box animation near the middle of the screen and starts its sound.
public final class QianxiBoxEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board sprite = null;

    public boolean started;

    public int frame;

    public int centerX;

    public int centerY;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (this.started) {

            if (this.sprite.isDone()) {
                this.finished = true;
            }

        } else {

            // Waiting for the image to load.

            if (this.sprite.trigger.isReady()) {
                this.sprite.setPosition(this.centerX, this.centerY);
                this.started = true;
                // The sound plays on the same update the board is placed, so it starts together
                // with the first frame draw paints.
                this.assets.gameState.sound.playEffect(58);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.sprite.draw(canvas, 0, 0);

    }

    // Sets up the action.
    public final void setup(Listener listener, LevelStats battle) {

        this.listener = listener;
        this.frame = 0;
        // The stats are stored at setup and are not changed anywhere in this event.
        this.callbackData = battle;
        GameState2 gameState = GameState2.getInstance();
        this.assets = (MapScene)Scene.lookup(gameState.dialogLayer, gameState.cfgSlotI, false);
        TextString boxKey = new TextString("tmeffect_qianxiBox");
        this.sprite = this.assets.gameState.tileLayer.getDesc(boxKey, null);
        this.centerX = ScreenMetrics.getLayoutWidth();
        this.centerX /= 2;
        this.centerY = ScreenMetrics.getLayoutHeight();
        this.centerY /= 2;
        // Example: a 480 by 320 layout puts the board at 240, 200, forty pixels below the middle.
        this.centerY += 40;

    }

};
