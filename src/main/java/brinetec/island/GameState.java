package brinetec.island;

/**
 * Scene 4, the player's own island or, while guildData holds another player, his (farmSubScreenName): it hosts the IslandScene, whose map is the VillageScene found
 * under farmWorldViewName, and over it the village menu (brinetec.village.VillageScene) that the
 * game finds under menuViewName (on a visit, the visited player's menu). It is the home scene, so opening it drops the scene history and
 * the home button leads back to it.
 */
public final class GameState extends brinetec.scene6.Scene {

	public IslandScene island;
	public brinetec.village.VillageScene menu;

	public GameState() {
		name = game.farmSubScreenName;
		island = new IslandScene();
		addChild(island, null);
		if (!game.guildData.isEmpty()) {
			addChild(visitMenu(), null);
			return;
		}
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
	 * A visit (guildData holds the visited player) shows his menu (home3.GameScreen, layout 197) over
	 * his village in place of the village menu: his name and level, whether he is a friend, and the
	 * ways on (home, the next village, the world). Its rows (rect 22) are MapScreen tiles of pages 25
	 * to 28, which home3.ActionHandler opens.
	 */
	private brinetec.home3.GameScreen visitMenu() {
		brinetec.home3.GameScreen visit = new brinetec.home3.GameScreen();
		visit.player = game.guildData.current;
		visit.spriteBank = visit.timer.getLayout(197);
		visit.leftButton = (brinetec.widget.Label) visit.spriteBank.findChild(2);
		visit.panel = (brinetec.widget.Header) visit.spriteBank.findChild(3);
		visit.topIcon = (brinetec.widget.Button) visit.spriteBank.findChild(21);
		visit.bottomIcon = (brinetec.widget.Button) visit.spriteBank.findChild(5);
		brinetec.home3.MapScreen row = new brinetec.home3.MapScreen();
		row.setScene(game.createContainer().getLayout(197));
		brinetec.home3.ActionHandler rows = new brinetec.home3.ActionHandler();
		rows.screen = visit;
		visit.scrollBar = new brinetec.ui.dialog.ElasticScrollArea();
		brinetec.ui.dialog.ElasticScrollArea.init(visit.scrollBar, true, new brinetec.util.ObjectList(), row, rows);
		brinetec.view.Scene.addChild(visit, visit.scrollBar, null);
		return visit;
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
