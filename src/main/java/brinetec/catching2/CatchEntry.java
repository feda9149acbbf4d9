package brinetec.catching2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.radar.PetInfo;
import brinetec.util.TextString;

// catch pet
public final class CatchEntry extends Element {
	public PetInfo catchData;
	public boolean special;
	public boolean useBall;
	public boolean caught;
	public int exp;

	public CatchEntry() {

	}

	/**
	 * Returns the name of the entry's species, found through parentId; that species must be
	 * present in the pet roster (petTable.roster).
	 */
	public final TextString getSpeciesName() {
		GameState2 gamestate2 = GameState2.getInstance();
		int nameId = gamestate2.petTable.roster.getPetById(catchData.parentId).nameId;
		return gamestate2.buildingNameTable.getName(nameId);
	}
}
