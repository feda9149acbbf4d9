package brinetec.transition;

import brinetec.scene6.TransitionScene;
import brinetec.view.Scene;

/**
 * Cross-fades two scenes: the new one fades in over the old one, which leaves when the fade is
 * over. Without blend the old scene is dropped at once.
 */
public class FadeTransition extends TransitionScene {

	public boolean blend;

	public FadeTransition() {
		frameCount = 10;
	}

	@Override
	public void start() {
		if (toScene != null) {
			toScene.alpha = 0;
		}
		if (fromScene == null) {
			return;
		}
		if (!blend && fromScene.parent != null) {
			Scene.detachChild(fromScene.parent, fromScene, null);
		} else {
			// the old scene stays drawn under the new one until end takes it off
			fromScene.removeWhenDone = false;
		}
	}

	@Override
	public void update() {
		currFrame++;
		int a = currFrame >= frameCount ? 255 : 255 * currFrame / frameCount;
		if (toScene != null) {
			toScene.alpha = a;
		}
		if (fromScene != null) {
			fromScene.alpha = 255 - a;
		}
		if (currFrame >= frameCount) {
			finished = true;
		}
	}

	@Override
	public void end() {
		if (fromScene != null) {
			fromScene.alpha = 255;
			if (fromScene.parent != null) {
				Scene.detachChild(fromScene.parent, fromScene, null);
			}
		}
	}
}
