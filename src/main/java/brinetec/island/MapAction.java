package brinetec.island;

import brinetec.base.Element;
import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.Rect;

/**
 * An effect drawn on a map object: a task attaches the one its kind asks for and the scene draws
 * the object's effects after the object itself. kind says which effect it is; finished is the
 * effect's own on/off state, and posY a counter some effects keep across draws.
 */
public abstract class MapAction extends Element {
    public int kind;
    public boolean finished;
    public MapObject building;
    public int posY;

    /**
     * Kinds with no effect of their own get the placeholder, which draws nothing.
     */
    public static MapAction createByType(int kind) {
        switch (kind) {
            case 0:
                return new TrailRenderer();
            case 2:
                return new StatusLabel();
            case 5:
                return new ItemCarrier();
            case 8:
                return new FadingSprite();
            case 9:
                return new ValueWidget();
            case 10:
                return new EggCollector();
            case 11:
                return new ToolEffect();
            case 12:
                return new BreathingEffect();
            default:
                return new NullEffect();
        }
    }

    public abstract void onInit();

    public abstract void attachTo(MapObject building);

    public abstract void draw(Canvas2 canvas);

    public abstract boolean isVisibleIn(Rect area);

    public abstract void reset();
}
