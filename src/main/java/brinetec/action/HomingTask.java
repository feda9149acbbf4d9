/*
 * Moves a sprite along a half circle around the midpoint of two points, starting at the first
 * point. Each update adds a growing spin step to the angle and places the sprite on the circle.
 * The task finishes and closes its container once the angle has swept 180 degrees. init sets
 * everything up and runs one update so the sprite is placed before the first render.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class HomingTask extends Event
{
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int duration;
    public int tick;
    public int startAngle;
    public int angle;
    public int radius;
    public int spin;
    public Container onFinished;
    public Layout sprite;
    public Button2 label;

    @Override
    public void render(Canvas2 canvas)
    {
        // Shows the label and starts its image once the image resource has loaded.
        if(label != null && !label.visible && label.image.resource.isLoaded())
        {
            label.visible = true;
            label.image.play(1, 0);
        }
        sprite.draw(canvas);
    }

    @Override
    public void update()
    {
        if(done)
            return;
        InputState.deactivate();
        // Spin starts at 4 and grows by 4 on each update, so the sweep speeds up. The running
        // total goes 4, 12, 24, 40, 60, 84, 112, 144, 180, so the ninth update ends it.
        angle += FastMath.toFixed(spin);
        // stop after half a turn around the midpoint
        if(FastMath.toInt(MathUtil.abs(angle - startAngle)) >= 180)
        {
            done = true;
            if(onFinished != null)
                onFinished.close();
        } else
        {
            spin += 4;
            int sin = FastMath.sin(angle);
            int cos = FastMath.cos(angle);
            int y = sin * radius;
            int x = cos * radius;
            y = FastMath.toInt(y);
            x = FastMath.toInt(x);
            // Subtracts the radius vector from the midpoint. At the starting angle this lands
            // exactly on the from point, because the angle points from that point to the midpoint.
            int top = endY - y - sprite.height / 2;
            int left = endX - x - sprite.width / 2;
            sprite.setBounds(left, top, sprite.width, sprite.height);
        }
        tick++;
    }

    public void init(int fromX, int fromY, int toX, int toY)
    {
        startX = fromX;
        startY = fromY;
        // The centre of the orbit is the midpoint, and the radius is the distance from the from
        // point to it.
        endX = (toX - fromX) / 2 + fromX;
        endY = (toY - fromY) / 2 + fromY;
        duration = 20;
        tick = 0;
        int dy = endY - startY;
        int dx = endX - startX;
        // The squared distance is converted to fixed point before the square root, and the result
        // is converted back to whole pixels.
        int dist = dy * dy + dx * dx;
        dist = FastMath.toFixed(dist);
        angle = FastMath.atan2(FastMath.toFixed(dy), FastMath.toFixed(dx));
        startAngle = angle;
        radius = FastMath.sqrt(dist);
        radius = FastMath.toInt(radius);
        spin = 4;
        GameState2 gameState = GameState2.getInstance();
        Container blankLayoutContainer = gameState.createContainer();
        blankLayoutContainer.loadLayout(165, -1); // 0xa5
        onFinished = blankLayoutContainer;
        sprite = blankLayoutContainer.findLayout(165); // 0xa5
        sprite.page = 12;
        sprite.applyStyle();
        // Runs one update so the sprite already has a position when it is first drawn.
        update();
    }
}
