/*
 * Listener bound to a LoginScene. Firing it with phase 0 queues the scene's state 2, phase 1
 * queues state 0, and any other phase does nothing. bind must run first, since the scene starts as
 * nullElement.
 */
package brinetec.bpaccount;

import brinetec.base.Element;
import brinetec.view.Listener;

/* compiled from: brinetec */
public final class LoginPhaseCallback extends Listener {
    public int phase;
    public LoginScene scene = ((LoginScene) nullElement);

    public final void bind(LoginScene scene, int phase) {
        this.scene = scene;
        this.phase = phase;
    }

    @Override
    public final void fire(Element element) {
        switch (this.phase) {
            case 0:
                this.scene.pendingState = 2;
                return;
            case 1:
                this.scene.pendingState = 0;
                return;
            default:
                return;
        }
    }
}
