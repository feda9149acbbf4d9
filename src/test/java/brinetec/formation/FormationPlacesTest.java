/*
 * Checks that the grid-to-stored place mapping is its own inverse and that a Layout round-trips
 * through its comma text.
 */
package brinetec.formation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brinetec.pet.Layout;
import brinetec.util.TextString;

/** The team screen's grid places and the stored team's places map onto each other. */
public class FormationPlacesTest {
	@Test
	public void everyStoredPlaceComesBackFromItsGridPlace() {
		// Each of the nine stored places must come back after a trip through its grid place.
		for (int i = 0; i < 9; i++) {
			assertEquals(i, FormationScreen.toFormationIndex(FormationScreen.toSlotIndex(i)));
		}
	}

	@Test
	public void theTeamIsSentAsNineCommaSeparatedPlaces() {
		Layout team = new Layout();
		// Grid place 0 maps to stored place 6, so the 7 lands in the seventh comma field.
		team.setSlot(FormationScreen.toFormationIndex(0), 7);
		assertEquals(",,,,,,7,,", team.toText().toString());
		Layout back = new Layout();
		back.parse(new TextString(",,,,,,7,,"));
		assertEquals(7, back.getSlot(6));
		assertEquals(1, back.countFilled());
	}
}
