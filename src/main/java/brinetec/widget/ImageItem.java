package brinetec.widget;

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
}
