/*
 * Plays the animation from the "tmeffect_qianxiBoss" board centred on the screen. setup records
 * the listener and bossId, looks up the MapScene in the dialog layer to fetch the board, and
 * stores the layout centre. update waits for the board's trigger, then plays sound 54 for a
 * positive bossId or 52 otherwise. It then positions the board, starts animation bossId, and
 * finishes once the board is done. Nothing is drawn before the start.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

// Plays the Qianxi boss animation in the middle of the screen with its sounds.
public final class QianxiBossEffect extends Event {

    public GameState2 assets = (GameState2)nullElement;

    public MapScene sprite = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int bossId;

    public int centerX;

    public int centerY;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (this.started) {

            if (this.body.isDone()) {
                this.finished = true;
            } else if (this.bossId > 0 && this.body.frameCount == 12) {
                this.assets.sound.playEffect(52);
            }

        } else {

            // Waiting for the image to load.
            if (this.body.trigger.isReady()) {
                if (this.bossId > 0) {
                    this.assets.sound.playEffect(54);
                } else {
                    this.assets.sound.playEffect(52);
                }
                this.body.setPosition(this.centerX, this.centerY);
                this.started = true;
                // bossId doubles as the animation index passed to play.
                this.body.play(this.bossId);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.body.draw(canvas, 0, 0);

    }

    // Sets up the effect.
    public final void setup(Listener listener, int bossId) {

        final int layoutWidth = ScreenMetrics.getLayoutWidth();
        final int layoutHeight = ScreenMetrics.getLayoutHeight();

        this.listener = listener;
        this.bossId = bossId;

        this.assets = GameState2.getInstance();
        this.sprite = (MapScene)Scene.lookup(this.assets.dialogLayer, this.assets.cfgSlotI, false);

        // Note that the boss effect uses a different file from the box.
        final TextString boxKey = new TextString("tmeffect_qianxiBoss");
        this.body = this.sprite.gameState.tileLayer.getDesc(boxKey, null);

        // Example: a 480 by 320 layout gives a centre of 240, 160.
        this.centerX = layoutWidth / 2;
        this.centerY = layoutHeight / 2;

    }

};
