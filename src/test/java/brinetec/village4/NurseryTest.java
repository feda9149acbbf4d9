package brinetec.village4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brinetec.data.DataNode;

/** The nursery's cells: a free cell stands open, the player's cells come as cellN and friends, an egg is ready at its time. */
@RunWith(RobolectricTestRunner.class)
public class NurseryTest {
	@Test
	public void freeCellsStandOpenAndTheFirstClosedOneIsOffered() {
		VillageData nursery = new VillageData();
		nursery.loadBreedData(new DataNode("{\"pLevelMin\": 5, \"breedTime\": 60, \"CellFBPrice\": [{\"FBMoney\": 0},"
			+ " {\"FBMoney\": 10}, {\"FBMoney\": 20}], \"ItemPet\": [{\"parentpId\": 101, \"childpId\": \"102:103\"}]}"));
		assertEquals(5, nursery.minLevel);
		assertEquals(3, nursery.cells.size());
		assertTrue(((PetCell) nursery.cells.get(0)).isOccupied());
		assertEquals(1, nursery.findEmptyCell());
		// an open idle cell is one to breed in
		assertTrue(nursery.hasReadyCell(0));
	}

	@Test
	public void theEggIsReadyAtItsTime() {
		VillageData nursery = new VillageData();
		nursery.loadCells(new DataNode("{\"cell1\": 1, \"status1\": 1, \"pId1\": 103, \"cdEndTime1\": 100,"
			+ " \"cell2\": 0, \"status2\": 0, \"pId2\": 0, \"cdEndTime2\": 0}"));
		PetCell egg = (PetCell) nursery.cells.get(0);
		assertTrue(egg.isActive());
		assertEquals(103, egg.getPId());
		assertEquals(1, egg.slots.get(2));
		assertFalse(nursery.hasReadyCell(99));
		assertTrue(nursery.hasReadyCell(100));
		assertEquals(1, nursery.findEmptyCell());
	}
}
