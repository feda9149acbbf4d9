/*
 * Draws a sprite that spirals into an end point. The distance to the end shrinks linearly to zero
 * over speed ticks while the angle turns faster on each update. init works out the starting angle
 * and distance from the two points and loads the sprite layout, with a skill label when score is
 * not negative. It then runs one update so the sprite starts at the from point. When tick reaches
 * speed, the sprite sits at the end point and the container is closed.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class ProjectileTask extends Event
{
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int speed;
    public int tick;
    public int angle;
    public int distance;
    public int accel;
    public Container onFinished;
    public Layout sprite;
    public Button2 label;

    @Override
    public void render(Canvas2 canvas)
    {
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
        // Goes linearly from distance at tick 0 down to 0 at tick speed.
        int dist = MathUtil.lerp(tick, 0, distance, speed, 0);
        // The turn per update starts at 1 and grows by 2, giving 1, 3, 5 and so on. The angle has
        // therefore turned by tick squared after tick updates.
        angle += FastMath.toFixed(accel);
        accel += 2;
        int sin = FastMath.sin(angle);
        int cos = FastMath.cos(angle);
        int dy = sin * dist;
        dy = FastMath.toInt(dy);
        int dx = dist * cos;
        dx = FastMath.toInt(dx);
        // Positions are measured back from the end point. At tick 0 the angle and distance match
        // the start, so the sprite sits on the from point.
        int y = endY - dy - sprite.height / 2;
        int x = endX - dx - sprite.width / 2;
        sprite.setBounds(x, y, sprite.width, sprite.height);
        // Tick is checked after positioning, so the final update places the sprite exactly on the
        // end point before finishing.
        if(tick == speed)
        {
            done = true;
            if(onFinished != null)
                onFinished.close();
            new Point2();
        }
        tick++;
    }

    public void init(int score, int fromX, int fromY, int toX, int toY)
    {
        // Clears any callback left on the event before reuse.
        callback = null;
        startX = fromX;
        startY = fromY;
        endX = toX;
        endY = toY;
        speed = 20;
        tick = 0;
        int dy = toY - fromY;
        int dx = toX - fromX;
        int dist = dy * dy + dx * dx;
        dist = FastMath.toFixed(dist);
        angle = FastMath.atan2(FastMath.toFixed(dy), FastMath.toFixed(dx));
        distance = FastMath.sqrt(dist);
        distance = FastMath.toInt(distance);
        accel = 1;
        
        GameState2 gameState = GameState2.getInstance();
        Container blankLayoutContainer = gameState.createContainer();
        blankLayoutContainer.loadLayout(165, -1); // 0xa5
        onFinished = blankLayoutContainer;
        
        sprite = blankLayoutContainer.findLayout(165); // 0xa5
        // A score that is not negative picks the labelled style. For example, score 7 shows label
        // id 9503 and level text "1". A negative score uses the plain page 12 style.
        if(score >= 0)
        {
            sprite.page = 13;
            sprite.applyStyle();
            label = (Button2)sprite.findChild(19);
            int level = 9501 + score / 3;
            if(label != null)
            {
                TextString tileName = new TextString("xunskill").appendInt(level);
                label.image = gameState.tileLayer.getDesc(tileName, null);
                label.visible = false;
                Header levelHeader = (Header)sprite.findChild(26);
                levelHeader.setText(TextString.ofInt(score % 3), '0');
            }
        } else
        {
            sprite.page = 12;
            sprite.applyStyle();
        }
        // Places the sprite before the first render.
        update();
    }
}
