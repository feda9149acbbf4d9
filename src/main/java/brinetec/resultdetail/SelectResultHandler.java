/*
 * Handles the reply with code 9808 for SelectScreen. On status 0 it replaces the screen's list
 * with a new GridPanel over info.details, using a DetailToggleView as the row template and a
 * SelectOpener as the selection callback. On any other status it shows the message in a dialog and
 * finishes the screen with null. Other codes are ignored.
 */
package brinetec.resultdetail;

import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.view.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.GridPanel;

/**
 * Page結果詳細画面の受信Listener
 */
public final class SelectResultHandler extends Action {
    public SelectScreen screen = (SelectScreen)SelectResultHandler.nullElement;

    @Override
    public final void onStep(int t) {
    }

    @Override
    public final void onResponse(Response result) {
        switch (result.code) {
            case 9808:
                if (result.status == 0) {
                    SelectScreen s = screen;
                    // Closing and clearing the previous panel first keeps a repeated reply from
                    // attaching a second list to the screen.
                    if (s.view != null) {
                        brinetec.view.View2.close(s.view, null);
                        s.view = null;
                    }

                    // Page結果詳細
                    DetailToggleView detail = new DetailToggleView();
                    detail.refresher = detail.Game.createContainer();
                    detail.refresher.load(159, -1);
                    detail.setLayout(detail.refresher.get(159));

                    // List生成
                    SelectOpener opener = new SelectOpener();
                    opener.screen = s;
                    opener.index = 0;

                    s.view = new GridPanel();
                    GridPanel.setBounds(s.view, s.header.x, s.header.y, s.header.width, s.header.height);
                    GridPanel.attach(s.view, false, s.info.details, detail, opener);
                    s.view.scrollOffset = 0;
                    s.view.padding = 0;
                    s.view.spacing = 0;
                    Scene.attach(s, s.view, null);
                    s.view.syncModel();
                    // Selects again the row stored in count, which SelectOpener writes on each
                    // pick.
                    s.view.setSelectedIndex(s.count);
                }
                else {
                    new DialogWindow().show(screen.Game.tileLayer.strings.dialogTitle, result.message, 3
                               , null);
                    screen.finish(null);
                }
                break;
        }
    }
}
