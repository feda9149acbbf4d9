/*
 * Shows a message dialog. Each show call loads UI resource 89 into the container, builds a frame
 * layout covering the whole dialog and a background layout, sizes the background to the message
 * text, and presents the dialog centred with an opening transition. Each update asks the
 * background for an action, turns it into a state, plays a sound and closes the dialog through its
 * parent with the reverse transition. dismiss, also reached through dispose, releases the
 * container and fires onConfirm or onCancel according to that state. The show variants differ only
 * in background page, text alignment and whether present or presentModal is used.
 */
package brinetec.ui.dialog;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.util.InputState;
import brinetec.util.Canvas2;
import brinetec.util.Dimension;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.text.Arranger;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

final public class DialogWindow extends View2 {

	/**
	 * These state values are written by update and read by dismiss. update also uses the unnamed
	 * value 3 for the cancel action, and both STATE_YES and STATE_NO lead to onConfirm.
	 */
	private final static int STATE_OFF = 0;

	private final static int STATE_YES = 1;

	private final static int STATE_NO = 2;

	public Container ui;

	public Layout background;

	public Layout frame;

	public Listener onConfirm;

	public Listener onCancel;

	/** Set by a screen around a draw that shows its dialog layout dimmed (its frame at half alpha). */
	public static boolean dimmed;

	/**
	 * Reset to STATE_OFF at the start of every update, so it is non-zero only from the update that
	 * saw an action until the next update.
	 */
	public int state;

	public DialogWindow() {
		GameState2 gs = GameState2.getInstance();
		this.name = gs.messageBoxName;
		// Every show variant loads into this container, so it must exist before any of them is
		// called.
		this.ui = gs.createContainer();
		// The dialog is centred on the screen it covers.
		this.width = screenWidth;
		this.height = screenHeight;
	}

	/**
	 * Widget 2 of the background is the icon label; a null icon becomes an empty TextString, so
	 * the label never holds null.
	 */
	private void setIcon(TextString icon) {
		Label l = (Label) this.background.getWidget(2);
		if (icon == null) {
			l.text = new TextString();
		} else {
			l.text = icon;
		}
	}

	/**
	 * Fills the text widget in cell 1, wraps the text with an Arranger, and grows or shrinks the
	 * background by the difference between the arranged size and the cell size.
	 */
	private void placeDialog(TextString text, int align) {
		CardSprite r = (CardSprite) this.background.getWidget(1);
		r.text = text;
		r.align = (byte) align;
		Rect cell = this.background.getCellRect(1);
		// Width budget for the first attempt is two thirds of the layout width minus the
		// background's chrome around cell 1. Example: layout 480, background 200, cell 160 gives
		// 320 - 40 = 280.
		int dx = ScreenMetrics.getLayoutWidth() * 2 / 3
				- (this.background.width - cell.width);
		int dy = cell.height;
		// This is the largest text area that still leaves a 20 px border and the chrome inside the
		// layout.
		Dimension remainingSize = new Dimension();
		remainingSize.width = ScreenMetrics.getLayoutWidth();
		remainingSize.width -= 20;
		remainingSize.width -= this.background.width - cell.width;
		remainingSize.height = ScreenMetrics.getLayoutHeight();
		remainingSize.height -= 20;
		remainingSize.height -= this.background.height - cell.height;
		boolean layoutOkay = false;
		Arranger ar = new Arranger();
		ar.setBounds(dx, dy);
		ar.setStyle(r.font, 0, 0, r.color, r.shadowColor, r.lineSpacing,
				align, r.wrapMode);
		ar.setText(text);
		ar.computeHeight();
		// The first attempt is kept only if the wrapped text fits the remaining height. Its width
		// is then raised to at least the cell width, so the background never ends narrower than
		// its measured size.
		if (ar.height <= remainingSize.height) {
			ar.computeWidth();
			if (ar.width < cell.width) {
				ar.width = cell.width;
			}
			layoutOkay = true;
		}
		// Otherwise the text is wrapped again with the full remaining width as its bound, and that
		// result is used as it comes.
		if (!layoutOkay) {
			ar = new Arranger();
			ar.setBounds(remainingSize.width, dy);
			ar.setStyle(r.font, 0, 0, r.color, r.shadowColor,
					r.lineSpacing, align, r.wrapMode);
			ar.setText(text);
			ar.computeWidth();
			ar.computeHeight();
		}
		// The background keeps its chrome and swaps the cell size for the arranged text size.
		// Example: background 200, cell 160, text 250 gives 290.
		this.background.width = (short) (this.background.width - cell.width + ar.width);
		this.background.height = (short) (this.background.height - cell.height + ar.height);
	}

