/*
 * Scene that shows one of two scrolling lists of fruit results, chosen by the snap area's selected
 * index, inside a shared layout. open builds each list area the first time it is needed and then
 * reuses it. As a result, at most one of historyArea and sortedArea is attached as current, while
 * the other stays detached. update drives the layout, closes the scene on one layout result and
 * resizes the shown area each frame. dispose releases the detached area itself, because only
 * attached children are disposed with the scene.
 */
package brinetec.fruitui;

import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class ActionMenuState extends Scene {
    public Listener listener;
    public Container root;
    public Layout layout;
    public View2 current;
    public SnapScrollArea snapArea;
    public ElasticScrollArea historyArea;
    public ElasticScrollArea sortedArea;
    public int threshold;
    public Rect rect;

    public ActionMenuState() {
        current = (View2) nullElement;
        root = Game.createContainer();
    }

    // Detaches the shown area unless it is already the given one
    private boolean stopOther(View2 other) {
        // Returns true when the caller should attach the requested area, which happens when
        // nothing was shown or a different area was shown and is now detached. Returns false when
        // the requested area is already current.
        boolean result = true;
        if (current != null) {
            if (current != other) {
                Scene.detachChild(this, current, null);
                current = null;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The area not on screen is disposed here because it is detached and is not reached
     * through the children; the shown area is disposed with the children.
     */
    @Override
    public final void dispose() {
        if (historyArea != null && historyArea != current) historyArea.dispose();
        if (sortedArea != null && sortedArea != current) sortedArea.dispose();
        root.release();
        if (listener != null) listener.onEvent(null);
        Scene.disposeChildren(this);
    }

    @Override
    public final Rect rectOf(int i) { return null; }

    @Override
    public final void addChild(View2 view2, Event event) { Scene.attachChild(this, view2, event); }

    @Override
    public final void removeChild(View2 view2, Event event) { Scene.detachChild(this, view2, event); }

    @Override
    public final View2 findChild(TextString textString, boolean flag) { return Scene.findChildIn(this, textString, flag); }

    @Override
    public final boolean isActive() { return View2.checkActive(this); }

    @Override
    public final void draw(Canvas2 canvas) {
        // areaHeight holds the alpha blended from parentAlpha and alpha, which is handed to the
        // layout below.
        int areaHeight = Canvas2.blendColor(parentAlpha, alpha);
        // The layout keeps no position of its own, so the scene's screen position is copied in on
        // every draw.
        layout.x = (short) View2.screenX(this);
        layout.y = (short) View2.screenY(this);
        layout.alpha = areaHeight;
        layout.draw(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) { View2.queueEvent(this, event); }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        switch (layout.update()) {
            // This layout result plays sound effect 0 and closes the scene with a
            // transition.
            case 0x2c:
                Game.sound.playEffect(0);
                Transition t = new Transition();
                Transition.setup(t, this, true, 6, 255, 0);
                parent.close(this, t);
                break;
            default:
                break;
        }
        // Each frame, the snap area's width is lowered to layout rect 49's width whenever that
        // width is below threshold.
        Rect r = layout.rectOf(49);
        if (r.width < threshold) snapArea.width = r.width;
        if (current != null) {
            Rect cr = layout.rectOf(48);
            // The shown area takes its origin from rect and its size from layout rect 48, so it
            // follows layout changes frame by frame.
            View2.setBounds(current, rect.x, rect.y, cr.width, cr.height);
        }
        Scene.endUpdate(this);
    }

    public final void open() {
        // Index 0 shows the reward history and index 1 the sorted lucky list; any other index does
        // nothing.
        switch (snapArea.selectedIndex) {
            case 0:
                if (stopOther(historyArea)) {
                    if (historyArea == null) {
                        // A single tile, loaded from container 110 with layout 110, is handed to
                        // the area as the tile for the history records.
                        FruitRewardPlayer player = new FruitRewardPlayer();
                        player.container = player.Game.createContainer();
                        player.container.load(110, -1);
                        player.setLayout(player.container.layoutOf(110));
                        historyArea = new ElasticScrollArea();
                        historyArea.focusable = false;
                        ElasticScrollArea.init(historyArea, false, Game.residenceData.history, player, null);
                        // scrollPosition is set only when the area is created, so showing the area
                        // again does not reset it.
                        historyArea.scrollPosition = 0;
                        historyArea.spacing = 2;
                    }
                    current = historyArea;
                    Scene.attachChild(this, current, null);
                }
                break;
            case 1:
                if (stopOther(sortedArea)) {
                    if (sortedArea == null) {
                        FruitNumPlayer player = new FruitNumPlayer();
                        player.container = player.Game.createContainer();
                        player.container.load(110, -1);
                        player.setLayout(player.container.layoutOf(110));
                        sortedArea = new ElasticScrollArea();
                        sortedArea.focusable = false;
                        // Binds the area to the sortedList object itself, which loadLucky keeps
                        // adding to.
                        ElasticScrollArea.init(sortedArea, false, Game.residenceData.sortedList, player, null);
                        sortedArea.scrollPosition = 0;
                        sortedArea.spacing = 2;
                    }
                    current = sortedArea;
                    Scene.attachChild(this, current, null);
                }
                break;
            default:
                break;
        }
    }
}
