/*
 * Listener that, when triggered, queues a state on its FlowScene: step 0 queues state 2, step 1
 * queues state 0, and any other step does nothing. FlowScene binds each instance before handing it
 * to a step.
 */
package brinetec.session;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class StepCallback extends Listener {
    public FlowScene owner;
    public int step;

    public StepCallback() {
        owner = (FlowScene) StepCallback.nullElement;
    }

    public final void bind(FlowScene parent, int index) {
        owner = parent;
        step = index;
    }

    @Override
    public final void onTrigger(Element element) {
        switch (step) {
            case 0:
                owner.pendingState = 2;
                break;
            case 1:
                owner.pendingState = 0;
                break;
        }
    }
}
