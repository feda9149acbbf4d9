/*
 * Handles the top-ranking response for an ArenaPage. On a non-negative status it reads the
 * topRanking array into RankingEntry objects and sorts them by arena rank. It then builds the
 * page's scrolling list on first use, attaches it and sets the page's pending state to 1. Any
 * other status leaves the page unchanged.
 */
package brinetec.arena;

import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Scene;

public final class RankingLoader extends Action {

    public ArenaPage page = (ArenaPage) RankingLoader.nullElement;

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        ScreenModelC smc = (ScreenModelC) response;
        ArenaPage page = this.page;

        if (smc.status >= 0) {
            page.rankings = new ObjectList();
            TextString key = new TextString("topRanking");
            DataArray array = smc.controller.getArray(key);
            int size = array.size();

            for (int index = 0; index < size; index++) {
                RankingEntry entry = new RankingEntry();
                DataNode node = array.getNode(index);

                // A single key object is reused, and it is reset before each field is read.
                TextString _key = new TextString();
                _key.setValue("arenaRanking");
                entry.arenaRank = node.getInt(_key);
                _key.setValue("uName");
                entry.userName = node.getString(_key);
                _key.setValue("level");
                entry.level = node.getInt(_key);
                _key.setValue("fightForce");
                entry.fightForce = node.getInt(_key);
                _key.setValue("uAvatar");
                entry.avatar = node.getString(_key);
                page.rankings.add(entry);
            }

            size = page.rankings.size();

            // Sort entries by arena rank, ascending
            for (int i = 0; i < size; ++i) {
                RankingEntry entryA = (RankingEntry) page.rankings.get(i);

                for (int j = i + 1; j < size; ++j) {
                    RankingEntry entryB = (RankingEntry) page.rankings.get(j);
                    RankingEntry smaller;
                    if (entryA.arenaRank > entryB.arenaRank) {
                        smaller = entryB;
                        page.rankings.set(i, smaller);
                        page.rankings.set(j, entryA);
                    } else {
                        smaller = entryA;
                    }

                    entryA = smaller;
                }
            }

            ObjectList data = page.rankings;

            // The list and its template row are built only on the first successful response, and
            // later responses reuse the existing renderer.
            if (page.renderer == null) {
                RankingDetail detail = new RankingDetail();
                detail.ui = detail.context.createContainer();
                // The template loads layout 46 into its own container, which its dispose releases.
                detail.ui.loadLayout(46, -1);
                detail.bindLayout(detail.ui.getLayout(46));

                page.renderer = new ElasticScrollArea();
                ElasticScrollArea.init(page.renderer, false, data, detail, null);
                page.renderer.scrollOffset = 0;
            }

            Scene.attachChild(page, page.renderer, null);
            // This is set last, so the page's next update enters state 1, where pressing id 44
            // closes the page.
            page.pendingState = 1;
        }
    }
}
