/*
 * Runs one cloud sprite for a DoorWorldScreen. setup must run before the first update: it fetches
 * the "sky_clound" Board from the tile layer and records the layout width and height. Once the
 * image has loaded, update picks the cloud's height, size, speed, frame and target alpha. Clouds
 * placed lower are drawn larger and move faster, and each starts at an x beyond the layout width
 * unless a nonzero offset was passed in. render draws the sprite only in stages 1 and 2, so
 * nothing shows while the image loads.
 */
package brinetec.cloud;

import brinetec.config.GameState2;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.screen5.DoorWorldScreen;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class SkyCloudEffect extends Event {
    public int stage;
    public int nextStage;
    public int offset;

    public Board sprite = null;
    public int yPos;
    public int alpha;
    public int baseOffset;
    public int baseSpan;
    public int frameCount;
    public DoorWorldScreen owner = (DoorWorldScreen)super.unset;

    @Override
    public final void render(Canvas2 canvas) {
        switch (this.stage) {
            case 1: 
            case 2: {
                this.sprite.draw(canvas, 0, 0);
                break;
            }
        }
    }

    public final void setup(DoorWorldScreen owner, int offset) {
        this.owner = owner;
        this.offset = offset;
        GameState2 gameState = GameState2.getInstance();
        TextString imageName = new TextString("sky_clound");
        this.sprite = gameState.tileLayer.getDesc(imageName, null);
        this.baseOffset = ScreenMetrics.getLayoutWidth();
        this.baseSpan = ScreenMetrics.getLayoutHeight();
    }

    // Stage 0 waits for the image, 1 fades the cloud in, 2 lets it drift left
    // (fading it out while the owner's popup is open) until it leaves the screen.
    @Override
    public final void update() {
        // A queued stage takes effect here; nextStage starts at 0, so the first update enters
        // stage 0.
        if(this.nextStage != -1) {
            this.stage = this.nextStage;
            this.nextStage = -1;
            int scaleUnit = 100;
            switch (this.stage) {
                case 1: {
                    GameState2 gameState = GameState2.getInstance();
                    // Heights run from 0 to the layout height plus one and a half image heights,
                    // so the largest clouds can start past the layout height.
                    int maxY = this.baseSpan + this.sprite.image.height * 2 * 3 / 4;
                    this.yPos = gameState.timeTracker.range(0, maxY);
                    // Scale uses 10000 for natural size, as the width computation below divides by
                    // 100 twice: y = 0 gives 2000, a fifth, and y = maxY gives 40000, four times.
                    this.sprite.scaleX = MathUtil.lerp(this.yPos, 0, 2000, maxY, 40000);
                    this.sprite.scaleY = this.sprite.scaleX;
                    int scaledWidth = this.sprite.image.width * this.sprite.scaleX / scaleUnit / scaleUnit;
                    if(this.offset == 0) {
                        // Only a zero offset is replaced: for a 200-pixel image at scale 20000 the
                        // scaled width is 400, so x lands 200 to 400 past the layout width.
                        this.offset = gameState.timeTracker.range(scaledWidth / 2, scaledWidth);
                        this.offset += this.baseOffset;
                    }

                    this.sprite.setPosition(this.offset, this.yPos);
                    int minSpeed = FastMath.fixed(0, 200);
                    int maxSpeed = FastMath.fixed(2, 500);
                    // Speed is interpolated over the same height range as the scale, truncated to
                    // short, then negated so move() carries the sprite left.
                    this.sprite.velocityX = ((short)MathUtil.lerp(this.yPos, 0, minSpeed, maxY, maxSpeed));
                    this.sprite.velocityX = ((short)(0 - this.sprite.velocityX));
                    int frame = gameState.timeTracker.range(0, 8);
                    this.sprite.setFrame(frame);
                    // The target alpha stays between 0x80 and 200; stage 1 replaces the color set
                    // here with its own fade on this same tick.
                    this.alpha = gameState.timeTracker.range(0x80, 200);
                    this.sprite.color = Canvas2.withAlpha(this.sprite.color, this.alpha);
                    break;
                }
            }
        }

        switch (this.stage) {
            case 0: {
                if(this.sprite.resource.isLoaded()) {
                    this.nextStage = 1;
                }

                break;
            }
            case 1: {
                // frameCount 0 to 6 maps the alpha from 0 up to the target, and the stage advances
                // after the seventh tick.
                int fadeAlpha = MathUtil.lerp(this.frameCount, 0, 0, 6, this.alpha);
                this.sprite.color = Canvas2.withAlpha(this.sprite.color, fadeAlpha);
                ++this.frameCount;
                if(this.frameCount > 6) {
                    this.nextStage = 2;
                }

                break;
            }
            case 2: {
                // While the popup is set, the alpha drops by 20 per tick down to 0 and move() is
                // skipped, so the cloud holds its place.
                if(this.owner.popup != null) {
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
                    // The alpha rises by 20 per tick: from 140 with a target of 150 it shows 160
                    // for one tick, then the else branch sets it to exactly 150.
                    if(currentAlpha < this.alpha) {
                        currentAlpha += 20;
                        int newAlpha = MathUtil.min(0xFF, currentAlpha);
                        this.sprite.color = Canvas2.withAlpha(this.sprite.color, newAlpha);
                    }
                    else {
                        this.sprite.color = Canvas2.withAlpha(this.sprite.color, this.alpha);
                    }

                    // This is half the scaled width, negated: a 400-wide cloud finishes once x is
                    // below -200, and it still moves on that tick.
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
