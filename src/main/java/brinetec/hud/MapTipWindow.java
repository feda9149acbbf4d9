package brinetec.hud;

import brinetec.util.Canvas2;
import brinetec.util.TextString;
import brinetec.view.View2;

/**
 * The tip line over the village map (the view named GameState2.mapTipName). It shows message at
 * its centre, in red when warning is set (a building that would lose its protection), otherwise in
 * white; with no message it shows nothing.
 */
public final class MapTipWindow extends View2 {
    public boolean warning;
    public TextString message;

    @Override
    public final void onDraw(Canvas2 canvas) {
        if (message == null || message.length() == 0) {
            return;
        }
        int color = warning ? 0xFFFF4040 : 0xFFFFFFFF;
        Canvas2.setAnchor(3);
        canvas.drawText(message, x + width / 2, y + height / 2, color, 0xFF000000, 0);
    }
}
