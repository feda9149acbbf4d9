/*
 * Dialog listener for TutorialScene. setup binds it to a scene and a step number (0 or 1). Either
 * step sends the scene back to state 0 through nextState, and step 1 also drops its scene
 * reference afterward.
 */
package brinetec.tutorial;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class TutorialStep extends Listener
{
    public TutorialScene scene;
    public int step;

    public TutorialStep()
    {
        this.scene = (TutorialScene)nullElement;
    }

    public void setup(TutorialScene scene, int step)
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
