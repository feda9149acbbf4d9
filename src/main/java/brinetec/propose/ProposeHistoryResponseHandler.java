/*
 * Reply callback tied to a ProposeHistoryForm through setForm. A successful 9812 reply resyncs the
 * form's list view, and a successful 9803 reply shows a notice and closes the form with a fade. A
 * nonzero status on 9803, 9804 or 9812 shows response.path in a notice window, and other codes are
 * ignored.
 */
package brinetec.propose;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.marriage.TextHelper;
import brinetec.view.Scene;
import brinetec.ui.dialog.DialogWindow;

public final class ProposeHistoryResponseHandler extends Action {

    public ProposeHistoryForm form;

    public ProposeHistoryResponseHandler() {
        // form holds Action.nullElement until setForm runs, so setForm must be called before a
        // reply arrives because onResponse dereferences form.
        this.form = (ProposeHistoryForm) Action.nullElement;
    }

    @Override
    public final void onStep(final int step) {
    }

    @Override
    public final void onResponse(final Response response) {
        switch(response.code) {
        case 9803:
            if( response.status == 0 ) {
                {
                    final DialogWindow window = new DialogWindow();
                    window.show(this.form.game.netRequest.texts.noticeTitle, TextHelper.getText(1242661), 3, null);
                }
                this.form.closeWithFade();
            } else {
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, response.path, 3, null);
            }
            break;
        case 9804:
            if( response.status != 0 ) {
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, response.path, 3, null);
            }
            break;
        case 9812:
            if( response.status == 0 ) {
                final ProposeHistoryForm historyForm = this.form;
                // The null check covers a form whose list view was never built by showHistory.
                if( historyForm.historyView != null ) {
                    historyForm.historyView.syncItems();
                }
            } else {
                final DialogWindow window = new DialogWindow();
                window.show(this.form.game.netRequest.texts.noticeTitle, response.path, 3, null);
            }
            break;
        }
    }

    public final void setForm(final Scene scene) {
        // Passing a scene that is not a ProposeHistoryForm throws ClassCastException.
        this.form = (ProposeHistoryForm) scene;
    }
}
