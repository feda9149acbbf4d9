/*
 * Result-list selection callback: it plays effect 0 and closes the list screen, handing the picked
 * ResultEntry to its listener through openPanel.
 */
package brinetec.results;

import brinetec.base.Element;
import brinetec.data.ResultEntry;
import brinetec.view.Listener;

public final class ScreenOpener extends Listener {
    public int index;
    public ListScreen screen = (ListScreen)ScreenOpener.nullElement;

    @Override
    public final void onResult(Element e) {
        ResultEntry i = (ResultEntry)e;
        ListScreen s = screen;
        s.Game.sound.playEffect(0);
        s.openPanel(i);
    }
}
