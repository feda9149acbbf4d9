package brinetec.transition;

import brinetec.util.Canvas2;
import brinetec.scene6.TransitionScene;
import brinetec.view.Scene;

/**
 * Cross-fades two scenes: the new one fades in while the old one, already taken off so that the
 * new one is the active scene, is drawn fading out. Without blend the old scene is dropped at once.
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
		if (fromScene != null && fromScene.parent != null) {
			Scene.detachChild(fromScene.parent, fromScene, null);
			// the scene taken off runs its own close (a screen sends what it changed)
			fromScene.onClose();
		}
		if (!blend) {
			fromScene = null;
		}
	}

	@Override
	public void draw(Canvas2 c) {
		if (fromScene != null) {
			fromScene.draw(c);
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
		}
	}
}
