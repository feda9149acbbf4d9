package brinetec.slot;

import brinetec.base.Element;
import brinetec.couple.CouplePicker;
import brinetec.view.Listener;

/**
 * Hands the line picked in a picker's list to the picker that owns the list: the hour list of a
 * SlotPicker or the day list of a CouplePicker.
 */
public final class PickListener extends Listener {
    public SlotPicker slots;
    public CouplePicker days;

    @Override
    public final void onSelect(Element line) {
        if (this.slots != null) {
            this.slots.pick(line);
        } else {
            this.days.pick(line);
        }
    }
}
