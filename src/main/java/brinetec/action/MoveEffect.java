/*
 * Animates one skill card flying from a start point to an end point, then holding there before it
 * ends. start loads layout 165 into a new container. It shows page 13 with a skill icon and a
 * digit when kind is 0 or more, and page 12 otherwise. Each update centres the layout on the
 * interpolated point, fading it in when kind is negative. After arriving, the effect waits height
 * more updates, then sets finished and releases the container.
 */
package brinetec.action;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class MoveEffect extends Event {
    public int kind;
    public Container sprite;
    public Layout scene;
    public Button2 marker;

    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int offsetX;
    public int offsetY;

    public int duration;
    public int elapsed;
    /**
     * The number of hold updates after arrival, not a pixel size; holdCount counts them.
     */
    public int height;
    public int holdCount;

    @Override
    public final void update() {
        if (!finished) {
            if (elapsed <= duration) {
                int x = MathUtil.interpolate(elapsed, 0, startX, duration, endX);
                int y = MathUtil.interpolate(elapsed, 0, startY, duration, endY);
                // Subtracting half the size centres the layout on the path point instead of
                // putting its corner there.
                scene.x = (short) (x - scene.width / 2);
                scene.y = (short) (y - scene.height / 2);
                if (kind < 0) {
                    int alpha = MathUtil.interpolate(elapsed, 0, 0, duration, 255);
                    scene.alpha = Canvas2.applyAlpha(scene.alpha, alpha);
                }
            }
            // After arriving, stay for the extra hold frames before finishing.
            if (elapsed >= duration) {
                // Example: with duration 5 and height 25, the move ends at elapsed 5. holdCount
                // rises by one on each update from then on, so finished is set on the update where
                // elapsed is 30.
                if (holdCount >= height) {
                    finished = true;
                    if (sprite != null) {
                        sprite.release();
                    }
                }
                ++holdCount;
            }
            ++elapsed;
        }
    }

    public final void start(int startX, int startY, int endX, int endY, int kind, int duration, int height) {
        final TextString digit;
        this.kind = kind;
        offsetY = (offsetX = 0);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        final GameState2 state = GameState2.getInstance();
        sprite = state.createContainer();
        sprite.load(165, -1);
        scene = sprite.getLayout(165);
        if (kind >= 0) {
            scene.page = 13;
            scene.build();
            marker = (Button2) scene.getWidget(19);
            // Example: kind 7 gives icon number 9503 and digit 1, which is 7 % 3.
            int n = kind / 3 + 9501;
            if (marker != null) {
                final TextString name = new TextString("xunskill").appendInt(n);
                marker.image = state.tileLayer.getDesc(name, null);
                // Clearing inited makes draw play the new image once its source has loaded.
                marker.inited = false;
                digit = TextString.ofInt(kind % 3);
                ((Header) scene.getWidget(26)).setText(digit, '0');
            }
        } else {
            scene.page = 12;
            scene.build();
        }
        this.duration = duration;
        this.height = height;
        elapsed = 0;
        // Runs the first frame now so the layout is placed before the first draw; elapsed is 1
        // afterwards.
        update();
    }

    @Override
    public final void draw(Canvas2 graphics) {
        if (marker != null && !marker.inited && marker.image.source.isLoaded()) {
            marker.inited = true;
            // The inited flag makes the animation start only once per image.
            marker.image.play(1, 0);
        }
        scene.draw(graphics);
    }
}
