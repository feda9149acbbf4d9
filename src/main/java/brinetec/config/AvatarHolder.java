/*
 * Holds the fallback sprite, built from the no-avatar image on construction.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.util.Sprite;
import brinetec.util.TextString;

public final class AvatarHolder extends Element {

    public Sprite noAvatar = Sprite.create(new TextString("data/noavatar.png"));

}
