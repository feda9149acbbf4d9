package brinetec.widget;

import brinetec.util.Canvas2;
import brinetec.util.TextString;

/**
 * One frame of the layout's image set, chosen by frame. Placeholder: a box whose shade follows the frame, with the frame number.
 */
public class ImageItem extends ButtonView {
	public int frame;

	@Override
	public int fillColor() {
		return 0xFF304060 + (frame * 0x00000B0B & 0x003F3F);
	}

	@Override
	public TextString shownText() {
		return text != null ? text : TextString.ofInt(frame);
	}

	/** The frame's image: the placeholder draws itself. */
	public ImageItem getImage() {
		return this;
	}

	/** Draws the frame stretched over (x, y, w, h); tint's alpha fades it, as fades hand it in. */
	public void draw(Canvas2 g, int x, int y, int w, int h, int tint) {
		g.fillRect(x, y, w, h, Layout.fade(fillColor(), tint));
		TextString t = shownText();
		if (t != null && t.length() > 0) {
			g.drawText(t, Layout.fade(color != 0 ? color : 0xFFFFFFFF, tint), 0, x, y, w, h, 0, 3);
		}
	}
}
