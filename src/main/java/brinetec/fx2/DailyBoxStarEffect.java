/*
 * Spawns star animations at random points over a box's sprite. On each update where the box's
 * primary sprite reports its trigger ready, it works out the screen rectangle of that sprite's
 * second board. It then queues a TimedEffect playing the "tmDailyBoxStar" board at a random point
 * inside that rectangle. Only a null box sets finished, so the effect keeps spawning one star per
 * ready update for as long as it runs.
 */
package brinetec.fx2;

import brinetec.gridaction.EffectAction;
import brinetec.battle6.MapScene;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

// An action to spawn star effects around the daily box.
public final class DailyBoxStarEffect extends Event {

    public MapScene sprite = (MapScene)nullElement;

    public Board body = null;

    public EffectAction box;

    @Override
    public final void update() {

        // A missing box ends the effect at once. finished is set before the check below, so box is
        // never dereferenced when it is null.
        if (this.box == null) {
            this.finished = true;
        }

        if (this.finished) {
            return;
        }

        if (this.box.primarySprite.trigger.isReady()) {

            Board sprite = (Board)this.box.primarySprite.sprites.get(1);
            Rect bounds = new Rect();
            bounds.x = this.box.primarySprite.originX + sprite.offsetX;
            bounds.y = this.box.primarySprite.originY + sprite.offsetY;
            bounds.x = this.sprite.mapState.shake.tileToScreenX(bounds.x);
            bounds.y = this.sprite.mapState.shake.tileToScreenY(bounds.y);
            // width and height hold the right and bottom edges rather than sizes, because they are
            // passed to randRange as the upper bounds.
            bounds.width = bounds.x + sprite.width;
            bounds.height = bounds.y + sprite.height;

            // One star per update; raising this count spawns more stars in the same update.
            int starCount = 1;

            for (int i = 0; i < starCount; ++i) {
                int startX = this.sprite.gameState.timeTracker.randRange(bounds.x, bounds.width);
                int startY = this.sprite.gameState.timeTracker.randRange(bounds.y, bounds.height);
                TimedEffect anim = new TimedEffect();
                anim.listener = null;
                GameState2 gameState = GameState2.getInstance();
                // Each star gets the MapScene looked up in the dialog layer, and its body board is
                // read from that scene's tile layer.
                anim.sprite = (MapScene)Scene.lookup(gameState.dialogLayer, gameState.cfgSlotI, false);
                TextString starKey = new TextString("tmDailyBoxStar");
                anim.body = anim.sprite.gameState.tileLayer.getDesc(starKey, null);
                anim.startX = startX;
                anim.startY = startY;
                View2.queueEvent(this.sprite.mapState, anim);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

    }

};
