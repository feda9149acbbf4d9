/*
 * Ready once the player's mentorMorality reaches minValue, read live on every call; getArgs puts
 * the current value into placeholder0 and the goal into placeholder1. handle and getEvent store
 * nothing.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ThresholdTask extends ActionParser {
  public GameState2 state;
  public int minValue;

  public ThresholdTask() {
    mode=165;
    state=GameState2.getInstance();
  }
  @Override
  public final boolean isReady() {
    int value=state.playerData.mentorMorality;
    boolean ready=value>=minValue;
    return ready;
  }

  @Override
  public final TextString getArgs() {
    TextString template=MessageText.findMessage(1420088);
    // Not capped, so a value above the goal is shown as it is, for example 12 against a goal of
    // 10.
    int value=state.playerData.mentorMorality;
    TextString valueText=TextString.ofInt(value);
    TextString minText=TextString.ofInt(minValue);
    TextString withValue=template.replaceAll(state.placeholder0,valueText);
    TextString text=withValue.replaceAll(state.placeholder1,minText);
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
