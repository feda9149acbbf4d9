/*
 * Reacts to server replies by response code and updates either the artifact upgrade screen or the
 * village screen. Code 7303 reports an upgrade attempt. It moves the upgrade screen to state 2,
 * then either closes that screen once the artifact is removed or shows a popup naming the artifact
 * and its star level.
 */
package brinetec.village38;

import brinetec.transition.Transition;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.text.TextHelper;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;

/**
 * Handles server replies by code. Codes 7302, 7303 and 7306 need upgradeScreen set; 7304 needs screen.
 */
public final class VillageMessageHandler extends Action {
	public ArtifactUpgradeScreen upgradeScreen = (ArtifactUpgradeScreen) nullElement;
	public VillageScreen screen = (VillageScreen) nullElement;
	@Override
	public final void onStep(int step) {
	}

	 @Override
	 public final void onResponse(Response response) {
		 switch (response.code) {
		 case 7302: {
			 this.upgradeScreen.refreshLabels();
			 break;
		 }
		case 7303: {
			ArtifactUpgradeScreen upgradeScreen = this.upgradeScreen;
			upgradeScreen.state = 2;
			if (upgradeScreen.unlockMode == 1) {
				upgradeScreen.waitTicks = 10;
			} else {
				upgradeScreen.waitTicks = 0;
			}

			// The star count is read before any change below and is reused as the number after the
			// plus sign in the result text.
			int level = upgradeScreen.artifact.getStars();
			upgradeScreen.game.artifactsData.getLevelConfig(level);
			// With changeType 1 (the artifact was removed) the upgrade screen closes and the village screen refreshes; the return
			// skips the result popup below.
			if (upgradeScreen.game.artifactsData.changeType == 1) {
				 CardPopup popup = new CardPopup();
				 TextString template = TextHelper.getText(1362978);
				TextString name = upgradeScreen.game.buildingNameTable.getName(900);
				// The template is filled in two passes: placeholder0 becomes the building name and
				// placeholder1 becomes the stuffCount value.
				TextString withName = template.replaceAll(upgradeScreen.game.placeholder0, name);
				TextString value = TextString.of(upgradeScreen.game.artifactsData.stuffCount);
				TextString message = withName.replaceAll(upgradeScreen.game.placeholder1, value);
				popup.showVariant(message, 6, 1, null);
				// The artifact is removed from the data before refreshPanels runs, so the rebuilt
				// panels no longer list it.
				upgradeScreen.game.artifactsData.removeArtifact(upgradeScreen.artifact);
				 Transition transition = new Transition();
				Transition.init(transition, upgradeScreen, true, 6, 255, 0);
				upgradeScreen.parent.closeChild(upgradeScreen, transition);
				upgradeScreen.screen.refreshPanels();
				return;
			}

			CardPopup popup = new CardPopup();
			TextString failText = TextHelper.getText(1362982);
			// For a three-star artifact this builds the chosen text, then the name, then "+3".
			// leveledUp decides whether the success text or failText comes first.
			TextString message = (upgradeScreen.game.artifactsData.leveledUp ? TextHelper.getText(1362977) : failText).append(upgradeScreen.game.buildingNameTable.get(upgradeScreen.artifact.artifactId)).append(new TextString("+")).append(level);
			// a failed upgrade is shown in red
			if (!upgradeScreen.game.artifactsData.leveledUp) {
				TextString colorStart = new TextString("`cff0000");
				TextString colorEnd = new TextString("`C");
				message = colorStart.append(message).append(colorEnd);
			}
			popup.showVariant(message, 6, 1, null);
			upgradeScreen.refreshLabels();
			break;
		}
		case 7304: {
			 screen.refreshPanels();
			break;
		}
		case 7306: {
			 this.upgradeScreen.refreshLabels();
			break;
		}
		default:
			break;
		}

	}
}
