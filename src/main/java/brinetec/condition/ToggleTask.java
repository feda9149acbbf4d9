/*
 * Completes when done is true, with a fixed message as its label.
 */
package brinetec.condition;

import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ToggleTask extends ActionParser {
  /**
   * No method in this class sets done, and getEvent returns null, so the flag is neither written
   * nor read through event nodes.
   */
  public boolean done;

  public ToggleTask() {
    mode=120;
  }
  @Override
  public final boolean isReady() {
    return done;
  }

  @Override
  public final TextString getArgs() {
    TextString text=MessageText.findMessage(1420100);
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
