package brinetec.anim;

import brinetec.transition.Transition;
import brinetec.util.MathUtil;
import brinetec.view.View2;

/**
 * Slides a view from one place and height to another over a number of frames, at full alpha, as
 * the town's shop slides up from the bottom of the screen to its bar. Closing takes the view off
 * its parent once it has arrived, as a closing Transition does.
 */
public class MoveAction extends Transition {
	public int fromX;
	public int fromY;
	public int fromHeight;
	public int toX;
	public int toY;
	public int toHeight;

	/**
	 * The start and the end are each given as a step count (unused: the frames decide), y, x and
	 * height.
	 */
	public static void init(MoveAction action, View2 view, boolean closing, int frames, int fromSteps, int fromY, int fromX,
			int fromHeight, int toSteps, int toY, int toX, int toHeight) {
		Transition.setup(action, view, closing, frames, 255, 255);
		action.fromX = fromX;
		action.fromY = fromY;
		action.fromHeight = fromHeight;
		action.toX = toX;
		action.toY = toY;
		action.toHeight = toHeight;
		if (view != null) {
			view.x = fromX;
			view.y = fromY;
			view.height = fromHeight;
		}
	}

	@Override
	public void update() {
		super.update();
		if (view != null) {
			view.x = MathUtil.interpolate(frame, 0, fromX, frames, toX);
			view.y = MathUtil.interpolate(frame, 0, fromY, frames, toY);
			view.height = MathUtil.interpolate(frame, 0, fromHeight, frames, toHeight);
		}
	}
}
