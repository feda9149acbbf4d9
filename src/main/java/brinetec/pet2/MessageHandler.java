/*
 * Response action for gift requests from ActionState: code 6300 marks the owner finished and fades
 * it out, which lets dispose report success; other codes and onStep do nothing.
 */
package brinetec.pet2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class MessageHandler extends Action {

    public ActionState owner = (ActionState) nullElement;

    @Override
    public final void onStep(int step) {}

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 6300:
                owner.finished = true;
                owner.closeWithFade();
                break;
        }
    }
}
