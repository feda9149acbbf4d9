/*
 * Reports whether one boolean flag on the shared activity registry is set, chosen by flagIndex,
 * and labels the task with the name ActivityRegistry.lookupName gives for the same index. The
 * registry is read live on each call, so there is no progress to keep: handle ignores its node and
 * getEvent returns null.
 */
package brinetec.condition;

import brinetec.activity2.ActivityRegistry;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class FlagTask extends ActionParser {
  /**
   * Selects which registry field isReady reads; getArgs looks up the displayed name by this same
   * index.
   */
  public int flagIndex;

  public FlagTask() {
    mode=60;
  }
  @Override
  public final boolean isReady() {
    // Fetched on each call, so a flag set elsewhere is seen on the next check without any event
    // reaching handle.
    GameState2 state=GameState2.getInstance();
    ActivityRegistry config=state.configData;
    boolean flag=false;
    // Each case reads exactly one registry field; the index-to-field pairing is defined only by
    // these cases.
    switch(flagIndex) {
      case 1:
        flag=config.flagA;
        break;
      case 2:
        flag=config.flagB;
        break;
      case 3:
        flag=config.flagC;
        break;
      case 4:
        flag=config.flagD;
        break;
      case 5:
        flag=config.flagE;
        break;
      case 6:
        flag=config.flagF;
        break;
      case 7:
        flag=config.flagG;
        break;
      case 8:
        flag=config.flagH;
        break;
      case 9:
        flag=config.flagI;
        break;
      case 10:
        flag=config.flagJ;
        break;
      case 11:
        flag=config.flagK;
        break;
      case 12:
        flag=config.flagL;
        break;
      case 13:
        flag=config.flagM;
        break;
      case 14:
        flag=config.flagN;
        break;
      case 15:
        flag=config.flagO;
        break;
      case 16:
        flag=config.flagP;
        break;
      case 17:
        flag=config.flagQ;
        break;
      case 18:
        flag=config.flagR;
        break;
      case 19:
        flag=config.flagS;
        break;
      case 20:
        flag=config.flagT;
        break;
      case 21:
        flag=config.flagU;
        break;
      case 22:
        flag=config.flagV;
        break;
      case 23:
        flag=config.flagW;
        break;
      case 24:
        flag=config.flagX;
        break;
      case 25:
        flag=config.flagY;
        break;
      case 26:
        flag=config.flagZ;
        break;
      case 27:
        flag=config.flagCapA;
        break;
      case 28:
        flag=config.flagCapB;
        break;
      case 29:
        flag=config.flagCapC;
        break;
      case 30:
        flag=config.flagCapD;
        break;
      case 31:
        flag=config.flagCapE;
        break;
      case 32:
        flag=config.flagCapF;
        break;
      case 33:
        flag=config.flagCapG;
        break;
      case 34:
        flag=config.flagCapH;
        break;
      case 35:
        flag=config.flagCapI;
        break;
      case 36:
        flag=config.flagCapJ;
        break;
      case 37:
        flag=config.flagCapK;
        break;
      case 38:
        flag=config.flagCapL;
        break;
      case 39:
        flag=config.flagCapN;
        break;
      case 41:
        flag=config.flagCapO;
        break;
      case 42:
        flag=config.flagCapP;
        break;
      case 43:
        flag=config.flagCapQ;
        break;
      case 44:
        flag=config.flagCapR;
        break;
      case 45:
        flag=config.flagCapM;
        break;
      // An index with no case, such as 0 or a negative value, leaves the result false instead of
      // throwing.
      default:
        break;
    }
    return flag;
  }

  @Override
  public final TextString getArgs() {
    GameState2 state=GameState2.getInstance();
    TextString template=MessageText.findMessage(1420091);
    TextString name=ActivityRegistry.lookupName(flagIndex);
    // Only placeholder0 is substituted, with the name for flagIndex.
    TextString text=template.replaceAll(state.placeholder0,name);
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
