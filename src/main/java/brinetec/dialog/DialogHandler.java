/*
 * Receives the results of the dialog's pickers and writes them into a shared DialogScreen,
 * choosing what to do by stage. Stage 1 stores a talk text, and stage 2 acts on the event panel's
 * selected row. Stages 3 and 4 turn a picked price entry or a picked option into an Event. For
 * rows 1 and 2, stage 2 builds a second picker panel whose listener is a new handler on the same
 * screen at stage 3 or 4, so the pick made there lands in screen.event. setStage must run before
 * any event arrives.
 */
package brinetec.dialog;

import brinetec.base.Element;
import brinetec.event.Event;
import brinetec.widget.Label;
import brinetec.map.FbPriceInfo;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.GridPanel;
import brinetec.itemlist.ListItem;
import brinetec.itemlist.ListRow;
import brinetec.itemlist.MessagePanel;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.selection.SelectionHandler;
import brinetec.selection.SelectionPanel;
import brinetec.selection.SelectionRow;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class DialogHandler extends Listener
{
    public DialogScreen screen;
    public int stage;

    public DialogHandler()
    {
        // Until setStage is called, screen holds the shared null element cast to DialogScreen.
        screen = (DialogScreen) DialogHandler.nullElement;
    }

    public void setStage(DialogScreen s, int t)
    {
        screen = s;
        stage = t;
    }

    @Override
    public void handleEvent(Element p0)
    {
        // Stage values other than 1 to 4 leave the screen unchanged.
        switch (stage) {
        case 1:
            TextString t = (TextString) p0;
            screen.talk = t;
            break;
        case 2:
            // Row indexes other than 0, 1 and 2 do nothing.
            switch (screen.eventPanel.selectedIndex) {
            case 0:
                // Row 0 sets the event at once from the text of the number 0, without opening a
                // second panel.
                t = TextString.ofInt(0);
                Event event = Event.parse(t);
                screen.event = event;
                break;
            case 1: {
                // list of price entries to pick from
                DialogHandler h = new DialogHandler();
                h.setStage(screen, 3);
                MessagePanel p = new MessagePanel();
                p.listener = h;
                p.layouts.load(134, -1);
                p.widget = p.layouts.getLayout(134);
                p.widget.page = 29;
                p.widget.layout();
                p.amountLabel = (Label) p.widget.findChild(18);
                Rect r = p.widget.getRect(13);
                ObjectList items = new ObjectList();
                // Each price record is wrapped in a ListItem, in list order, and an empty record
                // list gives an empty scroll area.
                int count = p.game.jowerState.messageBox.priceRecords.list.size();
                for (int i = 0; i < count; i++) {
                    FbPriceInfo info = (FbPriceInfo) p.game.jowerState.messageBox.priceRecords.list.get(i);
                    ListItem item = new ListItem();
                    item.info = info;
                    items.add(item);
                }
                // The row template is loaded from layout set 134 into its own container, separate
                // from the panel's.
                ListRow row = new ListRow();
                row.layouts = row.game.createContainer();
                row.layouts.load(134, -1);
                row.init(row.layouts.getLayout(134));
                p.list = new ElasticScrollArea();
                ElasticScrollArea.init(p.list, false, items, row, null);
                p.list.selectionMode = 0;
                p.list.columnCount = 1;
                View2.setBounds(p.list, r.x, r.y, r.width, r.height);
                Scene.addChild(p, p.list, null);
                // Centers the panel in its area. For example, an area 480 wide and a layout 300
                // wide put the panel at x 90, and an odd difference is rounded toward zero by
                // integer division.
                View2.setFrame(p, null, (p.areaWidth - p.widget.width) / 2, (p.areaHeight - p.widget.height) / 2, p.widget.width, p.widget.height);
                break;
            }
            case 2: {
                // grid of selectable options
                DialogHandler h = new DialogHandler();
                h.setStage(screen, 4);
                SelectionPanel p2 = new SelectionPanel();
                p2.listener = h;
                p2.layouts.load(134, -1);
                p2.widget = p2.layouts.getLayout(134);
                p2.widget.page = 34;
                p2.widget.layout();
                Rect r = p2.widget.getRect(11);
                SelectionHandler sh = new SelectionHandler();
                sh.panel = p2;
                sh.action = 1;
                ObjectList options = p2.game.jowerState.mapInfos.list;
                SelectionRow row = new SelectionRow();
                row.layouts = row.game.createContainer();
                row.layouts.load(134, -1);
                row.init(row.layouts.getLayout(134));
                p2.grid = new GridPanel();
                // The grid shows the shared mapInfos list directly and reports picks through the
                // SelectionHandler. The settings below give it two columns with no offset, padding
                // or spacing.
                GridPanel.attach(p2.grid, false, options, row, sh);
                p2.grid.columns = 2;
                p2.grid.scrollOffset = 0;
                p2.grid.padding = 0;
                p2.grid.spacing = 0;
                View2.setBounds(p2.grid, r.x, r.y, r.width, r.height);
                Scene.addChild(p2, p2.grid, null);
                View2.setFrame(p2, null, (p2.areaWidth - p2.widget.width) / 2, (p2.areaHeight - p2.widget.height) / 2, p2.widget.width, p2.widget.height);
                break;
            }
            }
            break;
        case 3:
            TextString str = (TextString) p0;
            // Stage 3 receives the picked entry as text and parses it into the screen's event.
            Event event = Event.parse(str);
            screen.event = event;
            break;
        case 4:
            IntValue v = (IntValue) p0;
            // Stage 4 builds its text from the number 2, then a comma, then the picked value, so a
            // value of 7 is appended after 2 and the comma before the text is parsed.
            str = TextString.ofInt(2).appendString(",").appendInt(v.value);
            event = Event.parse(str);
            screen.event = event;
            break;
        }
    }
}
