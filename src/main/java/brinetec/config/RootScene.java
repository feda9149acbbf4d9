package brinetec.config;

import brinetec.ui.dialog.Tile;
import brinetec.view.View2;

/**
 * The root of the view tree, GameState2.mainSceneLayer: the scene layer and the popup layers are
 * its children, and GameScreen updates and draws it every frame. It also holds the drag and guide
 * state that every screen shares: the tile being dragged, whether a drag is under way, and the
 * views the guide points at.
 */
public final class RootScene extends brinetec.view.Scene
{
	public Tile draggedTile;
	public boolean dragging;
	public View2 selector;
	public View2 view;
	public View2 pendingView;
}
