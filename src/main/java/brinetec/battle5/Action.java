/*
 * Base for request handlers whose onStep and onResponse hooks do nothing until a subclass
 * overrides them.
 */
package brinetec.battle5;

import brinetec.base.Element;

public class Action extends Element {
  public Element target;

  public void onStep(int p) {
  }

  public void onResponse(Response param) {
  }

  public Action() {
    this.target = null;
  }
}
