package brinetec.transition;

import brinetec.util.Canvas2;
import brinetec.scene6.TransitionScene;
import brinetec.view.Scene;

/**
 * Slides the old scene out to the left, then the new one in from the right. speed is the share
 * of the screen width, in percent, moved each frame. currFrame 1 skips the first half when there
 * is no old scene. Both scenes are clipped and take no input while it runs.
 */
public class SlideTransition extends TransitionScene {

	public int speed = 15;
	public int offset;

	@Override
	public void start() {
		offset = 0;
		if (fromScene != null && fromScene.parent != null) {
			// the new scene is the active one at once; the old one is only drawn while it leaves
			Scene.detachChild(fromScene.parent, fromScene, null);
			// the scene taken off runs its own close (a screen sends what it changed)
			fromScene.onClose();
		}
		if (currFrame == 1 && toScene != null) {
			toScene.visible = true;
			toScene.x = screenWidth;
		}
	}

	@Override
	public void update() {
		int step = Math.max(1, screenWidth * speed / 100);
		offset += step;
		if (currFrame == 0) {
			// first half: the old scene leaves
			if (fromScene != null) {
				fromScene.x = -Math.min(offset, screenWidth);
			}
			if (offset >= screenWidth) {
				if (fromScene != null) {
					fromScene.x = 0;
					fromScene = null;
				}
				currFrame = 1;
				offset = 0;
				if (toScene != null) {
					toScene.visible = true;
					toScene.x = screenWidth;
				}
			}
			return;
		}
		// second half: the new scene comes in
		if (toScene != null) {
			toScene.x = Math.max(0, screenWidth - offset);
		}
		if (offset >= screenWidth) {
			finished = true;
		}
	}

	@Override
	public void draw(Canvas2 c) {
		if (fromScene != null) {
			fromScene.draw(c);
		}
	}

	@Override
	public void end() {
		if (toScene != null) {
			toScene.x = 0;
			toScene.visible = true;
			toScene.clipped = false;
			toScene.interactive = true;
			toScene.onTop = true;
		}
	}
}
