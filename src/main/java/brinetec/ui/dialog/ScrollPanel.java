package brinetec.ui.dialog;

import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Layout;

/**
 * Stacks children along one axis and stretches them across the other. They scroll by dragging,
 * with inertia and an eased return when pulled past either end.
 */
final public class ScrollPanel extends Scene {

	/**
	 * True for horizontal scrolling. Use
	 * {@link #setHorizontal(ScrollPanel, boolean)}.
	 */
	public boolean horizontal;

	/**
	 * The horizontal inset of the child views, in pixels.
	 */
	public int padding;

	/**
	 * The vertical inset of the child views, in pixels.
	 */
	public int margin;

	/**
	 * The spacing between two children, in pixels.
	 */
	public int spacing;

	/**
	 * The scrolling offset, in hundredths of a pixel. Clamped to the
	 * specified boundaries, according to the scrolling view size.
	 */
	public int scrollOffset;

	/**
	 * The current scrolling velocity. Decays over time while the panel is not
	 * dragged. Reset to zero on tap input.
	 */
	public int scrollVelocity;

	/**
	 * Whether the last press started inside this panel.
	 */
	public boolean dragging;

	/**
	 * The extent of all children along the scroll axis plus padding or margin at both ends,
	 * recomputed in update.
	 */
	public int contentSize;

	/**
	 * Controls the visibility and appearance of the scrollbar. Can be zero to
	 * hide the bar, or any positive integer.
	 */
	public int barThickness = 4;

	/**
	 * The color of the scrollbar.
	 */
	public int barColor;

	/**
	 * Set to 128 while moving, then faded by 8 per drawn frame once the velocity is zero.
	 */
	public int barAlpha;

	/**
	 * Starts one full view length past the start, so a height of 300 gives 30000, and update then
	 * eases the content into place.
	 */
	public static void setHorizontal(ScrollPanel o, boolean flag) {
		o.horizontal = flag;
		if (o.horizontal) {
			o.scrollOffset = o.width * 0x64;
		} else {
			o.scrollOffset = o.height * 0x64;
		}
	}

	public ScrollPanel() {
		this.padding = 10;
		this.margin = 10;
		this.spacing = 8;
	}

	private void layoutChildren() {
		int nChildren = this.children.size();
		if (this.horizontal) {
			int cursor = this.padding;
			for (int i = 0; i < nChildren; i++) {
				View2 t = (View2) this.children.get(i);
				// Children outside the view along the scroll axis are hidden. The division
				// truncates toward zero.
				t.x = cursor + this.scrollOffset / 100;
				cursor += t.width + this.spacing;
				if (t.x >= this.width) {
					t.visible = false;
				} else if (t.x + t.width <= 0) {
					t.visible = false;
				} else {
					t.visible = true;
				}
			}
		} else {
			int cursor = this.margin;
			for (int i = 0; i < nChildren; i++) {
				View2 t = (View2) this.children.get(i);
				t.y = cursor + this.scrollOffset / 100;
				cursor += t.height + this.spacing;
				if (t.y >= this.height) {
					t.visible = false;
				} else if (t.y + t.height <= 0) {
					t.visible = false;
				} else {
					t.visible = true;
				}
			}
		}
	}

	@Override
	public final Rect getCell(int key) {
		return null;
	}

	@Override
	public final View2 openChild(TextString typeID, boolean launchOnce) {
		return Scene.openChild(this, typeID, launchOnce);
	}

	@Override
	public final void dismiss() {
		Scene.dispose(this);
	}

	@Override
	public final void draw(Canvas2 c) {
		c.save();

		// Pass one: clip and draw children.
		int x = View2.absoluteX(this);
		int y = View2.absoluteY(this);
		c.clip(x, y, this.width, this.height);
		Scene.drawChildren(this, c);

		// Pass two: draw the scrollbar.
		if (this.barThickness > 0) {
			int visLength = this.horizontal ? this.width : this.height;
			int largeLength = this.contentSize;
			if (largeLength > visLength) {
				if (this.scrollVelocity != 0) {
					this.barAlpha = 128;
				} else {
					this.barAlpha -= 8;
					if (this.barAlpha < 0) {
						this.barAlpha = 0;
					}
				}
				if (this.barAlpha > 0) {
					// Example: a view of 200 and content of 800 give a bar 50 long. Valid offsets
					// run from zero down to aTop, here -600.
					int barLength = visLength * visLength / largeLength;
					int aTop = visLength - largeLength;
					int aProgress = scrollOffset / 0x64;
					int viewTop = visLength - barLength;
					int offset = MathUtil.map(aProgress, 0, 0, aTop,
							viewTop);
					int alphaColor = Canvas2.withAlpha(this.barColor,
							this.barAlpha);
					if (this.horizontal) {
						c.fillRect(x + offset, y + this.height - this.barThickness,
								barLength, this.barThickness, alphaColor);
					} else {
						c.fillRect(x + this.width - this.barThickness, y + offset,
								this.barThickness, barLength, alphaColor);
					}
				}
			}
		}
		c.restore();
	}

	@Override
	public final void handleInput(Event e) {
		View2.queueEvent(this, e);
	}

	@Override
	public final void routeInput(View2 picker, Event e) {
		Scene.routeInput(this, picker, e);
	}

