/*
 * Forwards list selection callbacks to StageSelectScreen. Phase 0 is the only phase acted on, and
 * in it each call makes the screen show the stage for the selected title.
 */
package brinetec.stageselect;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class StageSelectListener extends Listener
{
    public int phase;
    public StageSelectScreen screen;

    public StageSelectListener()
    {
        this.screen = (StageSelectScreen)Element.nullElement;
    }

    @Override
    public final void handle(Element data)
    {
        switch (this.phase)
        {
            case 0:
                this.screen.updateSelection();
        }
    }
}
