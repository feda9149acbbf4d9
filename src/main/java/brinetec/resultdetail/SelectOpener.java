/*
 * Detail-list selection callback: it plays effect 0, saves the panel's selected index as the
 * screen's count, and finishes the screen with that index in an IntValue. The element argument is
 * ignored.
 */
package brinetec.resultdetail;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.view.Listener;

public final class SelectOpener extends Listener {
    public int index;
    public SelectScreen screen = (SelectScreen)SelectOpener.nullElement;

    @Override
    public final void onResult(Element e) {
        SelectScreen s = screen;
        s.Game.sound.playEffect(0);
        s.count = s.view.selectedIndex;
        IntValue result = new IntValue();
        result.value = s.count;
        s.finish(result);
    }
}
