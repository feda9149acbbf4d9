/*
 * Draws a sprite chosen by the game's trade NPC id just above and to the right of the attached
 * object, fading it in over the first draws. refreshSprite keeps the sprite matched to
 * tradeState.npcId, both at attach time and at the start of every draw. Because of that, the
 * sprite follows id changes even while the effect is disabled. posY counts completed draws and
 * drives the fade.
 */
package brinetec.island;

import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.graphics.Board;

/**
 * Action 8: draws a sprite above the object that fades in over its first frames.
 */
public final class FadingSprite extends MapAction {
    /** The sprite to animate */
    public Board sprite = null;
    /** Id of the loaded sprite; reloaded when the game's id changes */
    public int spriteIndex;

    public FadingSprite() {
        kind = 8;
        finished = false;
        spriteIndex = 161;
    }

    /** Reloads the sprite from tileLayer when tradeState.npcId changes. */
    private void refreshSprite() {
        int n = building.scene.game.tradeState.npcId;
        // Reloads when the id differs or no sprite exists yet. Since sprite starts null, attachTo
        // always loads one.
        if ((n == spriteIndex && sprite != null ? 0 : 1) != 0) {
            spriteIndex = n;
            sprite = building.scene.game.tileLayer.createSpriteById(n, null);
        }
    }

    @Override
    public final void onInit() {
        finished = true;
    }

    @Override
    public final void attachTo(MapObject building) {
        this.building = building;
        refreshSprite();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        refreshSprite();
        if (!finished || !building.entity.data.isLoaded()) {
            return;
        }
        sprite.setFacing(2);
        sprite.update();
        // posY values 0 to 10 set the alpha. After that the colour is no longer touched, so the
        // sprite keeps the alpha set at posY 10.
        if (posY <= 10) {
            int b = MathUtil.map(posY, 0, 0, 10, 255);
            sprite.color = Canvas2.withAlpha(-1, b);
        }
        // Drawn 7 units right of the object at a fixed altitude of 40.
        int x = building.x + 7;
        int y = building.y;
        sprite.setPosition(x, y, 40);
        int viewWidth = building.scene.camera.viewRight - building.scene.camera.viewLeft;
        int viewHeight = building.scene.camera.viewBottom - building.scene.camera.viewTop;
        sprite.draw(canvas, building.scene.camera.offsetX, building.scene.camera.offsetY, viewWidth, viewHeight, building.scene.camera.zoomX, building.scene.camera.zoomY);
        // Counts only draws that got past the early return, so the fade does not advance while
        // disabled or unloaded.
        posY++;
    }

    @Override
    public final boolean isVisibleIn(Rect area) {
        return !finished || sprite.data.isLoaded() && Viewport.isVisible(sprite, area);
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
