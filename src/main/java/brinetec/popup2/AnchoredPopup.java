/*
 * Shows text in a modal bubble beside an anchor rectangle, with a second layout acting as an arrow
 * toward the anchor. show loads layout 59, measures the text with an Arranger to grow the body,
 * picks the requested side or the opposite one when there is no room, places body and arrow, and
 * opens the popup on the popup layer with a fade-in. draw puts the body at the view's screen
 * position while the arrow keeps the absolute position set in show. update can close the popup
 * through a countdown in timer or an input press.
 */
package brinetec.popup2;

import brinetec.util.ScreenMetrics;
import brinetec.util.InputState;
import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.text.Arranger;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.TextBox;
import brinetec.widget.Layout;

public final class AnchoredPopup extends View2
{
    public Layout body;
    public Layout arrow;
    public Rect textBounds;
    public Container layouts;
    /**
     * The constructor's -1 never closes the popup; a positive value is decremented once per update
     * and closes it on reaching 0.
     */
    public int timer;
    
    public AnchoredPopup() {
        this.modal = true;
        this.layouts = GameState2.getInstance().createContainer();
        this.timer = -1;
    }
    
    /** The same call as show, under the name most callers use. */
    public final void placeNear(final TextString text, final int anchorX, final int anchorY, final int anchorWidth, final int anchorHeight, final int side, final int maxWidth) {
        show(text, anchorX, anchorY, anchorWidth, anchorHeight, side, maxWidth);
    }

    // side: 4 = left of the anchor, 8 = right, 16 = above, 32 = below; the opposite side is used when there is no room
    public final void show(final TextString text, final int anchorX, final int anchorY, final int anchorWidth, final int anchorHeight, final int side, final int maxWidth) {
        // Layout 59 is loaded fresh on each show, and page 0 is applied before the text box bounds
        // are read.
        this.layouts.load(59, -1);
        this.body = this.layouts.get(59);
        this.body.page = 0;
        this.body.applyState();
        this.textBounds = this.body.getChildBounds(9);
        final TextBox textBox = (TextBox)this.body.getChild(9);
        final Arranger layout = new Arranger();
        // The wrap width is maxWidth minus the body's padding around the text box: with maxWidth
        // 200, a body 120 wide and a text box 100 wide, text wraps at 180. The height bound is the
        // view's current height.
        layout.setBounds(maxWidth - (this.body.width - this.textBounds.width), this.height);
        layout.setStyle(textBox.font, 0, 0, textBox.color, textBox.borderColor, textBox.align, textBox.lineSpacing, textBox.charSpacing);
        layout.setText(text);
        layout.wrap();
        layout.measure();
        // The body only grows, by how much the measured text exceeds the text box: text 150 wide
        // in a 100-wide box turns a 120-wide body into 170.
        if (layout.width > this.textBounds.width) {
            this.body.width += layout.width - this.textBounds.width;
        }
        if (layout.height > this.textBounds.height) {
            final Layout panel = this.body;
            panel.height += layout.height - this.textBounds.height;
        }
        // The view takes the grown body size, which the side checks below use.
        this.width = this.body.width;
        this.height = this.body.height;
        textBox.text = text;
        // The arrow starts as a copy of the body and is switched to page 1 or 2 for side
        // placements, or 3 or 4 for placements above or below.
        this.arrow = this.body.copy();
        switch (side) {
            case 4: {
                // Left fits only if anchorX exceeds arrow width plus popup width; otherwise the
                // popup goes to the right of the anchor.
                if (anchorX > this.arrow.width + this.width) {
                    this.arrow.page = 2;
                    this.arrow.applyState();
                    this.x = anchorX - this.width - this.arrow.width;
                    this.arrow.x = (short)(this.x + this.width - this.arrow.width);
                }
                else {
                    this.arrow.page = 1;
                    this.arrow.applyState();
                    this.x = anchorX + anchorWidth + this.arrow.width;
                    this.arrow.x = (short)this.x;
                }
                // Side placements center both body and arrow vertically on the anchor.
                this.y = anchorY + (anchorHeight - this.height) / 2;
                this.arrow.y = (short)(anchorY + (anchorHeight - this.arrow.height) / 2);
                break;
            }
            case 8: {
                // The room on the right is the layout width minus the anchor's right edge; if it
                // is too small the popup goes to the left.
                if (ScreenMetrics.getLayoutWidth() - (anchorX + anchorWidth) > this.arrow.width + this.width) {
                    this.arrow.page = 1;
                    this.arrow.applyState();
                    this.x = anchorX + anchorWidth + this.arrow.width;
                    this.arrow.x = (short)this.x;
                }
                else {
                    this.arrow.page = 2;
                    this.arrow.applyState();
                    this.x = anchorX - this.width - this.arrow.width;
                    this.arrow.x = (short)(this.x + this.width - this.arrow.width);
                }
                this.y = anchorY + (anchorHeight - this.height) / 2;
                this.arrow.y = (short)(anchorY + (anchorHeight - this.arrow.height) / 2);
                break;
            }
            case 16: {
                // Above fits only if anchorY exceeds arrow height plus popup height; otherwise the
                // popup goes below.
                if (anchorY > this.arrow.height + this.height) {
                    this.arrow.page = 4;
                    this.arrow.applyState();
                    this.y = anchorY - this.height - this.arrow.height;
                    this.arrow.y = (short)(this.y + this.height - this.arrow.height);
                }
                else {
                    this.arrow.page = 3;
                    this.arrow.applyState();
                    this.y = anchorY + anchorHeight + this.arrow.height;
                    this.arrow.y = (short)this.y;
                }
                // Centered on the anchor, then clamped to 0 through layout width minus popup
                // width: an anchor at x 10 with width 20 and a popup 100 wide gives -30, clamped
                // to 0.
                this.x = anchorX + (anchorWidth - this.width) / 2;
                if (this.x < 0) {
                    this.x = 0;
                }
                else {
                    final int maxX = ScreenMetrics.getLayoutWidth() - this.width;
                    if (this.x > maxX) {
                        this.x = maxX;
                    }
                }
                // The arrow is not clamped, so it stays centered on the anchor even when the body
                // was shifted.
                this.arrow.x = (short)(anchorX + (anchorWidth - this.arrow.width) / 2);
                break;
            }
            case 32: {
                // The room below is the layout height minus the anchor's bottom edge; if it is too
                // small the popup goes above.
                if (ScreenMetrics.getLayoutHeight() - (anchorY + anchorHeight) > this.arrow.height + this.height) {
                    this.arrow.page = 3;
                    this.arrow.applyState();
                    this.y = anchorY + anchorHeight + this.arrow.height;
                    this.arrow.y = (short)this.y;
                }
                else {
                    this.arrow.page = 4;
                    this.arrow.applyState();
                    this.y = anchorY - this.height - this.arrow.height;
                    this.arrow.y = (short)(this.y + this.height - this.arrow.height);
                }
                this.x = anchorX + (anchorWidth - this.width) / 2;
                if (this.x < 0) {
                    this.x = 0;
                }
                else {
                    final int maxX = ScreenMetrics.getLayoutWidth() - this.width;
                    if (this.x > maxX) {
                        this.x = maxX;
                    }
                }
                this.arrow.x = (short)(anchorX + (anchorWidth - this.arrow.width) / 2);
                break;
            }
        }
        final Transition fade = new Transition();
        // Fades in from 0 to 255 with length 6.
        Transition.init(fade, this, false, 6, 0, 255);
        GameState2.getInstance().popupLayer.openChild(this, fade);
    }
    
