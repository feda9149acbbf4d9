/*
 * Fields of one dragon_evolution row; loadDragonData registers it under its partnerId text.
 */
package brinetec.dragon;

import brinetec.base.Element;

// Dragon evolution requirements.
public final class Evolution extends Element {
  public int requiredLevel;
  public int partnerId;
  public int lxdCount;
  public int goldCost;
  public int venationCount;
}
