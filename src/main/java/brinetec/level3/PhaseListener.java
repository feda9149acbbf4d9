/*
 * Bridges a flow step's completion callback to a LevelScene. Phase 0 sets the owner's nextState to
 * 2 and phase 1 sets it to 0; the scene applies the value on its next update.
 */
package brinetec.level3;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class PhaseListener extends Listener
{
    public int phase;
    public LevelScene owner;

    public PhaseListener()
    {
        // Holds the shared null element until attach supplies the real scene.
        owner = (LevelScene)PhaseListener.nullElement;
    }

    public final void attach(LevelScene levelscene, int i)
    {
        owner = levelscene;
        phase = i;
    }

    @Override
    public final void onComplete(Element element)
    {
        // Other phase values change nothing, and the element argument is not read.
        switch (phase) {
            case 0:
                owner.nextState = 2;
                break;
            case 1:
                owner.nextState = 0;
                break;
        }
    }
}
