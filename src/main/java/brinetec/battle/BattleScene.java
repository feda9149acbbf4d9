/*
 * Shows one skill card on top of a bar whose height follows a scroll offset between 0 and 192, and
 * reports clicks on the card. start loads page 28 of layout 165 into a container and adds a
 * SkillLevelTask child that holds the shown slot; setData replaces that slot. onShow places the
 * bar, the card just above it and a sliding layer, all from the current offset. render calls
 * onShow again whenever the offset or the slot has changed since the last layout. It draws only
 * while the view is not hovered and the offset is above zero.
 */
package brinetec.battle;

import brinetec.base.Element;
import brinetec.skill.SkillSlot;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Frame;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

public final class BattleScene extends Tile {
    public Listener input;
    /**
     * The slot and offset from the last onShow, which render compares against to decide when to
     * lay out again.
     */
    public SkillSlot lastSelected;
    public int lastScrollOffset;
    public SkillLevelTask model;
    public Container panel;
    public Rect bounds;
    public int scrollOffset;
    public Layout scene;

    /**
     * Must run before onShow, render or getTargetPosition, because they read scene, bounds and
     * model.
     */
    private void initLayout(Layout layout) {
        scene = layout;
        scene.page = 28;
        scene.build();
        bounds = scene.getRect(23);
        model = new SkillLevelTask();
        model.start();
        Scene.addChild(this, model, null);
        width = scene.width;
        height = scene.height;
    }

    @Override
    public final Element getData() {
        return model.slot;
    }

    @Override
    public final Rect getSlot(int index) {
        return null;
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) {
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout copy and its own SkillLevelTask through initLayout, but no
        // panel, because only start sets panel.
        Layout copyLayout = scene.copy();
        BattleScene copy = new BattleScene();
        copy.initLayout(copyLayout);
        return copy;
    }

    @Override
    public final View2 createView(TextString label, boolean dismissible) {
        return Scene.createView(this, label, dismissible);
    }

    @Override
    public final void setData(Element data) {
        // A null value gets a new slot with state 0, so model.slot is never left null here.
        if (data != null) {
            model.slot = (SkillSlot) data;
        } else {
            model.slot = new SkillSlot();
            model.slot.state = 0;
        }
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final void addTask(Event event) {
        View2.queueEvent(this, event);
    }

    public final void scroll(int delta) {
        scrollOffset += delta;
        // Offsets outside 0 to 192 are clamped, so scroll(-1) at 0 leaves the offset at 0.
        scrollOffset = MathUtil.clamp(scrollOffset, 0, 192);
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        lastScrollOffset = scrollOffset;
        // The bar grows with the scroll offset; the card sits on top of it.
        int barH = MathUtil.interpolate(scrollOffset, 0, 0, 192, 30);
        // The bar height goes from 0 at offset 0 to 30 at offset 192 and is taken from the bottom
        // of rect 23, so the bar rises from its base.
        int barY = bounds.y + bounds.height - barH;
        ((Frame) scene.getWidget(23)).place(width, height, bounds.x, barY, bounds.width, barH);
        Rect labelRect = scene.getRect(30);
        // The card overlaps the top of the bar by 4 pixels.
        int modelY = barY - model.height + 4;
        int modelX = labelRect.x - x;
        View2.setBounds(model, modelX, modelY, labelRect.width, labelRect.height);
        int labelX = labelRect.x + 4;
        // The layer slides from 4 pixels right of the label rect at offset 0 to this view's x at
        // offset 192.
        labelX = MathUtil.interpolate(scrollOffset, 0, labelX, 192, x);
        Layer layer = (Layer) scene.getWidget(28);
        Rect layerRect = scene.getRect(28);
        layer.place(width, height, labelX - x, layerRect.y - y, layerRect.width, layerRect.height);
        if (scrollOffset > 0) {
            lastSelected = model.slot;
            SkillLevelTask taskCopy = model;
            taskCopy.onShow();
        }
    }

    @Override
    public final void start() {
        panel = game.createContainer();
        panel.load(165, -1);
        initLayout(panel.getLayout(165));
    }

    @Override
    public final void stopTask(View2 owner, Event task) {
        Scene.stopTask(this, owner, task);
    }

    @Override
    public final void release() {
        if (panel != null) {
            panel.release();
        }
        Scene.release(this);
    }

    @Override
    public final void runTask(View2 owner, Event task) {
        Scene.runTask(this, owner, task);
    }

    @Override
    public final boolean isRunning() {
        return View2.isRunning(this);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (input != null && InputState.isClicked()) {
            // The layout position is refreshed first, because render only updates it while
            // drawing.
            scene.x = (short) View2.screenX(this);
            scene.y = (short) View2.screenY(this);
            int touchX = InputState.getCurX();
            int touchY = InputState.getCurY();
            // Only clicks inside the layout's on-screen rect are passed on, with the card's slot
            // as the event.
            if (Rect.contains(scene.x, scene.y, scene.width, scene.height, touchX, touchY)) {
                SkillSlot item = model.slot;
                input.handle(item);
            }
        }
        Scene.endUpdate(this);
    }

    public final Point2 getTargetPosition() {
        Point2 result = new Point2();
        // A card whose x is 0 or less is treated as not yet laid out, so its centre is worked out
        // from the bar height as a label-sized box resting on the bar. For example, at offset 0
        // the centre sits half a label height above the view's bottom edge.
        if (model.x <= 0) {
            int barH = MathUtil.interpolate(scrollOffset, 0, 0, 192, 30);
            Rect labelRect = scene.getRect(30);
            result.x = x + labelRect.x + labelRect.width / 2;
            result.y = y + height - barH - labelRect.height + labelRect.height / 2;
        } else {
            result.x = x + model.x + model.width / 2;
            result.y = y + model.y + model.height / 2;
        }
        return result;
    }

    @Override
    public final void render(Canvas2 canvas) {
        // Nothing is drawn at offset 0, so the card appears only once it has been scrolled.
        if (!hovered && scrollOffset > 0) {
            scene.x = (short) View2.screenX(this);
            scene.y = (short) View2.screenY(this);
            scene.width = (short) width;
            scene.height = (short) height;
            scene.alpha = Canvas2.combine(parentAlpha, alpha);
            if (scrollOffset != lastScrollOffset) {
                onShow();
            }
            if (lastSelected != model.slot) {
                onShow();
            }
            scene.draw(canvas);
            Scene.drawChildren(this, canvas);
        }
    }
}
