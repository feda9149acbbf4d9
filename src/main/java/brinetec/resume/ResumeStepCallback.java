/*
 * Passes a flow's outcome to its ResumeScene by setting the scene's pending state from the bound
 * step number.
 */
package brinetec.resume;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class ResumeStepCallback extends Listener
{
    public int step;
    public ResumeScene owner = (ResumeScene)nullElement;

    public final void bind(ResumeScene owner, int step)
    {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public final void onResult(Element result)
    {
        // Any other step value changes nothing, and the result argument is unused.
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
