package brinetec.house;

import brinetec.base.Element;
import brinetec.pet3.PetData;

/**
 * Written by HouseScene.saveState and read back by restoreState.
 */
public final class HouseState extends Element {
    // Currently selected pet
    public PetData pet;

    // Index of the selected pet in the pet list
    public int index;
}
