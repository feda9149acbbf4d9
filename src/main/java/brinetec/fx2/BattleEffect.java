package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Point2;

// Shakes the map while the board animation plays.
public final class BattleEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    // A vector representing the target position of the map.
    public Point2 target;

    @Override
    public final void update() {

        if (this.finished) {
            return;
        }
        
        InputState.deactivate();

        if (this.started) {

            if (this.body.isDone()) {
                this.finished = true;
                // Once the animation ends, the map returns exactly to target.
                this.assets.mapState.setOffset(this.target.x, this.target.y);
            } else {
                // Shift the map one pixel left or right depending on the animation frame.
                final int offsetX = this.target.x + (this.body.frameCount % 2 == 1 ? -1 : +1);
                final int offsetY = this.target.y;
                this.assets.mapState.setOffset(offsetX, offsetY);
            }

            // Keep the board on the hero.
            final int hx = this.assets.mapState.shake.tileToScreenX(this.assets.gameState.seedState.mapBoard.cursor.x);
            final int hy = this.assets.mapState.shake.tileToScreenY(this.assets.gameState.seedState.mapBoard.cursor.y);
            this.body.setPosition(hx, hy);

        } else if (this.body.trigger.isReady()) {
            // Plays once before the animation starts, because started is set here.
            GameState2.getInstance().sound.playEffect(55);
            this.started = true;
            this.body.play(0);
        }
        
    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.body.draw(canvas, 0, 0);

    }

};