	@Override
	public final Rect getCell(int key) {
		return this.background.getCellRect(key);
	}

	@Override
	public final View2 openChild(TextString typeID, boolean launchOnce) {
		// The dialog hosts no child views.
		return null;
	}

	/** Leaving its parent, the dialog answers its listeners (dismiss). */
	@Override
	public final void dispose() {
		dismiss();
	}

	@Override
	public final void dismiss() {
		// The container is released first, and listeners receive null. Yes and no answers both go
		// to onConfirm, state 3 goes to onCancel, and STATE_OFF fires nothing.
		this.ui.release();
		switch (this.state) {
		case STATE_YES:
		case STATE_NO:
			if (this.onConfirm != null) {
				this.onConfirm.fire(null);
			}
			break;
		case 3:
			if (this.onCancel != null) {
				this.onCancel.fire(null);
			}
			break;
		default:
			break;
		}
	}

	public final void show(TextString icon, TextString text, int align,
			Listener onConfirm) {

		// Very first step before anything in this pseudo-constructor.
		this.ui.load(89, -1);

		// Page 9 of the frame covers the whole dialog area, which is the screen size set in the
		// constructor. The background is a second layout from the same resource and is drawn over
		// it.
		this.frame = this.ui.createLayout(89);
		this.frame.page = 9;
		this.frame.setBounds(0, 0, this.width, this.height);
		this.background = this.ui.createLayout(89);

		// Data setup.
		this.background.page = 1;
		// measure must run before placeDialog, which reads the measured width, height and cell 1
		// rectangle.
		this.background.measure();
		this.setIcon(icon);
		this.placeDialog(text, align);
		this.onConfirm = onConfirm;

		// Animate opening.
		Transition t = new Transition();
		// Opening transition. update closes the dialog with the same settings but with the two end
		// values swapped, 0xFF to 0.
		Transition.init(t, this, false, 6, 0, 0xFF);
		// Centred on the screen: a 480 px screen and a 290 px background give x = 95.
		View2.present(this, t, (this.width - this.background.width) / 2,
				(this.height - this.background.height) / 2,
				this.background.width, this.background.height);
	}

	public final void showWithCancel(TextString icon, TextString text,
			int align, Listener onConfirm, Listener onCancel) {

		// Same as show, but with layout style 0 and a cancel listener.
		this.ui.load(89, -1);
		this.frame = this.ui.createLayout(89);
		this.frame.page = 9;
		this.frame.setBounds(0, 0, this.width, this.height);
		this.background = this.ui.createLayout(89);
		this.background.page = 0;
		this.background.measure();
		this.setIcon(icon);
		this.placeDialog(text, align);
		this.onConfirm = onConfirm;
		this.onCancel = onCancel;
		Transition t = new Transition();
		Transition.init(t, this, false, 6, 0, 0xFF);
		View2.present(this, t, (this.width - this.background.width) / 2,
				(this.height - this.background.height) / 2,
				this.background.width, this.background.height);
	}

	public final void show(TextString icon, TextString text, int align,
			Listener onConfirm, Listener onCancel) {
		showWithCancel(icon, text, align, onConfirm, onCancel);
	}

	public final void showConfirm(TextString icon, TextString text, int align,
			Listener onConfirm, Listener onCancel) {
		showWithCancel(icon, text, align, onConfirm, onCancel);
	}

