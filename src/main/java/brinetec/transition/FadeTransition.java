package brinetec.transition;

import brinetec.scene6.TransitionScene;
import brinetec.view.Scene;

/**
 * Cross-fades two scenes: the new one fades in over the old one, which SceneManager has flagged
 * removeWhenDone and which leaves when the fade is over. Without blend the old scene is dropped
 * at once.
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
		if (!blend && fromScene != null && fromScene.parent != null) {
			Scene.detachChild(fromScene.parent, fromScene, null);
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
