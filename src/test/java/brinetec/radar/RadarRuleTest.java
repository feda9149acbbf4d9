package brinetec.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import brinetec.data.DataNode;
import brinetec.util.TextString;

/** The radar's levels as the PetCatch seed gives them: level n is rule n, and none past the last. */
public class RadarRuleTest {
	@Test
	public void readsTheLevelsOfThePetCatchSeed() throws Exception {
		DataNode seed = new DataNode();
		seed.parse(new TextString(new String(Files.readAllBytes(Paths.get("src/main/assets/seeds/PetCatch.json")),
			StandardCharsets.UTF_8)));
		RadarState radar = new RadarState();
		radar.readRadarRule(seed);
		assertEquals(2, radar.rules.getRule(2).radarLevel);
		assertEquals(10, radar.rules.getRule(2).fbPrice);
		assertEquals(20, radar.rules.getRule(3).pLevelMax);
		// Past the last level there is no rule, so the map disables its next-level button.
		assertNull(radar.rules.getRule(4));
		assertEquals(300, radar.rules.time);
	}
}
