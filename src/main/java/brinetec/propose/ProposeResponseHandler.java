/*
 * Reply callback for the agree (9803) and refuse (9804) requests that ProposeForm sends, bound to
 * that form through setForm. Success on either closes the form; agree then also closes the history
 * form, found by its tag, and shows a notice. Refuse instead asks for the proposal list again for
 * that history form. Any nonzero status shows response.path in a notice window.
 */
package brinetec.propose;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.marriage.TextHelper;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.wedding2.WeddingApi;
import brinetec.ui.dialog.DialogWindow;

public final class ProposeResponseHandler extends Action {

    public ProposeForm form;

    public ProposeResponseHandler() {
        this.form = (ProposeForm) Action.nullElement;
    }

    @Override
    public final void onStep(final int step) {
    }

    @Override
    public final void onResponse(final Response response) {
        switch(response.code) {
        case 9803:
            if( response.status == 0 ) {
                this.form.closeWithFade();
                final TextString tag = new TextString("BeProposesHistoryForm");
                // mainSceneLayer is searched by the name ProposeHistoryForm's constructor sets,
                // and the result is null when no such form is open, hence the check.
                final ProposeHistoryForm scene = (ProposeHistoryForm) this.form.game.mainSceneLayer.find(tag, true);
                if( scene != null ) {
                    scene.closeWithFade();
                }
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, TextHelper.getText(1242661), 3, null);
                this.form.closeWithFade();
            } else {
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, response.path, 3, null);
            }
            break;
        case 9804:
            if( response.status == 0 ) {
                this.form.closeWithFade();
                final TextString tag = new TextString("BeProposesHistoryForm");
                final ProposeHistoryForm scene = (ProposeHistoryForm) this.form.game.mainSceneLayer.find(tag, true);
                if( scene != null ) {
                    // A new handler bound to the found history form makes the 9812 reply resync
                    // that form's list.
                    final ProposeHistoryResponseHandler action = new ProposeHistoryResponseHandler();
                    action.setForm(scene);
                    final WeddingApi api = scene.game.mapNodes.weddingApi;
                    WeddingApi.requestBePropose(action);
                }
            } else {
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, response.path, 3, null);
            }
            break;
        }
    }

    public final void setForm(final Scene scene) {
        // Passing a scene that is not a ProposeForm throws ClassCastException.
        this.form = (ProposeForm) scene;
    }
}