    @Override
    public final void draw(final Canvas2 g) {
        final int blended = Canvas2.blendAlpha(this.alpha, this.parentAlpha);
        // Only the body follows the view's position; the arrow is drawn where show placed it.
        this.body.x = (short)View2.screenX(this);
        this.body.y = (short)View2.screenY(this);
        this.body.alpha = blended;
        this.body.draw(g);
        this.arrow.alpha = blended;
        this.arrow.draw(g);
    }
    
    @Override
    public final void applyAnimation(final Event animation) {
        View2.defaultApplyAnimation(this, animation);
    }
    
    // a key press closes the popup before the timer runs out
    @Override
    public final void update() {
        // The default update runs first, before the countdown and input check.
        View2.defaultUpdate(this);
        if (this.timer > 0) {
            // While the countdown is running, this input closes the popup at once and the timer is
            // left as it is.
            if (InputState.isPressed(134217728)) {
                this.close();
            }
            else {
                --this.timer;
            }
        }
        // A timer that reaches 0 through the decrement above closes the popup during the same
        // update.
        if (this.timer == 0) {
            this.close();
        }
    }
    
    @Override
    public final boolean isActive() {
        return View2.defaultIsActive(this);
    }
    
    public final void close() {
        final Transition fade = new Transition();
        Transition.init(fade, this, true, 6, 255, 0);
        this.parent.closeChild(this, fade);
    }
    
    @Override
    public final Rect getChildBounds(final int id) {
        return null;
    }
    
    @Override
    public final View2 find(final TextString name, final boolean deep) {
        return null;
    }
    
    @Override
    public final void dispose() {
        // Releases the container that holds the body layout.
        this.layouts.release();
    }
}
