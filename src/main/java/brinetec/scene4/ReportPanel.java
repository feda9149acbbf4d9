/*
 * Battle report screen data. On transition it builds a ReportLayer from layout 54 and writes a
 * two-name line into child 4. It then opens the layer with a fade-in and passes both listeners
 * straight to the layer's buttons.
 */
package brinetec.scene4;

import brinetec.arena.LevelSlot;
import brinetec.transition.Transition;
import brinetec.result2.SimpleScreen;
import brinetec.tournament.TextLookup;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.CardSprite;

public final class ReportPanel extends SimpleScreen {

    public boolean ready;

    public LevelSlot stats;

    public ReportPanel() {
        mode = 0;
    }

    @Override
    public void onTransition(Listener onCancel, Listener onAccept) {
        ReportLayer layer = new ReportLayer();
        layer.onCancel = onCancel;
        layer.onAccept = onAccept;
        layer.panel = this;
        layer.stage.load(54, -1);
        layer.layout = layer.stage.getLayout(54);
        layer.layout.page = 2;
        layer.layout.setBounds(0, 0, layer.width, layer.height);
        CardSprite card = (CardSprite) layer.layout.getChild(4);
        TextString report = TextLookup.lookupText(1326870);
        TextString p0;
        TextString p1;
        // info.visible carries the win flag from ReportMessageHandler. When true, this player's
        // name fills placeholder0 and the opponent's fills placeholder1; otherwise they swap.
        if (info.visible) {
            p0 = playerName;
            p1 = caption;
        } else {
            p0 = caption;
            p1 = playerName;
        }
        card.text = report.replaceAll(layer.Game.placeholder0, p0).replaceAll(layer.Game.placeholder1, p1);

        Transition transition = new Transition();
        // The fade runs alpha from 0 up to 255, mirroring the 255-to-0 fade ReportLayer uses when
        // it closes.
        Transition.init(transition, layer, false, 6, 0, 255);
        View2.open(layer, transition, 0, 0, layer.layout.width, layer.layout.height);
    }
}
