/*
 * Shows the player's shopping log one day at a time. Two layout actions move the day window
 * forward while it is before endTime, or back while it is later than 30 days before endTime. Each
 * move sends a getMyShoppingLog request, whose reply ShoppingLogHandler uses to update the date
 * label and list state.
 */
package brinetec.shopping;

import brinetec.data.DataNode;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.payment.PaymentService;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageShopPage extends Scene {
    /**
     * Turns a time in seconds into a year and month-day text: the seconds become milliseconds by
     * appending "000" to their digits, so 86400 becomes 86400000; the result is shifted by the
     * zone offset in hours, and the month is incremented by one before it is written.
     */
    public static TextString buildTimeText(int seconds) {
        DateTime dt = DateTime.fromMillis(TextString.ofInt(seconds).appendString("000"));
        dt.addHours(DateTime.getZoneOffsetHours());
        return TextString.ofInt(dt.getYear()).appendString(" ").appendInt(dt.getMonth() + 1).appendString("-").appendInt(dt.getDay()).appendString(" ");
    }

    @Override
    public final Rect getRect(int sid) {
        return null;
    }

    @Override
    public final View2 createView(TextString label, boolean capture) {
        return Scene.createView(this, label, capture);
    }

    public Layout layout;
    public Container cache;
    /**
     * Upper bound for stepping forward; the back limit is 2592000 seconds, 30 days, before it.
     */
    public int endTime;
    /**
     * Start of the day window in seconds, sent as beginTime and shown by buildTimeText.
     */
    public int elapsed;

    public VillageShopPage() {
        this.cache = this.game.createContainer();
    }

    @Override
    public final void release() {
        this.cache.clear();
        Scene.release(this);
    }

    @Override
    public final void draw(Canvas2 gc) {
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.draw(gc);
        Scene.drawBase(this, gc);
    }

    @Override
    public final void onEvent(Event e2) {
        View2.queueEvent(this, e2);
    }

    @Override
    public final void handleEvent(View2 sender, Event e2) {
        Scene.handleEvent(this, sender, e2);
    }

    public ElasticScrollArea panel;
    public Label content;
    public Rect bounds;

    @Override
    public final void update() {
        int action;
        Scene.beginUpdate(this);
        // step one day forward, or one day back within the last 30 days
        switch (action = this.layout.update()) {
            case 7: {
                if (this.elapsed < this.endTime) {
                    int start = this.elapsed;
                    this.elapsed = start + 86400;
                    this.requestShoppingLog();
                }
                break;
            }
            case 8: {
                int oldest;
                int end = this.endTime;
                // Example: with endTime 2678400 the limit is 86400, so from 172800 one step back
                // reaches 86400 and the next press does nothing.
                if (this.elapsed > (oldest = end - 2592000)) {
                    int start = this.elapsed;
                    this.elapsed = start - 86400;
                    this.requestShoppingLog();
                    break;
                }
                break;
            }
        }
        if (action > 0) {
            InputState.deactivate();
        }
        this.layout.left = (short) this.posX;
        this.layout.top = (short) this.posY;
        // The panel is re-placed every frame at bounds' origin with rect 3's current size.
        Rect panel_bounds = this.layout.getRect(3);
        View2.place(this.panel, this.bounds.x, this.bounds.y, panel_bounds.width, panel_bounds.height);
        Scene.endUpdate(this);
    }

    @Override
    public final void afterEvent(View2 sender, Event e2) {
        Scene.afterEvent(this, sender, e2);
    }

    @Override
    public final boolean isDisposed() {
        return View2.isReady(this);
    }

    public final void requestShoppingLog() {
        // A fresh handler per request, bound to this page, reacts only to the reply code 6418
        // passed below.
        ShoppingLogHandler action = new ShoppingLogHandler();
        action.owner = this;
        PaymentService paymentService = this.game.mapNodes.paymentService;
        int beginTime = this.elapsed;
        GameState2 gs = GameState2.getInstance();
        TextString query = new TextString("villagecp");
        TextString iq = new TextString("shopping");
        TextString description = new TextString("getMyShoppingLog");
        DataNode params = new DataNode();
        // beginTime is read when the request is built, so a later step sends its own request with
        // the new value.
        params.putInt(new TextString("beginTime"), beginTime);
        GameState gs2 = GameState.getInstance();
        gs.mapNodes.sendRequest(gs2.serverHost, query, iq, description, 6418, params, false, true, true, action);
    }
}
