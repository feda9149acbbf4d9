/*
 * Floating notice built by GemScreen from a copied layout when a queued result is applied. From
 * 0xFF, alpha drops by 7 per tick, so it takes 37 fading ticks to reach 0 and finish at age 50.
 * paint puts the alpha in the top byte over white.
 */
package brinetec.village10;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.view.Event;
import brinetec.widget.Layout;

public final class FadeEffect extends Event {
    public Layout scene;
    public int age;
    public GameState2 game = (GameState2) nullElement;
    public int alpha = 0xFF;

    @Override
    public final void tick() {
        // Drift upward, start fading after 14 ticks
        age++;
        scene.y -= 2;
        if (age >= 14) {
            alpha -= 7;
        }
        if (alpha <= 0) {
            alpha = 0;
            finished = true;
        }
    }

    @Override
    public final void paint(Canvas2 gfx) {
        int a = alpha;
        // Alpha 128 gives argb 0x80FFFFFF.
        int argb = a << 24 | 0xFFFFFF;
        scene.alpha = argb & ~0;
        scene.paint(gfx);
    }
}
