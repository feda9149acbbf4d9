/*
 * One row of the notice list. draw places the loaded layout at this view's screen position and
 * size, and shows highlightFrame or normalFrame depending on the notice's seen flag. update
 * handles taps: a tap inside the layout's rect 4 clears seen on every notice in the shared list
 * and sets it on this row's notice, so the next draw highlights only this row.
 */
package brinetec.notice.ui;

import brinetec.config.GameState2;
import brinetec.geometry.GeometryUtil;
import brinetec.notice.data.Notice;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class NoticeItemForm extends View2 {
    /**
     * Shared with the list in GameState2's dailyState and set by NoticeScreen when the row is
     * built; draw dereferences it.
     */
    public Notice notice;
    public int highlightFrame;
    public int normalFrame;
    /**
     * Container this row's layout was loaded from; dispose releases it, so it must be set before
     * the row is disposed.
     */
    public Container panel;
    public Layout widget;

    public NoticeItemForm() {
        notice = null;
        highlightFrame = 0;
        normalFrame = 0;
        panel = null;
        widget = null;
        interactive = true;
    }

    @Override
    public final void dispose() {
        panel.release();
    }

    @Override
    public final void update() {
        widget.pollEvent();
        InputState.isClicked();
        if (InputState.isClicked()) {
            Rect touchRect = widget.getRect(4);
            int tx = InputState.getCurX();
            int ty = InputState.getCurY();
            if (GeometryUtil.contains(touchRect.x, touchRect.y, touchRect.width, touchRect.height, tx, ty)) {
                // only the tapped notice stays highlighted
                GameState2 state = GameState2.getInstance();
                int count = state.dailyState.notices.size();
                for (int i = 0; i < count; i++) {
                    Notice entry = (Notice) state.dailyState.notices.get(i);
                    entry.seen = false;
                }
                notice.seen = true;
            }
        }
    }

    @Override
    public final boolean isFinished() {
        return View2.checkFinished(this);
    }

    @Override
    public final View2 findChild(TextString name, boolean isPattern) {
        return null;
    }

    @Override
    public final Rect getRect(int key) {
        return null;
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void draw(Canvas2 g) {
        widget.x = (short) View2.getScreenX(this);
        widget.y = (short) View2.getScreenY(this);
        // Combines own and parent alpha so the row fades along with the screen's transitions.
        widget.alpha = Canvas2.blend(alpha, parentAlpha);
        widget.width = (short) width;
        widget.height = (short) height;
        if (notice.seen) {
            widget.page = (short) highlightFrame;
        } else {
            widget.page = (short) normalFrame;
        }
        widget.draw(g);
    }
}
