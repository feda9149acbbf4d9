package brinetec.battle5;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * Result of a request; VillageLoader switches on code and treats a negative status as failure.
 */
public class Response extends Element {
  public int code;
  public int status;
  public TextString path;
  public Element payload;
  // Server's "message" text, shown to the player by the handlers.
  public TextString message;

  public Response() {
    this.payload = null;
  }
}
