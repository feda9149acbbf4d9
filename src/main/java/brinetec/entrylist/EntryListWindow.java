package brinetec.entrylist;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.view.LayoutWindow;
import brinetec.view.View2;

/**
 * Quest list window (layout 25): the player's quest entries in a list placed on rect 6. It closes
 * on its close button (58).
 */
public final class EntryListWindow extends LayoutWindow {
    public Rect listRect;
    public ElasticScrollArea listView;
    /** The child that takes the list's place: the list itself. */
    public View2 target;

    public EntryListWindow() {
        super(25);
    }

    @Override
    public void render(Canvas2 canvas) {
        if (target != null) {
            View2.setBounds(target, listRect.x, listRect.y, listRect.width, listRect.height);
        }
        super.render(canvas);
    }

}
