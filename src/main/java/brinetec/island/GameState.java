package brinetec.island;

/**
 * Scene 4, the player's own island (farmSubScreenName): it hosts the IslandScene, whose map is the VillageScene found
 * under farmWorldViewName, and over it the village menu (brinetec.village.VillageScene) that the
 * game finds under menuViewName. It is the home scene, so opening it drops the scene history and
 * the home button leads back to it.
 */
public final class GameState extends brinetec.scene6.Scene {

	public IslandScene island;
	public brinetec.village.VillageScene menu;

	public GameState() {
		name = game.farmSubScreenName;
		island = new IslandScene();
		addChild(island, null);
		menu = new brinetec.village.VillageScene();
		menu.name = game.menuViewName;
		menu.initLayout(true);
		// A building kind picked on the build screen is placed on this island's map.
		ManorTask build = new ManorTask();
		build.setup(island.map, 6);
		menu.dialogView = build;
		addChild(menu, null);
	}

	/**
	 * The action a screen left for the home scene when it sent the player here (GameState2.mapCursor:
	 * the manor to upgrade, the map to reopen) runs once, on the scene's first update.
	 */
	@Override
	public void update() {
		super.update();
		brinetec.config.EventTask pending = game.mapCursor;
		if (pending.actionType != 0) {
			game.mapCursor = new brinetec.config.EventTask();
			pending.execute(null);
		}
	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
