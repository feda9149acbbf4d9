/*
 * Listener that, for stepIndex 0, makes its owner PageScreen call refreshPage; other step indices
 * ignore the result. owner must be set first.
 */
package brinetec.page3;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class PageTaskCallback extends Listener {
    public PageScreen owner = (PageScreen) PageTaskCallback.nullElement;
    public int stepIndex;

    public PageTaskCallback()
    {
    }
        @Override
        public final void onResult(Element object)
        {
            switch(this.stepIndex) {
                case 0:
                    this.owner.refreshPage();
                    break;
                default:
                    break;
            }
        }
}
