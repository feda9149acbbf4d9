/*
 * Finds a sprite's on-screen rectangle for a camera. The sprite's position, mapped to the screen,
 * becomes the rectangle's centre, and its bounds are scaled by the camera's numerator/denominator
 * ratio.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Camera;
import brinetec.util.Rect;

public final class SpriteLocator extends Element {
	public int index;
	public Board sprite = null;

	public final Rect locate(Camera camera) {
		Rect rect = new Rect();
		int centerX = camera.transform.toScreenX(this.sprite.x);
		int centerY = camera.transform.toScreenY(this.sprite.y);
		// Multiplying before dividing keeps precision; for example, width 40 at a scale of 3/2
		// gives 60, so rect.x = centreX - 30.
		int width = this.sprite.bounds.width
				* camera.transform.scaleNumerator / camera.transform.scaleDenominator;
		int height = this.sprite.bounds.height
				* camera.transform.scaleNumerator / camera.transform.scaleDenominator;
		rect.x = (centerX - width / 2);
		rect.width = width;
		rect.y = (centerY - height / 2);
		rect.height = height;
		return rect;
	}
}
