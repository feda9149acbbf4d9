/*
 * Dialog listener for LoadingScene. setup binds it to a scene and a step number, and either step
 * sends the scene back to state 0 through nextState. Step 1 also drops its scene reference
 * afterward.
 */
package brinetec.loading2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class LoadingStep extends Listener
{
    public LoadingScene scene;
    public int step;

    public LoadingStep()
    {
        this.scene = (LoadingScene)nullElement;
    }

    public void setup(LoadingScene scene, int step)
    {
        this.scene = scene;
        this.step = step;
    }

    @Override
    public void onEvent(Element node)
    {
        switch (this.step)
        {
            case 0:
                this.scene.nextState = 0;
                break;

            case 1:
                this.scene.nextState = 0;
                this.scene = null;
                break;
        }
    }
}
