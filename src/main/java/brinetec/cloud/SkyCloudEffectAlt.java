/*
 * Drives a single cloud sprite, and setup must run first: it fetches the "sky_clound" Board and
 * records the layout width and height. update, once per tick, then runs a stage machine fed
 * through nextStage. Stage 0 polls the image resource, stage 1 places the cloud and fades it in
 * over seven ticks, and stage 2 drifts it left and ends the event once it is past the left edge.
 * render draws only in stages 1 and 2.
 */
package brinetec.cloud;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.menu.SkyBackgroundScreen;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

/**
 * Cloud background effect variant for {@link SkyBackgroundScreen}. Works like
 * {@link SkyCloudEffect}, but its start height is picked from a quarter of the
 * layout height on, and it fades out while
 * {@link SkyBackgroundScreen#shopWindow} is open.
 */
public final class SkyCloudEffectAlt extends Event {
    public int stage;
    public int nextStage;
    public int offset;

    public Board sprite = null;

    public SkyBackgroundScreen owner = (SkyBackgroundScreen)super.unset;

    public int yPos;

    public int alpha;

    public int baseOffset;

    public int baseSpan;

    public int frameCount;

    @Override
    public final void render(Canvas2 canvas) {
        switch(this.stage) {
        case 1: 
        case 2: {
            this.sprite.draw(canvas, 0, 0);
            break;
        }
        default: {
            break;
        }
        }
    }

    public final void setup(SkyBackgroundScreen owner, int offset) {
        this.owner = owner;
        this.offset = offset;
        GameState2 gameState = GameState2.getInstance();
        TextString imageName = new TextString("sky_clound");
        this.sprite = gameState.tileLayer.getDesc(imageName, null);
        this.baseOffset = ScreenMetrics.getLayoutWidth();
        this.baseSpan = ScreenMetrics.getLayoutHeight();
    }

    @Override
    public final void update() {
        // Stage entry work runs here; nextStage is 0 by default, so the first call enters stage 0,
        // which has no entry work.
        if(this.nextStage != -1) {
            this.stage = this.nextStage;
            this.nextStage = -1;
            int scaleUnit = 100;
            switch(this.stage) {
            case 1: {
                GameState2 gameState = GameState2.getInstance();
                // With a layout height of 800 this gives 200, so no cloud starts in the top
                // quarter.
                int minY = this.baseSpan / 4;
                int maxY = this.baseSpan + this.sprite.image.height * 2 * 3 / 4;
                this.yPos = gameState.timeTracker.range(minY, maxY);
                // Scale and speed are interpolated from minY rather than 0, so the smallest size,
                // 2000, belongs to the highest allowed cloud; 10000 is natural size, as the width
                // below divides by 100 twice.
                int scale = MathUtil.lerp(this.yPos, minY, 2000, maxY, 40000);
                this.sprite.scaleX = scale;
                this.sprite.scaleY = this.sprite.scaleX;
                int scaledWidth = this.sprite.image.width * this.sprite.scaleX / scaleUnit / scaleUnit;
                if(this.offset == 0) {
                    // A nonzero offset from the caller is kept; otherwise x is the layout width
                    // plus half to all of the scaled width.
                    this.offset = gameState.timeTracker.range(scaledWidth / 2, scaledWidth);
                    this.offset += this.baseOffset;
                }

                this.sprite.setPosition(this.offset, this.yPos);
                int minSpeed = FastMath.fixed(0, 200);
                int maxSpeed = FastMath.fixed(2, 500);
                this.sprite.velocityX = ((short)MathUtil.lerp(this.yPos, minY, minSpeed, maxY, maxSpeed));
                // Negated after the short cast so that move() steps left; lower clouds get the
                // larger magnitude.
                this.sprite.velocityX = ((short)(0 - this.sprite.velocityX));
                int frame = gameState.timeTracker.range(0, 8);
                this.sprite.setFrame(frame);
                // The target alpha is 0x80 to 200 and is reused by stage 1's fade and by stage 2
                // when it recovers after the shop window closes.
                this.alpha = gameState.timeTracker.range(0x80, 200);
                this.sprite.color = Canvas2.withAlpha(this.sprite.color, this.alpha);
                break;
            }
            default: {
                break;
            }
            }
        }

        switch(this.stage) {
        case 0: {
            if(this.sprite.resource.isLoaded()) {
                this.nextStage = 1;
            }

            break;
        }
        case 1: {
            // Stage 1's first tick uses frameCount 0, so the alpha is 0 whatever value was just
            // set; at frameCount 6 it equals the target, and the stage ends after seven ticks.
            int fadeAlpha = MathUtil.lerp(this.frameCount, 0, 0, 6, this.alpha);
            this.sprite.color = Canvas2.withAlpha(this.sprite.color, fadeAlpha);
            ++this.frameCount;
            if(this.frameCount > 6) {
                this.nextStage = 2;
            }

            break;
        }
        case 2: {
            // While the shop window is set, the alpha falls by 20 per tick down to 0 and the
            // sprite is not moved.
            if(this.owner.shopWindow != null) {
                int currentAlpha = Canvas2.alphaOf(this.sprite.color);
                if(currentAlpha > 0) {
                    currentAlpha -= 20;
                    int newAlpha = MathUtil.max(0, currentAlpha);
                    this.sprite.color = Canvas2.withAlpha(this.sprite.color, newAlpha);
                }
                else {
                    this.sprite.color = Canvas2.withAlpha(this.sprite.color, 0);
                }
            }
            else {
                int currentAlpha = Canvas2.alphaOf(this.sprite.color);
                // The alpha steps up by 20 and can pass the target for one tick, for example 140
                // to 160 with a target of 150, before the else branch pins it.
                if(currentAlpha < this.alpha) {
                    currentAlpha += 20;
                    int newAlpha = MathUtil.min(0xFF, currentAlpha);
                    this.sprite.color = Canvas2.withAlpha(this.sprite.color, newAlpha);
                }
                else {
                    this.sprite.color = Canvas2.withAlpha(this.sprite.color, this.alpha);
                }

                // This is half the scaled width, negated: a 300-wide cloud at scale 10000 ends
                // once x is below -150, after one more move().
                int leftEdge = 0 - this.sprite.image.width * this.sprite.scaleX / 100 / 100 / 2;
                if(this.sprite.x < leftEdge) {
                    super.finished = true;
                }

                this.sprite.move();
            }

            break;
        }
        }
    }
}
