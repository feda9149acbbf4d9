/*
 * Data item holding a pet species id and a trait id, which BreedScene reads for its display.
 */
package brinetec.scene;

import brinetec.base.Element;

public final class CellRef extends Element {
    public int speciesId;
    public int traitId;
}
