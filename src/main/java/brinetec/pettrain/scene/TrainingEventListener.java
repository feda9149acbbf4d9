/*
 * Turns server responses to pet training requests into updates on the TrainingScene in scene,
 * which callers assign right after construction. Each response redraws the training view. While
 * busy is set, a response instead arms trainingTicks and trainingStage, and TrainingProgressScene
 * acts on them once the ticks run out.
 */
package brinetec.pettrain.scene;

import brinetec.ui.dialog.CardPopup;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.pettrain.data.PetTrainNames;
import brinetec.util.TextString;

public final class TrainingEventListener extends Action {
	public TrainingScene scene;

	public TrainingEventListener() {
		this.scene = (TrainingScene) nullElement;
	}

	@Override
	public final void onStep(int step) {
	}

	@Override
	public final void onResponse(Response resp) {
		switch (resp.code) {
		case 6010: {
			TrainingScene trainingScene = this.scene;
			// Result view with deltas; during a loop, stage 2 makes the progress overlay judge
			// this result after 10 ticks.
			trainingScene.updateTrainingView(2);
			if (trainingScene.busy) {
				trainingScene.trainingTicks = 10;
				trainingScene.trainingStage = 2;
				break;
			}
			if (trainingScene.selectedMode == 5) {
				trainingScene.startTrainingNow();
			}
			break;
		}
		// 6011 is the code enterTraining sends with its getInfo request.
		case 6011:
			this.scene.refreshView();
			break;
		case 6012: {
			TrainingScene scene = this.scene;
			scene.updateTrainingView(1);
			// During a loop, stage 4 makes the overlay start the next round after 15 ticks.
			if (scene.busy) {
				scene.trainingTicks = 15;
				scene.trainingStage = 4;
				break;
			}
			TextString message = PetTrainNames.nameOf(1433155);
			(new CardPopup()).showVariant(message, 6, 1, null);
			break;
		}
		case 6013: {
			TrainingScene scene = this.scene;
			scene.updateTrainingView(1);
			if (scene.busy) {
				scene.trainingTicks = 15;
				scene.trainingStage = 4;
			}
			break;
		}
		default:
			break;
		}

	}
}
