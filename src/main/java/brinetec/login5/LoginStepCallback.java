/*
 * Passes a flow's outcome to its LoginScene by setting the scene's pending state from the step
 * number given to bind.
 */
package brinetec.login5;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class LoginStepCallback extends Listener
{
    public int step;
    public LoginScene owner = (LoginScene)nullElement;

    public final void bind(LoginScene paramLoginScene, int paramInt)
    {
        this.owner = paramLoginScene;
        this.step = paramInt;
    }

    @Override
    public final void onResult(Element paramElement)
    {
        // Any other step value changes nothing, and the element argument is ignored.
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