	@Override
	public final void update() {

		// Pick loop. No culling!
		Scene.pruneChildren(this);
		int numOfChildren = this.children.size();

		// Tile relayout.
		if (numOfChildren > 0) {
			if (this.horizontal) {
				// Example: padding 10, spacing 8 and three children 50 wide give 10 + 3 * 58 + 2 =
				// 186. Children are also stretched to the view size less two margins.
				this.contentSize = this.padding;
				int newHeight = this.height - this.margin * 2;
				for (int i = 0; i < numOfChildren; i++) {
					View2 t = (View2) this.children.get(i);
					t.y = this.margin;
					t.height = newHeight;
					this.contentSize += t.width + this.spacing;
				}
				this.contentSize += this.padding - this.spacing;
			} else {
				this.contentSize = this.margin;
				int newWidth = this.width - this.padding * 2;
				for (int i = 0; i < numOfChildren; i++) {
					View2 t = (View2) this.children.get(i);
					t.x = this.padding;
					t.width = newWidth;
					this.contentSize += t.height + this.spacing;
				}
				this.contentSize += this.margin - this.spacing;
			}
		} else {
			if (this.horizontal) {
				this.contentSize = this.padding * 2;
			} else {
				this.contentSize = this.margin * 2;
			}
		}

		// Input area test.
		if (InputState.wasPressed(0x08000000)) {
			// Only a new press decides whether this panel owns the gesture.
			this.dragging = InputState.isInside(View2.absoluteX(this),
					View2.absoluteY(this), this.width, this.height);
		}

		// Sync subviews input-wise. Without culling!
		if (this.dragging) {
			Scene.dispatchChildInput(this);
		} else {

			// Cut input to children.
			boolean wasInputEnabled = Layout.isInputEnabled();
			// Children still update, but without input, while the gesture began elsewhere. The
			// previous flag is restored.
			Layout.setInputEnabled(false);
			Scene.dispatchChildInput(this);

			// Restore input state.
			Layout.setInputEnabled(wasInputEnabled);
		}
		int viewSize = this.horizontal ? this.width : this.height;
		if (this.contentSize > viewSize) {

			// Validate previous scrolling state.
			boolean validate = true;

			// The event check chain.
			if (this.dragging) {
				if (InputState.isDragging()) {
					View2.toLocalX(this, InputState.getX());
					View2.toLocalY(this, InputState.getY());
					int movementDelta = (this.horizontal ? InputState
							.getDeltaX() : InputState.getDeltaY());
					movementDelta *= 0x64;
					this.scrollOffset += movementDelta;
					if (movementDelta != 0) {
						// A reversal, or a start from rest, takes the new delta. A larger delta
						// replaces the velocity, and otherwise the two are averaged. A drag frame
						// without movement zeroes it.
						if (movementDelta > 0 && this.scrollVelocity <= 0) {
							this.scrollVelocity = movementDelta;
						} else if (movementDelta < 0 && this.scrollVelocity >= 0) {
							this.scrollVelocity = movementDelta;
						} else if (MathUtil.abs(movementDelta) > MathUtil
								.abs(this.scrollVelocity)) {
							this.scrollVelocity = movementDelta;
						} else {
							this.scrollVelocity = (this.scrollVelocity + movementDelta) / 2;
						}
					} else {
						this.scrollVelocity = 0;
					}
					layoutChildren();
					validate = false;
					InputState.consume();
				} else if (InputState.isTapped()) {
					// A tap on a moving list only stops it.
					if (this.scrollVelocity == 0) {
						layoutChildren();
					} else {
						this.scrollVelocity = 0;
					}
					validate = false;
				} else if (InputState.isDown(0x08000000)) {
					layoutChildren();
					validate = false;
				}
			}
			if (validate) {
				// Past the start, the offset is clamped to one view length and eased back to zero.
				// Below (viewSize - contentSize) * 100 it is eased up. Either case zeroes the
				// velocity.
				if (this.scrollOffset > 0) {
					if (this.scrollOffset > viewSize * 0x64) {
						this.scrollOffset = viewSize * 0x64;
					}
					this.scrollOffset = MathUtil.easeTowards(
							this.scrollOffset, 0, Integer.MAX_VALUE, 1);
					validate = false;
				} else {
					int offsetMinimum = (viewSize - this.contentSize) * 0x64;
					if (this.scrollOffset < offsetMinimum) {
						this.scrollOffset = MathUtil.easeTowards(
								this.scrollOffset, offsetMinimum,
								Integer.MAX_VALUE, 1);
						validate = false;
					}
				}
				if (validate) {

					// Inertia decay part.
					this.scrollVelocity = this.scrollVelocity * 90 / 100;
					if (MathUtil.abs(this.scrollVelocity) <= 25) {
						this.scrollVelocity = 0;
					}
					this.scrollOffset += this.scrollVelocity;
				} else {
					this.scrollVelocity = 0;
				}
				layoutChildren();
			}
		} else {

			// Content fits: ease the offset back to zero.
			this.scrollOffset = MathUtil.easeTowards(
					this.scrollOffset, 0, Integer.MAX_VALUE, 1);
			layoutChildren();
		}
	}

	@Override
	public final void routeInputEnd(View2 child, Event e) {
		Scene.routeInputEnd(this, child, e);
	}

	@Override
	public final boolean isActive() {
		return View2.isAlive(this);
	}

}
