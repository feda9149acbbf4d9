package brinetec.slot;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

/**
 * Receives the wedding times reply (9808) for an open SlotPicker. The reply updates the week
 * schedule's days in place, so the picker's day already holds the new hours: it only lists them
 * again.
 */
public final class SlotPickerListener extends Action {
    public SlotPicker picker;

    @Override
    public final void onResponse(Response response) {
        if (response.code == 9808 && response.status == 0 && this.picker.couple != null) {
            this.picker.refresh();
        }
    }

    @Override
    public final void onStep(int step) {
    }
}
