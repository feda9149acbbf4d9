/*
 * Listener that moves a LoginScene when a flow step finishes: with step 0 it sets the scene's next
 * state to 2, with step 1 to 0, and any other step value does nothing.
 */
package brinetec.login6;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class LoginStepCallback extends Listener
{
    public LoginScene scene;
    public int step;
    
    public LoginStepCallback() {
        super();
        this.scene = (LoginScene)LoginStepCallback.nullElement;
    }
    
    @Override
    public final void onResult(final Element element) {
        switch (this.step) {
            case 0: {
                this.scene.nextState = 2;
                break;
            }
            case 1: {
                this.scene.nextState = 0;
                break;
            }
        }
    }
    
    public final void bind(final LoginScene scene, final int step) {
        this.scene = scene;
        this.step = step;
    }
}
