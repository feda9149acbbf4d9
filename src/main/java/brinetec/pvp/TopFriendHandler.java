/*
 * Handles the topFriend reply for a PvpScreen and turns it into row data. On status 0 it rebuilds
 * the screen's entries from the "Top" array, sorts them, stores each record's sorted position in
 * extraCount and moves the screen to state 2. On any other status it shows a CardPopup with the
 * response path and leaves the screen's state unchanged.
 */
package brinetec.pvp;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.fo.LadderRecord;
import brinetec.fo.LadderRecordComparator;
import brinetec.registry.Sorter;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class TopFriendHandler extends Action
{
    public PvpScreen pvpScreen;

    public TopFriendHandler()
    {
        // The caller must set pvpScreen before the reply arrives; PvpScreen does this when it
        // sends the request.
        this.pvpScreen = (PvpScreen)Element.nullElement;
    }

    @Override
    public final void onStep(int step) {}

    @Override
    public final void onResponse(Response response)
    {
        GameState2 ownerRef = GameState2.getInstance();
        TextString oldKey = new TextString();
        switch (response.code)
        {
            case 11108:
            {
                // If "Top" is missing or null, the screen still advances to state 2 and shows
                // whatever entries already held.
                if (response.status == 0)
                {
                    ScreenModelC result = (ScreenModelC)response;
                    oldKey.setValue("Top");
                    if (result.controller.has(oldKey))
                    {
                        DataArray topList = result.controller.getArray(oldKey);
                        if (topList != null)
                        {
                            PvpScreen screen = this.pvpScreen;
                            // Entries are cleared only once a Top array exists; they are refilled
                            // in reply order and reordered by the sort afterwards.
                            screen.entries.clear();
                            int count = topList.size();
                            int i = 0;
                            while (true)
                            {
                                if (i >= count)
                                {
                                    LadderRecordComparator comparator = new LadderRecordComparator();
                                    // The comparator sets the order. With three records, the loop
                                    // below gives them extraCount 0, 1 and 2, which
                                    // BattleResultScreen shows as 1, 2 and 3.
                                    Sorter.sort(screen.entries, comparator, true);
                                    // Each record keeps its position after sorting.
                                    for (i = 0; i < count; ++i)
                                    {
                                        ((LadderRecord)screen.entries.get(i)).extraCount = i;
                                    }
                                    break;
                                }
                                DataNode node = topList.getNode(i);
                                LadderRecord r = new LadderRecord();
                                r.load(node);
                                screen.entries.add(r);
                                ++i;
                            }
                        }
                    }
                    this.pvpScreen.nextState = 2;
                    break;
                }
                CardPopup popup = new CardPopup();
                // A nonzero status ends here without setting nextState, so PvpScreen stays in
                // state 1.
                popup.showVariant(response.path, 6, 1, null);
                break;
            }
        }
    }
}
