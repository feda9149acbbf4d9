/*
 * Shows one row of the village flower log list, bound to a FlowerRecord. bind attaches a layout
 * and the listener that handles claim clicks. onShow fills the message and time text and decides
 * whether the claim button shows. update passes the record to the listener when that button is
 * clicked. loadedVersion lets paint refill the row when the record's got value changes.
 */
package brinetec.village28;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.player.FlowerRecord;
import brinetec.player.TextLookupOne;
import brinetec.ui.dialog.Tile;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class FlowerPanel extends Tile {

    public Container scene;

    public FlowerPanel() {
    }

    /**
     * Copy of flowerData.got taken in onShow; paint compares against it.
     */
    public int loadedVersion;

    public FlowerRecord flowerData;

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void dispose() {
        // Only the row built in VillagePage has a container; copies leave scene null.
        if (scene != null)
            scene.release();
        Scene.defaultDispose(this);
    }

    @Override
    public final void setData(Element element) {
        flowerData = (FlowerRecord)element;
    }

    @Override
    public final Element getData() {
        return flowerData;
    }

    @Override
    public final Tile createCopy() {
        Layout view = this.view.copy();
        FlowerPanel tile = new FlowerPanel();
        // Copies share the same listener, so every row reports clicks to the one
        // FlowerRewardHandler.
        tile.bind(view, listener);
        return tile;
    }

    @Override
    public final void paint(Canvas2 canvas) {
        Scene.defaultPaint(this, canvas);
        view.x = (short)View2.getScreenX(this);
        view.y = (short)View2.getScreenY(this);
        view.width = (short)width;
        view.height = (short)height;
        view.alpha = Canvas2.blend(alpha, parentAlpha);
        // If got changed since the last onShow, for example from 0 to 1, the text and button are
        // rebuilt before drawing.
        if (loadedVersion != flowerData.got)
            onShow();
        view.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j) {

    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onTouchDown(View2 view2, Event event) {
        Scene.defaultTouchDown(this, view2, event);
    }

    @Override
    public final void onTouchUp(View2 view2, Event event) {
        Scene.defaultTouchUp(this, view2, event);
    }

    @Override
    public final Rect findRect(int i) {
        return null;
    }

    public Layout view;

    public Listener listener;

    public final void bind(Layout view, Listener listener) {
        this.view = view;
        this.listener = listener;
        // Sets the layout's page to 75 before measuring; the tile then takes the measured size.
        this.view.page = 75;
        this.view.measure();
        width = this.view.width;
        height = this.view.height;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final View2 findView(TextString clsName, boolean flag) {
        return Scene.defaultFindView(this, clsName, flag);
    }

    @Override
    public final void onShow() {
        loadedVersion = flowerData.got;
        ButtonView buttonview = view.findById(81);
        if (Game.composeState.hasProfile())
            buttonview.visible = MathUtil.isEqual(flowerData.got, 0);
        else
            buttonview.visible = false;
        Label label = (Label)view.findById(71);
        // Puts the sender name into placeholder0 and the count into placeholder1. placeholder2 is
        // filled next from either a text table entry or the profile's user name.
        TextString s = TextLookupOne.lookupText(1456232).replaceAll(Game.placeholder0, flowerData.userName);
        TextString s2 = TextString.ofInt(flowerData.count);
        s = s.replaceAll(Game.placeholder1, s2);
        if (Game.composeState.hasProfile()) {
            TextString texts = TextTable.getTextByIndex(922118);
            s = s.replaceAll(Game.placeholder2, texts);
        } else {
            s = s.replaceAll(Game.placeholder2, Game.composeState.profile.userName);
        }
        label.text = s;
        label = (Label)view.findById(72);
        // The record's time is formatted as a day and time string.
        label.text = GameState2.formatDayTime(flowerData.time);
    }

    @Override
    public final void update() {
        Scene.updateChildren(this);
        // Children are updated before the click is read, and the click counts only while
        // InputState reports one.
        int i = view.pollClicked();
        if (InputState.isClicked())
            switch(i) {
                default:
                    break;
                case 81:
                    if (listener != null)
                        listener.handle(flowerData);
                    break;
            }

        Scene.finishUpdate(this);
    }
}
