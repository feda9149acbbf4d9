package brinetec.couple;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.marriage.MemberList;
import brinetec.slot.PickListener;
import brinetec.slot.Picker;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.wedding3.WeddingDetailScreen;

/**
 * Lists the seven days of the wedding week schedule and hands the picked day (a MemberList of its
 * hour slots) to callback. Closing without a pick hands on null, so the caller keeps its day.
 */
public final class CouplePicker extends Picker {
    public MemberList current;
    public ObjectList days = new ObjectList();

    /**
     * Opens the picker over the week schedule, with one line per day shown as month and day, as
     * WeddingScreen shows the chosen day.
     */
    public final void setUp(MemberList current, Listener callback) {
        this.current = current;
        this.callback = callback;
        this.loader.load(159, -1);
        this.stream = this.loader.getLayout(159);
        this.stream.page = 2;
        this.stream.build();
        this.stream.width = (short) this.screenWidth;
        this.stream.height = (short) this.screenHeight;
        this.content = this.stream.findGroup(4);
        ObjectList week = game.lifeSkillState.weekSchedule;
        int n = week.size();
        for (int i = 0; i < n; i++) {
            MemberList day = (MemberList) week.get(i);
            if (day != null) {
                this.days.add(day);
                this.lines.add(TextString.ofInt(day.rowId).append2(TextTable.getTextByIndex(922026)).appendInt(day.rowCount).append2(TextTable.getTextByIndex(922096)));
            }
        }
        WeddingDetailScreen row = new WeddingDetailScreen();
        row.init(this.content.width, this.content.height / 4);
        this.list = new SnapScrollArea();
        PickListener pick = new PickListener();
        pick.days = this;
        SnapScrollArea.init(this.list, false, this.lines, row, pick);
        // The day the caller holds starts selected; -1 when it has none.
        this.list.selectedIndex = this.days.indexOf(current);
        View2.setBounds(this.list, this.content.x, this.content.y, this.content.width, this.content.height);
        Scene.addChildTo(this, this.list, null);
        Transition transition = new Transition();
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.present(this, transition, 0, 0, this.stream.width, this.stream.height);
    }

    /**
     * The picked line's day goes to the callback when the picker has closed.
     */
    public final void pick(Element line) {
        int index = this.lines.indexOf(line);
        if (index >= 0) {
            this.picked = (MemberList) this.days.get(index);
            close();
        }
    }

}
