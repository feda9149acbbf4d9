/*
 * Base type for the editors hosted by MapEventScene. create turns type 0 into a BoardView and type
 * 1 into a ShowHideEvent, and the default methods do nothing.
 */
package brinetec.mapevent;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.ErrorReporter;
import brinetec.util.TextString;

public class MapEvent extends Element {

  public MapEventScene owner = (MapEventScene) nullElement;

  public static MapEvent create(int type) {
    switch (type) {
      case 0:
        return new BoardView();
      case 1:
        return new ShowHideEvent();
      // Any other type is reported through ErrorReporter, and create returns null.
      default:
        TextString message = new TextString("未知类型的MapEventFrame");
        ErrorReporter.report();
        break;
    }
    return null;
  }

  public void update() {
    // empty
  }

  public void onCommand(int cmdId) {
    // empty
  }

  public void setOwner(MapEventScene owner) {
    this.owner = owner;
  }

  public void draw(Canvas2 canvas) {
    // empty
  }
}
