/*
 * Keeps a capped list of player records with unique uids. It merges in new batches and ranks the
 * list with RankComparator once it grows past 200.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.player.RankComparator;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;

public final class RecordCache extends Element {

    public ObjectList items = null;

    public RecordCache() {
        items = new ObjectList();
    }

    /**
     * A linear scan that returns the first record whose uid matches, or null.
     */
    public final PlayerData findByPid(int pid) {
        int n = items.size();
        PlayerData playerData;
        for (int i = 0; i < n; i++) {
            playerData = (PlayerData) items.get(i);
            if (playerData.uid == pid) {
                return playerData;
            }
        }
        return null;
    }

    public final void mergeRecords(ObjectList otherItems) {
        int sz = otherItems.size();
        for (int i = 0; i < sz; i++) {
            PlayerData playerData = (PlayerData) otherItems.get(i);
            // Checks against items as the list grows, so a uid repeated inside otherItems is also
            // added only once.
            if (findByPid(playerData.uid) == null) {
                items.add(playerData);
            }
        }

        sz = items.size();
        // Example: with 250 records after merging, the 50 best are taken out, the other 200 are
        // cut to 150, and the 50 go back in front, leaving 200.
        if (sz > 200) {
            // Keep the 50 best ranked records in front and trim the rest down to 150.
            ObjectList temp = copyRecent(50);
            // Walks backwards so that removals do not shift the positions still to be visited.
            for (int i = sz - 1; i >= 0; i--) {
                PlayerData playerData = (PlayerData) items.get(i);
                if (temp.indexOf(playerData) >= 0) {
                    items.remove(playerData);
                }
            }
            sz = items.size();
            if (sz > 150) {
                items.truncate(sz - 150);
            }
            items.insertAll(0, temp);
        }
    }

    public final ObjectList copyRecent(int count) {
        ObjectList sortedItems = new ObjectList();
        sortedItems.addAll(items);
        GameState2 game = GameState2.getInstance();
        RankComparator cmp = new RankComparator();
        cmp.player = game;
        Sorter.sort(sortedItems, cmp, false);
        // Sorts a copy, leaving items in its original order. A negative count keeps the whole
        // sorted copy.
        if (count >= 0 && sortedItems.size() > count) {
            sortedItems.setSize(count);
        }
        return sortedItems;
    }
}
