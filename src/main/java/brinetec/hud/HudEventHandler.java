package brinetec.hud;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;

public final class HudEventHandler extends Listener {
    public HudScreen screen;
    public int eventType;

    public HudEventHandler() {
        this.screen = (HudScreen) Listener.nullElement;
    }

    @Override
    public final void onMessage(Element element) {
        // Only event type 0 acts. It plays sound effect 0, then switches the screen's mode to
        // the selected message's type.
        switch (this.eventType) {
            case 0: {
                HudMessage msg = (HudMessage) element;
                GameState2.getInstance().sound.playEffect(0);
                this.screen.model.switchMode(msg.type);
                break;
            }
            default:
                break;
        }
    }
}
