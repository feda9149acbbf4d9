package brinetec.slot;

import brinetec.base.Element;
import brinetec.marriage.Flags;
import brinetec.marriage.Marriage;
import brinetec.marriage.MemberList;
import brinetec.marriage.TextHelper;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.IntValue;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.wedding3.WeddingDetailScreen;

/**
 * Lists the wedding hours of one day of the week schedule (couple, a MemberList of Flags) and
 * hands the picked hour's index to callback as an IntValue. WeddingScreen loads layout 159 into
 * it and presents it; group 4 of the layout is the area the hours fill. SlotPickerListener
 * refreshes the list when the wedding times arrive. Closing without a pick hands on null.
 */
public final class SlotPicker extends Picker {
    public MemberList couple;
    public int slot;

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
            IntValue value = new IntValue();
            value.value = index;
            this.picked = value;
            close();
        }
    }

    @Override
    public final void update() {
        // The hours are listed as soon as the day is known; the reply of the times request
        // lists them again.
        if (this.list == null && this.couple != null) {
            refresh();
        }
        super.update();
    }
}
