/*
 * Calls startTrainingNow on scene when the confirmation dialog fires and mode is 1; any other mode
 * does nothing.
 */
package brinetec.pettrain.scene;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class TrainingResultCallback extends Listener {
	public TrainingScene scene;
	public int mode;

	public TrainingResultCallback() {
		this.scene = (TrainingScene) nullElement;
	}

	@Override
	public final void onAction(Element sender) {
		switch (this.mode) {
		case 1:
			this.scene.startTrainingNow();
			break;
		default:
			break;
		}
	}
}
