/*
 * Handles server replies to guild requests by finding the Subscreen_Guild7 scene under the main
 * scene layer. For codes 7019, 7020 and 7021, status 0 re-enters that subscreen, and any other
 * status shows the response's path text in a notice dialog. A reply that arrives when the scene is
 * not found, or with another code, is dropped.
 */
package brinetec.guild2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;
import brinetec.view.Scene;

public final class GuildResultHandler extends Action {
	
	@Override
	public final void onResponse(Response data) {
		GameState2 gameState = GameState2.getInstance();
		TextString name = new TextString("Subscreen_Guild7");
		GuildSubscreen screen = (GuildSubscreen) Scene.findChild(gameState.mainSceneLayer, name, true);
		
		if (screen != null) {
			switch (data.code) {
			// The three code branches are identical, so a change to one must be repeated in the
			// others to keep the replies consistent.
			case 7019:
			{
				if (data.status == 0) {
					screen.enterSubscreen();

				} else {
					gameState.dialogLayer.createScene(4, 1, true);

					DialogWindow d = new DialogWindow();
					TextString title = gameState.texts.common.noticeTitle;
					TextString msg = data.path;
					d.show(title, msg, 3, null);
				}
			}
			break;

			case 7020:
			{
				if (data.status == 0) {
					screen.enterSubscreen();

				} else {
					gameState.dialogLayer.createScene(4, 1, true);

					DialogWindow d = new DialogWindow();
					TextString title = gameState.texts.common.noticeTitle;
					TextString msg = data.path;
					d.show(title, msg, 3, null);
				}
			}
			break;

			case 7021:
			{
				if (data.status == 0) {
					screen.enterSubscreen();

				} else {
					gameState.dialogLayer.createScene(4, 1, true);

					DialogWindow d = new DialogWindow();
					TextString title = gameState.texts.common.noticeTitle;
					TextString msg = data.path;
					d.show(title, msg, 3, null);
				}

			}
			break;

			default:
			}
		}
	}

	@Override
	public final void onStep(int act) {
	}

}
