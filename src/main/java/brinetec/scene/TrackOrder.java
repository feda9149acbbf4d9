package brinetec.scene;

import brinetec.base.Element;
import brinetec.registry.Sorter;

/**
 * Ascending by y: compare is negative when a's sprite is above b's.
 */
public final class TrackOrder extends Sorter {

    // Orders by sprite y position; entries without a sprite compare equal.
    @Override
    public final int compare(Element a, Element b) {
        TrackState stateA = (TrackState) a;
        TrackState stateB = (TrackState) b;

        if (stateA.view == null || stateB.view == null) {
            return 0;
        }

        return stateA.view.y - stateB.view.y;
    }
}
