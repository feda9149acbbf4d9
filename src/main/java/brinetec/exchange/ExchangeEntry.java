package brinetec.exchange;

import brinetec.base.Element;
import brinetec.building.BuildingType;

/**
 * One row of the exchange window: a souvenir building, how many the exchange asks for and how many
 * the player owns. insufficient stays set until the owned count covers the required one.
 */
public final class ExchangeEntry extends Element {
    public BuildingType item;
    public int required;
    public int owned;
    public boolean insufficient = true;
}
