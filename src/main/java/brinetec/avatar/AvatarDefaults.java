package brinetec.avatar;

import brinetec.base.Element;
import brinetec.util.Sprite;
import brinetec.util.TextString;

/**
 * The image an avatar shows until its own has loaded, and for the players without one
 * (GameState2.panelTable; ImageCache hands it to each load as the fallback).
 */
public final class AvatarDefaults extends Element {
	public Sprite defaultAvatar;

	public AvatarDefaults() {
		// A plain placeholder shipped with the assets; loaded in the background like any image.
		defaultAvatar = new Sprite();
		defaultAvatar.startLoad(new TextString("defaultavatar.png"), null);
	}
}
