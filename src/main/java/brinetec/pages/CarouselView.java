/*
 * Shows a ring of selectable entries around a central layout and plays its opening as a state
 * machine. open adds the view to the farm layer and takes item 72 from its own container as the
 * layout. It then sizes and centres the view and adds one CarouselItem per IntValue in the list,
 * each wired back here through a CarouselItemListener. update walks through three states: state 0
 * steps the layout pages up to 4; state 1 starts a transition for each entry and waits until none
 * is busy; in state 2 the entries are interactive and getPageBounds returns rectangles. dismiss
 * fades the view out through its parent and notifies selectListener.
 */
package brinetec.pages;

import brinetec.island.VillageScene;
import brinetec.guide2.ActionParser;
import brinetec.guide2.Quest;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class CarouselView extends Scene {
    public Layout layout;
    public Listener finishListener;
    public Listener selectListener;
    public boolean autoClose;
    /**
     * When set, a click in state 2 can dismiss the view, subject to the MathUtil.isSet check on
     * pressed.
     */
    public boolean timed;
    /**
     * Set by CarouselItemListener on a click, and cleared in every update after the children have
     * been updated.
     */
    public boolean pressed;
    public Container uiPanel;

    public CarouselView() {
        this.game.sound.start();
        this.visible = true;
        this.layer = this.game.defaultLayer;
        this.uiPanel = this.game.createContainer();
    }

    @Override
    public Rect getPageBounds(int pageIndex) {
        Rect bounds = null;
        // Bounds are offered only once the opening has reached state 2 and the view is open and
        // visible, so the guide hint in update sees null while the view is opening.
        if (this.closed || !this.visible || this.state != 2) {
            return null;
        }
        CarouselItem item = findItem(pageIndex);
        if (item != null) {
            bounds = new Rect();
            bounds.x = View2.getFrameX(item, 0);
            bounds.y = View2.getFrameY(item, 0);
            bounds.width = item.width;
            bounds.height = item.height;
        }
        return bounds;
    }

    @Override
    public View2 getChildView(TextString name, boolean includeNested) {
        return Scene.findChildView(this, name, includeNested);
    }

    @Override
    public void tick() {
        this.uiPanel.tick();
        Scene.tickChildren(this);
        this.game.sound.stop();
    }

    public void centerAt(int cx, int cy) {
        // Integer halves put the centre at (cx, cy), or half a unit off for odd sizes; e.g. width
        // 101 at cx 200 gives x 150.
        this.x = cx - (this.width / 2);
        this.y = cy - (this.height / 2);
    }

    public void setTitle(TextString str) {
        // Child 2 holds the title label and child 3 the subtitle text; both setters skip silently
        // when the child is absent.
        Label label = (Label) this.layout.getChild(2);
        if (label != null) {
            label.text = str;
        }
    }

    public void open(TextString title, TextString subtitle, ObjectList items, int x, int y,
                     Listener onSelect, Listener onFinish, boolean autoClose, boolean timed) {
        // Registers the view with the farm layer first. Page 4 is then set on the shared layout
        // and reset before any entry copies it, so every copy starts from that page.
        this.game.farmLayer.addView((View2) this, (Event) null);
        this.selectListener = onSelect;
        this.finishListener = onFinish;

        this.uiPanel.setItemState(72, -1);
        this.layout = this.uiPanel.getItem(72);
        this.layout.page = 4;
        this.layout.reset();

        this.autoClose = autoClose;
        this.timed = timed;

        this.width = this.layout.width;
        this.height = this.layout.height;
        int halfW = this.width / 2;
        int halfH = this.height / 2;
        this.x = x - halfW;
        this.y = y - halfH;

        int count = items.size();
        if (count > 0) {
            Rect orbitRect = this.layout.getRect(7);
            // lay the items out on an arc around the center
            for (int i = 0; i < count; i++) {
                int angle;
                // A single entry takes 2700000, the midpoint of the 1800000 to 3600000 range. With
                // more entries, i is interpolated from 0..count-1 onto that range, with the end
                // points mapping to 1800000 and 3600000.
                if (count == 1) {
                    angle = 2700000;
                } else {
                    angle = MathUtil.interpolate(i, 0, 1800000, count - 1, 3600000);
                }
                int cos = MathUtil.cosine(angle);
                int sin = MathUtil.sine(angle);
                // Both offsets scale orbitRect.width, so entries sit on a circle of that radius
                // around the layout's centre when the trig values are in ten-thousandths; e.g.
                // halfW 100, width 60 and a cosine of 10000 give ox 160.
                int ox = (halfW + ((orbitRect.width * cos) / 10000));
                int oy = (halfH + ((orbitRect.width * sin) / 10000));
                CarouselItemListener listener = new CarouselItemListener();
                listener.owner = this;
                listener.phase = 0;
                IntValue itemIdx = (IntValue) items.get(i);
                CarouselItem item = new CarouselItem();
                Layout itemLayout = this.layout.copy();
                // The list value picks the sprite from resource array 5 and becomes the entry's
                // pageIndex, so getPageBounds(1) looks up the entry built from value 1.
                int slotIndex = itemIdx.value;
                item.pageIndex = slotIndex;
                item.callback = listener;
                item.layout = itemLayout;
                ObjectList slots = itemLayout.resources.getChildArray(5);
                // The page is switched before each getChild lookup, to 8 for the status image and
                // to 7 for the counter image, and it is left at 6 afterwards.
                item.layout.page = 8;
                StatusItem status = (StatusItem) item.layout.getChild(5);
                status.image = (Sprite) slots.get(slotIndex);
                item.layout.page = 7;
                Counter counter = (Counter) item.layout.getChild(6);
                counter.image = (Sprite) slots.get(slotIndex);
                item.layout.page = 6;
                // Each entry is a fixed 44 by 44 box centred on its arc point.
                item.layout.width = 44;
                item.layout.height = 44;
                item.width = item.layout.width;
                item.height = item.layout.height;
                item.x = ox - item.width / 2;
                item.y = oy - item.height / 2;
                Label label = (Label) item.layout.getChild(8);
                // Records the label's starting position before any setOffset call moves it.
                item.originX = label.x;
                item.originY = label.y;
                item.tint = 16777215;
                Scene.addChild(this, item, null);
            }
        }
        setTitle(title);
        setSubtitle(subtitle);
        // State -1 with nextState 0 makes the first update run state 0's entry step.
        this.nextState = 0;
        this.state = -1;
        this.layout.page = 0;
    }

    @Override
    public void draw(Canvas2 canvas) {
        int c = Canvas2.combineColor(this.alpha, this.parentAlpha);
        this.layout.x = (short) View2.getScreenX(this);
        this.layout.y = (short) View2.getScreenY(this);
        this.layout.alpha = c;
        this.layout.draw(canvas);
        Scene.drawChildren(this, canvas);
    }

    @Override
    public void handleEvent(Event event) {
        View2.addEvent(this, event);
    }

    @Override
    public void addView(View2 entity, Event event) {
        Scene.addChild(this, entity, event);
    }

    public CarouselItem findItem(int pageIndex) {
        // Linear search: with duplicate pageIndex values the first entry added wins, and null is
        // returned when none matches.
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            CarouselItem item = (CarouselItem) this.children.get(i);
            if (item.pageIndex == pageIndex) return item;
        }
        return null;
    }

    @Override
    public void update() {
        Scene.updateChildren(this);
        // Guide hint: the game must be dirty, the first active quest's first unmet condition must
        // have mode 40, and the village must have a selected building placeable at the mouse. Then
        // entry 1's bounds go to setScreenInfo with 16. Because the bounds are null before state
        // 2, the hint waits for the opening to finish.
        if (this.game.isDirty) {
            VillageScene village;
            Quest quest = this.game.missionState.firstActiveGuide();
            if (quest != null) {
                ActionParser mission = quest.firstUnmetCondition();
                if (mission != null) {
                    switch (mission.mode) {
                        case 40:
                            village = (VillageScene) Scene.findChildView(this.game.dialogLayer, this.game.farmWorldViewName, true);
                            if (village != null
                                    && village.selector.selectedBuilding != null
                                    && village.canPlaceAt(village.mouseX, village.mouseY, village.selector.selectedBuilding.building)) {
                                Rect bounds = getPageBounds(1);
                                if (bounds != null) {
                                    this.game.setScreenInfo(bounds, 16, null);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        this.pressed = false;
        // Queued states are applied here, so each entry step runs once, at the start of an update.
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 0:
                    this.layout.page = 0;
                    break;
                case 1:
                    int count = this.children.size();
                    for (int i = 0; i < count; i++) {
                        CarouselItem item = (CarouselItem) this.children.get(i);
                        Transition transition = new Transition();
                        // One transition per entry is queued on this view, configured from 0 to
                        // 255 with 4; state 1 waits on them through isBusy.
                        Transition.configure(transition, item, false, 4, 0, 255);
                        View2.addEvent(this, transition);
                    }
                    break;
            }
        }
        switch (this.state) {
            case 0:
                // Input is dropped while the view opens. The entry step sets page 0 and the same
                // update raises it, so pages 1 to 4 show over four updates, and reaching 4 queues
                // state 1.
                InputState.deactivate();
                this.layout.page++;
                if (this.layout.page == 4) {
                    this.nextState = 1;
                    break;
                }
                break;
            case 1:
                InputState.deactivate();
                if (!View2.isBusy(this)) {
                    this.nextState = 2;
                    break;
                }
                break;
            case 2:
                // In state 2 the children are finished on each update, and a timed view dismisses
                // itself on a click when the pressed check passes.
                Scene.finishChildren(this);
                if (this.timed && MathUtil.isSet(this.pressed) && InputState.isClicked()) {
                    dismiss();
                    break;
                }
        }
    }

    public void setSubtitle(TextString str) {
        CardSprite lines = (CardSprite) this.layout.getChild(3);
        if (lines != null) {
            lines.text = str;
        }
    }

    @Override
    public void removeView(View2 entity, Event event) {
        Scene.removeChild(this, entity, event);
    }

    @Override
    public boolean canClose() {
        return View2.isFinished(this);
    }

    /** The form the village's closeDialog calls: the ring closes as dismiss closes it. */
    @Override
    public void close() {
        dismiss();
    }

    public void dismiss() {
        // The guard means a second call, made while closing or once removeWhenDone is set, neither
        // starts another transition nor notifies selectListener again.
        if (!this.closed && !this.removeWhenDone) {
            Transition transition = new Transition();
            // The transition runs from 255 to 0 with 6 and is handed to the parent together with
            // the removal request.
            Transition.configure(transition, this, true, 6, 255, 0);
            this.parent.removeView(this, transition);
            if (this.selectListener != null) {
                // selectListener receives null rather than a selection; entries report picks to
                // finishListener through CarouselItemListener.
                this.selectListener.handleEvent(null);
            }
        }
    }
}