	public final void showCentered(TextString fixedIcon, TextString text,
			Listener onConfirm) {
		this.ui.load(89, -1);
		this.frame = this.ui.createLayout(89);
		this.frame.page = 9;
		this.frame.setBounds(0, 0, this.width, this.height);
		this.background = this.ui.createLayout(89);
		this.background.page = 1;
		this.background.measure();
		this.setIcon(fixedIcon);
		this.placeDialog(text, 6);
		this.onConfirm = onConfirm;
		Transition t = new Transition();
		Transition.init(t, this, false, 6, 0, 0xFF);
		// Unlike show, this uses presentModal, and the text alignment is fixed at 6.
		View2.presentModal(this, t, (this.width - this.background.width) / 2,
				(this.height - this.background.height) / 2,
				this.background.width, this.background.height);
	}

	/** The modal dialog with a cancel listener; the text is always centred (align 6). */
	public final void showCentered(TextString fixedIcon, TextString text, int align,
			Listener onConfirm, Listener onCancel) {
		showCenteredWithCancel(fixedIcon, text, onConfirm, onCancel);
	}

	public final void showCenteredWithCancel(TextString fixedIcon,
			TextString text, Listener onConfirm, Listener onCancel) {
		this.ui.load(89, -1);
		this.frame = this.ui.createLayout(89);
		this.frame.page = 9;
		this.frame.setBounds(0, 0, this.width, this.height);
		this.background = this.ui.createLayout(89);
		this.background.page = 0;
		this.background.measure();
		this.setIcon(fixedIcon);
		this.placeDialog(text, 6);
		this.onConfirm = onConfirm;
		this.onCancel = onCancel;
		Transition t = new Transition();
		Transition.init(t, this, false, 6, 0, 0xFF);
		View2.presentModal(this, t, (this.width - this.background.width) / 2,
				(this.height - this.background.height) / 2,
				this.background.width, this.background.height);
	}

	@Override
	public final void draw(Canvas2 c) {
		// The background is repositioned at the view's absolute position on every draw, so moving
		// the view or a parent needs no relayout.
		this.background.x = (short) View2.absoluteX(this);
		this.background.y = (short) View2.absoluteY(this);
		this.background.alpha = Canvas2.combineAlpha(this.alpha,
				this.parentAlpha);

		// The frame shares the background's alpha so both fade together. The frame is drawn first
		// so the background lies over it.
		this.frame.alpha = this.background.alpha;
		if (DialogWindow.dimmed) {
			// 0 is opaque; a colour gives its alpha byte
			int level = this.frame.alpha == 0 ? 255 : (this.frame.alpha >>> 24 != 0 ? this.frame.alpha >>> 24 : this.frame.alpha);
			// Halved, never below 1: opaque 0 becomes 255 and then 127, and an alpha byte of 0x80
			// becomes 64.
			this.frame.alpha = brinetec.util.MathUtil.max(1, level / 2);
		}
		this.frame.draw(c);

		this.background.draw(c);
	}

	@Override
	public final void handleInput(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void update() {

		// State checks.
		this.state = STATE_OFF;
		// Action codes from the background: 3 answers no, 4 answers yes, and 6 cancels (state 3).
		// Any other code leaves the dialog open.
		switch (this.background.pollAction()) {
		case 3:
			this.state = STATE_NO;
			GameState2.getInstance().sound.playEffect(0);
			break;
		case 4:
			this.state = STATE_YES;
			GameState2.getInstance().sound.playEffect(0);
			break;
		case 6:
			this.state = 3;
			GameState2.getInstance().sound.playEffect(0);
			break;
		default:
			break;
		}
		if (this.state != STATE_OFF) {
			// The tap that answered the dialog is its own: the views beneath do not see it.
			InputState.deactivate();
			// Closing mirrors the opening transition; the state set above is what dismiss reads to
			// pick the listener.
			Transition t = new Transition();
			Transition.init(t, this, true, 6, 0xFF, 0);
			this.parent.closeChild(this, t);
		}
	}

	@Override
	public final boolean isActive() {
		return View2.isAlive(this);
	}

}
