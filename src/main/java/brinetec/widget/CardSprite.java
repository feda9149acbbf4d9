package brinetec.widget;

/**
 * A box of styled text (font, colours, alignment, padding), as descriptions and cards show.
 */
public class CardSprite extends Label {
	public int lineSpacing;
	public int align;
	public int shadowColor;
	public int outlineColor;
	public int borderColor;
	public int wrapMode;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	/** The frame shown and the animation that moves it, when one is attached. */
	public int frame;
	public brinetec.anim.Clip animation;
	/** How far the card's list may scroll, in items. */
	public int scrollMax;
	/** Scrolls the card's content; CatchStage pauses it while a press is held on the card. */
	public brinetec.graphics.Scroller scroller = new brinetec.graphics.Scroller();

	/** A copy gets its own scroller, so pausing one card leaves the others scrolling. */
	@Override
	public ButtonView copy() {
		CardSprite c = (CardSprite) super.copy();
		c.scroller = new brinetec.graphics.Scroller();
		return c;
	}

	@Override
	public int fillColor() {
		return borderColor != 0 ? borderColor : 0x80203048;
	}
}
