package brinetec.transition;

import brinetec.scene6.TransitionScene;
import brinetec.view.Scene;

/**
 * The new scene moves in over the old one from one side: direction 0 from the left, 1 from the
 * right, 2 from the top, 3 from the bottom. The old scene leaves at once.
 */
public class WipeTransition extends TransitionScene {

	public int direction;

	public WipeTransition() {
		frameCount = 10;
	}

	@Override
	public void start() {
		if (fromScene != null && fromScene.parent != null) {
			// the new scene is the active one at once, and the old one is dropped
			Scene.detachChild(fromScene.parent, fromScene, null);
			// the scene taken off runs its own close (a screen sends what it changed)
			fromScene.onClose();
		}
		place();
	}

	@Override
	public void update() {
		currFrame++;
		if (currFrame >= frameCount) {
			currFrame = frameCount;
			finished = true;
		}
		place();
	}

	/** Puts the new scene where the current frame has it. */
	private void place() {
		if (toScene == null) {
			return;
		}
		int left = frameCount - currFrame;
		switch (direction) {
		case 0:
			toScene.x = -screenWidth * left / frameCount;
			break;
		case 1:
			toScene.x = screenWidth * left / frameCount;
			break;
		case 2:
			toScene.y = -screenHeight * left / frameCount;
			break;
		default:
			toScene.y = screenHeight * left / frameCount;
			break;
		}
	}

	@Override
	public void end() {
		if (toScene != null) {
			toScene.x = 0;
			toScene.y = 0;
		}
	}
}
