/*
 * Turns a successful ranking response into the arena list. It reads each node of the topRanking
 * array into a RankEntry and sorts the entries by ascending rank. If the scene has no scroll area
 * yet, it builds one with an ArenaEntryView template, then attaches it and sets the scene's
 * nextState to 1. Responses with a negative status leave the scene untouched.
 */
package brinetec.arena3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Scene;

public final class RankingHandler extends Action
{
  /**
   * Must be assigned before a response arrives, since onResponse dereferences it.
   */
  public ArenaScene scene;
  
  public RankingHandler()
  {
    this.scene = ((ArenaScene)nullElement);
  }

  @Override
  public final void onStep(int bytesSent)
  {
  }
  
  @Override
  public final void onResponse(Response response)
  {
    ScreenModelC r = (ScreenModelC)response;

    ArenaScene arena = this.scene;
    if (r.status >= 0) {
      arena.ranking = new ObjectList();
      
      TextString te = new TextString("topRanking");
      DataArray data = r.controller.getArray(te);
      int n = data.length();
      for (int i = 0; i < n; i++) {
        RankEntry entry = new RankEntry();
        DataNode f = data.getNode(i);
        TextString key = new TextString();
        key.set("arenaRanking");
        entry.rank = f.getInt(key);
        key.set("uName");
        entry.name = f.getString(key);
        key.set("level");
        entry.level = f.getInt(key);
        key.set("shide");
        entry.shide = f.getInt(key);
        key.set("uAvatar");
        entry.avatar = f.getString(key);
        arena.ranking.add(entry);
      }

      // sort ascending by rank
      n = arena.ranking.size();
      // Exchange sort in which e1 tracks the element currently at i. For example, ranks [3,1,2]
      // become [1,3,2] after i=0 and [1,2,3] after i=1.
      for (int i = 0; i < n; i++) {
        RankEntry e1 = (RankEntry)arena.ranking.get(i);
        for (int j = i + 1; j < n; j++) {
          RankEntry e2 = (RankEntry)arena.ranking.get(j);
          if (e1.rank > e2.rank) {
            arena.ranking.set(i, e2);
            arena.ranking.set(j, e1);
          }
          else {
            e2 = e1;
          }
          e1 = e2;
        }
      }
      
      ObjectList ranking = arena.ranking;
      // The template row and the scroll area are built only on the first successful response;
      // later ones reuse them.
      if (arena.view == null) {
        ArenaEntryView entryView = new ArenaEntryView();
        entryView.ui = entryView.game.createContainer();
        entryView.ui.load(46, -1);
        entryView.bindScreen(entryView.ui.getLayout(46));
        arena.view = new ElasticScrollArea();
        ElasticScrollArea.init(arena.view, false, ranking, entryView, null);
        arena.view.scrollPosition = 0;
      }
      Scene.attachView(arena, arena.view, null);
      arena.nextState = 1;
      
      return;
    }
  }
}
