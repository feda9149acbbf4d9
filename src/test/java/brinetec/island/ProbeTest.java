package brinetec.island;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.task.BaseTask;
import brinetec.util.ObjectList;
import brinetec.view.Scene;
import zenlavia.game.GameDriver;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameState2 g = GameState2.getInstance();
			System.out.println("PROBE buildings " + g.buildingState.buildings.size());
			VillageScene map = (VillageScene) Scene.findChild(g.dialogLayer, g.farmWorldViewName, true);
			System.out.println("PROBE map " + map + " state " + map.state + " zoom " + map.camera.zoom + "/" + map.camera.baseZoom + " off " + map.camera.offsetX + "," + map.camera.offsetY);
			for (int i = 0; i < map.cellGrid.size(); i++) {
				ObjectList row = (ObjectList) map.cellGrid.get(i);
				for (int j = 0; j < row.size(); j++) {
					BaseTask t = (BaseTask) row.get(j);
					if (t != null && t.building != null && t.owner == null) {
						System.out.println("PROBE task " + t.getClass().getSimpleName() + " b " + t.building.type.count + " at " + t.building.x + "," + t.building.y + " screen " + map.camera.toScreenX(t.screenX) + "," + map.camera.toScreenY(t.screenY) + " marker " + (t.marker != null ? map.camera.boundsOf(t.marker).x + "," + map.camera.boundsOf(t.marker).y + " v" + t.marker.visible : "none"));
					}
				}
			}
			for (String s : System.getProperty("probe.steps", "").split(";")) {
				if (!s.isEmpty()) {
					game.step(s);
				}
			}
			System.out.println("PROBE screen\n" + game.screen());
		} finally {
			game.stop();
		}
	}
}
