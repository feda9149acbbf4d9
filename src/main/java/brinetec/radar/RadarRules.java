/*
 * Holds the radar rules that RadarState.readRadarRule parses: the per-level list, star levels,
 * time limits and four Exp values.
 */
package brinetec.radar;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;

public final class RadarRules extends Element
{
  public ObjectList levels;
  public SecureIntList starLevels;
  
  public int timeMax;
  public int time;
  
  public int expA;
  public int expB;
  public int expC;
  public int expD;
  
  public RadarRules()
  {
    levels = null;
    
    levels = new ObjectList();
    starLevels = new SecureIntList();
  }
  
  /**
   * Levels are 1-based: with three entries, getRule(3) reads index 2, while 0 or 4 give null.
   */
  public final RadarLevel getRule(int level)
  {
    int index = level - 1;
    
    if (index < 0 || index >= levels.size()) { return null; }
    
    int i = index;
    return (RadarLevel) levels.get(i);
  }
}
