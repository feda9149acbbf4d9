/*
 * Compares the number of collected pet type ids with minValue and renders both as the template
 * followed by "value/min". Nothing is persisted: handle ignores its node and getEvent returns
 * null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class LevelTask extends ActionParser {
  public GameState2 state;
  public int minValue;

  public LevelTask() {
    mode=65;
    state=GameState2.getInstance();
  }
  @Override
  public final boolean isReady() {
    // Read live from the count of collected pet types on every check, so no progress is saved.
    int value=state.petTable.ids.size();
    boolean ready=value>=minValue;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    int value=state.petTable.ids.size();
    TextString template=MessageText.findMessage(1420090);
    // The value is appended straight after the template with no space, giving for example the
    // template followed by "4/10".
    TextString withValue=template.appendInt(value);
    TextString withSlash=withValue.appendString("/");
    TextString text=withSlash.appendInt(minValue);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
  }

  @Override
  public final DataNode getEvent() {
    return null;
  }
}
