/*
 * Plain record of one radar level's limits, filled by RadarState.readRadarRule.
 */
package brinetec.radar;

import brinetec.base.Element;

public final class RadarLevel extends Element
{
  public int radarLevel;
  public int userLevel;
  public int fbPrice;
  
  public int pLevelMin;
  public int pLevelMax;
}
