package brinetec.widget;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.TextString;

/**
 * One element of a layout page, read from a layout file by Container and looked up by its id
 * through Layout.getChild. The kinds (Label, Button, ...) extend it; x, y, width and height are
 * relative to the page. The art is a plain placeholder: one solid box per kind, with its text.
 */
public class ButtonView extends Element implements Cloneable {
	/** Id within the page; the number that screens look it up by and that clicks report. */
	public int id;
	public short x;
	public short y;
	public short width;
	public short height;
	public boolean visible = true;
	public boolean enabled = true;
	/** Toggle state of tabs and check buttons; drawn in another colour. */
	public boolean checked;
	/** A click on the widget reports its id (buttons; set per widget in the layout file). */
	public boolean clickable;
	/**
	 * A check button (flag k in the layout file): a click flips checked before the screen reads the
	 * command, as screens that keep a filter read checked right after it.
	 */
	public boolean toggles;
	/** The press (InputState.lastEventTime) that last flipped checked, so a click flips it once. */
	long toggledBy;
	/** Text colour; 0 draws the kind's default (white). */
	public int color;
	public TextString text;
	/** Set by screens once they have set the widget up (placed, scaled, filled). */
	public boolean inited;
	/** A fill level out of 10000 that screens keep on the widget. */
	public int progress;
	/** A shift from the widget's place, for effects that slide it within its page. */
	public int offsetX;
	/** The widget's own blend, like Layout.alpha (0 is opaque), on top of its layout's. */
	public int alpha;

	/** The copy that Layout.copy makes: same kind and every field, so pages can be shown twice. */
	public ButtonView copy() {
		try {
			return (ButtonView) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Places the widget at (x, y) with size (w, h). The first two are the size of the layout it
	 * sits in, which the callers pass along.
	 */
	public void place(int layoutWidth, int layoutHeight, int x, int y, int w, int h) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) w;
		this.height = (short) h;
	}

	/** The widget's box on the screen when its layout is drawn at x, y (the layout's own size follows). */
	public brinetec.util.Rect boundsAt(int x, int y, int layoutWidth, int layoutHeight) {
		return new brinetec.util.Rect(x + this.x, y + this.y, this.width, this.height);
	}

	// The same call under the other names that screens use.
	public void setBounds(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setClip(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void arrange(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setRect(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setFrame(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setProgressBar(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setLayout(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setArea(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setRegion(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void layout(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setValues(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setFill(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setBar(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setBarBounds(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setGauge(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }
	public void setProgress(int lw, int lh, int x, int y, int w, int h) { place(lw, lh, x, y, w, h); }

	/** Placeholder fill of the kind, by state: disabled grey, checked lighter. */
	public int fillColor() {
		if (!enabled) {
			return 0xFF606060;
		}
		return checked ? 0xFF4A78C0 : 0xFF2A3A58;
	}

	/** The text shown in the box; kinds that show something else when they have no text override it. */
	public TextString shownText() {
		return text;
	}

	/**
	 * Draws the placeholder at (ox + x, oy + y). blend is the layout's alpha (0 draws opaque); it
	 * scales the fill's alpha, so a fading layout fades its widgets.
	 */
	/** Draws the placeholder opaque at (ox + x, oy + y). */
	public void draw(Canvas2 g, int ox, int oy) {
		draw(g, ox, oy, 0);
	}

	public void draw(Canvas2 g, int ox, int oy, int blend) {
		int fill = fillColor();
		if (fill != 0) {
			g.fillRect(ox + x + offsetX, oy + y, width, height, Layout.fade(Layout.fade(fill, blend), alpha));
		}
		TextString t = shownText();
		if (t != null && t.length() > 0) {
			int c = color != 0 ? color : 0xFFFFFFFF;
			g.drawText(t, Layout.fade(Layout.fade(c, blend), alpha), 0, ox + x + offsetX, oy + y, width, height, 0, 3);
		}
	}
}
