/*
 * A placeholder action of kind 1: it keeps the attached object but never draws, and it always
 * reports itself as not visible, whatever its finished flag.
 */
package brinetec.island;

import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.Rect;

/** Action 1: draws nothing and is never visible. */
public final class NullEffect extends MapAction {
    public NullEffect() {
        kind = 1;
        finished = true;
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
    public final void draw(Canvas2 i1) {
    }

    @Override
    public final boolean isVisibleIn(Rect i1) {
        return false;
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
