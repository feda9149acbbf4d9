/*
 * Tracks a streak of consecutive calendar days. Each advanceDays call records today as the start
 * of its day in lastDate, restarts firstDate after a gap, and derives daysElapsed from the two.
 * handle and getEvent carry only firstDate and lastDate, so daysElapsed is not part of the event
 * node.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.DateTime;
import brinetec.util.TextString;

public final class DateRangeTask extends ActionParser {
  public int firstDate;
  public int lastDate;
  public int daysElapsed;
  public int maxDays;

  public DateRangeTask() {
    mode=150;
  }
  @Override
  public final boolean isReady() {
    boolean ready=daysElapsed>=maxDays;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    GameState2 state=GameState2.getInstance();
    TextString template=MessageText.findMessage(1420110);
    TextString elapsedText=TextString.ofInt(daysElapsed);
    TextString maxText=TextString.ofInt(maxDays);
    TextString withElapsed=template.replaceAll(state.placeholder0,elapsedText);
    TextString text=withElapsed.replaceAll(state.placeholder1,maxText);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
    firstDate=node.getInt(new TextString("firstDate"));
    lastDate=node.getInt(new TextString("lastDate"));
  }

  @Override
  public final DataNode getEvent() {
    DataNode node=new DataNode();
    node.putInt(new TextString("firstDate"),firstDate);
    node.putInt(new TextString("lastDate"),lastDate);
    return node;
  }

  // Day numbers are taken in local time; a gap of more than one day restarts the streak.
  public final boolean advanceDays() {
    if(daysElapsed<maxDays) {
      GameState2 state=GameState2.getInstance();
      int offsetHours=DateTime.getZoneOffsetHours();
      // Shifts the Unix time by the zone offset before dividing, so day numbers roll over at local
      // midnight; 86400 is the number of seconds in a day.
      int today=(state.calendarEnd.getUnixTime()+offsetHours*3600)/86400;
      int lastDay=lastDate/86400;
      lastDate=today*86400;
      // Example: lastDate on day 10 and today 11 keeps firstDate; today 13 is past 11, so
      // firstDate becomes day 13 and the streak restarts at 0. A second call on the same day
      // changes nothing.
      if(today>lastDay+1) firstDate=lastDate;
      // With firstDate on day 8 and today 11 this gives 3, clamped to maxDays so the displayed
      // count never passes the goal.
      daysElapsed=(lastDate-firstDate)/86400;
      if(daysElapsed>maxDays) daysElapsed=maxDays;
      return true;
    }
    return false;
  }
}
