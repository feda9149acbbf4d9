package brinetec.island;

/**
 * Scene 4, the player's own island: it hosts the IslandScene, whose map is the VillageScene found
 * under farmWorldViewName. It is the home scene, so opening it drops the scene history and the
 * home button leads back to it.
 */
public final class GameState extends brinetec.scene6.Scene {

	public IslandScene island;

	public GameState() {
		island = new IslandScene();
		addChild(island, null);
	}

	@Override
	public boolean isFinished() {
		return true;
	}
}
