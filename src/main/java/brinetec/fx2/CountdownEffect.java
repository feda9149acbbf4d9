/*
 * Fades the map's fill colour over eleven updates. Each update blends fillColor with an alpha read
 * off the line from x to y as counter runs from 0 to total. setPosition must run first: it resets
 * counter, fixes total at 10 and looks up the MapScene whose fill colour is changed. draw paints
 * nothing, so all the work is in update.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class CountdownEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    // Event duration.
    public int total;

    // Initial alpha value.   
    public int x;

    // Final alpha value.   
    public int y;

    // Time elapsed.
    public int counter;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        // At counter 0 this gives x, and at counter 10 (total) it gives y.
        final int alpha = MathUtil.interpolate(this.counter, 0, this.x, this.total, this.y);
        this.assets.mapState.shake.fillColor = Canvas2.blend(this.assets.mapState.shake.fillColor, alpha);

        this.counter++;
        // The check runs after the increment, so with total 10 the alphas for counters 0 through
        // 10 are all applied, and finished is set on the eleventh update.
        if (this.counter > this.total) {
            this.finished = true;
        }
        
    }

    @Override
    public final void draw(Canvas2 canvas) {
        
    }

    // Sets up the event.
    public final void setPosition(int alpha0, int alpha1) {

        this.listener = null;
        this.total = 10;
        this.x = alpha0;
        this.y = alpha1;
        GameState2 gameState = GameState2.getInstance();
        this.assets = (MapScene)Scene.lookup(gameState.dialogLayer, gameState.cfgSlotI, false);
        this.counter = 0;

    }

};
