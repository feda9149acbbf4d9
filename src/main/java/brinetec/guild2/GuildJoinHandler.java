/*
 * Confirm-dialog callback: when action is 3 it passes memberIndex to the screen's requestJoin. Any
 * other action value is ignored, so callers must set both fields first.
 */
package brinetec.guild2;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class GuildJoinHandler extends Listener {

    public int action;
    public int memberIndex;
    public GuildSearchScreen screen = (GuildSearchScreen) GuildJoinHandler.nullElement;

    @Override
    public final void onEvent(Element source) {
        switch (action) {
            case 3:
                screen.requestJoin(memberIndex);
                break;
            default:
                break;
        }
    }

}
