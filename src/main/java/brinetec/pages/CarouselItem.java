/*
 * Draws one carousel entry from its own copy of a layout and reports a click on it through
 * callback. update runs the shared View2 update, then reads the layout's result code. Code 4
 * together with a click plays sound effect 0 and sends an IntValue holding pageIndex to the
 * callback.
 */
package brinetec.pages;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class CarouselItem extends View2 {
    /**
     * Index of the sprite this entry shows, as set by CarouselView.open; it is also the key that
     * findItem matches.
     */
    public int pageIndex;
    public Layout layout;
    public Listener callback;
    public int originX;
    public int originY;

    public CarouselItem() {
        this.visible = true;
    }

    /**
     * Entries expose no pages or named children of their own, so both lookups return null.
     */
    @Override
    public Rect getPageBounds(int pageIndex) {
        return null;
    }

    @Override
    public View2 getChildView(TextString name, boolean includeNested) {
        return null;
    }

    @Override
    public void tick() {
    }

    public void setOffset(int ox, int oy) {
        // Child 8 is the label: setOffset moves it and setTint replaces its text.
        Label label = (Label) this.layout.getChild(8);
        label.x = (short) ox;
        label.y = (short) oy;
    }

    public void setTint(TextString text) {
        Label label = (Label) this.layout.getChild(8);
        label.text = text;
    }

    @Override
    public void draw(Canvas2 canvas) {
        int c = Canvas2.combineColor(this.alpha, this.parentAlpha);
        // The position is recomputed on each draw so the layout follows any move of the view.
        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.alpha = c;
        this.layout.draw(canvas);
    }

    @Override
    public void handleEvent(Event event) {
        View2.addEvent(this, event);
    }

    @Override
    public void update() {
        boolean consume = false;
        View2.update(this);
        int code = this.layout.getResult();
        switch (code) {
            case 4:
                if (InputState.isClicked()) {
                    GameState2.getInstance().sound.playEffect(0);
                    if (this.callback != null) {
                        IntValue val = new IntValue();
                        val.value = this.pageIndex;
                        this.callback.handleEvent(val);
                    }
                }
                break;
        }
        // Input is consumed when the layout reports any result above 0 or still holds children, so
        // views under this entry do not react to the same click.
        if (code > 0) {
            consume = true;
        }
        if (!consume && this.layout.getChildList().size() > 0) {
            consume = true;
        }
        if (consume) {
            InputState.deactivate();
        }
    }

    @Override
    public boolean canClose() {
        return View2.isFinished(this);
    }
}
