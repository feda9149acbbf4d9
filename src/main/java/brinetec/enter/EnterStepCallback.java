/*
 * Passes a flow's outcome to its EnterScene by setting the scene's pending state from the bound
 * step number.
 */
package brinetec.enter;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class EnterStepCallback extends Listener
{
    public int step;
    public EnterScene owner = (EnterScene)nullElement;

    public final void bind(EnterScene owner, int step)
    {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public final void onResult(Element paramElement)
    {
        // Any other step value changes nothing, and the element argument is unused.
        switch (this.step)
        {
        case 0:
            this.owner.nextState = 2;
            break;
        case 1:
            this.owner.nextState = 0;
        }
    }
}
