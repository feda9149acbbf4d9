/*
 * Completes once claimOnce has been called; readiness is just the claimed flag, and getEvent
 * returns null, so the flag is not written into an event node.
 */
package brinetec.condition;

import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class OneShotTask extends ActionParser {
  public boolean claimed;

  public OneShotTask() {
    mode=140;
  }
  @Override
  public final boolean isReady() {
    return claimed;
  }

  @Override
  public final TextString getArgs() {
    TextString text=MessageText.findMessage(1420101);
    return text;
  }

  @Override
  public final void handle(DataNode node) {
  }

  @Override
  public final DataNode getEvent() {
    return null;
  }

  /**
   * Returns true only on the first call; later calls leave claimed set and return false.
   */
  public final boolean claimOnce() {
    if(!claimed) {
      claimed=true;
      return true;
    }
    return false;
  }
}
