package brinetec.slot;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.marriage.Flags;
import brinetec.marriage.Marriage;
import brinetec.marriage.MemberList;
import brinetec.marriage.TextHelper;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.wedding3.WeddingDetailScreen;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Layout;

/**
 * Lists the wedding hours of one day of the week schedule (couple, a MemberList of Flags) and
 * hands the picked hour's index to callback as an IntValue. WeddingScreen loads layout 159 into
 * it and presents it; group 4 of the layout is the area the hours fill. SlotPickerListener
 * refreshes the list when the wedding times arrive. Closing without a pick hands on null.
 */
public final class SlotPicker extends Scene {
    public Listener callback;
    public Container loader;
    public Layout stream;
    public Group content;
    public MemberList couple;
    public int slot;
    public ObjectList lines;
    public SnapScrollArea list;
    public IntValue picked;

    public SlotPicker() {
        this.loader = game.createContainer();
        this.lines = new ObjectList();
    }

    /**
     * One line per hour slot: the start hour with ":00", and text 1242651 after an hour that is
     * taken, as WeddingScreen shows the chosen slot.
     */
    public final void refresh() {
        this.lines.clear();
        int n = this.couple.members.size();
        for (int i = 0; i < n; i++) {
            Flags flags = (Flags) this.couple.members.get(i);
            TextString line = TextString.ofInt(Marriage.createRingInfo(flags.count).getHour()).appendString(":00");
            if (!flags.active) {
                line = line.append2(TextHelper.getText(1242651));
            }
            this.lines.add(line);
        }
        if (this.list == null) {
            WeddingDetailScreen row = new WeddingDetailScreen();
            row.init(this.content.width, this.content.height / 4);
            this.list = new SnapScrollArea();
            PickListener pick = new PickListener();
            pick.slots = this;
            SnapScrollArea.init(this.list, false, this.lines, row, pick);
            this.list.selectedIndex = this.slot;
            View2.setBounds(this.list, this.content.x, this.content.y, this.content.width, this.content.height);
            Scene.addChildTo(this, this.list, null);
        }
        this.list.refresh();
    }

    /**
     * The picked line's index is the slot; the picker closes and its dispose hands it on.
     */
    public final void pick(Element line) {
        int index = this.lines.indexOf(line);
        if (index >= 0) {
            this.picked = new IntValue();
            this.picked.value = index;
            close();
        }
    }

    public final void close() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return Scene.openChild(this, name, flag);
    }

    @Override
    public final void dispose() {
        this.loader.unload();
        Scene.release(this);
        if (this.callback != null) {
            this.callback.onResult(this.picked);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        this.stream.x = (short) View2.getX(this);
        this.stream.y = (short) View2.getY(this);
        this.stream.draw(canvas);
        Scene.drawScene(this, canvas);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // The hours are listed as soon as the day is known; the reply of the times request
        // lists them again.
        if (this.list == null && this.couple != null) {
            refresh();
        }
        // Any press on the layout outside the list closes the picker without a pick.
        if (this.stream.getPressedId() > 0) {
            close();
        }
        Scene.endUpdate(this);
    }
}
