/*
 * Draws a copy of the attached object's sprite at the object's position and pulses its alpha up
 * and down, one step per draw call. The inherited posY field is the frame counter and reversing
 * holds the direction; together they are the whole pulse state. Drawing happens only while
 * finished is true: the constructor and onInit set it, and reset clears it.
 */
package brinetec.island;

import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.graphics.Board;

/**
 * Action type 12 -- draws a copy of the object's sprite whose alpha
 * pulses between 0 and 255.
 */
public final class BreathingEffect extends MapAction {
    public Board effectSprite = null;
    public boolean reversing;
    public int maxFrames;

    public BreathingEffect() {
        kind = 12;
        finished = true;
        maxFrames = 30;
    }

    @Override
    public final void onInit() {
        finished = true;
    }

    @Override
    public final void attachTo(MapObject building) {
        this.building = building;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Returns early until the object's sprite data has loaded, because the copy is built from
        // that data.
        if (!finished || !building.entity.data.isLoaded()) {
            return;
        }

        // lazy-init the effect sprite
        if (effectSprite == null) {
            effectSprite = Board.create(building.entity.data);
            effectSprite.scaleX = building.entity.scaleX;
            // Both axes take the entity's X scale, so the copy is always scaled evenly.
            effectSprite.scaleY = effectSprite.scaleX;
            effectSprite.setAnimFrame(1, 0);
        }

        // Repositioned on every draw so the copy follows the object when it moves.
        effectSprite.setPosition(building.entity.x, building.entity.y, building.entity.altitude);

        // alpha pulsation: oscillate 0..30..0 frames -> 0..255..0 alpha
        if (reversing) {
            // posY counts 30, 29, ..., 0, -1, and the -1 is clamped back to 0 before the direction
            // flips. Rising runs the same way with 31 clamped to 30. So each end value is shown on
            // two draws in a row (30 then 30, or 0 then 0).
            posY--;
            if (posY < 0) {
                posY = 0;
                reversing = false;
            }
        } else {
            posY++;
            if (posY > maxFrames) {
                posY = maxFrames;
                reversing = true;
            }
        }

        int b = MathUtil.map(posY, 0, 0, maxFrames, 255);
        effectSprite.color = Canvas2.withAlpha(effectSprite.color, b);

        int viewWidth = building.scene.camera.viewRight - building.scene.camera.viewLeft;
        int viewHeight = building.scene.camera.viewBottom - building.scene.camera.viewTop;
        effectSprite.draw(canvas, building.scene.camera.offsetX, building.scene.camera.offsetY, viewWidth, viewHeight, building.scene.camera.zoomX, building.scene.camera.zoomY);
    }

    @Override
    public final boolean isVisibleIn(Rect z) {
        return true;
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
