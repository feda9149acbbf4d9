package brinetec.map3;

import brinetec.base.Element;
import brinetec.config.GameState2;

/**
 * Opens the treasure map from the town and event menus: the map scene is scene type 10 of the
 * scene layer (brinetec.battle6.MapScene), shown over the current scene.
 */
public final class MapScene extends Element {

	public final void open() {
		GameState2.getInstance().dialogLayer.createScene(10, 1, false);
	}

	public final void buildMap() {
		open();
	}
}
