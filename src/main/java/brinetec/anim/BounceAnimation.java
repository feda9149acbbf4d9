/*
 * Shows a sprite with a pulsing shadow copy, and a click on it opens one of two dialog scenes.
 * Nothing happens until the sprite's model reports ready. The first ready tick scales and places
 * the sprite and builds the shadow from the same model. tick runs a small state machine in which a
 * queued pendingState takes effect at the start of a tick. render fades the shadow's alpha up and
 * down, and once started computeBounds reports a fixed box around the sprite in screen terms.
 */
package brinetec.anim;

import brinetec.actors.ActorState;
import brinetec.island.VillageScene;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.graphics.Board;

public final class BounceAnimation extends ActorState {
    /**
     * World position handed to VillageScene.placeSprite on the first ready tick; it is not read
     * afterwards.
     */
    public int startX;
    public int startY;
    public boolean started;
    /**
     * -1 means no change is queued; any other value becomes state at the start of the next tick,
     * which runs that state's entry step once.
     */
    public int pendingState;
    public int state;
    /**
     * True while render lowers the shadow's alpha toward 50, false while it raises it toward 255.
     */
    public boolean growing;
    public VillageScene host = (VillageScene) nullElement;
    public Board sprite = null;
    /**
     * Built in tick from the sprite's model, so it stays null until started is true.
     */
    public Board shadow = null;

    @Override
    public void tick() {
        int alpha = 255;
        if (!this.started) {
            // Returning before started is set keeps render skipping and computeBounds returning
            // null until the model is ready.
            if (!this.sprite.model.isReady()) {
                return;
            }
            this.started = true;
            this.sprite.scaleX = 8000;
            this.sprite.scaleY = this.sprite.scaleX;
            VillageScene.placeSprite(this.sprite, this.startX, this.startY);
            // The shadow shares the sprite's model but is set to frame 1, 0, with the sprite's
            // scale and position.
            this.shadow = Board.create(this.sprite.model);
            this.shadow.setFrame(1, 0);
            this.shadow.scaleX = this.sprite.scaleX;
            this.shadow.scaleY = this.shadow.scaleX;
            this.shadow.setPosition(this.sprite.posX, this.sprite.posY);
        }
        if (this.pendingState != -1) {
            this.state = this.pendingState;
            this.pendingState = -1;
            switch (this.state) {
                case 0:
                    // Entering state 0 sets the alpha to 255, so the first state-0 tick computes
                    // 259, exceeds 255 and queues state 1 with the alpha left at 255.
                    this.sprite.alpha = Canvas2.setAlpha(this.sprite.alpha, 255);
                    break;
            }
        }
        switch (this.state) {
            case 0:
                int a = Canvas2.getAlpha(this.sprite.alpha) + 4;
                if (a > 255) {
                    this.pendingState = 1;
                } else {
                    alpha = a;
                }
                this.sprite.alpha = Canvas2.setAlpha(this.sprite.alpha, alpha);
                return;
            case 1:
                // Clicks count only when the host's initMode is 0 and the click hits the sprite's
                // screen rectangle. Past the last gate (the gate open) the door leads to the sky,
                // before it to the gates.
                if (this.host.initMode == 0 && InputState.isClicked()) {
                    // The rectangle comes from the camera, so the click is compared in screen
                    // coordinates.
                    Rect r = this.host.camera.toScreenRect(this.sprite, 0);
                    if (InputState.hitsCurrent(r.x, r.y, r.width, r.height)) {
                        if (this.host.game.worldState.isGateOpen()) {
                            this.host.game.dialogLayer.createScene(67, 1, true);
                            return;
                        } else {
                            this.host.game.dialogLayer.createScene(69, 1, true);
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void render(Canvas2 canvas, int color) {
        if (this.started) {
            // The caller's color is blended into the sprite's alpha for this draw only, and the
            // saved value is put back so the tint does not carry into the next frame.
            int prevAlpha = this.sprite.alpha;
            if (color != -1) {
                this.sprite.alpha = Canvas2.combineColor(prevAlpha, color);
            }
            this.host.camera.drawSprite(canvas, this.sprite);
            this.sprite.alpha = prevAlpha;
            // The shadow alpha moves by 5 per render between 50 and 255, clamped at each end, and
            // reaching an end flips growing on the following render; e.g. going from 255 down to
            // 50 takes 41 renders, plus one more to turn.
            int shadowAlpha = Canvas2.getAlpha(this.shadow.alpha);
            if (this.growing) {
                if (shadowAlpha > 50) {
                    int a = shadowAlpha - 5;
                    if (a < 50) {
                        a = 50;
                    }
                    this.shadow.alpha = Canvas2.setAlpha(this.shadow.alpha, a);
                } else {
                    this.growing = false;
                }
            } else if (shadowAlpha < 255) {
                int a2 = shadowAlpha + 5;
                if (a2 > 255) {
                    a2 = 255;
                }
                this.shadow.alpha = Canvas2.setAlpha(this.shadow.alpha, a2);
            } else {
                this.growing = true;
            }
            this.host.camera.drawSprite(canvas, this.shadow);
        }
    }

    @Override
    public boolean handleInput(Rect bounds) {
        // Never claims input; clicks are read directly in tick.
        return false;
    }

    /**
     * Returns null before the first ready tick. The box is 160 by 80 world units, centred
     * horizontally on posX, with its top at posY + 60 - 40 - 80 = posY - 60; e.g. posY 200 gives a
     * top of 140. Then the corner and the size are both converted by the camera.
     */
    public Rect computeBounds() {
        if (!this.started) {
            return null;
        }
        Rect r = new Rect();
        r.width = 160;
        r.height = 80;
        r.x = this.sprite.posX - 80;
        r.y = (this.sprite.posY + 60) - (r.height / 2) - 80;
        r.x = this.host.camera.toScreenX(r.x);
        r.y = this.host.camera.toScreenY(r.y);
        r.width = this.host.camera.scale(r.width);
        r.height = this.host.camera.scale(r.height);
        return r;
    }
}
