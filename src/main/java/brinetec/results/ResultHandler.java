/*
 * Handles the reply with code 9808 for ListScreen. On status 0 it rebuilds the screen's GridPanel
 * over Game.entries, with a PageToggleView template and a ScreenOpener callback, then selects
 * again the entry the screen was set up with. On any other status it shows the message in a dialog
 * and closes the screen with no entry. Other codes are ignored.
 */
package brinetec.results;

import brinetec.data.ResultEntry;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.view.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.GridPanel;

public final class ResultHandler extends Action {
    public ListScreen screen = (ListScreen)ResultHandler.nullElement;

    @Override
    public final void onStep(int t) {
    }

    // 受信
    @Override
    public final void onResponse(Response result) {
        switch (result.code) {
            case 9808:
                if (result.status == 0) {
                    // Page結果一覧
                    ListScreen s = screen;
                    if (s.view != null) {
                        brinetec.view.View2.close(s.view, null);
                        s.view = null;
                    }

                    PageToggleView item = new PageToggleView();
                    item.refresher = item.Game.createContainer();
                    item.refresher.load(159, -1);
                    // The template holds refresher, so its container is released when this view is
                    // disposed.
                    item.setLayout(item.refresher.get(159));
                    // List生成
                    ScreenOpener opener = new ScreenOpener();
                    opener.screen = s;
                    opener.index = 0;

                    s.view = new GridPanel();
                    GridPanel.setBounds(s.view, s.header.x, s.header.y, s.header.width,
                              s.header.height);
                    GridPanel.attach(s.view, false, s.Game.entries, item, opener);
                    s.view.scrollOffset = 0;
                    s.view.padding = 0;
                    s.view.spacing = 0;
                    Scene.attach(s, s.view, null);
                    s.view.syncModel();
                    // Starts with no selection; only a match found below changes it.
                    s.view.setSelectedIndex(-1);
                    if (s.info != null) {
                        int l = s.Game.entries.size();
                        // Linear search by number: the first entry whose number equals info.number
                        // becomes selected. For example, info.number 7 found at position 3 selects
                        // row 3; with no match, the list stays unselected.
                        for (int j = 0; j < l; j++) {
                            ResultEntry i = (ResultEntry)s.Game.
                                  entries.get(j);
                            if (i.number == s.info.number) {
                                // 前と同じ位置を指定
                                s.view.setSelectedIndex(j);
                                break;
                            }
                        }
                    }
                }
                else {
                    new DialogWindow().show(screen.Game.tileLayer.strings.dialogTitle,
                                    result.message, 3,
                                    null);
                    screen.openPanel(null);
                }
                break;
        }
    }
}
