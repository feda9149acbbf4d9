/*
 * Walks an ordered list of page ids with a step index. seekPage advances step when a page at or
 * after it is reached, isReady is true once step is past the last page, and markPages writes each
 * page's state into the dungeon gift panel, grouped by page/100. Only step is carried, under the
 * "step" key in handle and getEvent; pages and looping are not part of the event node.
 */
package brinetec.condition;

import brinetec.battle2.GiftPanel;
import brinetec.battle2.Pos;
import brinetec.battle2.StageSpawns;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.dungeon2.MapRegion;
import brinetec.guide2.ActionParser;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class PageReadTask extends ActionParser {
  public GameState2 state;
  public int step;
  public SecureIntList pages;
  /**
   * When true, reaching the last page needs force; when false, the last page completes the task
   * without it.
   */
  public boolean looping;

  public PageReadTask() {
    mode=50;
    state=GameState2.getInstance();
    pages=new SecureIntList();
  }
  @Override
  public final boolean isReady() {
    int count=pages.size();
    boolean ready=step>=count;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    TextString text=new TextString();
    return text;
  }

  @Override
  public final void handle(DataNode node) {
    step=node.getInt(new TextString("step"));
  }

  @Override
  public final DataNode getEvent() {
    DataNode node=new DataNode();
    node.putInt(new TextString("step"),step);
    return node;
  }

  public final boolean seekPage(int page,boolean force) {
    int count=pages.size();
    if(step<count) {
      // Scans from the end back to step, so the latest matching index is tried first, and a
      // refused match does not stop the scan. Example: pages 101, 102, 103, step 0, looping false:
      // seekPage(103,false) sets step to 3 and completes the task, while seekPage(102,false) is
      // refused at index 1 and returns false.
      for(int i=count-1;i>=step;i--) {
        if(pages.get(i)==page) {
          int next=i+1;
          if(next==count&&!looping) {
            step=next;
            return true;
          } else if(next==count&&looping&&force) {
            step=next;
            return true;
          } else if(next!=count&&force) {
            step=next;
            return true;
          }
        }
      }
    }
    return false;
  }

  // Pages up to the reached one are marked 2 (unless already 3), the remaining ones 1.
  public final void markPages(boolean markAll) {
    int count=pages.size();
    // markAll or a finished step both mark every page as reached; the clamp keeps last inside the
    // list. With an empty list last becomes -1 and both loops are skipped.
    int last=step;
    if(markAll) last=count;
    if(last>=count) last=count-1;
    // The page at step itself is included, so the current page is also marked 2.
    for(int i=0;i<=last;i++) {
      int page=pages.get(i);
      GiftPanel panel=state.dungeonState;
      // Pages are grouped by id/100: page 1203 goes under group key 12, and a new group gets
      // unitCount from that key.
      TextString groupKey=TextString.ofInt(page/100);
      StageSpawns spawns=(StageSpawns)panel.giftList.get(groupKey);
      if(spawns==null) {
        spawns=new StageSpawns();
        spawns.unitCount=groupKey.toInt();
      }
      // Elite pages go into foeUnits and the others into ownUnits, keyed by the full page id.
      boolean elite=MapRegion.isElite(page);
      if(elite) {
        Pos entry;
        TextString key=TextString.ofInt(page);
        if(spawns.foeUnits.containsKey(key)) {
          entry=(Pos)spawns.foeUnits.get(key);
        } else {
          entry=new Pos();
          spawns.foeUnits.put(key,entry);
        }
        if(entry.y!=3) entry.y=2;
      } else {
        Pos entry;
        TextString key=TextString.ofInt(page);
        if(spawns.ownUnits.containsKey(key)) {
          entry=(Pos)spawns.ownUnits.get(key);
        } else {
          entry=new Pos();
          spawns.ownUnits.put(key,entry);
        }
        if(entry.y!=3) entry.y=2;
      }
      // The group is put back on every pass, so a newly created group also enters giftList.
      panel.giftList.put(groupKey,spawns);
    }
    for(int i=last+1;i<count;i++) {
      int page=pages.get(i);
      GiftPanel panel=state.dungeonState;
      TextString groupKey=TextString.ofInt(page/100);
      StageSpawns spawns=(StageSpawns)panel.giftList.get(groupKey);
      if(spawns==null) {
        spawns=new StageSpawns();
        spawns.unitCount=groupKey.toInt();
      }
      boolean elite=MapRegion.isElite(page);
      if(elite) {
        Pos entry;
        TextString key=TextString.ofInt(page);
        if(spawns.foeUnits.containsKey(key)) {
          entry=(Pos)spawns.foeUnits.get(key);
        } else {
          entry=new Pos();
          spawns.foeUnits.put(key,entry);
        }
        // Set unconditionally, so an entry already at 3 also becomes 1 here.
        entry.y=1;
      } else {
        Pos entry;
        TextString key=TextString.ofInt(page);
        if(spawns.ownUnits.containsKey(key)) {
          entry=(Pos)spawns.ownUnits.get(key);
        } else {
          entry=new Pos();
          spawns.ownUnits.put(key,entry);
        }
        entry.y=1;
      }
      panel.giftList.put(groupKey,spawns);
    }
  }

  /**
   * Valid only while step is below pages.size(), that is, before isReady turns true.
   */
  public final int currentPage() {
    int page=pages.get(step);
    return page;
  }
}
